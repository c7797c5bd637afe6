package com.huawei.rcs.meeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.caashttp.CaasHttp;
import com.huawei.rcs.caassys.CaasMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RcsStandInTest {
	private final List<Intent> got = new ArrayList<Intent>();

	private Context listen(String... actions) {
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		Context app = RuntimeEnvironment.getApplication();
		BroadcastReceiver r = new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				got.add(i);
			}
		};
		for (String a : actions) {
			LocalBroadcastManager.getInstance(app).registerReceiver(r, new IntentFilter(a));
		}
		return app;
	}

	private Intent last(String action) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = got.isEmpty() ? null : got.get(got.size() - 1);
		assertNotNull("no answer", i);
		assertEquals(action, i.getAction());
		return i;
	}

	@Test
	public void meetingListAnsweredByBroadcast() {
		MeetingManageApi.init(listen(MeetingManageApi.EVENT_MEETING_WEBLOGIN_RSP,
				MeetingManageApi.EVENT_MEETING_SCHEDULE_MEETING_RSP, MeetingManageApi.EVENT_MEETING_LIST_MEETING_RSP));
		ListMeetingFilter all = new ListMeetingFilter(Arrays.asList(new ListMeetingCondition(0, "", 0)), 0, true, 1, 10, true);
		assertEquals(1, MeetingManageApi.listMeeting(new ListMeetingFilter(new ArrayList<ListMeetingCondition>(), 0, true, 1, 10, true)));

		MeetingManageApi.logout();
		assertEquals(0, MeetingManageApi.listMeeting(all));
		assertNotEquals(0, last(MeetingManageApi.EVENT_MEETING_LIST_MEETING_RSP).getIntExtra(MeetingManageApi.PARAM_MEETING_RESULT_CODE, 0));

		assertEquals(0, MeetingManageApi.login(new MeetingManageLoginParam("alice", "pw", "127.0.0.1", 7)));
		Intent login = last(MeetingManageApi.EVENT_MEETING_WEBLOGIN_RSP);
		assertEquals(0, login.getIntExtra(MeetingManageApi.PARAM_MEETING_RESULT_CODE, -1));
		assertEquals("alice", login.getStringExtra(MeetingManageApi.PARAM_MEETING_ACCOUND_ID));

		Attendee bob = new Attendee("bob", "13800000002", null, null, null, null, null, null, 0);
		MeetingInfo info = new MeetingInfo(60, 8, 5, 1, 0, 0, false, true, false, "weekly", "zh", null, 0, null, null,
				"2026-12-18 09:00", null, null, null, null, Arrays.asList(bob));
		assertEquals(0, MeetingManageApi.scheduleMeeting(info));
		MeetingInfo booked = (MeetingInfo) last(MeetingManageApi.EVENT_MEETING_SCHEDULE_MEETING_RSP)
				.getSerializableExtra(MeetingManageApi.PARAM_MEETING_INFO);
		assertEquals("bob", booked.getAttendeeList().get(0).getName());

		assertEquals(0, MeetingManageApi.listMeeting(all));
		Intent list = last(MeetingManageApi.EVENT_MEETING_LIST_MEETING_RSP);
		assertEquals(0, list.getIntExtra(MeetingManageApi.PARAM_MEETING_RESULT_CODE, -1));
		ListMeetingResult result = (ListMeetingResult) list.getSerializableExtra(MeetingManageApi.PARAM_MEETING_LIST_MEETING_RESULT);
		ListMeetingResultInfo row = result.getResultInfoList().get(result.getResultInfoList().size() - 1);
		assertEquals(booked.getMeetingId(), row.getMeetingId());
		assertEquals("weekly", row.getSubject());
		assertEquals("alice", row.getCreatorName());
	}

	@Test
	public void caasHttpRequestAnsweredByBroadcast() throws Exception {
		stubserver.StubServers.start();
		Context app = listen(CaasHttp.BROADCAST_HTTP_MSG, CaasHttp.BROADCAST_HTTP_CONNECT);
		CaasHttp.initial(app);
		CaasHttp.setConfigString(CaasHttp.HTTP_IE_SERVERADDR, "127.0.0.1");
		CaasHttp.setConfigString(CaasHttp.HTTP_IE_PORT, "8080");
		CaasHttp http = new CaasHttp(CaasHttp.HTTP_TRANSTYPE_HTTP);
		http.sendMsg(new CaasMessage()
				.setString(CaasHttp.HTTP_IE_METHOD, String.valueOf(CaasHttp.HTTP_METHOD_GET))
				.setString(CaasHttp.HTTP_IE_REQUESTURI, "/interface/Homesick!getCode?phone=12&sign=s"));
		for (int i = 0; i < 100 && got.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		CaasMessage rsp = (CaasMessage) last(CaasHttp.BROADCAST_HTTP_MSG).getSerializableExtra(CaasHttp.BROADCAST_MSG_IE_CAASMSG);
		assertEquals("200", rsp.getString(CaasHttp.HTTP_IE_STATCODE));
		assertTrue(rsp.getString(CaasHttp.HTTP_IE_CONTENTBODY).contains("手机号不正确"));
		http.close();
	}
}
