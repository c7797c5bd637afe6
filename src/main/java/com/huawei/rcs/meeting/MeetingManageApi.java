/*
 * Wraps the native meeting-management interface for Android callers, so that each public request
 * method checks its input, packs fields into an SciXBuffer under numeric tags, and passes the
 * buffer id or plain values to SciMeeting. Results come back later through the single callback
 * object, which init registers with SciMeetingCb. Each callback reads the response buffer and
 * rebuilds model objects only when the result code is 0. It then sends a LocalBroadcastManager
 * Intent carrying the result code and any payload. init must run first, because it stores the
 * Context that every callback uses to broadcast.
 */
package com.huawei.rcs.meeting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciMeetingCb;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会议管理对外接口类
 */
public class MeetingManageApi {

    /***
     * Log Tag
     */
    public static final String MEETING_LOG = "SA_MEETING";

    /**
     * Meeting management response broadcast events
     */
    public static final String EVENT_MEETING_WEBLOGIN_RSP = "com.huawei.rcs.meeting.WEBLOGIN_RSP";
    /**
     * These are the Intent actions broadcast by the callbacks. The schedule, display,
     * list-meeting, display-template, list-template and auth-terminal events each have their own
     * callback. The modify, remove and create events are chosen through getEventName from the
     * command type of a generic finish callback.
     */
    public static final String EVENT_MEETING_SCHEDULE_MEETING_RSP = "com.huawei.rcs.meeting.SCHEDULE_MEETING_RSP";
    public static final String EVENT_MEETING_REMOVE_MEETING_RSP = "com.huawei.rcs.meeting.REMOVE_MEETING_RSP";
    public static final String EVENT_MEETING_MODIFY_MEETING_RSP = "com.huawei.rcs.meeting.MODIFY_MEETING_RSP";
    public static final String EVENT_MEETING_DISPLAY_MEETING_RSP = "com.huawei.rcs.meeting.DISPLAY_MEETING_RSP";
    public static final String EVENT_MEETING_LIST_MEETING_RSP = "com.huawei.rcs.meeting.LIST_MEETING_RSP";
    public static final String EVENT_MEETING_CREATE_TEMPLATE_RSP = "com.huawei.rcs.meeting.CREATE_TEMPLATE_RSP";
    public static final String EVENT_MEETING_REMOVE_TEMPLATE_RSP = "com.huawei.rcs.meeting.REMOVE_TEMPLATE_RSP";
    public static final String EVENT_MEETING_MODIFY_TEMPLATE_RSP = "com.huawei.rcs.meeting.MODIFY_TEMPLATE_RSP";
    public static final String EVENT_MEETING_DISPLAY_TEMPLATE_RSP = "com.huawei.rcs.meeting.DISPLAY_TEMPLATE_RSP";
    public static final String EVENT_MEETING_LIST_TEMPLATE_RSP = "com.huawei.rcs.meeting.LIST_TEMPLATE_RSP";
    public static final String EVENT_MEETING_LIST_AUTH_TERMINAL_RSP = "com.huawei.rcs.meeting.LIST_AUTH_TERMINAL_RSP";

    /**
     * MeetingService MeetingResult
     */
    public static final String PARAM_MEETING_RESULT_CODE = "PARAM_MEETING_RESULT_CODE";
    /**
     * Key for the server version string. Only the schedule-meeting response puts it, and it is put
     * even when the result is non-zero, so it can hold null.
     */
    public static final String PARAM_MEETING_SERVER_VERSION = "PARAM_MEETING_SERVER_VERSION";

    /**
     * These payload keys are added only when the matching callback saw result code 0 and built its
     * object. Receivers must allow the extra to be absent on failure.
     */
    public static final String PARAM_MEETING_INFO = "PARAM_MEETING_INFO";
    public static final String PARAM_TEMPLATE_INFO = "PARAM_TEMPLATE_INFO";
    public static final String PARAM_MEETING_LIST_MEETING_RESULT = "PARAM_MEETING_LIST_MEETING_RESULT";
    public static final String PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST = "PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST";
    public static final String PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT = "PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT";

    /**
     * The login payload key is set only on success. The account id key below is set whenever the
     * response carries a non-null id, whatever the result code.
     */
    public static final String PARAM_MEETING_WEBLOGIN_RSP = "PARAM_MEETING_WEBLOGIN_RSP";
    public static final String PARAM_MEETING_ACCOUND_ID = "PARAM_MEETING_ACCOUND_ID";


    /**
     * Terminal type
     */
    public static final int EN_MEETING_TERMINAL_TYPE_SINGLE_TP = 0;
    /**
     * Terminal type values run 0 through 6. None of the methods in this class reads them;
     * ListAuthTerminalResultInfo receives the raw terminal type integer from the response.
     */
    public static final int EN_MEETING_TERMINAL_TYPE_THREE_TP = 1;
    public static final int EN_MEETING_TERMINAL_TYPE_SINGLE_CISCO_TP = 2;
    public static final int EN_MEETING_TERMINAL_TYPE_THREE_CISCO_TP = 3;
    public static final int EN_MEETING_TERMINAL_TYPE_HIGH_VIDEO = 4;
    public static final int EN_MEETING_TERMINAL_TYPE_H323 = 5;
    public static final int EN_MEETING_TERMINAL_TYPE_BUTT = 6;

    /**
     * Shared by all callbacks as the LocalBroadcastManager context. It is written only by init, so
     * a callback arriving before a successful init would pass a null Context to getInstance.
     */
    private static Context mContext;

    /**
     * Meeting Manage 初始化
     */
    protected static int init(Context context) {
        // A null context returns 1 without registering the callback. The meeting module then has
        // no context and no handler for responses.
        if (context == null) {
            return 1;
        }

        mContext = context;
        // Registers the single anonymous callback instance defined at the bottom of the class.
        // From here on, native responses reach the sci* handlers, which broadcast through
        // mContext.
        SciMeetingCb.setMeetingManageCallback(sciMeetingManageCb);

        return 0;
    }

    /**
     * 会议管理登录
     */
    public static int login(MeetingManageLoginParam loginParam) {
        // The checks run in order: user name, then password, then server IP. The first empty one
        // (null or "") logs its own message and returns 1. The cookie is passed through unchecked
        // and may be null or empty.
        if (TextUtils.isEmpty(loginParam.getUserName())) {
            LogApi.e(MEETING_LOG, "MeetingManageApi login username is null.");
            return 1;
        }

        if (TextUtils.isEmpty(loginParam.getPassword())) {
            LogApi.e(MEETING_LOG, "MeetingManageApi login password is null.");
            return 1;
        }

        if (TextUtils.isEmpty(loginParam.getServerIP())) {
            LogApi.e(MEETING_LOG, "MeetingManageApi login serverIp is null.");
            return 1;
        }

        SciLog.logApi(MEETING_LOG, "MeetingManageApi login.");
        // The int returned is only the status of sending the request. The server reply arrives
        // asynchronously in sciMeetingCbWebLoginRspFinish, which broadcasts
        // EVENT_MEETING_WEBLOGIN_RSP.
        return SciMeeting.weblogin(loginParam.getUserName(), loginParam.getPassword(), loginParam.getServerIP(), loginParam.getCookie());
    }

    /**
     * 会议管理退出
     */
    public static int logout() {
        SciLog.logApi(MEETING_LOG, "MeetingManageApi logout.");
        // No local state is cleared here; the native layer's return value is handed straight back.
        return SciMeeting.weblogout();
    }

