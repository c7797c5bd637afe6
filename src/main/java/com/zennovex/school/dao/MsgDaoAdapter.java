/*
 * Stores chat messages in t_msg and one summary row per token in t_from, in the msg database.
 * putMsg adds a message only when its _ID is new and stamps it with the current time; it can also
 * create or update the token's summary with its title, a _COUNT counter and an update time.
 * clearCount resets that counter, and removeFrom deletes a token's messages and its summary. Reads
 * page backwards through a conversation by _ID.
 */
package com.zennovex.school.dao;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgDaoAdapter extends DaoAdapter{
	/**
	 * Formats _CREATE_TIME and _UPDATE_TIME as year-month-day and 24-hour time; used only inside
	 * putMsg.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	
	public MsgDaoAdapter(Context context) {
		super(context);
	}
	public void removeFrom(String from_token)
	{
		System.out.println(from_token);
		// Deletes messages sent by or to the token, then its summary row; each delete is its own
		// transaction.
		super.execute("delete from t_msg where _FROM_TOKEN=? OR _TO_TOKEN=?",from_token,from_token);
		super.execute("delete from t_from where _FROM_TOKEN=? ",from_token);
	}
	public JSONArray getFroms()
	{
		return  super.gets("SELECT * FROM t_from");
	}
	public JSONObject getFrom(String from_token)
	{
		return  super.get("SELECT * FROM t_from WHERE _FROM_TOKEN=?",from_token);
	}
	public Long getMaxId()
	{
		// 0 when getLong yields null, i.e. no row or a failed query.
		Long v= super.getLong("SELECT max(id) FROM t_msg");
		return v==null?0:v;
	}
	/**
	 * synchronized so the duplicate check and insert of one call cannot interleave with another
	 * putMsg on the same instance.
	 */
	public synchronized boolean putMsg(JSONObject json,boolean isUpdateFrom)
	{
		try {
			// json.getString throws if _ID is missing, which leads to the catch and a false
			// result.
			Integer count=getInt("SELECT COUNT(_ID) FROM t_msg WHERE _ID=?",json.getString("_ID"));
			String curTime=format.format(Calendar.getInstance().getTime());
			json.put("_CREATE_TIME",curTime );
			// A message whose _ID is already stored is not written again, and putMsg returns
			// false.
			if(count==null||count==0)
			{
				super.insert("t_msg", json);
				if(isUpdateFrom)
				{
					count=super.getInt("select COUNT(_FROM_TOKEN) from t_from where _FROM_TOKEN=?",json.getString("_FROM_TOKEN"));
					if(count==null||count==0)
					{
						// A new token's summary row is inserted from the message JSON itself,
						// keeping only the keys that are t_from columns; the UPDATE below then
						// runs for new and existing tokens alike.
						super.insert("t_from", json);
					}
					super.execute("UPDATE t_from SET _TITLE=? ,_COUNT=_COUNT+1,_UPDATE_TIME=? WHERE _FROM_TOKEN=?",json.getString("_TITLE"),curTime,json.getString("_FROM_TOKEN"));
				}
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public JSONArray  getLastMsgs(String param)
	{
		// The 10 newest messages to or from the token, highest _ID first.
		return super.gets("SELECT * FROM t_msg WHERE _FROM_TOKEN=? OR _TO_TOKEN=? ORDER BY _ID DESC LIMIT 10",param,param);
	}
	public JSONArray getMsgByMinId(String from_token,Long minId)
	{
		// Up to 5 older messages below minId, newest first; e.g. minId 40 returns rows with _ID 39
		// downwards.
		return super.gets("SELECT * FROM t_msg WHERE (_FROM_TOKEN=? OR _TO_TOKEN=?) AND _ID<? ORDER BY _ID DESC LIMIT 5",from_token,from_token,minId.toString());
	}
	public JSONObject  getMsgById(Long id)
	{
		return super.get("SELECT * FROM t_msg WHERE _ID=? ",id.toString());
	}
	public JSONObject  clearCount(String from_token){
		// Sets the token's _COUNT to 0; the UPDATE yields no rows, so the returned object is null.
		return super.get("UPDATE t_from SET _COUNT=0 WHERE _FROM_TOKEN=? ",from_token);
	}
	@Override
	protected String getDatabaseName() {
		return "msg";
	}

	@Override
	protected String getConfigName() {
		return "msg";
	}
}
