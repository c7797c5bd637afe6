/*
 * Turns each push payload into a stored and displayed message. The payload's order_id is used to
 * fetch the full message through DataUtil.getMsgPage. The callback takes the first PushMsgBean of
 * the returned JSON array, shows a notification, stamps it with the local time, saves it and
 * broadcasts it to listeners.
 */
package com.zennovex.school.ui.service.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovex.school.DbUtils;
import com.zennovex.school.async.Callback;
import com.zennovex.school.bean.PushMsgBean;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.dao.CourseDbUpgradeListener;
import com.zennovex.school.data.DataUtil;
import com.zennovex.school.db.exception.DbException;

import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:MsgThread Description: 消息处理
 */
public class MsgThread extends MsgBaseThread {
	
	private Context context;

	public MsgThread(Context context) throws SocketException {
		super();
		this.context = context;
	}

	@Override
	public void handle(String msg) {
		System.out.println(msg);
		// If the payload is not JSON or lacks order_id, the fetch still runs with this empty id.
		String msg_id="";
		try {
			JSONObject jsonObject=new JSONObject(msg);
			msg_id=jsonObject.getString("order_id");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Callback<String> callback = new Callback<String>() {

			@Override
			public void onHandle(String param) {
				try {
					Type type=new TypeToken<List<PushMsgBean>>(){}.getType();
					List<PushMsgBean> list=new Gson().fromJson(param, type);
					// An empty array throws here, and the outer catch drops the message without a
					// notification.
					PushMsgBean bean=list.get(0);
					System.out.println("content:"+bean.getContent());
					UiTool.showNotification(MsgThread.this.context,bean);
					// create_time is set after the notification is shown, as epoch milliseconds in
					// string form.
					bean.setCreate_time(System.currentTimeMillis()+"");
					//保存消息
					DbUtils db = DbUtils.create(MsgThread.this.context, "CourseDb", 2, new CourseDbUpgradeListener());
					// A failed save is only printed; the broadcast still goes out.
					try {
						db.saveOrUpdate(bean);
					} catch (DbException e) {
						e.printStackTrace();
					}
					Intent intent=new Intent("com.zennovex.school.broadcast_get_msg");
					Bundle bundle=new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtras(bundle);
					MsgThread.this.context.sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		DataUtil.getMsgPage(callback, msg_id);
	}
}
