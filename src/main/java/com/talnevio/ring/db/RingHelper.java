/*
 * Stores ring-tone download records in one SQLite table and reconciles them with files on disk.
 * insertDownload looks the record up by url through isHas, then either updates the progress fields
 * of the existing row or inserts a new row and writes the generated _id back into the model.
 * update matches rows by url, while deleteDownload and deleteRelation match by _id. queryDownload
 * reads rows newest first and returns only those whose file exists directly inside the music
 * directory. It deletes every other row on a background thread. Each public method opens the
 * writable database for the call and closes it afterwards.
 */
package com.talnevio.ring.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnevio.ring.config.SimpleConstants;
import com.talnevio.ring.model.DownloadRingModel;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.ToolsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RingHelper extends SQLiteOpenHelper {

	/**
	 * Kept for the toast in insertDownload and for resolving the music directory in queryDownload.
	 */
	private Context context;

	public RingHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	private static final String DATABASE_NAME = "talnevio_ring_ring.db";
	/**
	 * Passed to SQLiteOpenHelper; onUpgrade is empty, so raising this number runs no schema
	 * change.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String RELATION_TAB_NAME = "ring_relation";

	private static final String ID = "_id";
	private static final String MUSIC_NAME = "musicname";
	private static final String MUSIC_ID = "musicid";

	private static final String CHINATELECOM = "chinatelecom";
	private static final String CHINATELECOMPAYTYPE = "paytype_tele";
	private static final String CHINAMOBILE = "chinamobile";
	private static final String CHINAMOBILEPAYTYPE = "paytype_mobile";
	private static final String CHINAUNICOM = "chinaunicom";
	private static final String CHINAUNICOMPAYTYPE = "paytype_unicom";
	/**
	 * The three flag columns hold 0 or 1 and map, in this order, to indexes 0, 1 and 2 of the
	 * model's types array.
	 */
	private static final String SETRING = "setring";
	private static final String SETALARM = "setalarm";
	private static final String SETNOTIFICATION = "setnotification";
	private static final String URL_ADDRESS = "url";
	private static final String PATH = "path";
	private static final String STATE = "state";

	private static final String AUTHOR = "author";
	private static final String SIZE = "size";

	private static final String MUSIC_TIME = "musicPlayTime";

	private static final String DOWNLOAD_PERCENT = "percent";

	/**
	 * CREATE TABLE IF NOT EXISTS makes a repeated run harmless; url, musicname, musicid and
	 * musicPlayTime are NOT NULL, so an insert lacking any of them fails and returns -1.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(RELATION_TAB_NAME);
		sb.append("( ");
		sb.append(ID).append("\tINTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(MUSIC_NAME).append(" VARCHAR NOT NULL,");
		sb.append(MUSIC_ID).append(" VARCHAR NOT NULL,");
		sb.append(CHINATELECOM).append(" VARCHAR,");
		sb.append(CHINATELECOMPAYTYPE).append(" VARCHAR,");
		sb.append(CHINAMOBILE).append(" VARCHAR,");
		sb.append(CHINAMOBILEPAYTYPE).append(" VARCHAR,");
		sb.append(CHINAUNICOM).append(" VARCHAR,");
		sb.append(CHINAUNICOMPAYTYPE).append(" VARCHAR,");
		sb.append(SETRING).append(" INTEGER DEFAULT 0,");
		sb.append(SETALARM).append(" INTEGER DEFAULT 0,");
		sb.append(SETNOTIFICATION).append(" INTEGER DEFAULT 0,");

		sb.append(URL_ADDRESS).append(" VARCHAR(500) NOT NULL ,");
		sb.append(PATH).append(" VARCHAR  ,");

		sb.append(MUSIC_TIME).append(" VARCHAR NOT NULL,");

		sb.append(STATE).append(" INTEGER  DEFAULT 0,");

		sb.append(DOWNLOAD_PERCENT).append(" INT  DEFAULT 0,");
		sb.append(SIZE).append(" LONG  DEFAULT 0,");
		sb.append(AUTHOR).append(" VARCHAR");
		sb.append(")");
		db.execSQL(sb.toString());
		LogUtil.error("RingHelper onCreate=" + sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Removes the row with the given _id; errors are only printed, and the database is closed
	 * either way.
	 */
	public void deleteRelation(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.delete(RELATION_TAB_NAME, ID + "=?",
					new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
	}

	public List<DownloadRingModel> queryDownload(String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		List<DownloadRingModel> ringModels = new ArrayList<DownloadRingModel>();
		Cursor cursor = null;
		try {
			// Ordering by _id descending returns the most recently inserted rows first.
			cursor = db.query(RELATION_TAB_NAME, new String[] { ID,
					MUSIC_NAME, MUSIC_ID, 
					AUTHOR,SIZE, CHINAMOBILE, CHINATELECOM, CHINAUNICOM,
					CHINATELECOMPAYTYPE, CHINAMOBILEPAYTYPE,
					CHINAUNICOMPAYTYPE, DOWNLOAD_PERCENT, URL_ADDRESS, STATE,
					SETRING, SETALARM, SETNOTIFICATION, PATH,
					MUSIC_TIME }, selection, selectionArgs,
					null, null,
					ID+"  desc");
			LogUtil.error("查询的下载列表数量="+cursor.getCount());
			// An empty cursor leaves ringModels empty, so the filter below does nothing and an
			// empty list is returned.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					DownloadRingModel ringModel = new DownloadRingModel();
					ringModel.setId(cursor.getString(cursor
							.getColumnIndex(ID)));
					ringModel.setMusicId(cursor.getString(cursor
							.getColumnIndex(MUSIC_ID)));
					ringModel.setMusicName(cursor.getString(cursor
							.getColumnIndex(MUSIC_NAME)));
					ringModel.setChinatelecom(cursor.getString(cursor
							.getColumnIndex(CHINATELECOM)));
					ringModel.setChinamobile(cursor.getString(cursor
							.getColumnIndex(CHINAMOBILE)));
					ringModel.setChinamobilePayType(cursor.getString(cursor
							.getColumnIndex(CHINAMOBILEPAYTYPE)));
					ringModel.setChinatelecomPayType(cursor.getString(cursor
							.getColumnIndex(CHINATELECOMPAYTYPE)));
					ringModel.setPercent(cursor.getInt(cursor
							.getColumnIndex(DOWNLOAD_PERCENT)));
					ringModel.setUrl(cursor.getString(cursor
							.getColumnIndex(URL_ADDRESS)));
					ringModel.setAuthor(cursor.getString(cursor
							.getColumnIndex(AUTHOR)));
					ringModel.setState(cursor.getInt(cursor
							.getColumnIndex(STATE)));
					ringModel.setCompleteSize(cursor.getLong(cursor
							.getColumnIndex(SIZE)));
					ringModel.setPath(cursor.getString(cursor
							.getColumnIndex(PATH)));
					ringModel.setMusicPlayTime(cursor.getString(cursor
							.getColumnIndex(MUSIC_TIME)));
					// Any nonzero flag value becomes true; for example setalarm 1 gives types[1] =
					// true.
					boolean []types  = new boolean[3];
					if(cursor.getInt(cursor
							.getColumnIndex(SETRING))==0){
						types[0] = false;
					}else{
						types[0] = true;
					}
					if(cursor.getInt(cursor
							.getColumnIndex(SETALARM))==0){
						types[1] = false;
					}else{
						types[1] = true;
					}
					if(cursor.getInt(cursor
							.getColumnIndex(SETNOTIFICATION))==0){
						types[2] = false;
					}else{
						types[2] = true;
					}
					ringModel.setTypes(types);
					ringModels.add(ringModel);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// If reading fails partway, the rows already built stay in ringModels and still pass
			// through the file filter below.
			LogUtil.error("ex:"+e.getMessage());
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db.isOpen()) {
				db.close();
			}
		}

		// 这里再进行本地的数据过滤
		List<DownloadRingModel> already = new ArrayList<DownloadRingModel>();
		// Final so that the anonymous Runnable below can read it.
		final List<DownloadRingModel> needRemove = new ArrayList<DownloadRingModel>();
		
		for (DownloadRingModel ring : ringModels) {
			String path = ring.getPath();
			if (path != null) {
				File f = new File(path);
				LogUtil.error("文件存储路径：" + f.getPath());
				LogUtil.error("file.getParent()="+f.getParent());
				LogUtil.error("SimpleConstants.MusicPath(context="+SimpleConstants.musicPath(context));
				// The parent directory plus a separator must equal the music path exactly; for
				// example /m/a.mp3 gives "/m/", which matches only when musicPath returns "/m/".
				if((f.getParent()+File.separator).equals(SimpleConstants.musicPath(context))){
					boolean is = f.exists();
					if (is) {
						LogUtil.error("下载列表中的文件存在：" + ring.getMusicName() + ";加入已存在列表");
						already.add(ring);
					} else {
						LogUtil.error("下载列表中的文件不存在：" + ring.getMusicName() + ";加入删除列表");
						needRemove.add(ring);
					}
				}else{
					// A file stored outside the music directory drops out of the result and its
					// row is deleted.
					needRemove.add(ring);
					LogUtil.error("不是下载音乐列表中的文件：" + ring.getMusicName());
				}
				
			} else {
				// Rows without a path are treated as stale and deleted.
				needRemove.add(ring);
				LogUtil.error("路径不存在：" + ring.getMusicName());
			}
		}
		// Each deleteDownload call opens and closes its own database. This method returns without
		// waiting, so the stale rows may still be present for a short time.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				for (DownloadRingModel d : needRemove) {
					LogUtil.error("ringhelper 删除 数据库资料："
							+ d.getMusicName());
					deleteDownload(d);
				}
			}
		}).start();
		// Only records whose files exist in the music directory are returned.
		return already;
	}

	/**
	 * 通过对比url判断记录是否已存在，避免重复插入
	 */
	private boolean isHas(DownloadRingModel ringModel) {
		// Any row whose url equals the model's url counts as a match. If the query throws, the
		// method reports false.
		SQLiteDatabase db = this.getWritableDatabase();
		boolean exits = false;
		try {
			String selection = URL_ADDRESS + "=?";
			String[] selectionArgs = { ringModel.getUrl() };
			Cursor cursor = db.query(RELATION_TAB_NAME, new String[] { ID },
					selection, selectionArgs, null, null, null);
			exits = cursor.getCount() == 0 ? false : true;
			cursor.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return exits;
	}

	/**
	 * Null selection and arguments select all rows, which then go through the same file filter.
	 */
	public List<DownloadRingModel> queryDown() {
		return queryDownload(null, null);
	}

	/**
	 * Does nothing for a null model; any exception is logged and the database is closed in
	 * finally.
	 */
	public void insertDownload(DownloadRingModel ringModel) {
		if (ringModel == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			boolean had  =  isHas(ringModel);
			LogUtil.error("检查数据库是否已存在：" + had);
			if (had) {
				// On a duplicate url, the toast is shown and only percent, state, path and play
				// time of the existing row are overwritten.
				ToolsUtil.makeToast(context, "文件已存在于本地，跳过下载");
				update(ringModel, db);
			} else {
				ContentValues values = new ContentValues();
				values.put(MUSIC_ID, ringModel.getMusicId());
				values.put(MUSIC_NAME, ringModel.getMusicName());
				values.put(MUSIC_NAME, ringModel.getMusicName());
				values.put(CHINATELECOM, ringModel.getChinatelecom());
				values.put(CHINAMOBILE, ringModel.getChinamobile());
				values.put(CHINATELECOMPAYTYPE,
						ringModel.getChinatelecomPayType());
				values.put(CHINAMOBILEPAYTYPE, ringModel.getChinamobilePayType());
				values.put(AUTHOR, ringModel.getAuthor());
				values.put(SIZE, ringModel.getCompleteSize());
				// New rows always start with percent 0 and state 0, whatever the model holds.
				values.put(DOWNLOAD_PERCENT, 0);
				values.put(STATE, 0);
				values.put(PATH,ringModel.getPath());
				// Parsed as a Double, so "30" is stored as 30.0. A null or non-numeric play time
				// throws, which is caught below, and no row is inserted.
				values.put(MUSIC_TIME, Double.valueOf(ringModel.getMusicPlayTime()));
				values.put(URL_ADDRESS, ringModel.getUrl());
				// The types array must hold at least three entries; a null or shorter array throws
				// before the insert.
				if(ringModel.getTypes()[0]){
					values.put(SETRING, 1);	
				}else{
					values.put(SETRING, 0);
				}
				if(ringModel.getTypes()[1]){
					values.put(SETALARM, 1);	
				}else{
					values.put(SETALARM, 0);
				}
				if(ringModel.getTypes()[2]){
					values.put(SETNOTIFICATION, 1);	
				}else{
					values.put(SETNOTIFICATION, 0);
				}
				LogUtil.error("准备插入数据库");
				long insert = db.insert(RELATION_TAB_NAME, null, values);
				// deleteDownload matches by _id, so the new row's id goes back into the model
				ringModel.setId(String.valueOf(insert));
				LogUtil.error("准备插入数据库2");
				// insert 失败时返回 -1
				LogUtil.error(ringModel.getMusicName()+"插入数据库insert="+insert+(insert == -1 ? "失败":"完成"));
			}
		} catch (Exception ex) {
			LogUtil.error("insert "+ex.getMessage());
		} finally {
			// db stays null if getWritableDatabase threw, hence the null check.
			if (db != null && db.isOpen()) {
				LogUtil.error("关闭close");
				db.close();
			}
		}
	}

	/**
	 * Public entry point that opens the database, delegates to the private overload, and closes
	 * the database.
	 */
	public void update(DownloadRingModel ringModel) {
		if (ringModel == null) {
			return;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			update(ringModel, db);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * Matches rows by url rather than _id. A null url becomes the text "null" and so matches no
	 * normal row; the logged count is 0 when nothing matched.
	 */
	private void update(DownloadRingModel ringModel, SQLiteDatabase db) {
		if (ringModel == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(DOWNLOAD_PERCENT, ringModel.getPercent());
		values.put(STATE, ringModel.getState());
		values.put(PATH, ringModel.getPath());
		// Stored here as the string form of the play time, while insertDownload stores the parsed
		// Double.
		values.put(MUSIC_TIME, String.valueOf(ringModel.getMusicPlayTime()));
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(URL_ADDRESS);
		whereClause.append("=? ");
		LogUtil.error("whereClause.toString()="+whereClause.toString());
		LogUtil.error("model.getUrl()="+ringModel.getUrl());
		int update = db.update(RELATION_TAB_NAME, values,
				whereClause.toString(), new String[] { String.valueOf(ringModel.getUrl()) });
		LogUtil.error("update="+update);

	}

	/**
	 * Deletes by _id, so the model needs the id set by insertDownload or read by queryDownload.
	 */
	public void deleteDownload(DownloadRingModel ringModel) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			int delete = db.delete(RELATION_TAB_NAME, ID + "=?",
					new String[] { ringModel.getId() });
			LogUtil.error("删除下载关系,name:"+ringModel.getMusicName()+",影响行数："+delete);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
	}

}
