/*
 * Registers an audio file in the MediaStore, sets it as the system default ringtone, notification
 * or alarm sound, and reads those defaults back. Each change method calls setMyRingtone to get a
 * content URI for the file and passes it to RingtoneManager only when that URI is not null. The
 * getters return the current default URI or null. getRingName resolves a URI to the file path
 * stored in its DATA column.
 */
package com.talnevio.ring.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class RingoLiteUtil {

    private Context context;

    public RingoLiteUtil(Context context) {
        this.context = context;
    }
    public void RingtoneChange(String path) {
        // When setMyRingtone returns null, the current default is left unchanged.
        Uri newUri = setMyRingtone(path);
        if(newUri != null){
            RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE, newUri);
        }
        LogUtil.error("设置来电成功");
    }
    public void RingNotificationChange(String path) {
        Uri newUri = setMyRingtone(path);
        if(newUri != null){
            RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION, newUri);
        }
    }
    public void RingAlarmChange(String path) {
        Uri newUri = setMyRingtone(path);
        if(newUri != null){
            RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_ALARM, newUri);
        }
    }
    /**
     * Ringtone, notification and alarm are each passed to setActualDefaultRingtoneUri in turn.
     */
    public void RingAllChange(String path) {
        // A single inserted row is reused for all three types, because setMyRingtone flags it as
        // ringtone, notification and alarm.
        Uri newUri = setMyRingtone(path);
        if(newUri != null){
            LogUtil.error(path);
            RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE, newUri);
            RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION, newUri);
            RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_ALARM, newUri);
        }
    }

    /**
     * Returns the URI of a new MediaStore row for the file, or null if no content URI matches the
     * path or any step throws. The row is flagged as ringtone, notification, alarm and music, so
     * this one entry serves every type that the change methods set.
     */
    public Uri setMyRingtone(String path) {
        Uri newUri = null;

        try {
            File sdfile = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA,
                    sdfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            Uri uri1 = MediaStore.Audio.Media.getContentUriForPath(sdfile
                    .getAbsolutePath());
            if (uri1 != null) {

                // Remove any existing entry for this file before inserting it again
                context.getContentResolver().delete(
                        uri1,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[] { path });

                // insert returns the new row's URI, which callers pass to
                // setActualDefaultRingtoneUri.
                newUri = context.getContentResolver().insert(uri1, values);
            }
        } catch (Exception e) {
            // Exceptions are logged by message only and leave newUri null.
            LogUtil.error(e.getMessage());
        }
        return newUri;
    }

    /**
     * Returns the current default ringtone URI, or null when none is set; getAlarmUri and
     * getNotificationUri do the same for their types.
     */
    public Uri getRingtoneUri() {
        Uri uri;
        uri = RingtoneManager.getActualDefaultRingtoneUri(
                context, RingtoneManager.TYPE_RINGTONE);
        if (uri == null) {
            uri = null;
        } else {
            LogUtil.info("RingoLiteUtil.getRingtone(): " + uri.toString());
        }
        return uri;
    }

    public Uri getAlarmUri() {
        Uri uri;
        uri = RingtoneManager.getActualDefaultRingtoneUri(
                context, RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = null;
        } else {
            LogUtil.info("RingoLiteUtil.getAlarm(): " + uri.toString());
        }
        return uri;
    }

    public Uri getNotificationUri() {
        Uri uri;
        uri = RingtoneManager.getActualDefaultRingtoneUri(
                context, RingtoneManager.TYPE_NOTIFICATION);
        if (uri == null) {
            uri = null;
        } else {
            LogUtil.info("RingoLiteUtil.getNotification(): " + uri.toString());
        }
        return uri;
    }

    /**
     * Returns the DATA column, the file path, of the first row the URI resolves to. The fallback
     * string is returned when the query has no rows or any exception occurs, including when the
     * cursor is null. The finally block closes the cursor on every path, including the early
     * returns.
     */
    public String getRingName(Uri uri) {
        Cursor cursor = null;
        String result = "未知";
        try {
            cursor = context.getContentResolver().query(uri, new String[] {
                    MediaStore.Audio.Media.DATA
            }, null, null, null);

            if (cursor.getCount() < 1)
                return "未知";

            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(dataIndex);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
