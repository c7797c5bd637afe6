/*
 * Concrete DAO for the database named "gather", whose creation script is the asset of the same
 * name. It makes clear, gets and insert public so code outside the package, such as GlogUtil, can
 * call them.
 */
package com.zaltatra.gather.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class GatherDao extends Dao {
	public GatherDao(Context context) {
		super(context);
	}
	
	@Override
	protected String getDatabaseName() {
		return "gather";
	}

	@Override
	protected String getConfigName() {
		return "gather";
	}
	
	/**
	 * The overrides only widen access from protected to public; behaviour is the inherited one.
	 */
	@Override
	public void clear(String tableName){
		super.clear(tableName);
	}
	
	@Override
	public JSONArray gets(final String sql, final String... params) {
		return super.gets(sql, params);
	}
	
	@Override
	public void insert(String tableName,
			JSONObject data){
		super.insert(tableName, data);
	}
}
