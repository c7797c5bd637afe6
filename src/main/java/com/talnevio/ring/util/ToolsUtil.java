/*
 * Static helpers for the app's screens and network calls: a plain-text share intent, DES/CBC text
 * encryption and decryption with Base64 output, URL splitting into name, path and suffix, a shared
 * double-click guard, JSON code/message parsing, toast and failure messages, text indentation, a
 * running-service check and a request signature. Most methods stand alone, but buildCode hands its
 * joined string to sha1Encode, and both firstLineIndent methods rely on isStringNullOrEmpty.
 */
package com.talnevio.ring.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsUtil {

    public static void shareIntent(String shareText,Context context) {

        Intent shareInt = new Intent(android.content.Intent.ACTION_SEND);
        shareInt.setType("text/plain");
        shareInt.putExtra(Intent.EXTRA_TEXT, shareText);
        // The context may not be an Activity, so the new-task flag is needed to start the chooser
        // from outside an activity stack.
        shareInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareInt);
    }

    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
    @SuppressLint("TrulyRandom")
    public static String encode(String key, String data){
        if (data == null){
            return null;
        }
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            Key secretKey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            // decode must build the same IV, or the first decrypted block will not match.
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            AlgorithmParameterSpec paramSpec = iv;
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);

            byte[] bytes = cipher.doFinal(data.getBytes());
            // Base64.DEFAULT inserts line breaks, and decode accepts them.
            return new String(Base64.encode(bytes, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Unlike encode, it returns null when decryption fails, for example with a wrong key or bad
     * padding.
     */
    public static String decode(String key, String data){
        if (data == null) {
            return null;
        }
        String result = null;
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            Key secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            AlgorithmParameterSpec paramSpec = iv;
            cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
            result = new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *
     * @param url
     * @return 文件名.后缀
     */
    public static String getFileNameFromUrl(String url){
        return url.substring(url.lastIndexOf("/"), url.length()).replace("/","");
    }

    /**
     *
     * @param url
     * @return 文件名
     */
    public static String getNameFromUrl(String url){
        return url.substring(url.lastIndexOf("/"), url.lastIndexOf(".")).replace("/","");
    }

    /**
     *
     * @param url
     * @return 文件路径
     */
    public static String getFilePathFromUrl(String url){
        return url.substring(0, url.lastIndexOf("/"));
    }

    /**
     *
     * @param url
     * @return 文件后缀
     */
    public static String getFileSuffixFromUrl(String url){
        // With no dot, lastIndexOf gives -1, so the whole string is returned.
        return url.substring(url.lastIndexOf(".")+1, url.length());
    }

    /**
     * Shared by every caller in the process; holds the time of the last click that was let
     * through.
     */
    private static long lastClickTime = 0L;

    public static boolean isFastDoubleClick() {

        final long time = System.currentTimeMillis();
        final long timeD = time - lastClickTime;

        // A fast click does not move lastClickTime, so timing counts from the last accepted click:
        // clicks at 1000, 1300 and 1600 ms give false, true, false. A negative gap, as when the
        // clock goes back, counts as a normal click.
        if (0L < timeD && timeD < 500L) {
            return true;
        }

        lastClickTime = time;

        return false;
    }

    public static String[] parseJson(String jsonStr)throws JSONException{

        String[] strings=new String[2];
        JSONObject jsonObject=new JSONObject(jsonStr);
        // getString throws JSONException if either key is missing.
        strings[0]=jsonObject.getString("code");
        strings[1]=jsonObject.getString("message");
        return strings;
    }

    /**
     * 弹出Toast消息
     *
     * @param life
     * @param msg
     */
    public static void makeToast(Context life, String msg) {
        if (msg == null)
            msg = "null";
        Toast.makeText(life, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 请求失败提示
     *
     * @param statusCode
     * @param strMsg
     */
    public static void msgFailure(int statusCode, String strMsg, Context context) {

        LogUtil.error("onFailure=" + statusCode);
        // Branches are checked in order, so status 0 or a null message wins over any code; 404
        // reaches the second test and 200 falls to the last.
        if (statusCode == 0 || strMsg == null) {
            makeToast(context, "连接超时，请重试");
        } else if (statusCode >= 500) {
            makeToast(context, "");
            LogUtil.error("onFailure=" + strMsg);
        } else if (statusCode >= 400) {
            makeToast(context, "");
            LogUtil.error("onFailure=" + strMsg);
        } else {
            makeToast(context, strMsg);
            LogUtil.error("onFailure=" + strMsg);
        }
    }

    public static int moibleType(String phone) {
        String chinaMobile = "";
        String chinaUnicom = "";
        String chinaTelecom = "";
        // String.matches tests the whole number, and the first match decides, in the order 0, 1,
        // 2.
        if (phone.matches(chinaMobile)) return 0;
        if (phone.matches(chinaUnicom)) return 1;
        if (phone.matches(chinaTelecom)) return 2;
        return -1;
    }

    /**
     * 检测字符串是否为空或者空字符串
     *
     * @param str 传入的字符串
     * @return 返回是空或空字符串 true, 返回不是或不是空 false
     */

    public static boolean isStringNullOrEmpty(String str) {

        // Whitespace-only text is not treated as empty.
        return str == null || "".equals(str);
    }

    /**
     * 首行缩进
     *
     * @return
     */
    public static String firstLineIndent(String content) {
        String temp = "";
        if (!isStringNullOrEmpty(content))
            temp = "　　" + content.replace("\n", "");
        return temp;
    }

    /**
     * 首行缩进
     *
     * @return
     */
    public static String firstLineIndentForHtml(String content) {
        String temp = "";
        if (!isStringNullOrEmpty(content))
            temp = "　　" + content.replace("\n", "");
        return temp;
    }

    /**
     * 判断是否有下载服务
     *
     * @param context
     * @return
     */
    public static boolean isDownloadServiceRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
            // Matches the exact class name, among at most 100 running services.
            if (serviceInfo.service.getClassName().equals("com.talnevio.ring.service.DownLoadService")) {
                return true;
            }
        }
        return false;
    }

    public static String buildCode(String params, String token) {
        if (params == null || params.trim().equals(""))
            return null;
        // A blank token still leaves the separator, giving "params&"; a non-blank token is
        // appended untrimmed.
        if (token == null || token.trim().equals(""))
            token = "";
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(params).append("&")
                .append(token);
        return sha1Encode(strBuffer.toString());
    }

    /**
     * Despite the name, it computes an HmacSHA1 MAC, Base64-encodes it and URL-encodes the result;
     * it returns null if a caught exception occurs.
     */
    public static String sha1Encode(String content) {
        String result = null;
        try {
            SecretKeySpec signingKey = new SecretKeySpec("".getBytes("utf-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(content.getBytes("utf-8"));
            result = new String(Base64.encode(rawHmac, Base64.DEFAULT), "utf-8");
            // Base64.DEFAULT adds a trailing newline, which becomes "%0A" here, alongside the
            // escaped "+", "/" and "=".
            result = URLEncoder.encode(result, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(e.getMessage());
        } catch (InvalidKeyException e) {
            LogUtil.error(e.getMessage());
        }
        return result;
    }
}
