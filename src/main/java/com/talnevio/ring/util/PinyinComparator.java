package com.talnevio.ring.util;

import com.talnevio.ring.model.Contacts;

import java.util.Comparator;

/**
 * Orders contacts by their section letter, with "#" after Z.
 */
public class PinyinComparator implements Comparator<Contacts> {

	public int compare(Contacts o1, Contacts o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
