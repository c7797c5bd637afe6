/*
 * Keeps search history as a Gson JSON array of strings under one preferences key, newest first.
 * insert reads the list through search, trims it, prepends the new text and writes it back; delete
 * removes the key.
 */
package com.talnevio.ring.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录保存
 */
public class SearchTextPrefresh {
	private SharedPreferences preferences;
	private Gson gson = new Gson();

	public SearchTextPrefresh(Context c) {
		preferences = c.getSharedPreferences("talnevio_search",
				Context.MODE_PRIVATE);
	}

	public void insert(String search) {
		List<String> lists = search();
		// At 50 or more entries, only the first 49 are kept before the prepend, so at most 50 are
		// saved. Repeated searches are stored again, not merged.
		if(lists.size() >= 50){
			lists = lists.subList(0, 49);
		}
		lists.add(0, search);
		
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("search_text", gson.toJson(lists));
		edit.commit();
		edit.clear();
	}

	public void delete() {
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove("search_text");
		edit.commit();
		edit.clear();
	}

	public List<String> search() {
		String string = preferences.getString("search_text", "");
		List<String> lists = new ArrayList<String>();
		// A missing key, an empty string or JSON that parses to null or to an empty list all give
		// an empty list.
		if(string != null && !string.equals("")){
			List<String> listTemp = gson.fromJson(string,new TypeToken<List<String>>(){}.getType());
			if(listTemp != null  &&  listTemp.size() != 0){
				lists.addAll(listTemp);
			}
		}
		return lists;
	}

}
