/*
 * Models one meeting participant as a serializable snapshot of its identity, role, state, media
 * type and flags, and sends per-participant control requests to the native meeting layer. Each
 * request method first checks meetingId and returns 1 without any native call when it is null.
 * Otherwise it forwards meetingId, cookie and partId. Hangup, mute, unmute, delete and transfer
 * pass these as direct SciMeeting arguments. The chair-right and hand-raising methods pack them,
 * plus a no-data flag and in one case a password, into an SciXBuffer request handed to one
 * SciMeeting call.
 */
package com.huawei.rcs.meeting;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;

/**
 * Instances are Serializable, so every field below, including the partId and cookie values used as
 * native request keys, travels with a serialized copy.
 */
public class Participant implements Serializable
{
    /**
     * Fixed stream version id; changing it makes previously serialized Participant data fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -3045963092562996868L;
    
    /**
     * Operation masks, each a distinct single bit from 1 << 0 up to 1 << 16, so several can be
     * ORed into one int and tested with &; for example INVITE_PART | MUTE_PART = 1 | 4 = 5, and 5
     * & MUTE_PART is nonzero.
     */
    public static final int MEETING_PARTOPT_INVITE_PART = 1 << 0;
    
    public static final int MEETING_PARTOPT_HANGUP_PART = 1 << 1;
    
    public static final int MEETING_PARTOPT_MUTE_PART = 1 << 2;
    
    /**
     * CONTROL_PART takes bit 4 (value 16) and HOLD_PART below it takes bit 3 (value 8);
     * declaration order differs from bit order, so check the shifts, not the positions, before
     * adding a new mask.
     */
    public static final int MEETING_PARTOPT_CONTROL_PART = 1 << 4;
    
    public static final int MEETING_PARTOPT_HOLD_PART = 1 << 3;
    
    public static final int MEETING_PARTOPT_DEPRIVE_TOKEN = 1 << 5;
    
    public static final int MEETING_PARTOPT_INVITE_PART_INSUB = 1 << 6;
    
    public static final int MEETING_PARTOPT_HANGUP_PART_INSUB = 1 << 7;
    
    public static final int MEETING_PARTOPT_MUTE_PART_INSUB = 1 << 8;
    
    public static final int MEETING_PARTOPT_MOVE_PART = 1 << 9;
    
    public static final int MEETING_PARTOPT_HANGUP_SELF = 1 << 10;
    
    public static final int MEETING_PARTOPT_MUTE_SELF = 1 << 11;
    
    public static final int MEETING_PARTOPT_HOLD_SELF = 1 << 12;
    
    public static final int MEETING_PARTOPT_CONTROLVIDEO_SELF = 1 << 13;
    
    public static final int MEETING_PARTOPT_DEPRIVETOKEN_SELF = 1 << 14;
    
    public static final int MEETING_PARTOPT_SELECTVIDEO_SELF = 1 << 15;
    
    public static final int MEETING_PARTOPT_SELFMUTE_INSUB = 1 << 16;
    
    /**
     * Screen positions are consecutive values 0 to 3, not bits, so they cannot be combined with |
     * the way the operation masks can.
     */
    public static final int MEETING_PART_SCREENTYPE_NO = 0;
    
    public static final int MEETING_PART_SCREENTYPE_LEFT = 1;
    
    public static final int MEETING_PART_SCREENTYPE_MAIN = 2;
    
    public static final int MEETING_PART_SCREENTYPE_RIGHT = 3;
    
    /**
     * Presence states as consecutive exclusive values 0 to 2; 0 is also the Java default, which
     * matters for the three-argument constructor.
     */
    public static final int MEETING_PART_STATE_OFFLINE = 0;
    
    public static final int MEETING_PART_STATE_ONLINE = 1;
    
    public static final int MEETING_PART_STATE_JOINING = 2;
    
    /**
     * Media types 0 to 8: values 5 to 8 are the withdata forms of 0 to 3 in the same order, so
     * each equals its base value plus 5, e.g. VIDEO 1 pairs with VIDEO_WITHDATA 6.
     */
    public static final int MEETING_PART_MEDIA_VOICE = 0;
    
    public static final int MEETING_PART_MEDIA_VIDEO = 1;
    
    public static final int MEETING_PART_MEDIA_HDVIDEO = 2;
    
