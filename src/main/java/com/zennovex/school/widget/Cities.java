package com.zennovex.school.widget;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Cities of the city list (raw resource "city", one line a city).
 */
public class Cities {

	public static class City implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public String provice;
		public String name;
		public int lat;
		public int lng;
		/** Pinyin initials of the name, the sort key. */
		public String cityNameSimple;
		public int type;

		@Override
		public String toString() {
			return name;
		}
	}

	/** Orders cities by the pinyin of their names. */
	public static class PinyinCompare implements Comparator<City> {
		@Override
		public int compare(City lhs, City rhs) {
			String a = lhs.cityNameSimple == null ? "" : lhs.cityNameSimple.toLowerCase();
			String b = rhs.cityNameSimple == null ? "" : rhs.cityNameSimple.toLowerCase();
			int c = a.compareTo(b);
			return c != 0 ? c : lhs.id - rhs.id;
		}
	}
}
