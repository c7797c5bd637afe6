package com.zennovex.school;

import java.util.Arrays;

import org.json.JSONArray;

public class Const {
	/** Default home grid: the menu codes MainActivity2 knows, in order. */
	public static final JSONArray menus = new JSONArray(Arrays.asList(1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15));

	/** ConfigDaoAdapter ids of the unread-message counters. */
	public static final Integer TOTAL_UNREAD_MSG_NUM = 1;
	public static final Integer SCHOOL_UNREAD_MSG_NUM = 2;
	public static final Integer CLASS_UNREAD_MSG_NUM = 3;
	public static final Integer YX_UNREAD_MSG_NUM = 4;
	public static final Integer ZY_UNREAD_MSG_NUM = 5;
}