    public static final int MEETING_PART_MEDIA_TELEVIDEO = 3;
    
    public static final int MEETING_PART_MEDIA_DATA = 4;
    
    public static final int MEETING_PART_MEDIA_VOICE_WITHDATA = 5;
    
    public static final int MEETING_PART_MEDIA_VIDEO_WITHDATA = 6;
    
    public static final int MEETING_PART_MEDIA_HDVIDEO_WITHDATA = 7;
    
    public static final int MEETING_PART_MEDIA_TELEVIDEO_WITHDATA = 8;
    
    /**
     * Invite failure codes as consecutive exclusive values 0 to 13; the last keeps the spelling
     * UNKOWN, so references must use that exact name.
     */
    public static final int MEETING_INVITE_FAILED_CODE_NORMAL = 0;
    
    public static final int MEETING_INVITE_FAILED_CODE_NO_RIGHT = 1;
    
    public static final int MEETING_INVITE_FAILED_CODE_NUMBER_NOTEXIST = 2;
    
    public static final int MEETING_INVITE_FAILED_CODE_CHAIRMAN_NOTEXIST = 3;
    
    public static final int MEETING_INVITE_FAILED_CODE_NO_ANSWER = 4;
    
    public static final int MEETING_INVITE_FAILED_CODE_NO_RESOURCE = 5;
    
    public static final int MEETING_INVITE_FAILED_CODE_CANNOT_REACH = 6;
    
    public static final int MEETING_INVITE_FAILED_CODE_BUSY = 7;
    
    public static final int MEETING_INVITE_FAILED_CODE_REJECT = 8;
    
    public static final int MEETING_INVITE_FAILED_CODE_UNSUPPORT_ENCRYPT = 9;
    
    public static final int MEETING_INVITE_FAILED_CODE_NO_ENCRYPT_RESOURCE = 10;
    
    public static final int MEETING_INVITE_FAILED_CODE_INVITING = 11;
    
    public static final int MEETING_INVITE_FAILED_CODE_JOINED = 12;
    
    public static final int MEETING_INVITE_FAILED_CODE_UNKOWN = 13;
    
    /**
     * Log tag shared by every request method's null-meetingId and buffer-creation messages.
     */
    private static String MEETING_LOG = "SA_MEETING";
    
    /**
     * Meeting this participant belongs to; when it is null, every request method logs and returns
     * 1 without reaching SciMeeting.
     */
    private String meetingId;
    
    /**
     * partId and cookie go with meetingId into each SciMeeting request: the direct calls take them
     * in the order meetingId, cookie, partId, while the buffer requests add partId before cookie.
     */
    private long partId;
    
    private long cookie;

    private String name;
    
    private String number;
    
    private int role;
    
    private int state;
    
    private int mediaType;
    
    private int screenType;
    
    private int inviteFailedCode;
    
    private long mainId;
    
    private boolean isMute;
    
    private boolean isHold;
    
    private boolean isHand;
    
    private boolean isRoleCall;
    
    private boolean hasShareToken;
    
    private boolean isSharing;
    
    private boolean isBroadcast;
    
    private boolean isAttendee;
    
    private String callId;
    
    private String viewCallId;
    
    private String serverPartId;
 
    private boolean isApplyChairRight;
        
    /**
     * Holds only the three request keys, enough for every control method. All other fields keep
     * Java defaults of null, 0 and false, so getName returns null and getState returns 0, which
     * equals MEETING_PART_STATE_OFFLINE.
     */
    public Participant(String meetingId, long partId, long cookie)
    {
        this.meetingId = meetingId;
        this.partId = partId;
        this.cookie = cookie;
    }
    
