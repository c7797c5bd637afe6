/*
 * Handles DbUtils version changes: coming from version 1 it adds a varchar time column to the
 * course table, and from any other old version it drops the whole database. Failures are logged,
 * not rethrown.
 */
package com.zennovex.school.dao;

import com.zennovex.school.DbUtils;
import com.zennovex.school.db.LogUtils;
import com.zennovex.school.db.exception.DbException;

public class CourseDbUpgradeListener
		implements DbUtils.DbUpgradeListener {

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
		if(oldVersion == 1){
			try {
				db.execNonQuery("ALTER TABLE course ADD time varchar(50)");
				System.out.println("ALTER TABLE course ADD time varchar(50): success");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}else{
			try {
				db.dropDb();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}	
	}
}