    /**
     * 预约会议
     */
    public static int scheduleMeeting(MeetingInfo meetingInfo) {

        // This method, like the other public requests, uses 1 for local validation or buffer
        // failure. Any other return value comes from the native call.
        if (meetingInfo == null) {
            LogApi.e(MEETING_LOG, "MeetingManageApi scheduleMeeting meetingInfo is null.");
            return 1;
        }
        // XBufCreate returns 0 when it fails, and that is checked before any field is added. The
        // label string only names the buffer.
        long zXbufId = SciXBuffer.XBufCreate("scheduleMeeting");
        if (0 == zXbufId) {
            LogApi.e(MEETING_LOG, "MeetingManageApi scheduleMeeting SciXBuffer.XBufCreate failed!");
            return 1;
        }

        // The meeting fields are written under fixed numeric tags. The modify and create-template
        // methods reuse several of the same tags (start time, time zone, length, size, subject,
        // media type, language) for the same meaning.
        SciXBuffer.XBufAddStr(zXbufId, 2425, meetingInfo.getStartTime());
        SciXBuffer.XBufAddInt(zXbufId, 2426, meetingInfo.getTimeZone());
        SciXBuffer.XBufAddLong(zXbufId, 2427, meetingInfo.getLength());
        SciXBuffer.XBufAddInt(zXbufId, 2428, meetingInfo.getSize());
        SciXBuffer.XBufAddStr(zXbufId, 2430, meetingInfo.getSubject());
        SciXBuffer.XBufAddInt(zXbufId, 2431, meetingInfo.getMediaType());
        SciXBuffer.XBufAddStr(zXbufId, 2432, meetingInfo.getLanguage());
        // The constant "MOBILE" is always sent under this tag, independent of the MeetingInfo
        // contents.
        SciXBuffer.XBufAddStr(zXbufId, 2434, "MOBILE");
        SciXBuffer.XBufAddStr(zXbufId, 2436, meetingInfo.getScheduleName());
        SciXBuffer.XBufAddInt(zXbufId, 2454, meetingInfo.getTemplateId());
        SciXBuffer.XBufAddBool(zXbufId, 2312, meetingInfo.isAutoInvite());
        SciXBuffer.XBufAddBool(zXbufId, 2313, meetingInfo.isAllowRecord());

        // The encrypt mode is only sent for media types 2, 6, 3 and 7; otherwise 0 is sent.
        if ((2 == meetingInfo.getMediaType())
                || (6 == meetingInfo.getMediaType())
                || (3 == meetingInfo.getMediaType())
                || (7 == meetingInfo.getMediaType())) {
            SciXBuffer.XBufAddInt(zXbufId, 2433, meetingInfo.getEncryptMode());
        } else {
            SciXBuffer.XBufAddInt(zXbufId, 2433, 0);
        }

        // If the attendee list is null, the count tag 2444 and all attendee tags are left out
        // entirely. An empty list sends count 0 and no attendee entries.
        List<Attendee> attendeeList = meetingInfo.getAttendeeList();

        if (null != attendeeList) {
            int attendeeListSize = attendeeList.size();
            // The count is written before the repeated attendee entries. Each attendee then adds
            // one value per tag, in list order, so the Nth value of every attendee tag belongs to
            // the Nth attendee.
            SciXBuffer.XBufAddInt(zXbufId, 2444, attendeeListSize);

            for (int i = 0; i < attendeeListSize; i++) {
                Attendee attendee = attendeeList.get(i);
                // A single null element aborts the whole request. The buffer is released with
                // XBufDelete, nothing is sent, and 1 is returned. For example, a list [a, null, c]
                // returns 1 after adding only a's fields.
                if (null == attendee) {
                    LogApi.e(MEETING_LOG, "MeetingManageApi scheduleMeeting : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(zXbufId);
                    return 1;
                }

                // String fields go through xbufAddStrByDefalt, so a null or empty name, number,
                // email and so on becomes a single space. Every attendee therefore still
                // contributes one entry per string tag.
                xbufAddStrByDefalt(zXbufId, 2445, attendee.getName());
                xbufAddStrByDefalt(zXbufId, 2446, attendee.getNumber());

                xbufAddStrByDefalt(zXbufId, 2447, attendee.getLeftNumber());

                xbufAddStrByDefalt(zXbufId, 2448, attendee.getRightNumber());

                xbufAddStrByDefalt(zXbufId, 2449, attendee.getSmsNumber());

                xbufAddStrByDefalt(zXbufId, 2450, attendee.getEmail());

                xbufAddStrByDefalt(zXbufId, 2452, attendee.getAccountId());

                // Role is an int, so it is added directly without any default substitution.
                SciXBuffer.XBufAddInt(zXbufId, 2451, attendee.getRole());
            }
        }
        SciLog.logApi(MEETING_LOG, "MeetingManageApi scheduleMeeting.");

        // The buffer id is handed to the native schedule call. Only a return of exactly 1 is
        // logged as a failure; any other value is returned silently. The meeting details arrive
        // later in sciMeetingCbScheduleConferenceFinish.
        int result = SciMeeting.scheduleConference(zXbufId);
        if (1 == result) {
            LogApi.e(MEETING_LOG, "MeetingManageApi scheduleMeeting : scheduleConference failed.");
        }

        return result;
    }

    /**
     * 删除会议
     */
    public static int removeMeeting(String meetingId) {
        // An empty or null id returns 1 before any native call. The outcome is broadcast later as
        // EVENT_MEETING_REMOVE_MEETING_RSP, when getEventName maps the command type to it.
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e(MEETING_LOG, "MeetingManageApi removeMeeting meetingId is null.");
            return 1;
        }

        SciLog.logApi(MEETING_LOG, "MeetingManageApi removeMeeting.");
        return SciMeeting.removeConference(meetingId);
    }

