/*
 * Downloads an update APK into the app's apk directory while showing a progress dialog that can't
 * be dismissed, then launches the package installer. downFile builds the dialog and starts
 * FinalHttp. Its callbacks store sizes in fields and post numbered messages to the internal
 * handler, whose downFileManager updates the UI. Cancelling, by button or Back key, opens a
 * MessageDialog that reports to that same handler. Its confirm code 100000 stops the transfer and
 * deletes the partial file, then either closes every activity (mustUpdate) or tells the caller
 * with 1000050.
 */
package com.talnevio.ring.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.ring.MResource;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.config.SimpleConstants;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.util.FileUtil;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.ScreenManager;
import com.talnevio.ring.util.ToolsUtil;
import com.zennovex.school.common.IntallApkUtil;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadDialog {
	private static final int MAX_AMOUNT = 1024;// 是1k到1M的跳转条件，也是double类型的基数
	private static final double MAX_AMOUNT_FLOAT = 1024.0d;
	/**
	 * Progress bar maximum, so progress is counted in tenths of a percent.
	 */
	private static final int LOADFILE_MAX_PERCENTAGE = 1000;
	/**
	 * Static, so it is shared across instances: true from the first progress message until
	 * completion or failure.
	 */
	public static boolean isDownLoad = false;
	private TextView textView;
	private TextView cancel;
	private ProgressBar pb;
	private Dialog ad;
	private FinalHttp finalHttp;
	private String filename;
	private Context context;
	private Activity activity;
	private boolean mustUpdate;
	private Handler mHandler;
	private long fileSize;// 文件长度
	private long downLoadFileSize;// 已下载文件长度
	private File downFile;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			downFileManager(msg);
			super.handleMessage(msg);
		}
	};

	public DownloadDialog(Activity activity, boolean mustUpdate,
			Handler mHandler) {
		this.activity = activity;
		this.mustUpdate = mustUpdate;
		this.mHandler = mHandler;
		this.context = activity.getApplicationContext();
	}

	private boolean ifAccessM = false;// 当超过1M的时候设一个标志

	private void downFileManager(Message msg) {
		if (!Thread.currentThread().isInterrupted()) {
			switch (msg.what) {
			case 1:
				isDownLoad = true;
				if ((fileSize / MAX_AMOUNT + 1) > MAX_AMOUNT) {
					DecimalFormat df = new DecimalFormat(
							"0.00");// 格式化小数
					double fileSizeMb = fileSize / MAX_AMOUNT
							/ MAX_AMOUNT_FLOAT;
					textView.setText(df.format(downLoadFileSize / MAX_AMOUNT
							/ MAX_AMOUNT_FLOAT)
							+ "MB/" + df.format(fileSizeMb) + "MB");
					ifAccessM = true;
				} else {
					if (!ifAccessM) {
						textView.setText((int) (fileSize / MAX_AMOUNT
								* 100)
								/ 100 + "KB");
					}
				}
				// Final label: downloaded bytes divided by 1024 twice, with two decimals, so
				// 1,572,864 bytes gives "1.50 MB", followed by FileUtil's text for the total size.
				textView.setText("下载中："
						+ String.format("%.2f", downLoadFileSize / MAX_AMOUNT_FLOAT / MAX_AMOUNT_FLOAT)
						+ " MB" + " / " + FileUtil.getFileSizeString(fileSize));
				// Skips the update while the total length is still zero, avoiding division by
				// zero. Example: fileSize 5,000,000 and downLoadFileSize 1,250,000 give 1000 ×
				// 1,250,000 / 5,000,000 = 250, a quarter-full bar. Multiplying before dividing
				// keeps the per-mille precision in long arithmetic.
				if (fileSize != 0) {
					long result;
					if (fileSize >= 1) {
						result = LOADFILE_MAX_PERCENTAGE * downLoadFileSize / fileSize;
						LogUtil.error("result=" + result);
					} else {
						result = LOADFILE_MAX_PERCENTAGE * downLoadFileSize / fileSize;
					}
					pb.setProgress((int) result);
				}
				break;
			// install runs before dismiss; when the file exists, install also finishes the
			// activity.
			case 2:
				isDownLoad = false;
				Toast.makeText(context, "文件下载完成", toastShowTime).show();
				install();
				ad.dismiss();
				break;
			case -1:
				isDownLoad = false;
				textView.setText("下载失败，请取消后重试");
				break;
			case 4:
				textView.setText("下载中：" + "0.00" + " MB" + " / "
						+ FileUtil.getFileSizeString(fileSize));
				break;
			case 3:
				Toast.makeText(context, "空间不足", 0).show();
				break;
			// Sent by the MessageDialog confirm button, since that dialog is given this handler.
			// Pending progress messages are dropped first so none reaches the dismissed dialog.
			case 100000:
				handler.removeCallbacksAndMessages(null);
				if (finalHttp != null) {
					finalHttp.stopDownload();
				}
				// 删除文件
				File file = new File(SimpleConstants.apkPath(context)
						+ filename);
				if (file.exists()) {
					file.delete();
				}
				ToolsUtil.makeToast(context, "升级已被取消");
				ad.dismiss();
				if (mustUpdate) {
					ScreenManager.getScreenManager().popAllActivity();
					LoginConstants.getPlayer(context).stopPlay();
				} else {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(1000050);
					}
				}
				break;
			default:
				break;
			}
		}

	}

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private void install() {
		if (downFile != null && downFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			LogUtil.error("file=" + downFile.length());
			LogUtil.error("fileSize=" + fileSize);
			// Installs only if at least the length reported during loading has been written; a
			// shorter file shows an incomplete-file toast instead.
			if (downFile.length() >= fileSize) {
				LogUtil.error("开始安装");
				intent.setDataAndType(IntallApkUtil.uriOf(downFile),
						"application/vnd.android.package-archive");
				// NEW_TASK is required because context is the application context, not an
				// activity; the read grant lets the installer open the file URI.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(intent);
			} else {
				Toast.makeText(context, "文件不完整，请重新下载", 0).show();
			}
			// The activity is finished whether or not installation started, as long as the file
			// exists.
			activity.finish();
		} else {
			ToolsUtil.makeToast(context, "文件已被移动或删除，请重新下载");
		}

	}

	@SuppressLint("InflateParams")
	public void downFile(String url) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(MResource.getIdByName(context, "layout",
				"dialog_down_progress"), null);// 带progressbar的dialog
		textView = (TextView) view.findViewById(MResource.getIdByName(context,
				"id", "downloadSize"));
		cancel = (TextView) view.findViewById(MResource.getIdByName(context,
				"id", "cancel"));
		pb = (ProgressBar) view.findViewById(MResource.getIdByName(context,
				"id", "progress"));
		pb.setMax(LOADFILE_MAX_PERCENTAGE);
		ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
		WindowManager wm = activity.getWindowManager();
		final double d = 1.1;
		// Sizes the text to the screen width divided by 1.1; for example, 1080 px gives 981.
		layoutParams.width = (int) (wm.getDefaultDisplay().getWidth() / d);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出提示框
				MessageDialog md = new MessageDialog(activity, handler, null,
						0);
				String title;
				if (mustUpdate) {
					title = "本次更新为重要更新，取消更新会清除已下载的数据并且退出应用程序，是否确定取消？";
				} else {
					title = "取消更新会清除已下载的数据，是否确定取消？";
				}
				md.buildSettingDialog("提示", title, 0, null);
			}
		});
		ad = DialogUtils.buildSettingDialog(activity, "下载更新文件", view, false,
				1);
		// Together with the key listener below, this leaves only the cancel confirmation or
		// completion as ways to close the dialog.
		ad.setCanceledOnTouchOutside(false);// 设置点击对话框不消失
		// 按返回键时弹出取消确认框
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes both down and up events for Back so the dialog stays open; only
				// ACTION_UP opens the confirmation, so one press yields one prompt.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						MessageDialog md = new MessageDialog(activity, handler, null,
								0);
						md.buildSettingDialog("取消更新", "取消下载会清除已下载的数据，是否确定取消？", 0,
								null);
					}
					return true;
				}
				return false;
			}
		});
		finalHttp = new FinalHttp();
		// Fixed name, reused by the cancel branch to locate and delete the partial file.
		filename = "talnevio.apk";
		finalHttp.download(url, SimpleConstants.apkPath(context) + filename,
				new AjaxCallBack<File>() {
					@Override
					public void onSuccess(File t) {
						downFile = t;
						sendMsg(2);
					}

					@Override
					public void onLoading(String s, long count, long current) {
						// Sizes are stashed in fields, and the UI update is deferred to the
						// handler through message 1, which reads them back.
						fileSize = count;
						downLoadFileSize = current;
						sendMsg(1);
						LogUtil.error("count=" + count + ";current="
								+ downLoadFileSize);
					}

					@Override
					public void onFailure(String s, int errorNo, String strMsg) {
						sendMsg(-1);
					}
				});
	}

	/**
	 * Passed as the Toast duration for the completion toast; 1 equals Toast.LENGTH_LONG.
	 */
	private int toastShowTime = 1;
}
