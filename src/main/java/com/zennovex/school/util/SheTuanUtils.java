/*
 * Classifies server replies for club pages by their first character. Objects are checked for an
 * error code and message, and arrays are treated as data and passed to a callback.
 */
package com.zennovex.school.util;

import android.content.Context;
import android.view.View;

import com.zennovex.school.async.Callback;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.ui.XiaoWaiClubFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SheTuanUtils {
    /**
     * Only the first character is tested, so leading whitespace fails the check and null throws.
     */
    public static boolean isJSONObj(String resultStr) {
        return resultStr.startsWith("{");
    }
    public static String getErrorMsg(String resultStr) {
        String returnStr="";


            if(isJSONObj(resultStr))
            {
                try {
                    JSONObject obj=new JSONObject(resultStr);
                    if (obj.has("errormsg"))
                        returnStr=obj.getString("errormsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        // A missing field, blank text or the literal string "null" all fall back to a generic
        // error text.
        if(returnStr.equals("null")||StringUtil.isBlank(returnStr))
            returnStr="未知错误";
        return returnStr;
    }
    public static boolean isSucResult(String resultStr) {
        boolean isSuc=false;
        try {

            JSONObject jo=new JSONObject(resultStr);
             // Success means the error field equals 0. A missing field or bad JSON gives false
             // without touching the view.
             int err=jo.getInt("error");

            isSuc=err==0;

            if (!isSuc)
            {
                // On failure, shows the static frame layout shared through XiaoWaiClubFragment,
                // which must already be set.
                XiaoWaiClubFragment.framelayout.setVisibility(View.VISIBLE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuc;
    }

    public static boolean isJSONArray(String resultStr) {
        return resultStr.startsWith("[");
    }

    public static void doS(Context context, String param, Callback<String> callback) {
        if (isJSONObj(param))
        {
            // Uses UIUtils.isSucResult rather than this class's method. Strings starting with
            // neither a brace nor a bracket are ignored.
            if (!UIUtils.isSucResult(param))
            {
                getErrorMsg(param);
            }
        }
        else if (isJSONArray(param))
        {
            callback.onHandle(param);
        }
    }
}