    /**
     * 修改会议
     */
    public static int modifyMeeting(MeetingInfo newMeetingInfo) {
        if (newMeetingInfo == null) {
            LogApi.e(MEETING_LOG, "MeetingManageApi modifyMeeting newMeetingInfo is null.");
            return 1;
        }

        // This follows the same create, fill and send sequence as scheduleMeeting, with the same
        // buffer-deletion path when an attendee is null.
        long zXbufId = SciXBuffer.XBufCreate("modifyMeeting");
        if (0 == zXbufId) {
            LogApi.e(MEETING_LOG, "MeetingManageApi modifyMeeting SciXBuffer.XBufCreate failed!");
            return 1;
        }

        // The meeting id identifies the meeting to change. Tag 2424 is always written as 0 here.
        // The schedule request never writes tag 2424.
        SciXBuffer.XBufAddStr(zXbufId, 2304, newMeetingInfo.getMeetingId());
        SciXBuffer.XBufAddInt(zXbufId, 2424, 0);
        SciXBuffer.XBufAddStr(zXbufId, 2430, newMeetingInfo.getSubject());
        SciXBuffer.XBufAddStr(zXbufId, 2425, newMeetingInfo.getStartTime());
        SciXBuffer.XBufAddInt(zXbufId, 2426, newMeetingInfo.getTimeZone());
        SciXBuffer.XBufAddInt(zXbufId, 2428, newMeetingInfo.getSize());
        SciXBuffer.XBufAddInt(zXbufId, 2431, newMeetingInfo.getMediaType());
        SciXBuffer.XBufAddLong(zXbufId, 2427, newMeetingInfo.getLength());
        SciXBuffer.XBufAddStr(zXbufId, 2432, newMeetingInfo.getLanguage());
        // Here the encrypt mode is sent exactly as given for every media type, with no media-type
        // check as in scheduleMeeting and createTemplate.
        SciXBuffer.XBufAddInt(zXbufId, 2433, newMeetingInfo.getEncryptMode());
        SciXBuffer.XBufAddInt(zXbufId, 2454, newMeetingInfo.getTemplateId());

        List<Attendee> newAttendeeList = newMeetingInfo.getAttendeeList();
        if (null != newAttendeeList) {
            int newAttendeeListSize = newAttendeeList.size();
            SciXBuffer.XBufAddInt(zXbufId, 2444, newAttendeeListSize);

            for (int i = 0; i < newAttendeeListSize; i++) {
                Attendee attendee = newAttendeeList.get(i);

                if (null == attendee) {
                    LogApi.e(MEETING_LOG, "MeetingManageApi modifyMeeting : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(zXbufId);
                    return 1;
                }

                // These attendee strings use XBufAddStr directly rather than xbufAddStrByDefalt,
                // so null or empty values are passed through unchanged instead of being replaced
                // with a space.
                SciXBuffer.XBufAddStr(zXbufId, 2445, attendee.getName());
                SciXBuffer.XBufAddStr(zXbufId, 2446, attendee.getNumber());
                SciXBuffer.XBufAddStr(zXbufId, 2450, attendee.getEmail());
                SciXBuffer.XBufAddStr(zXbufId, 2447, attendee.getLeftNumber());
                SciXBuffer.XBufAddStr(zXbufId, 2448, attendee.getRightNumber());
                SciXBuffer.XBufAddStr(zXbufId, 2449, attendee.getSmsNumber());
                SciXBuffer.XBufAddInt(zXbufId, 2451, attendee.getRole());
                SciXBuffer.XBufAddStr(zXbufId, 2452, attendee.getAccountId());
            }
        }

        SciLog.logApi(MEETING_LOG, "MeetingManageApi modifyMeeting.");
        int result = SciMeeting.modifyConference(zXbufId);
        if (1 == result) {
            LogApi.e(MEETING_LOG, "MeetingManageApi modifyConference : modifyConference failed.");
        }

        return result;
    }

    /**
     * 查询会议详情
     */
    public static int displayMeeting(String meetingId, int subMeetingId) {
        // subMeetingId is passed unchecked, and any int is accepted. The detail reply is delivered
        // by sciMeetingCbQueryConferenceDetailFinish as EVENT_MEETING_DISPLAY_MEETING_RSP.
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e(MEETING_LOG, "MeetingManageApi displayMeeting meetingId is null.");
            return 1;
        }

        SciLog.logApi(MEETING_LOG, "MeetingManageApi displayMeeting.");
        return SciMeeting.queryConferenceDetail(meetingId, subMeetingId);
    }

    /**
     * Queries the meeting list page by page. At least one filter condition is required: a null
     * filter, a null condition list or an empty condition list each return 1 before a buffer is
     * created.
     */
    public static int listMeeting(ListMeetingFilter listMeetingFilter) {
        if (listMeetingFilter == null) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listMeeting listMeetingFilter is null.");
            return 1;
        }

