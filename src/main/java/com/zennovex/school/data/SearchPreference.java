package com.zennovex.school.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** Search history: the last words searched, newest first, each once. */
public class SearchPreference {
	private static final String KEY = "history";
	private static final int MAX = 10;
	private final SharedPreferences preferences;

	public SearchPreference(Context context) {
		this(context, "market_search");
	}

	protected SearchPreference(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public List<String> getAll() {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(preferences.getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void add(String word) {
		List<String> list = getAll();
		list.remove(word);
		list.add(0, word);
		while (list.size() > MAX) {
			list.remove(list.size() - 1);
		}
		preferences.edit().putString(KEY, new JSONArray(list).toString()).commit();
	}

	public void clearPreference() {
		preferences.edit().clear().commit();
	}
}