    /**
     * Full snapshot constructor, protected so only this package and subclasses can call it. Its
     * parameters list screenType before mediaType, the reverse of the field declarations, so
     * swapping those two adjacent int arguments still compiles.
     */
    protected Participant(String meetingId, long partId, long cookie, String name, String number, int role, int state,
            int screenType, int mediaType, int inviteFailedCode, long mainId, boolean isMute, boolean isHold,
            boolean isHand, boolean isRoleCall, boolean hasShareToken, boolean isSharing, boolean isBroadcast,
            boolean isAttendee, String callId, String viewCallId, String serverPartId,
            boolean isApplyChairRight)
    {
        this.meetingId = meetingId;
        this.partId = partId;
        this.cookie = cookie;
        this.name = name;
        this.number = number;
        this.role = role;
        this.state = state;
        this.screenType = screenType;
        this.mediaType = mediaType;
        this.inviteFailedCode = inviteFailedCode;
        this.mainId = mainId;
        this.isMute = isMute;
        this.isHold = isHold;
        this.isHand = isHand;
        this.isRoleCall = isRoleCall;
        this.hasShareToken = hasShareToken;
        this.isSharing = isSharing;
        this.isBroadcast = isBroadcast;
        this.isAttendee = isAttendee;
        this.callId = callId;
        this.viewCallId = viewCallId;
        this.serverPartId = serverPartId;
        this.isApplyChairRight = isApplyChairRight;
    }
    
    /**
     * The getters return the fields as set by the constructor; no method in this class changes a
     * field afterwards.
     */
    public String getMeetingId()
    {
        return this.meetingId;
    }
    
    public long getPartId()
    {
        return this.partId;
    }
    
