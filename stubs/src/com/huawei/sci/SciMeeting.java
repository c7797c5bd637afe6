/*
 * Stand-in for the Huawei RCS SDK's native meeting engine and its conference server: an in-process
 * conference book. After weblogin it keeps the meetings and templates scheduled through it, in
 * memory, and answers every request asynchronously (on the main looper) through the callback set
 * with SciMeetingCb, with result code 0 or one of the ERR_ codes. Request buffers are consumed.
 * Not done here: live conference control has no media behind it (participant requests only check
 * that the meeting exists), list conditions are not interpreted (every meeting of the book is
 * listed, paged and sorted by start time), and there are no authorised terminals.
 */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SciMeeting {
	public static final int ERR_NOT_LOGGED_IN = 2;
	public static final int ERR_NOT_FOUND = 3;

	private static final int CMD_MODIFY_MEETING = 32, CMD_REMOVE_MEETING = 33, CMD_CREATE_TEMPLATE = 36,
			CMD_MODIFY_TEMPLATE = 37, CMD_REMOVE_TEMPLATE = 38;

	private static final SecureRandom RANDOM = new SecureRandom();
	private static String user;
	private static long nextMeeting = 100001;
	private static int nextTemplate = 1;
	private static final Map<String, Book> meetings = new LinkedHashMap<String, Book>();
	private static final Map<Integer, Book> templates = new LinkedHashMap<Integer, Book>();

	/** One meeting or template, its fields by the request tags. */
	private static class Book {
		String id, startTime, subject, language, scheduleName, name, chairPwd, guestPwd, creator;
		int templateId, timeZone, size, mediaType, encryptMode;
		long length;
		boolean autoInvite, record;
		List<String[]> attendees = new ArrayList<String[]>();
		List<Integer> roles = new ArrayList<Integer>();

		void read(long buf) {
			startTime = SciXBuffer.XBufGetFiledStrX(buf, 2425, 0, startTime);
			timeZone = SciXBuffer.XBufGetFiledIntX(buf, 2426, 0, timeZone);
			length = SciXBuffer.XBufGetFiledLongX(buf, 2427, 0, length);
			size = SciXBuffer.XBufGetFiledIntX(buf, 2428, 0, size);
			subject = SciXBuffer.XBufGetFiledStrX(buf, 2430, 0, subject);
			mediaType = SciXBuffer.XBufGetFiledIntX(buf, 2431, 0, mediaType);
			language = SciXBuffer.XBufGetFiledStrX(buf, 2432, 0, language);
			encryptMode = SciXBuffer.XBufGetFiledIntX(buf, 2433, 0, encryptMode);
			scheduleName = SciXBuffer.XBufGetFiledStrX(buf, 2436, 0, scheduleName);
			name = SciXBuffer.XBufGetFiledStrX(buf, 2455, 0, name);
			autoInvite = SciXBuffer.XBufGetFiledBoolX(buf, 2312, 0, autoInvite);
			record = SciXBuffer.XBufGetFiledBoolX(buf, 2313, 0, record);
			int count = SciXBuffer.XBufGetFiledIntX(buf, 2444, 0, -1);
			if (count >= 0) {
				attendees.clear();
				roles.clear();
				for (int i = 0; i < count; i++) {
					attendees.add(new String[] { SciXBuffer.XBufGetFiledStrX(buf, 2445, i, null),
							SciXBuffer.XBufGetFiledStrX(buf, 2446, i, null), SciXBuffer.XBufGetFiledStrX(buf, 2447, i, null),
							SciXBuffer.XBufGetFiledStrX(buf, 2448, i, null), SciXBuffer.XBufGetFiledStrX(buf, 2449, i, null),
							SciXBuffer.XBufGetFiledStrX(buf, 2450, i, null), SciXBuffer.XBufGetFiledStrX(buf, 2452, i, null) });
					roles.add(SciXBuffer.XBufGetFiledIntX(buf, 2451, i, 0));
				}
			}
		}

		/** Attendees as the answers carry them: count 201, then name, role, numbers, email, account. */
		void writeAttendees(long evt) {
			SciXBuffer.XBufAddInt(evt, 201, attendees.size());
			for (int i = 0; i < attendees.size(); i++) {
				String[] a = attendees.get(i);
				addStr(evt, 202, a[0]);
				SciXBuffer.XBufAddInt(evt, 203, roles.get(i));
				addStr(evt, 204, a[1]);
				addStr(evt, 205, a[2]);
				addStr(evt, 206, a[3]);
				addStr(evt, 208, a[4]);
				addStr(evt, 207, a[5]);
				addStr(evt, 209, a[6]);
				addStr(evt, 210, guestPwd);
			}
		}
	}

	public static synchronized int weblogin(String userName, String password, String serverIp, long cookie) {
		user = userName;
		final long evt = SciXBuffer.XBufCreate("webloginRsp");
		SciXBuffer.XBufAddInt(evt, 105, 0);
		SciXBuffer.XBufAddInt(evt, 106, 0);
		SciXBuffer.XBufAddStr(evt, 109, userName);
		SciXBuffer.XBufAddStr(evt, 201, serverIp);
		SciXBuffer.XBufAddStr(evt, 202, serverIp);
		SciXBuffer.XBufAddStr(evt, 203, userName);
		SciXBuffer.XBufAddInt(evt, 207, 0);
		SciXBuffer.XBufAddInt(evt, 209, 0);
		answer(evt, new Answer() {
			public void to(SciMeetingCb.MeetingManageCallBack cb) {
				cb.sciMeetingCbWebLoginRspFinish(evt);
			}
		});
		return 0;
	}

	public static synchronized int weblogout() {
		user = null;
		return 0;
	}

	public static synchronized int scheduleConference(long buf) {
		Book m = null;
		if (user != null) {
			m = new Book();
			m.read(buf);
			m.id = String.valueOf(nextMeeting++);
			m.templateId = SciXBuffer.XBufGetFiledIntX(buf, 2454, 0, 0);
			m.chairPwd = pin();
			m.guestPwd = pin();
			m.creator = user;
			meetings.put(m.id, m);
		}
		SciXBuffer.XBufDelete(buf);
		final long evt = meetingEvent("scheduleRsp", m);
		SciXBuffer.XBufAddStr(evt, 110, "stand-in");
		answer(evt, new Answer() {
			public void to(SciMeetingCb.MeetingManageCallBack cb) {
				cb.sciMeetingCbScheduleConferenceFinish(evt);
			}
		});
		return 0;
	}

	public static synchronized int modifyConference(long buf) {
		Book m = meetings.get(SciXBuffer.XBufGetFiledStrX(buf, 2304, 0, ""));
		if (user != null && m != null) {
			m.read(buf);
			m.templateId = SciXBuffer.XBufGetFiledIntX(buf, 2454, 0, m.templateId);
		}
		SciXBuffer.XBufDelete(buf);
		return manageOpt(CMD_MODIFY_MEETING, m != null);
	}

	public static synchronized int removeConference(String meetingId) {
		boolean found = user != null && meetings.remove(meetingId) != null;
		return manageOpt(CMD_REMOVE_MEETING, found);
	}

	public static synchronized int queryConferenceDetail(String meetingId, int subId) {
		final long evt = meetingEvent("detailRsp", user == null ? null : meetings.get(meetingId));
		answer(evt, new Answer() {
			public void to(SciMeetingCb.MeetingManageCallBack cb) {
				cb.sciMeetingCbQueryConferenceDetailFinish(evt);
			}
		});
		return 0;
	}

	public static synchronized int queryConferenceList(long buf) {
		final boolean ascend = SciXBuffer.XBufGetFiledBoolX(buf, 2471, 0, true);
		int page = Math.max(1, SciXBuffer.XBufGetFiledIntX(buf, 2467, 0, 1));
		int pageSize = SciXBuffer.XBufGetFiledIntX(buf, 2468, 0, 0);
		SciXBuffer.XBufDelete(buf);
		final long evt = SciXBuffer.XBufCreate("listRsp");
		if (user == null) {
			SciXBuffer.XBufAddInt(evt, 106, ERR_NOT_LOGGED_IN);
		} else {
			List<Book> all = new ArrayList<Book>(meetings.values());
			Collections.sort(all, new Comparator<Book>() {
				public int compare(Book a, Book b) {
					int c = String.valueOf(a.startTime).compareTo(String.valueOf(b.startTime));
					return ascend ? c : -c;
				}
			});
			if (pageSize <= 0) {
				pageSize = Math.max(1, all.size());
			}
			int pages = Math.max(1, (all.size() + pageSize - 1) / pageSize);
			page = Math.min(page, pages);
			List<Book> shown = all.subList(Math.min(all.size(), (page - 1) * pageSize),
					Math.min(all.size(), page * pageSize));
			SciXBuffer.XBufAddInt(evt, 106, 0);
			SciXBuffer.XBufAddInt(evt, 0, page);
			SciXBuffer.XBufAddInt(evt, 1, all.size());
			SciXBuffer.XBufAddBool(evt, 2, page > 1);
			SciXBuffer.XBufAddBool(evt, 3, page < pages);
			SciXBuffer.XBufAddBool(evt, 4, page > 1);
			SciXBuffer.XBufAddBool(evt, 5, page < pages);
			SciXBuffer.XBufAddInt(evt, 226, shown.size());
			for (Book m : shown) {
				addStr(evt, 101, m.id);
				SciXBuffer.XBufAddInt(evt, 218, 0);
				addStr(evt, 216, m.subject);
				addStr(evt, 227, m.creator);
				addStr(evt, 211, m.startTime);
				addStr(evt, 229, m.id);
				addStr(evt, 228, m.creator);
				SciXBuffer.XBufAddInt(evt, 212, m.timeZone);
				SciXBuffer.XBufAddLong(evt, 213, m.length);
				SciXBuffer.XBufAddInt(evt, 214, m.size);
				SciXBuffer.XBufAddInt(evt, 217, m.mediaType);
				SciXBuffer.XBufAddInt(evt, 224, 0);
			}
		}
		answer(evt, new Answer() {
			public void to(SciMeetingCb.MeetingManageCallBack cb) {
				cb.sciMeetingCbQueryConferenceListFinish(evt);
			}
		});
		return 0;
	}

	public static synchronized int createTemplate(long buf) {
		if (user != null) {
			Book t = new Book();
			t.read(buf);
			t.templateId = nextTemplate++;
			t.creator = user;
			templates.put(t.templateId, t);
		}
		SciXBuffer.XBufDelete(buf);
		return manageOpt(CMD_CREATE_TEMPLATE, true);
	}

	public static synchronized int modifyTemplate(long buf) {
		Book t = templates.get(SciXBuffer.XBufGetFiledIntX(buf, 2454, 0, -1));
		if (user != null && t != null) {
			t.read(buf);
		}
		SciXBuffer.XBufDelete(buf);
		return manageOpt(CMD_MODIFY_TEMPLATE, t != null);
	}

	public static synchronized int removeTemplate(int templateId) {
		boolean found = user != null && templates.remove(templateId) != null;
		return manageOpt(CMD_REMOVE_TEMPLATE, found);
	}

	public static synchronized int queryTemplateDetail(int templateId) {
		Book t = user == null ? null : templates.get(templateId);
		final long evt = SciXBuffer.XBufCreate("templateDetailRsp");
		SciXBuffer.XBufAddInt(evt, 106, user == null ? ERR_NOT_LOGGED_IN : t == null ? ERR_NOT_FOUND : 0);
		if (t != null) {
			SciXBuffer.XBufAddInt(evt, 211, t.templateId);
			addStr(evt, 212, t.name);
			addStr(evt, 213, t.creator);
			SciXBuffer.XBufAddInt(evt, 214, t.timeZone);
			SciXBuffer.XBufAddLong(evt, 215, t.length);
			SciXBuffer.XBufAddInt(evt, 216, t.size);
			addStr(evt, 217, t.subject);
			SciXBuffer.XBufAddInt(evt, 218, t.mediaType);
			addStr(evt, 219, t.language);
			addStr(evt, 220, t.creator);
			SciXBuffer.XBufAddInt(evt, 221, t.encryptMode);
			SciXBuffer.XBufAddBool(evt, 222, false);
			t.writeAttendees(evt);
		}
		answer(evt, new Answer() {
			public void to(SciMeetingCb.MeetingManageCallBack cb) {
				cb.sciMeetingCbQueryTemplateDetailFinish(evt);
			}
		});
		return 0;
	}

	public static synchronized int queryTemplateList() {
		final long evt = SciXBuffer.XBufCreate("templateListRsp");
		SciXBuffer.XBufAddInt(evt, 106, user == null ? ERR_NOT_LOGGED_IN : 0);
		if (user != null) {
			SciXBuffer.XBufAddInt(evt, 223, templates.size());
			for (Book t : templates.values()) {
				SciXBuffer.XBufAddInt(evt, 211, t.templateId);
				addStr(evt, 212, t.name);
				SciXBuffer.XBufAddInt(evt, 216, t.size);
				SciXBuffer.XBufAddInt(evt, 218, t.mediaType);
				SciXBuffer.XBufAddLong(evt, 215, t.length);
			}
		}
		answer(evt, new Answer() {
			public void to(SciMeetingCb.MeetingManageCallBack cb) {
				cb.sciMeetingCbQueryTemplateListFinish(evt);
			}
		});
		return 0;
	}

	public static synchronized int queryAuthTerminalList(long buf) {
		SciXBuffer.XBufDelete(buf);
		final long evt = SciXBuffer.XBufCreate("authTerminalRsp");
		SciXBuffer.XBufAddInt(evt, 106, user == null ? ERR_NOT_LOGGED_IN : 0);
		SciXBuffer.XBufAddInt(evt, 0, 1);
		SciXBuffer.XBufAddInt(evt, 1, 0);
		SciXBuffer.XBufAddInt(evt, 6, 0);
		answer(evt, new Answer() {
			public void to(SciMeetingCb.MeetingManageCallBack cb) {
				cb.sciMeetingCbQueryAuthTerminalListFinish(evt);
			}
		});
		return 0;
	}

	public static int hungupPart(String meetingId, long cookie, long partId) {
		return known(meetingId);
	}

	public static int mutePart(String meetingId, long cookie, long partId) {
		return known(meetingId);
	}

	public static int unMutePart(String meetingId, long cookie, long partId) {
		return known(meetingId);
	}

	public static int deleteOfflineParticipant(String meetingId, long cookie, long partId) {
		return known(meetingId);
	}

	public static int transferChairRightToParticipant(String meetingId, long cookie, long partId) {
		return known(meetingId);
	}

	public static int applyChairRight(long buf) {
		return knownIn(buf);
	}

	public static int applyChairRightWithPassword(long buf) {
		Book m;
		synchronized (SciMeeting.class) {
			m = user == null ? null : meetings.get(SciXBuffer.XBufGetFiledStrX(buf, 2304, 0, ""));
		}
		boolean ok = m != null && m.chairPwd.equals(SciXBuffer.XBufGetFiledStrX(buf, 2314, 0, null));
		SciXBuffer.XBufDelete(buf);
		return ok ? 0 : 1;
	}

	public static int cancelApplyChairRight(long buf) {
		return knownIn(buf);
	}

	public static int approveChairRightApplication(long buf) {
		return knownIn(buf);
	}

	public static int refuseChairRightApplication(long buf) {
		return knownIn(buf);
	}

	public static int refuseAllChairRightApplication(long buf) {
		return knownIn(buf);
	}

	public static int handsUp(long buf) {
		return knownIn(buf);
	}

	public static int handsDown(long buf) {
		return knownIn(buf);
	}

	public static int allParticipantsHandsDown(long buf) {
		return knownIn(buf);
	}

	private static synchronized int known(String meetingId) {
		return user != null && meetings.containsKey(meetingId) ? 0 : 1;
	}

	private static int knownIn(long buf) {
		int r = known(SciXBuffer.XBufGetFiledStrX(buf, 2304, 0, ""));
		SciXBuffer.XBufDelete(buf);
		return r;
	}

	private static String pin() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	private static void addStr(long evt, int tag, String value) {
		if (value != null) {
			SciXBuffer.XBufAddStr(evt, tag, value);
		}
	}

	private static long meetingEvent(String name, Book m) {
		long evt = SciXBuffer.XBufCreate(name);
		SciXBuffer.XBufAddInt(evt, 106, user == null ? ERR_NOT_LOGGED_IN : m == null ? ERR_NOT_FOUND : 0);
		if (m != null) {
			addStr(evt, 211, m.startTime);
			SciXBuffer.XBufAddInt(evt, 212, m.timeZone);
			SciXBuffer.XBufAddLong(evt, 213, m.length);
			SciXBuffer.XBufAddInt(evt, 214, m.size);
			addStr(evt, 216, m.subject);
			addStr(evt, 227, m.creator);
			SciXBuffer.XBufAddInt(evt, 217, m.mediaType);
			addStr(evt, 101, m.id);
			SciXBuffer.XBufAddInt(evt, 218, 0);
			addStr(evt, 219, m.chairPwd);
			addStr(evt, 220, m.guestPwd);
			addStr(evt, 221, m.language);
			addStr(evt, 228, m.creator);
			SciXBuffer.XBufAddInt(evt, 223, m.encryptMode);
			SciXBuffer.XBufAddInt(evt, 224, 0);
			addStr(evt, 229, m.id);
			SciXBuffer.XBufAddBool(evt, 225, false);
			SciXBuffer.XBufAddBool(evt, 230, m.autoInvite);
			SciXBuffer.XBufAddBool(evt, 231, m.record);
			m.writeAttendees(evt);
		}
		return evt;
	}

	private static int manageOpt(int cmdType, boolean found) {
		final long evt = SciXBuffer.XBufCreate("manageOpt");
		SciXBuffer.XBufAddInt(evt, 104, cmdType);
		SciXBuffer.XBufAddInt(evt, 105, 0);
		SciXBuffer.XBufAddInt(evt, 106, user == null ? ERR_NOT_LOGGED_IN : found ? 0 : ERR_NOT_FOUND);
		answer(evt, new Answer() {
			public void to(SciMeetingCb.MeetingManageCallBack cb) {
				cb.sciMeetingCbManageOptFinish(evt);
			}
		});
		return 0;
	}

	private interface Answer {
		void to(SciMeetingCb.MeetingManageCallBack cb);
	}

	/** Hands the answer to the callback later, on the main looper, then frees it. */
	private static void answer(final long evt, final Answer answer) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SciMeetingCb.MeetingManageCallBack cb = SciMeetingCb.manageCallBack;
				if (cb != null) {
					answer.to(cb);
				}
				SciXBuffer.XBufDelete(evt);
			}
		});
	}
}
