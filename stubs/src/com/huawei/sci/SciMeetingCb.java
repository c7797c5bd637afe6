/* Stand-in for the Huawei RCS SDK's meeting callback registry (answers of SciMeeting). */
package com.huawei.sci;

public class SciMeetingCb {

	public interface MeetingManageCallBack {
		int sciMeetingCbManageOptFinish(long evntId);

		int sciMeetingCbScheduleConferenceFinish(long evntId);

		int sciMeetingCbQueryConferenceDetailFinish(long evntId);

		int sciMeetingCbQueryConferenceListFinish(long evntId);

		int sciMeetingCbQueryTemplateListFinish(long evntId);

		int sciMeetingCbQueryTemplateDetailFinish(long evntId);

		int sciMeetingCbWebLoginRspFinish(long evntId);

		int sciMeetingCbQueryAuthTerminalListFinish(long evntId);
	}

	static volatile MeetingManageCallBack manageCallBack;

	public static int setMeetingManageCallback(MeetingManageCallBack callBack) {
		manageCallBack = callBack;
		return 0;
	}
}