    public long getCookie()
    {
        return this.cookie;
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public String getNumber()
    {
        return this.number;
    }
    
    public int getRole()
    {
        return this.role;
    }
    
    public int getState()
    {
        return this.state;
    }
    
    public int getScreenType()
    {
        return this.screenType;
    }
    
    public int getMediaType()
    {
        return this.mediaType;
    }
    
    public int getInviteFailedCode()
    {
        return this.inviteFailedCode;
    }
    
    public long getMainId()
    {
        return this.mainId;
    }
    
    public boolean isMute()
    {
        return this.isMute;
    }
    
    public boolean isHold()
    {
        return this.isHold;
    }
    
    public boolean isHand()
    {
        return this.isHand;
    }
    
    public boolean isRoleCall()
    {
        return this.isRoleCall;
    }
    
    public boolean hasShareToken()
    {
        return this.hasShareToken;
    }
    
    public boolean isSharing()
    {
        return this.isSharing;
    }
    
    public boolean isBroadcast()
    {
        return this.isBroadcast;
    }
    
    public boolean isAttendee()
    {
        return this.isAttendee;
    }

    public String getCallId()
    {
        return this.callId;
    }

    public String getViewCallId()
    {
        return this.viewCallId;
    }
    
    public String getServerPartId()
    {
        return this.serverPartId;
    }
    
    public boolean isApplyChairRight()
    {
        return this.isApplyChairRight;
    }
 
    /**
     * Ends this participant's call through SciMeeting.hungupPart; returns 1 locally when meetingId
     * is null, otherwise passes on the native return value unchanged.
     */
    public int hangup()
    {
        if (this.meetingId == null)
        {
            LogApi.d(MEETING_LOG, "Participant hangup: meetingId is null.");
            return 1;
        }
        return SciMeeting.hungupPart(this.meetingId, this.cookie, this.partId);
    }
    
    /**
     * mute and unMute are separate native calls rather than one toggle, and neither reads or
     * writes the isMute field, which keeps its constructed value.
     */
    public int mute()
    {
        if (this.meetingId == null)
        {
            LogApi.d(MEETING_LOG, "Participant mute: meetingId is null.");
            return 1;
        }
        return SciMeeting.mutePart(this.meetingId, this.cookie, this.partId);
    }
    
    public int unMute()
    {
        if (this.meetingId == null)
        {
            LogApi.d(MEETING_LOG, "Participant unMute: meetingId is null.");
            return 1;
        }
        return SciMeeting.unMutePart(this.meetingId, this.cookie, this.partId);
    }
    
    /**
     * Nothing here checks state before the call, so whether the participant is actually offline is
     * left to the native layer.
     */
    public int deleteOfflineParticipant()
    {
        if (this.meetingId == null)
        {
            LogApi.e(MEETING_LOG, "Meeting lock: meetingId is null.");
            return 1;
        }
        return SciMeeting.deleteOfflineParticipant(this.meetingId, this.cookie, this.partId);
    }
    
    /**
     * Passes chair rights to this participant, keyed by the same meetingId, cookie and partId as
     * the other direct calls.
     */
    public int transferChairRight()
    {
        if (this.meetingId == null)
        {
            LogApi.e(MEETING_LOG, "Meeting transferChairRightToParticipant: meetingId is null.");
            return 1;
        }
        return SciMeeting.transferChairRightToParticipant(this.meetingId, this.cookie, this.partId);
    }

    /**
     * Requests chair rights for this participant. isNoData is only written into the request under
     * its own tag and is not otherwise read in Java. The result is the native return value, or 1
     * when meetingId is null.
     */
    public int applyChairRight(boolean isNoData) {
        if (this.meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting applyChairRight: meetingId is null.");
            return 1;
        }
        // Request buffer: meeting id, participant id, cookie and the no-data flag, keyed by native tags
        long reqbuf = SciXBuffer.XBufCreate("applyChairRight");
        if (reqbuf == 0) {
            LogApi.e(MEETING_LOG, "applyChairRight create xbuf failed");
        }
        // Tags 2304, 2308 and 2310 carry meetingId, partId and cookie, and 2490 the no-data flag,
        // in all nine buffer requests in this class; changing one tag means changing it in every
        // one of them.
        SciXBuffer.XBufAddStr(reqbuf, 2304, this.meetingId);
        SciXBuffer.XBufAddLong(reqbuf, 2308, this.partId);
        SciXBuffer.XBufAddLong(reqbuf, 2310, this.cookie);
        SciXBuffer.XBufAddBool(reqbuf, 2490, isNoData);
        // The buffer handle is the only argument, so the native call reads meetingId, partId and
        // cookie from it by tag rather than from Java parameters.
        return SciMeeting.applyChairRight(reqbuf);
    }

    /**
     * Same request as applyChairRight with the password added under tag 2314, written after cookie
     * and before the no-data flag.
     */
    public int applyChairRightWithPassword(String password, boolean isNoData) {
        if (this.meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting applyChairRightWithPassword: meetingId is null.");
            return 1;
        }
        long reqbuf = SciXBuffer.XBufCreate("applyChairRightWithPassword");
        if (reqbuf == 0) {
            LogApi.e(MEETING_LOG, "applyChairRightWithPassword create xbuf failed");
        }
        SciXBuffer.XBufAddStr(reqbuf, 2304, this.meetingId);
        SciXBuffer.XBufAddLong(reqbuf, 2308, this.partId);
        SciXBuffer.XBufAddLong(reqbuf, 2310, this.cookie);
        SciXBuffer.XBufAddStr(reqbuf, 2314, password);
        SciXBuffer.XBufAddBool(reqbuf, 2490, isNoData);
        return SciMeeting.applyChairRightWithPassword(reqbuf);
    }

    /**
     * Withdraws a chair-right application; the buffer holds the same four entries as
     * applyChairRight, so only the SciMeeting entry point tells the two requests apart.
     */
    public int cancelApplyChairRight(boolean isNoData) {
        if (this.meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting cancelApplyChairRight: meetingId is null.");
            return 1;
        }
        long reqbuf = SciXBuffer.XBufCreate("cancelApplyChairRight");
        if (reqbuf == 0) {
            LogApi.e(MEETING_LOG, "cancelApplyChairRight create xbuf failed");
        }
        SciXBuffer.XBufAddStr(reqbuf, 2304, this.meetingId);
        SciXBuffer.XBufAddLong(reqbuf, 2308, this.partId);
        SciXBuffer.XBufAddLong(reqbuf, 2310, this.cookie);
        SciXBuffer.XBufAddBool(reqbuf, 2490, isNoData);
        return SciMeeting.cancelApplyChairRight(reqbuf);
    }

    /**
     * Approve and refuse build identical buffers; the SciMeeting entry point alone selects the
     * decision, which is sent with this object's partId.
     */
    public int approveChairRightApplication(boolean isNoData) {
        if (this.meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting approveChairRightApplication: meetingId is null.");
            return 1;
        }
        long reqbuf = SciXBuffer.XBufCreate("approveChairRightApplication");
        if (reqbuf == 0) {
            LogApi.e(MEETING_LOG, "approveChairRightApplication create xbuf failed");
        }
        SciXBuffer.XBufAddStr(reqbuf, 2304, this.meetingId);
        SciXBuffer.XBufAddLong(reqbuf, 2308, this.partId);
        SciXBuffer.XBufAddLong(reqbuf, 2310, this.cookie);
        SciXBuffer.XBufAddBool(reqbuf, 2490, isNoData);
        return SciMeeting.approveChairRightApplication(reqbuf);
    }

    public int refuseChairRightApplication(boolean isNoData) {
        if (this.meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting refuseChairRightApplication: meetingId is null.");
            return 1;
        }
        long reqbuf = SciXBuffer.XBufCreate("refuseChairRightApplication");
        if (reqbuf == 0) {
            LogApi.e(MEETING_LOG, "refuseChairRightApplication create xbuf failed");
        }
        SciXBuffer.XBufAddStr(reqbuf, 2304, this.meetingId);
        SciXBuffer.XBufAddLong(reqbuf, 2308, this.partId);
        SciXBuffer.XBufAddLong(reqbuf, 2310, this.cookie);
        SciXBuffer.XBufAddBool(reqbuf, 2490, isNoData);
        return SciMeeting.refuseChairRightApplication(reqbuf);
    }

    /**
     * Although it refuses all applications, it still packs this participant's partId and cookie,
     * keeping the same four-entry layout as the single-participant requests.
     */
    public int refuseAllChairRightApplication(boolean isNoData) {
        if (this.meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting refuseAllChairRightApplication: meetingId is null.");
            return 1;
        }
        long reqbuf = SciXBuffer.XBufCreate("refuseAllChairRightApplication");
        if (reqbuf == 0) {
            LogApi.e(MEETING_LOG, "refuseAllChairRightApplication create xbuf failed");
        }
        SciXBuffer.XBufAddStr(reqbuf, 2304, this.meetingId);
        SciXBuffer.XBufAddLong(reqbuf, 2308, this.partId);
        SciXBuffer.XBufAddLong(reqbuf, 2310, this.cookie);
        SciXBuffer.XBufAddBool(reqbuf, 2490, isNoData);
        return SciMeeting.refuseAllChairRightApplication(reqbuf);
    }

    /**
     * handsUp and handsDown build the same buffer and differ only in the native entry point;
     * neither updates the isHand field.
     */
    public int handsUp(boolean isNoData) {
        if (this.meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting handsUp: meetingId is null.");
            return 1;
        }
        long reqbuf = SciXBuffer.XBufCreate("handsUp");
        if (reqbuf == 0) {
            LogApi.e(MEETING_LOG, "handsUp create xbuf failed");
        }
        SciXBuffer.XBufAddStr(reqbuf, 2304, this.meetingId);
        SciXBuffer.XBufAddLong(reqbuf, 2308, this.partId);
        SciXBuffer.XBufAddLong(reqbuf, 2310, this.cookie);
        SciXBuffer.XBufAddBool(reqbuf, 2490, isNoData);
        return SciMeeting.handsUp(reqbuf);
    }

    public int handsDown(boolean isNoData) {
        if (this.meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting handsDown: meetingId is null.");
            return 1;
        }
        long reqbuf = SciXBuffer.XBufCreate("handsDown");
        if (reqbuf == 0) {
            LogApi.e(MEETING_LOG, "handsDown create xbuf failed");
        }
        SciXBuffer.XBufAddStr(reqbuf, 2304, this.meetingId);
        SciXBuffer.XBufAddLong(reqbuf, 2308, this.partId);
        SciXBuffer.XBufAddLong(reqbuf, 2310, this.cookie);
        SciXBuffer.XBufAddBool(reqbuf, 2490, isNoData);
        return SciMeeting.handsDown(reqbuf);
    }

    /**
     * Lowers hands for everyone through this one object's request, which still carries this
     * participant's own partId and cookie alongside meetingId.
     */
    public int allParticipantsHandsDown(boolean isNoData) {
        if (this.meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting allParticipantsHandsDown: meetingId is null.");
            return 1;
        }
        long reqbuf = SciXBuffer.XBufCreate("allParticipantsHandsDown");
        if (reqbuf == 0) {
            LogApi.e(MEETING_LOG, "allParticipantsHandsDown create xbuf failed");
        }
        SciXBuffer.XBufAddStr(reqbuf, 2304, this.meetingId);
        SciXBuffer.XBufAddLong(reqbuf, 2308, this.partId);
        SciXBuffer.XBufAddLong(reqbuf, 2310, this.cookie);
        SciXBuffer.XBufAddBool(reqbuf, 2490, isNoData);
        return SciMeeting.allParticipantsHandsDown(reqbuf);
    }
}
