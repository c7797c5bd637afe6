/*
 * Keeps reference lists (cities, car ploys, car types and help entries) in the data database,
 * whose tables come from the data asset script. New rows are appended with the base insert, the
 * highest version per table is read with max(version), and reads return only rows with state 1 as
 * JSON objects of string values.
 */
package com.zennovex.school.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataDaoAdapter extends DaoAdapter{
	public DataDaoAdapter(Context context) {
		super(context);
	}
	// data-----------------------------
	public void putCity(JSONArray _citys)
	{
		// Adds rows without replacing existing ones; keys that are not columns of the table are
		// dropped.
		super.insert("t_city", _citys);
	}
	public void putCarPloy(JSONArray _array)
	{
		super.insert("t_car_ploy", _array);
	}
	public void putCarType(JSONArray _array)
	{
		super.insert("t_car_type", _array);
	}
	public void putHelp(JSONArray _array)
	{
		super.insert("t_help", _array);
	}
	public long getCarPloyMaxVersion()
	{
		// The Long from the base getLong is unboxed to long here.
		return super.getLong("select max(version) from t_car_ploy");
	}
	public long getCarTypeMaxVersion()
	{
		return super.getLong("select max(version) from t_car_type");
	}
	public long getCityMaxVersion()
	{
		return super.getLong("select max(version) from t_city");
	}
	public long getHelpMaxVersion()
	{
		return super.getLong("select max(version) from t_help");
	}
	public JSONArray getCityList()
	{
		// Active cities sorted by the pre column.
		return  super.gets("select * from t_city  where state=1 order by pre");
	}
	public JSONObject getCityById(long id)
	{
		// id is bound as text; null when no active city has it.
		return  super.get("select * from t_city where state=1 and id = ?",String.valueOf(id));
	}
	public JSONObject getCityByBaidu(long baidu)
	{
		return  super.get("select * from t_city where state=1 and baidu = ?",String.valueOf(baidu));
	}
	public JSONArray getHelps()
	{
		return  super.gets("select * from t_help where state=1");
	}
	public JSONArray getPloyByCityId(long city_id)
	{
		// Active ploys of one city, sorted by seq.
		return  super.gets("select * from t_car_ploy where state=1 and city_id=? order by seq",String.valueOf(city_id));
	}
	public JSONArray getCarTypeByCityId(long city_id)
	{
		return  super.gets("select * from t_car_type where state=1 and city_id=? order by seq",String.valueOf(city_id));
	}
	
	
	@Override
	protected String getDatabaseName() {
		return "data";
	}

	@Override
	protected String getConfigName() {
		// The same name serves as database file and asset script.
		return "data";
	}
	
}