        List<ListMeetingCondition> conditionList = listMeetingFilter.getConditionList();
        if (conditionList == null) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listMeeting conditionList is null.");
            return 1;
        }

        int conditionLisSize = conditionList.size();
        if (0 == conditionLisSize) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listMeeting conditionList.size() is 0!");
            return 1;
        }

        // The buffer is created only after all list-level checks pass, so those early returns
        // leave nothing to delete.
        long zXbufId = SciXBuffer.XBufCreate("listMeeting");
        if (0 == zXbufId) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listMeeting SciXBuffer.XBufCreate failed!");
            return 1;
        }

        // The sort field, sort direction and paging values are written first. listAuthTerminal
        // writes the same four tags, 2469, 2471, 2467 and 2468, for its filter.
        SciXBuffer.XBufAddInt(zXbufId, 2469, listMeetingFilter.getResultField());
        SciXBuffer.XBufAddBool(zXbufId, 2471, listMeetingFilter.isAscend());
        SciXBuffer.XBufAddInt(zXbufId, 2467, listMeetingFilter.getPageIndex());
        SciXBuffer.XBufAddInt(zXbufId, 2468, listMeetingFilter.getPageSize());
        SciXBuffer.XBufAddBool(zXbufId, 2472, listMeetingFilter.isIncludeInvitedMeeting());
        // The condition count goes under tag 2350 ahead of the repeated condition entries. For
        // example, two conditions produce count 2, followed by two key/value/match-type triples.
        SciXBuffer.XBufAddInt(zXbufId, 2350, conditionLisSize);

        for (int i = 0; i < conditionLisSize; i++) {
            ListMeetingCondition condition = conditionList.get(i);
            // A null condition deletes the buffer and returns 1, just like a null attendee in the
            // other requests.
            if (null == condition) {
                LogApi.e(MEETING_LOG, "MeetingManageApi modifyMeeting : the ListMeetingCondition is null." + i);
                SciXBuffer.XBufDelete(zXbufId);
                return 1;
            }

            SciXBuffer.XBufAddInt(zXbufId, 2464, condition.getKey());
            // The condition value is defaulted to a single space when empty. The key and match
            // type are ints and are sent as-is.
            xbufAddStrByDefalt(zXbufId, 2465, condition.getValue());
            SciXBuffer.XBufAddInt(zXbufId, 2466, condition.getMatchType());
        }
        SciLog.logApi(MEETING_LOG, "MeetingManageApi listMeeting.");
        // The page is returned asynchronously in sciMeetingCbQueryConferenceListFinish, as a
        // ListMeetingResult under EVENT_MEETING_LIST_MEETING_RSP.
        int result = SciMeeting.queryConferenceList(zXbufId);
        if (1 == result) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listMeeting : queryConferenceList failed.");
        }

        return result;
    }

    /**
     * 创建会议模版
     */
    public static int createTemplate(MeetingTemplate meetingTemplate) {
        // Unlike the other requests, the API log line is written before the null check, so it also
        // appears for a rejected call.
        SciLog.logApi(MEETING_LOG, "MeetingManageApi createTemplate.");
        if (meetingTemplate == null) {
            LogApi.e(MEETING_LOG, "MeetingManageApi createTemplate meetingTemplate is null.");
            return 1;
        }

        long zXbufId = SciXBuffer.XBufCreate("createTemplate");
        if (0 == zXbufId) {
            LogApi.e(MEETING_LOG, "MeetingManageApi createTemplate SciXBuffer.XBufCreate failed!");
            return 1;
        }

        // The template name goes under tag 2455. The rest mirrors scheduleMeeting, minus the start
        // time, template id, schedule name and the auto-invite and record flags.
        SciXBuffer.XBufAddStr(zXbufId, 2455, meetingTemplate.getName());
        SciXBuffer.XBufAddInt(zXbufId, 2426, meetingTemplate.getTimeZone());
        SciXBuffer.XBufAddLong(zXbufId, 2427, meetingTemplate.getLength());
        SciXBuffer.XBufAddInt(zXbufId, 2428, meetingTemplate.getSize());
        SciXBuffer.XBufAddStr(zXbufId, 2430, meetingTemplate.getSubject());
        SciXBuffer.XBufAddInt(zXbufId, 2431, meetingTemplate.getMediaType());
        SciXBuffer.XBufAddStr(zXbufId, 2432, meetingTemplate.getLanguage());

        // The encrypt mode is only sent for media types 2, 6, 3 and 7; otherwise 0 is sent.
        if ((2 == meetingTemplate.getMediaType())
                || (6 == meetingTemplate.getMediaType())
                || (3 == meetingTemplate.getMediaType())
                || (7 == meetingTemplate.getMediaType())) {
            SciXBuffer.XBufAddInt(zXbufId, 2433, meetingTemplate.getEncryptMode());
        } else {
            SciXBuffer.XBufAddInt(zXbufId, 2433, 0);
        }

        // The attendee handling matches scheduleMeeting. A null list omits the count, a null
        // element deletes the buffer and returns 1, and empty strings become a single space.
        List<Attendee> attendeeList = meetingTemplate.getAttendeeList();

        if (null != attendeeList) {
            int attendeeListSize = attendeeList.size();
            SciXBuffer.XBufAddInt(zXbufId, 2444, attendeeListSize);
            for (int i = 0; i < attendeeListSize; i++) {
                Attendee attendee = attendeeList.get(i);

                if (null == attendee) {
                    LogApi.e(MEETING_LOG, "MeetingManageApi createTemplate : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(zXbufId);
                    return 1;
                }
                xbufAddStrByDefalt(zXbufId, 2445, attendee.getName());
                xbufAddStrByDefalt(zXbufId, 2446, attendee.getNumber());
                xbufAddStrByDefalt(zXbufId, 2447, attendee.getLeftNumber());
                xbufAddStrByDefalt(zXbufId, 2448, attendee.getRightNumber());
                xbufAddStrByDefalt(zXbufId, 2449, attendee.getSmsNumber());
                xbufAddStrByDefalt(zXbufId, 2452, attendee.getAccountId());
                xbufAddStrByDefalt(zXbufId, 2450, attendee.getEmail());
                SciXBuffer.XBufAddInt(zXbufId, 2451, attendee.getRole());
            }
        }

        // The creation result is broadcast as EVENT_MEETING_CREATE_TEMPLATE_RSP by the generic
        // finish callback, carrying only a result code.
        int result = SciMeeting.createTemplate(zXbufId);
        if (1 == result) {
            LogApi.e(MEETING_LOG, "MeetingManageApi creatTemplate : creatTemplate failed.");
        }

        return result;
    }

    /**
     * Neither this method nor displayTemplate checks the id; any int, including 0 or negative
     * values, is passed straight to the native call.
     */
    public static int removeTemplate(int templateId) {
        SciLog.logApi(MEETING_LOG, "MeetingManageApi removeTemplate.");
        return SciMeeting.removeTemplate(templateId);
    }

    /**
     * Apart from the leading template id, this builds the same fields as createTemplate.
     */
    public static int modifyTemplate(MeetingTemplate newMeetingTemplate) {
        if (newMeetingTemplate == null) {
            LogApi.e(MEETING_LOG, "MeetingManageApi modifyTemplate newTemplate is null.");
            return 1;
        }

        long zXbufId = SciXBuffer.XBufCreate("modifyTemplate");
        if (0 == zXbufId) {
            LogApi.e(MEETING_LOG, "MeetingManageApi modifyTemplate SciXBuffer.XBufCreate failed!");
            return 1;
        }

        // The template id selects which template to change. Unlike createTemplate, no encrypt mode
        // tag is written in this request.
        SciXBuffer.XBufAddInt(zXbufId, 2454, newMeetingTemplate.getTemplateId());
        SciXBuffer.XBufAddStr(zXbufId, 2455, newMeetingTemplate.getName());
        SciXBuffer.XBufAddInt(zXbufId, 2426, newMeetingTemplate.getTimeZone());
        SciXBuffer.XBufAddLong(zXbufId, 2427, newMeetingTemplate.getLength());
        SciXBuffer.XBufAddInt(zXbufId, 2428, newMeetingTemplate.getSize());
        SciXBuffer.XBufAddStr(zXbufId, 2430, newMeetingTemplate.getSubject());
        SciXBuffer.XBufAddInt(zXbufId, 2431, newMeetingTemplate.getMediaType());
        SciXBuffer.XBufAddStr(zXbufId, 2432, newMeetingTemplate.getLanguage());
        List<Attendee> newAttendeeList = newMeetingTemplate.getAttendeeList();

        if (null != newAttendeeList) {
            int newAttendeeListSize = newAttendeeList.size();
            SciXBuffer.XBufAddInt(zXbufId, 2444, newAttendeeListSize);

            for (int i = 0; i < newAttendeeListSize; i++) {
                Attendee attendee = newAttendeeList.get(i);

                if (null == attendee) {
                    // The log text here says createTemplate, but this path belongs to
                    // modifyTemplate. It deletes the buffer and returns 1 on a null attendee.
                    LogApi.e(MEETING_LOG, "MeetingManageApi createTemplate : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(zXbufId);
                    return 1;
                }

                xbufAddStrByDefalt(zXbufId, 2445, attendee.getName());
                xbufAddStrByDefalt(zXbufId, 2446, attendee.getNumber());
                xbufAddStrByDefalt(zXbufId, 2447, attendee.getLeftNumber());
                xbufAddStrByDefalt(zXbufId, 2448, attendee.getRightNumber());
                xbufAddStrByDefalt(zXbufId, 2449, attendee.getSmsNumber());
                xbufAddStrByDefalt(zXbufId, 2452, attendee.getAccountId());
                xbufAddStrByDefalt(zXbufId, 2450, attendee.getEmail());
                SciXBuffer.XBufAddInt(zXbufId, 2451, attendee.getRole());
            }
        }

        SciLog.logApi(MEETING_LOG, "MeetingManageApi modifyTemplate.");

        // The modification result reaches callers as EVENT_MEETING_MODIFY_TEMPLATE_RSP through the
        // generic finish callback.
        int result = SciMeeting.modifyTemplate(zXbufId);
        if (1 == result) {
            LogApi.e(MEETING_LOG, "MeetingManageApi modifyTemplate : modifyTemplate failed.");
        }

        return result;
    }

    public static int displayTemplate(int templateId) {
        SciLog.logApi(MEETING_LOG, "MeetingManageApi displayTemplate.");
        // The reply is rebuilt into a MeetingTemplate by sciMeetingCbQueryTemplateDetailFinish and
        // broadcast under PARAM_TEMPLATE_INFO.
        return SciMeeting.queryTemplateDetail(templateId);
    }

    public static int listTemplate() {
        SciLog.logApi(MEETING_LOG, "MeetingManageApi listTemplate.");
        // There are no filter or paging parameters. The whole list is delivered by
        // sciMeetingCbQueryTemplateListFinish.
        return SciMeeting.queryTemplateList();
    }

    /**
     * Only the filter object is checked. No conditions are sent, only the result field, sort
     * direction and paging values.
     */
    public static int listAuthTerminal(ListAuthTerminalFilter listAuthTerminalFilter) {
        if (listAuthTerminalFilter == null) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listAuthTerminal listAuthTerminalFilter is null.");
            return 1;
        }

        long zXbufId = SciXBuffer.XBufCreate("listAuthTerminal");
        if (0 == zXbufId) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listAuthTerminal SciXBuffer.XBufCreate failed!");
            return 1;
        }

        SciXBuffer.XBufAddInt(zXbufId, 2469, listAuthTerminalFilter.getResultField());
        SciXBuffer.XBufAddBool(zXbufId, 2471, listAuthTerminalFilter.isAscend());
        SciXBuffer.XBufAddInt(zXbufId, 2467, listAuthTerminalFilter.getPageIndex());
        SciXBuffer.XBufAddInt(zXbufId, 2468, listAuthTerminalFilter.getPageSize());

        SciLog.logApi(MEETING_LOG, "MeetingManageApi listAuthTerminal.");
        // The reply is read by sciMeetingCbQueryAuthTerminalListFinish. Note that the result-info
        // count there is read from tag 6, not 226 as in the meeting list.
        int result = SciMeeting.queryAuthTerminalList(zXbufId);
        if (1 == result) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listAuthTerminal : queryAuthTerminalList failed.");
        }

        return result;
    }

    /**
     * Adds a string field; an empty or null value is sent as a single space.
     */
    private static void xbufAddStrByDefalt(long zXbufId, int strName, String strValue) {
        // TextUtils.isEmpty treats both null and "" as empty, so both are sent as " ". A value
        // made only of spaces, such as "  ", is sent unchanged.
        if (TextUtils.isEmpty(strValue)) {
            strValue = " ";
        }
        SciXBuffer.XBufAddStr(zXbufId, strName, strValue);

    }

    /**
     * Maps a manage command type to its response broadcast event.
     */
    private static String getEventName(int cmdType) {
        // This is called only from sciMeetingCbManageOptFinish. Command types 30, 32, 33, 36, 37
        // and 38 map to event names.
        switch (cmdType) {
            case 30:
                return EVENT_MEETING_WEBLOGIN_RSP;

            case 32:
                return EVENT_MEETING_MODIFY_MEETING_RSP;

            case 33:
                return EVENT_MEETING_REMOVE_MEETING_RSP;

            case 36:
                return EVENT_MEETING_CREATE_TEMPLATE_RSP;

            case 37:
                return EVENT_MEETING_MODIFY_TEMPLATE_RSP;

            case 38:
                return EVENT_MEETING_REMOVE_TEMPLATE_RSP;

            // An unmapped command type returns null after logging, and the caller then builds its
            // Intent with that null action.
            default:
                LogApi.e("MEETING_LOG", "MeetingManageApi getEventName: Unknow cmdType:" + cmdType);
                return null;
        }
    }

    /**
     * This is the one callback instance installed by init. Each handler takes an SciXBuffer id,
     * returns 1 when the id is 0 and 0 once a broadcast has been sent, and reads fields with index
     * 0 for single values or index i for repeated entries.
     */
    private static SciMeetingCb.MeetingManageCallBack sciMeetingManageCb = new SciMeetingCb.MeetingManageCallBack() {
        @Override
        public int sciMeetingCbManageOptFinish(long EvntId) {
            // Handles completions that carry no payload (modify, remove and template create,
            // modify and remove) by broadcasting just a result code under the event picked from
            // the command type.
            if (0 == EvntId) {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbManageOptFinish evntId is null");
                return 1;
            }

            int resultCode;
            // The command type (104), element result (105) and response result (106) are read with
            // default 0, so a missing field reads as 0.
            int cmdType = SciXBuffer.XBufGetFiledIntX(EvntId, 104, 0, 0);
            int eleResult = SciXBuffer.XBufGetFiledIntX(EvntId, 105, 0, 0);
            int rspResultCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106, 0, 0);
            String eventName = getEventName(cmdType);
            // The web login response is broadcast by sciMeetingCbWebLoginRspFinish.
            if ((null != eventName) && eventName.equals(EVENT_MEETING_WEBLOGIN_RSP)) {
                return 0;
            }

            // Zero is reported only when both codes are 0. Otherwise the response code is passed
            // through; for example, eleResult 0 with rspResultCode 7 broadcasts 7.
            if ((0 == eleResult) && (0 == rspResultCode)) {
                resultCode = 0;
            } else {
                resultCode = rspResultCode;
            }
            // The Intent carries only PARAM_MEETING_RESULT_CODE. Receivers must re-query, for
            // example with displayMeeting, to see updated data.
            Intent intent = new Intent(eventName);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbManageOptFinish:" + eventName);

            return 0;
        }

        // Reports the outcome of scheduleMeeting. A MeetingInfo is built from the response only
        // when result code 106 is 0, and the server version is read in every case.
        @Override
        public int sciMeetingCbScheduleConferenceFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbScheduleMeeting evntId is null");
                return 1;
            }

            int resultCode;
            String serverVersion;
            MeetingInfo meetingInfo = null;

            resultCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106, 0, 0);

            // The server version is read before the result check, so it is broadcast even for a
            // failed schedule, possibly as null.
            serverVersion = SciXBuffer.XBufGetFiledStrX(EvntId, 110, 0, null);
            if (0 == resultCode) {
                String startTime = SciXBuffer.XBufGetFiledStrX(EvntId, 211, 0, null);
                int timeZone = SciXBuffer.XBufGetFiledIntX(EvntId, 212, 0, 0);
                long length = SciXBuffer.XBufGetFiledLongX(EvntId, 213, 0, 0);
                int size = SciXBuffer.XBufGetFiledIntX(EvntId, 214, 0, 0);
                String subject = SciXBuffer.XBufGetFiledStrX(EvntId, 216, 0, null);

                String creatorName = SciXBuffer.XBufGetFiledStrX(EvntId, 227, 0, null);
                int mediaType = SciXBuffer.XBufGetFiledIntX(EvntId, 217, 0, 0);
                // The meeting id tag 101 and the meeting detail tags here match those read in
                // sciMeetingCbQueryConferenceDetailFinish, so both callbacks build MeetingInfo the
                // same way.
                String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId, 101, 0, null);
                int meetingSubId = SciXBuffer.XBufGetFiledIntX(EvntId, 218, 0, 0);
                String chairPasswd = SciXBuffer.XBufGetFiledStrX(EvntId, 219, 0, null);
                String guestPasswd = SciXBuffer.XBufGetFiledStrX(EvntId, 220, 0, null);
                String language = SciXBuffer.XBufGetFiledStrX(EvntId, 221, 0, null);
                String accountId = SciXBuffer.XBufGetFiledStrX(EvntId, 228, 0, null);
                int encryptMode = SciXBuffer.XBufGetFiledIntX(EvntId, 223, 0, 0);
                int conferenceState = SciXBuffer.XBufGetFiledIntX(EvntId, 224, 0, 0);
                String remainTime = SciXBuffer.XBufGetFiledStrX(EvntId, 222, 0, null);
                String joinAccessNum = SciXBuffer.XBufGetFiledStrX(EvntId, 229, 0, null);
                boolean cyclyFlag = SciXBuffer.XBufGetFiledBoolX(EvntId, 225, 0, false);
                boolean autoFlag = SciXBuffer.XBufGetFiledBoolX(EvntId, 230, 0, false);
                boolean recordFlag = SciXBuffer.XBufGetFiledBoolX(EvntId, 231, 0, false);

                // Attendees are read from repeated tags 202–210 by index. When the count is 0 the
                // list stays null rather than empty, and MeetingInfo receives null.
                int attendeeCount = SciXBuffer.XBufGetFiledIntX(EvntId, 201, 0, 0);
                List<Attendee> attendeeList = null;
                if (attendeeCount != 0) {
                    attendeeList = new ArrayList<>();
                    for (int i = 0; i < attendeeCount; i++) {
                        String attendeeName = SciXBuffer.XBufGetFiledStrX(EvntId, 202, i, null);
                        String attendeeNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 204, i, null);
                        String attendeeLeftNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 205, i, null);
                        String attendeeRightNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 206, i, null);
                        String attendeeSmsNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 208, i, null);
                        String attendeeEmail = SciXBuffer.XBufGetFiledStrX(EvntId, 207, i, null);
                        String attendeeAccountId = SciXBuffer.XBufGetFiledStrX(EvntId, 209, i, null);
                        // The PIN code is read only from responses. None of the request methods
                        // sends it.
                        String attendeePinCode = SciXBuffer.XBufGetFiledStrX(EvntId, 210, i, null);
                        int attendeeRole = SciXBuffer.XBufGetFiledIntX(EvntId, 203, i, 0);

                        Attendee attendee = new Attendee(attendeeName, attendeeNumber, attendeeLeftNumber, attendeeRightNumber, attendeeSmsNumber, attendeeEmail, attendeeAccountId, attendeePinCode, attendeeRole);
                        attendeeList.add(attendee);
                    }
                }
                meetingInfo = new MeetingInfo(length, timeZone, size, mediaType, encryptMode, conferenceState, cyclyFlag, autoFlag, recordFlag, subject, language, meetingId, meetingSubId, chairPasswd, guestPasswd, startTime, remainTime, creatorName, joinAccessNum, accountId, attendeeList);
            }
            SciLog.logNty(MEETING_LOG, "xyz MeetingManageApi send sciMeetingCbScheduleConferenceFinish, resultCode: " + resultCode + "serverVersion: " + serverVersion);
            // The Intent always carries the result code and server version. PARAM_MEETING_INFO is
            // added only when the meeting was built, that is, when the result code was 0.
            Intent intent = new Intent(EVENT_MEETING_SCHEDULE_MEETING_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            intent.putExtra(PARAM_MEETING_SERVER_VERSION, serverVersion);
            if (null != meetingInfo) {
                intent.putExtra(PARAM_MEETING_INFO, meetingInfo);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi send sciMeetingCbScheduleConferenceFinish, resultCode:" + resultCode);

            return 0;
        }

        // Rebuilds one meeting for displayMeeting. Only result tag 106 is checked; the element
        // result tag is not read here.
        @Override
        public int sciMeetingCbQueryConferenceDetailFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbQueryConferenceDetailFinish evntId is null");
                return 1;
            }
            int resultCode;
            MeetingInfo meetingInfo = null;
            resultCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106, 0, 0);
            if (0 == resultCode) {
                int timeZone;
                int size;
                int mediaType;
                String startTime = SciXBuffer.XBufGetFiledStrX(EvntId, 211, 0, null);
                timeZone = SciXBuffer.XBufGetFiledIntX(EvntId, 212, 0, 0);
                long length = SciXBuffer.XBufGetFiledLongX(EvntId, 213, 0, 0);
                size = SciXBuffer.XBufGetFiledIntX(EvntId, 214, 0, 0);

                String subject = SciXBuffer.XBufGetFiledStrX(EvntId, 216, 0, null);
                mediaType = SciXBuffer.XBufGetFiledIntX(EvntId, 217, 0, 0);
                String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId, 101, 0, null);
                int meetingSubId = SciXBuffer.XBufGetFiledIntX(EvntId, 218, 0, 0);
                String creatorName = SciXBuffer.XBufGetFiledStrX(EvntId, 227, 0, null);

                String confrenceChairPassword = SciXBuffer.XBufGetFiledStrX(EvntId, 219, 0, null);
                String conferenceGuestPassword = SciXBuffer.XBufGetFiledStrX(EvntId, 220, 0, null);

                String language = SciXBuffer.XBufGetFiledStrX(EvntId, 221, 0, null);
                String remainTime = SciXBuffer.XBufGetFiledStrX(EvntId, 222, 0, null);
                String accessNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 229, 0, null);
                String accountId = SciXBuffer.XBufGetFiledStrX(EvntId, 228, 0, null);

                int encryptMode = SciXBuffer.XBufGetFiledIntX(EvntId, 223, 0, 0);
                int conferenceState = SciXBuffer.XBufGetFiledIntX(EvntId, 224, 0, 0);
                boolean cyclyFlag = SciXBuffer.XBufGetFiledBoolX(EvntId, 225, 0, false);

                boolean autoFlag = SciXBuffer.XBufGetFiledBoolX(EvntId, 230, 0, false);
                boolean recordFlag = SciXBuffer.XBufGetFiledBoolX(EvntId, 231, 0, false);

                // As in the schedule callback, a zero attendee count leaves attendeeList null, and
                // the per-index loop reads attendee i from each repeated tag.
                int attendeeCount = SciXBuffer.XBufGetFiledIntX(EvntId, 201, 0, 0);
                List<Attendee> attendeeList = null;
                if (attendeeCount != 0) {
                    attendeeList = new ArrayList<>();

                    for (int i = 0; i < attendeeCount; i++) {
                        String attendeeName = SciXBuffer.XBufGetFiledStrX(EvntId, 202, i, null);
                        int attendeeRole = SciXBuffer.XBufGetFiledIntX(EvntId, 203, i, 0);

                        String attendeeNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 204, i, null);
                        String attendeeLeftNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 205, i, null);
                        String attendeeRightNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 206, i, null);
                        String attendeeSmsNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 208, i, null);
                        String attendeeEmail = SciXBuffer.XBufGetFiledStrX(EvntId, 207, i, null);
                        String attendeeaAccountId = SciXBuffer.XBufGetFiledStrX(EvntId, 209, i, null);
                        String attendeePinCode = SciXBuffer.XBufGetFiledStrX(EvntId, 210, i, null);

                        Attendee attendee = new Attendee(attendeeName, attendeeNumber, attendeeLeftNumber, attendeeRightNumber, attendeeSmsNumber, attendeeEmail, attendeeaAccountId, attendeePinCode, attendeeRole);
                        attendeeList.add(attendee);

                    }
                }
                // Fields are passed positionally: the chair and guest passwords come from tags 219
                // and 220, and the access number from tag 229.
                meetingInfo = new MeetingInfo(length, timeZone, size, mediaType, encryptMode, conferenceState, cyclyFlag, autoFlag, recordFlag, subject, language, meetingId, meetingSubId, confrenceChairPassword, conferenceGuestPassword, startTime, remainTime, creatorName, accessNumber, accountId, attendeeList);
            }

            Intent intent = new Intent(EVENT_MEETING_DISPLAY_MEETING_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (null != meetingInfo) {
                intent.putExtra(PARAM_MEETING_INFO, meetingInfo);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryConferenceDetailFinish resultCode: " + resultCode);
            return 0;
        }

        // Builds one ListMeetingResult page for listMeeting. The paging fields come from tags 0–5
        // and the entry count from tag 226.
        @Override
        public int sciMeetingCbQueryConferenceListFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbQueryConferenceListFinish evntId is null");
                return 1;
            }

            int resultCode;
            ListMeetingResult listMeetingResult = null;
            resultCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106, 0, 0);

            if (0 == resultCode) {
                // The index, total and the prev, next, first and last flags describe the page
                // position. They default to 0 or false when absent.
                int index = SciXBuffer.XBufGetFiledIntX(EvntId, 0, 0, 0);
                int total = SciXBuffer.XBufGetFiledIntX(EvntId, 1, 0, 0);
                boolean hasPrev = SciXBuffer.XBufGetFiledBoolX(EvntId, 2, 0, false);
                boolean hasNext = SciXBuffer.XBufGetFiledBoolX(EvntId, 3, 0, false);
                boolean hasFirst = SciXBuffer.XBufGetFiledBoolX(EvntId, 4, 0, false);
                boolean hasLast = SciXBuffer.XBufGetFiledBoolX(EvntId, 5, 0, false);

                int resultInfoListSize = SciXBuffer.XBufGetFiledIntX(EvntId, 226, 0, 0);
                List<ListMeetingResultInfo> listMeetingResultInfoList = null;

                // A count of 0 leaves the entry list null, so a successful empty page is broadcast
                // with a null info list inside ListMeetingResult.
                if (resultInfoListSize != 0) {
                    listMeetingResultInfoList = new ArrayList<>();
                    for (int i = 0; i < resultInfoListSize; i++) {
                        // Each entry i reads the same tag numbers as the detail callbacks, but at
                        // index i, yielding a reduced ListMeetingResultInfo without attendees or
                        // passwords.
                        String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId, 101, i, null);
                        int meetingSubId = SciXBuffer.XBufGetFiledIntX(EvntId, 218, i, 0);
                        String subject = SciXBuffer.XBufGetFiledStrX(EvntId, 216, i, null);
                        String creatorName = SciXBuffer.XBufGetFiledStrX(EvntId, 227, i, null);
                        String startTime = SciXBuffer.XBufGetFiledStrX(EvntId, 211, i, null);
                        String accessNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 229, i, null);
                        String accountId = SciXBuffer.XBufGetFiledStrX(EvntId, 228, i, null);
                        int timeZone = SciXBuffer.XBufGetFiledIntX(EvntId, 212, i, 0);
                        long length = SciXBuffer.XBufGetFiledLongX(EvntId, 213, i, 0);
                        int size = SciXBuffer.XBufGetFiledIntX(EvntId, 214, i, 0);
                        int mediaType = SciXBuffer.XBufGetFiledIntX(EvntId, 217, i, 0);
                        int conferenceState = SciXBuffer.XBufGetFiledIntX(EvntId, 224, i, 0);

                        ListMeetingResultInfo resultInfo = new ListMeetingResultInfo(meetingId, meetingSubId, subject, creatorName, startTime, accessNumber, accountId, timeZone, length, size, mediaType, conferenceState);
                        listMeetingResultInfoList.add(resultInfo);
                    }
                }
                listMeetingResult = new ListMeetingResult(index, total, hasPrev, hasNext, hasFirst, hasLast, listMeetingResultInfoList);
            }

            Intent intent = new Intent(EVENT_MEETING_LIST_MEETING_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (null != listMeetingResult) {
                intent.putExtra(PARAM_MEETING_LIST_MEETING_RESULT, listMeetingResult);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryConferenceListFinish resultCode: " + resultCode);
            return 0;
        }

        // Delivers the template list. Tag numbers here differ from the detail callbacks: the count
        // comes from 223 and the entries from 211, 212, 215, 216 and 218.
        @Override
        public int sciMeetingCbQueryTemplateListFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbQueryTemplateListFinish evntId is null");
                return 1;
            }
            int resultCode;
            List<ListTemplateInfo> listTemplateInfoList = null;

            resultCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106, 0, 0);

            // The list is allocated whenever the result is 0, before the count is read. A
            // successful reply with zero templates therefore still carries an empty list extra,
            // unlike the list-meeting and auth-terminal callbacks.
            if (0 == resultCode) {
                listTemplateInfoList = new ArrayList<>();
                int templateListNum = SciXBuffer.XBufGetFiledIntX(EvntId, 223, 0, 0);

                int templateId;
                String name;
                int size;
                int mediaType;
                long length;
                // Each iteration reads index i of every repeated tag. For example, a count of 3
                // reads indexes 0, 1 and 2 and adds three ListTemplateInfo objects in that order.
                for (int i = 0; i < templateListNum; i++) {
                    templateId = SciXBuffer.XBufGetFiledIntX(EvntId, 211, i, 0);
                    name = SciXBuffer.XBufGetFiledStrX(EvntId, 212, i, null);
                    size = SciXBuffer.XBufGetFiledIntX(EvntId, 216, i, 0);
                    mediaType = SciXBuffer.XBufGetFiledIntX(EvntId, 218, i, 0);
                    length = SciXBuffer.XBufGetFiledLongX(EvntId, 215, i, 0);

                    ListTemplateInfo listTemplateInfo = new ListTemplateInfo(templateId, name, size, mediaType, length);
                    listTemplateInfoList.add(listTemplateInfo);
                }
            }

            Intent intent = new Intent(EVENT_MEETING_LIST_TEMPLATE_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (null != listTemplateInfoList) {
                // The cast is needed because putExtra has no List overload. The ArrayList created
                // above is Serializable.
                intent.putExtra(PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST, (Serializable) listTemplateInfoList);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryTemplateListFinish resultCode: " + resultCode);
            return 0;
        }

        // Rebuilds a single MeetingTemplate for displayTemplate. Tags 211–222 here carry template
        // fields, so, for example, 217 is read as the subject, whereas the conference callbacks
        // read 217 as the media type.
        @Override
        public int sciMeetingCbQueryTemplateDetailFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbQueryTemplateDetailFinish evntId is null");
                return 1;
            }
            int resultCode;
            MeetingTemplate meetingTemplate = null;
            resultCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106, 0, 0);

            if (resultCode == 0) {
                int templateId;
                String name;
                String userId;
                int timeZone;
                int size;
                int mediaType;
                String subject;
                int attendeeCount;

                templateId = SciXBuffer.XBufGetFiledIntX(EvntId, 211, 0, 0);
                name = SciXBuffer.XBufGetFiledStrX(EvntId, 212, 0, null);
                userId = SciXBuffer.XBufGetFiledStrX(EvntId, 213, 0, null);
                timeZone = SciXBuffer.XBufGetFiledIntX(EvntId, 214, 0, 0);
                long length = SciXBuffer.XBufGetFiledLongX(EvntId, 215, 0, 0);
                size = SciXBuffer.XBufGetFiledIntX(EvntId, 216, 0, 0);
                subject = SciXBuffer.XBufGetFiledStrX(EvntId, 217, 0, null);
                mediaType = SciXBuffer.XBufGetFiledIntX(EvntId, 218, 0, 0);
                String language = SciXBuffer.XBufGetFiledStrX(EvntId, 219, 0, null);
                String creatorName = SciXBuffer.XBufGetFiledStrX(EvntId, 220, 0, null);
                int encryptMode = SciXBuffer.XBufGetFiledIntX(EvntId, 221, 0, 0);
                boolean cycleFlag = SciXBuffer.XBufGetFiledBoolX(EvntId, 222, 0, false);
                // The attendee count is logged at info level before the attendees are read. As
                // elsewhere, a count of 0 leaves the list null.
                attendeeCount = SciXBuffer.XBufGetFiledIntX(EvntId, 201, 0, 0);
                LogApi.i(MEETING_LOG, "MeetingManageApi attendeeCount:" + attendeeCount);
                List<Attendee> attendeeList = null;
                if (attendeeCount != 0) {
                    attendeeList = new ArrayList<>();

                    for (int i = 0; i < attendeeCount; i++) {
                        String attendeeName = SciXBuffer.XBufGetFiledStrX(EvntId, 202, i, null);
                        int attendeeRole = SciXBuffer.XBufGetFiledIntX(EvntId, 203, i, 0);
                        String attendeeNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 204, i, null);
                        String attendeeLeftNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 205, i, null);
                        String attendeeRightNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 206, i, null);
                        String attendeeSmsNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 208, i, null);
                        String attendeeEmail = SciXBuffer.XBufGetFiledStrX(EvntId, 207, i, null);
                        String attendeeaAccountId = SciXBuffer.XBufGetFiledStrX(EvntId, 209, i, null);
                        String attendeePinCode = SciXBuffer.XBufGetFiledStrX(EvntId, 210, i, null);

                        Attendee attendee = new Attendee(attendeeName, attendeeNumber, attendeeLeftNumber, attendeeRightNumber, attendeeSmsNumber, attendeeEmail, attendeeaAccountId, attendeePinCode, attendeeRole);
                        attendeeList.add(attendee);
                    }
                }

                // The constructor order differs from MeetingInfo: time zone, size, media type,
                // encrypt mode, length, cycle flag, then the id and strings, with attendees last.
                meetingTemplate = new MeetingTemplate(timeZone, size, mediaType, encryptMode, length, cycleFlag, templateId, name, userId, subject, language, creatorName, attendeeList);
            }

            Intent intent = new Intent(EVENT_MEETING_DISPLAY_TEMPLATE_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (null != meetingTemplate) {
                intent.putExtra(PARAM_TEMPLATE_INFO, meetingTemplate);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryTemplateDetailFinish resultCode: " + resultCode);
            return 0;
        }

        // This is the only handler for login responses. sciMeetingCbManageOptFinish returns early
        // for command type 30, so only this method broadcasts EVENT_MEETING_WEBLOGIN_RSP.
        @Override
        public int sciMeetingCbWebLoginRspFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbWebLoginRspFinish evntId is null");
                return 1;
            }
            int resultCode;
            MeetingWebLoginRsp meetingWebLoginRsp = null;

            int eleResult = SciXBuffer.XBufGetFiledIntX(EvntId, 105, 0, 0);
            int rspResultCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106, 0, 0);

            // The account id is read before the result is decided, and it is broadcast whenever it
            // is non-null, even on a failed login.
            String accoundId = SciXBuffer.XBufGetFiledStrX(EvntId, 109, 0, null);

            // The result is combined as in sciMeetingCbManageOptFinish: 0 only if both the element
            // and response codes are 0, otherwise the response code.
            if ((0 == eleResult) && (0 == rspResultCode)) {
                resultCode = 0;
            } else {
                resultCode = rspResultCode;
            }
            if (0 == resultCode) {

                String serverDomain = SciXBuffer.XBufGetFiledStrX(EvntId, 201, 0, null);
                String proxyServer = SciXBuffer.XBufGetFiledStrX(EvntId, 202, 0, null);
                String userName = SciXBuffer.XBufGetFiledStrX(EvntId, 203, 0, null);
                String password = SciXBuffer.XBufGetFiledStrX(EvntId, 204, 0, null);
                String portalName = SciXBuffer.XBufGetFiledStrX(EvntId, 205, 0, null);
                String tmsServer = SciXBuffer.XBufGetFiledStrX(EvntId, 206, 0, null);
                int svnMode = SciXBuffer.XBufGetFiledIntX(EvntId, 207, 0, 0);
                String svnCltName = SciXBuffer.XBufGetFiledStrX(EvntId, 210, 0, null);
                String svnCltPwd = SciXBuffer.XBufGetFiledStrX(EvntId, 211, 0, null);
                // The address count is read from tag 209 and the addresses from repeated tag 208.
                // The array is sized to the count, so a count of 0 yields an empty array, not
                // null.
                int svnSrvAddressCount = SciXBuffer.XBufGetFiledIntX(EvntId, 209, 0, 0);
                String[] svnSrvAddressList = new String[svnSrvAddressCount];
                if (svnSrvAddressCount != 0) {
                    for (int i = 0; i < svnSrvAddressCount; i++) {

                        String svnSrvAddressListData = SciXBuffer.XBufGetFiledStrX(EvntId, 208, i, null);
                        svnSrvAddressList[i] = svnSrvAddressListData;
                    }
                }
                // MeetingWebLoginRsp is built only on success. It holds the server, portal and
                // proxy settings plus the credential strings returned by the server.
                meetingWebLoginRsp = new MeetingWebLoginRsp(serverDomain, proxyServer, userName, password, portalName, tmsServer, svnMode, svnSrvAddressList, svnCltName, svnCltPwd);
            }

            // The Intent always has the result code. The account id and login payload extras are
            // each added only when non-null.
            Intent intent = new Intent(EVENT_MEETING_WEBLOGIN_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (null != accoundId) {
                intent.putExtra(PARAM_MEETING_ACCOUND_ID, accoundId);

            }
            if (null != meetingWebLoginRsp) {
                intent.putExtra(PARAM_MEETING_WEBLOGIN_RSP, meetingWebLoginRsp);

            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbWebLoginRspFinish, accoundId = " + accoundId);

            return 0;
        }

        // Builds one ListAuthTerminalResult page for listAuthTerminal. The paging fields come from
        // tags 0–5, like the meeting list, but the entry count comes from tag 6.
        @Override
        public int sciMeetingCbQueryAuthTerminalListFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MEETING_LOG, "MeetingManageApi sciMeetingCbQueryAuthTerminalListFinish evntId is null");
                return 1;
            }

            int resultCode;
            ListAuthTerminalResult listAuthTerminalResult = null;
            resultCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106, 0, 0);

            if (0 == resultCode) {
                int index = SciXBuffer.XBufGetFiledIntX(EvntId, 0, 0, 0);
                int total = SciXBuffer.XBufGetFiledIntX(EvntId, 1, 0, 0);
                boolean hasPrev = SciXBuffer.XBufGetFiledBoolX(EvntId, 2, 0, false);
                boolean hasNext = SciXBuffer.XBufGetFiledBoolX(EvntId, 3, 0, false);
                boolean hasFirst = SciXBuffer.XBufGetFiledBoolX(EvntId, 4, 0, false);
                boolean hasLast = SciXBuffer.XBufGetFiledBoolX(EvntId, 5, 0, false);

                // A count of 0 leaves authTerminalResultInfoList null inside the result, just as
                // in the meeting list callback.
                int resultInfoListSize = SciXBuffer.XBufGetFiledIntX(EvntId, 6, 0, 0);
                List<ListAuthTerminalResultInfo> authTerminalResultInfoList = null;
                if (resultInfoListSize != 0) {
                    authTerminalResultInfoList = new ArrayList<>();

                    for (int i = 0; i < resultInfoListSize; i++) {
                        // Each terminal entry reads repeated tags 201–209 at index i. The terminal
                        // type is kept as the raw int from tag 205.
                        String directoryID = SciXBuffer.XBufGetFiledStrX(EvntId, 201, i, null);
                        String directoryName = SciXBuffer.XBufGetFiledStrX(EvntId, 202, i, null);
                        String terminalID = SciXBuffer.XBufGetFiledStrX(EvntId, 203, i, null);
                        String terminalName = SciXBuffer.XBufGetFiledStrX(EvntId, 204, i, null);
                        int terminalType = SciXBuffer.XBufGetFiledIntX(EvntId, 205, i, 0);
                        String phoneNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 206, i, null);
                        String leftPhoneNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 207, i, null);
                        String rightPhoneNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 208, i, null);
                        String description = SciXBuffer.XBufGetFiledStrX(EvntId, 209, i, null);

                        ListAuthTerminalResultInfo resultInfo = new ListAuthTerminalResultInfo(directoryID, directoryName, terminalID, terminalName, terminalType, phoneNumber, leftPhoneNumber, rightPhoneNumber, description);
                        authTerminalResultInfoList.add(resultInfo);
                    }
                }

                listAuthTerminalResult = new ListAuthTerminalResult(index, total, hasPrev, hasNext, hasFirst, hasLast, authTerminalResultInfoList);
            }

            // The result code is always set. PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT is added only
            // when the page was built, that is, when the result code was 0.
            Intent intent = new Intent(EVENT_MEETING_LIST_AUTH_TERMINAL_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (null != listAuthTerminalResult) {
                intent.putExtra(PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT, listAuthTerminalResult);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryAuthTerminalListFinish.");
            return 0;
        }
    };
}
