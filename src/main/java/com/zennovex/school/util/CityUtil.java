/*
 * Builds the city list once from a raw CSV resource, sorts it with Cities.PinyinCompare and stores
 * it through SessionAdapter. Later calls read the stored list instead. The _CITY_OK session flag
 * is set to "0" after a successful save and chooses between the two paths.
 */
package com.zennovex.school.util;

import android.content.Context;

import com.zennovex.school.R;
import com.zennovex.school.common.SessionAdapter;
import com.zennovex.school.widget.Cities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityUtil {
	/**
	 * 读取城市列表到数据库
	 * @param ctx
	 * @return 城市列表
	 */
	public static List<Cities.City> saveCitys(Context ctx) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				ctx.getResources().openRawResource(R.raw.city)));
		List<Cities.City> cityList = new ArrayList<Cities.City>(12);
		String line_str;
		SessionAdapter session = null;
		try {
			session = new SessionAdapter(ctx);
			String saveState = session.get("_CITY_OK");
			// Any value other than "0", including a missing one, causes the file to be parsed
			// again.
			if (!"0".equals(saveState)) {
				while ((line_str = reader.readLine()) != null) {
					if (!line_str.equals("")) {
						Cities.City city = new Cities.City();
						// Each line needs seven comma-separated fields: id, provice, name, lat,
						// lng, short name, type. A non-numeric number field throws
						// NumberFormatException, which is not caught here.
						String[] infos = line_str.split(",");
						city.id = Integer.valueOf(infos[0]);
						city.provice = infos[1];
						city.name = infos[2];
						city.lat = Integer.valueOf(infos[3]);
						city.lng = Integer.valueOf(infos[4]);
						city.cityNameSimple = infos[5];
						city.type = Integer.valueOf(infos[6]);
						cityList.add(city);
						System.out.println("add:" + city.name);
					}
				}
				Cities.PinyinCompare comparator = new Cities.PinyinCompare();
				Collections.sort(cityList, comparator);
				session.saveCityList(cityList);
				session.set("_CITY_OK", "0");
			} else {
				cityList.addAll(session.getCityList(0));
			}
			return cityList;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (session != null) {
				session.close();
			}
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cityList;
	}
}
