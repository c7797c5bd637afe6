/*
 * Shows one club post with its comment thread and a composer for replying to it. The post header
 * comes from the bean serialized into the Intent. The comment list is drawn first from a cached
 * JSON string and then replaced by the server's list for the post id. Members
 * (BaoSheTuanDetilsActivity.getUser_state() == 1) can like the post or write a reply with text,
 * emoji from a paged grid, picked or cropped photos and an AMR voice clip. Sending fans out one
 * async upload per photo plus one for the voice clip, and each completion calls uploadTiezi, which
 * posts the reply only when every upload has reported back.
 */
package com.zennovex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrozo.yl.ts.thread.StringUtils;
import com.zaltatra.gather.base.BaseGatherActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.BaoSheTuanPostBean;
import com.zennovex.school.bean.TieZiPinLunBean;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.DensityUtils;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.data.CommonData;
import com.zennovex.school.data.SheTuanDataUtil;
import com.zennovex.school.ui.adapter.ClubDetailsCommAdapter;
import com.zennovex.school.ui.adapter.FacePageAdeapter;
import com.zennovex.school.ui.adapter.TieZiPinLunAdapter;
import com.zennovex.school.ui.adapter.TieziXiangQingAdapter;
import com.zennovex.school.util.UIUtils;
import com.zennovex.school.widget.ClearEditText;
import com.zennovex.school.widget.CommonDialog;
import com.zennovex.school.widget.DialogUtil;
import com.zennovex.school.widget.ScrollViewWithListView;
import com.zennovex.school.widget.jazzyViewPager.CirclePageIndicator;
import com.zennovex.school.widget.jazzyViewPager.JazzyViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnTouchListener for the text field; that onTouch returns false, so the
 * field still handles every touch itself.
 */
public class TieBaXiangQingActivity extends BaseGatherActivity implements
		OnTouchListener {
	private ImageView imageview_tiexidetils;
	private TextView tv_tiezidetails;
	private TextView tv_tiezidetailstime;
	private TextView tv_textview1;
	private TextView tv_textview2;
	private TextView tv_tiezizannumm;
	private ScrollViewWithListView tiezixiangqin_listView;
	private CommonDialog waitDialog;
	private TieziXiangQingAdapter tieziXiangQingAdapter;
	private List<TieZiPinLunBean> list;
	private ClubDetailsCommAdapter detailsCommAdapter;
	/**
	 * Comment list bound to the detail adapter: replaced by the cached or server parse, and added
	 * to in place after a successful reply.
	 */
	private List<TieZiPinLunBean> data;
	private TextView tiebaxiangqing_title;
	private LinearLayout linearlayout_buttom;
	private View bottomLayout;
	private LinearLayout horizontalScrollView;
	private Context context;
	private RelativeLayout relativelayout_zan;
	private RelativeLayout relativelayout_pinlun;
	/**
	 * Post shown in the header, read from the "bean" extra; the picture strip's click passes it on
	 * unchanged.
	 */
	private BaoSheTuanPostBean bean;
	private Button btn_zan;
	private Button btn_pinlin;
	private TextView pinlun_num;
	private View topLayout;
	private View view;
	/**
	 * Post id from the "id" extra; it goes with the like, comment-list and save-reply requests.
	 */
	private int id;

	/**
	 * Call order matters: initview must run before ButtonLisener, which attaches listeners to the
	 * views it finds. bean must be read before ShowView dereferences it, and initFaceMap must fill
	 * the map before keys is copied and the face grids are built.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiebaxiangqing_activity);
		context = this;
		// The cast unboxes the extra, so a missing "id" extra throws NullPointerException here.
		id = (Integer) getIntent().getSerializableExtra("id");
		initview();
		ButtonLisener();
		getTieZiCommInfo();
		System.out.println("--------------" + id);
		bean = (BaoSheTuanPostBean) getIntent().getSerializableExtra("bean");
		ShowView();
		initFaceMap();
		// keys copies the LinkedHashMap keys in insertion order, so keys.get(n) and
		// mFaceMap.values().toArray()[n] name the same face.
		Set<String> keySet = mFaceMap.keySet();
		keys = new ArrayList<String>();
		keys.addAll(keySet);
		initFacePage();
		initGetPhotosUtils();
	}

	public void initview() {
		tiebaxiangqing_title = (TextView) findViewById(R.id.tiebaxiangqing_title);
		imageview_tiexidetils = (ImageView) findViewById(R.id.imageview_tiexidetils);
		tv_tiezidetails = (TextView) findViewById(R.id.tv_tiezidetails);
		tv_tiezidetailstime = (TextView) findViewById(R.id.tv_tiezidetailstime);
		tv_textview1 = (TextView) findViewById(R.id.tv_textview1);
		tv_textview2 = (TextView) findViewById(R.id.tv_textview2);
		horizontalScrollView = (LinearLayout) findViewById(R.id.horizontalScrollView);
		topLayout = (View) findViewById(R.id.topLayout);
		// Touching the top area closes the composer and brings back the like/comment bar;
		// returning false lets the touch keep propagating. bottomLayout is only assigned below,
		// but the listener runs after initview has finished.
		topLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				bottomLayout.setVisibility(View.GONE);
				linearlayout_buttom.setVisibility(View.VISIBLE);
				return false;
			}
		});
		linearlayout_buttom = (LinearLayout) findViewById(R.id.linearlayout_buttom);
		bottomLayout = (View) findViewById(R.id.bottomLayout);

		relativelayout_zan = (RelativeLayout) findViewById(R.id.relativelayout_zan);
		btn_zan = (Button) findViewById(R.id.btn_zan);
		tv_tiezizannumm = (TextView) findViewById(R.id.tv_tiezizannumm);

		relativelayout_pinlun = (RelativeLayout) findViewById(R.id.relativelayout_pinlun);
		btn_pinlin = (Button) findViewById(R.id.btn_pinlin);
		pinlun_num = (TextView) findViewById(R.id.pinlun_num);

		tiezixiangqin_listView = (ScrollViewWithListView) findViewById(R.id.tiezixiangqin_listView);
		// The adapter starts with an empty list; getTieZiCommInfo fills it from the cache and then
		// from the server.
		tieziXiangQingAdapter = new TieziXiangQingAdapter(context,
				new ArrayList<TieZiPinLunBean>());
		tiezixiangqin_listView.setAdapter(tieziXiangQingAdapter);
		tiezixiangqin_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		text_btn = (Button) findViewById(R.id.text_btn);
		more_btn = (ImageButton) findViewById(R.id.more_btn);
		textEdit = (ClearEditText) findViewById(R.id.text);
		send_btn = (Button) findViewById(R.id.send_btn);
		face_ll = (LinearLayout) findViewById(R.id.face_ll);
		face_pager = (JazzyViewPager) findViewById(R.id.face_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		panelLayout = findViewById(R.id.panelLayout);
		soundLayout = findViewById(R.id.soundLayout);
		tv_startrecord = (TextView) findViewById(R.id.tv_startrecord);
		luyin_imagebtn = (ImageButton) findViewById(R.id.luyin_imagebtn);
		image_biaoqing = (CheckBox) findViewById(R.id.image_biaoqing);
		image_tupian = (ImageButton) findViewById(R.id.image_tupian);
		image_paizhao = (ImageButton) findViewById(R.id.image_paizhao);
		photolayout = findViewById(R.id.photolayout);
		photoscrollview = (HorizontalScrollView) findViewById(R.id.photoscrollview);
		photo_linearlayout = (LinearLayout) findViewById(R.id.photo_linearlayout);
	}

	/**
	 * 展示view
	 */
	private void ShowView() {
		// Fills the header from bean, which must be non-null, as must its picture list read below.
		ImageLoader.getInstance().displayImage(bean.getUser_head(),
				imageview_tiexidetils, ImageLoaderUtil.createNormalOption());
		tv_tiezidetails.setText(bean.getUser_name());
		tv_tiezidetailstime.setText(bean.getCreate_time());
		tv_textview1.setText(bean.getTitle());
		tv_textview2.setText(bean.getContent());
		pinlun_num.setText(bean.getReply_count() + "");
		tv_tiezizannumm.setText(bean.getPraise() + "");
		List<String> picList = bean.getPic1();
		// Each non-blank URL gets its own 106 dp square ImageView with 10 px padding. Blank
		// entries are skipped, so a list holding only blanks leaves the strip visible but empty.
		if (picList.size() > 0) {
			horizontalScrollView.setVisibility(View.VISIBLE);
			for (String url : picList) {
				if (StringUtils.isBlank(url))
					continue;
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new LayoutParams(DensityUtils
						.dipTopx(context, 106), DensityUtils.dipTopx(context,
						106)));
				imageView.setPadding(10, 10, 10, 10);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The later scale type wins, so every thumbnail is stretched with FIT_XY.
				imageView.setScaleType(ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(url, imageView,
						ImageLoaderUtil.createNormalOption());
				horizontalScrollView.addView(imageView);
			}
		} else {
			horizontalScrollView.setVisibility(View.GONE);
		}
	}

	public void ButtonLisener() {
		tiebaxiangqing_title.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TieBaXiangQingActivity.this.finish();
			}
		});
		horizontalScrollView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the picture strip opens ChaKanDaTuActivity with the whole post bean.
				Intent intent = new Intent(context, ChaKanDaTuActivity.class);
				intent.putExtra("bean", bean);
				context.startActivity(intent);
			}
		});
		relativelayout_zan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Non-members only get a toast asking them to join; liking needs user state 1.
				if (BaoSheTuanDetilsActivity.getUser_state() != 1) {
					Toast.makeText(context, "请先加入社团", Toast.LENGTH_SHORT).show();
				} else {
					try {
						// The server reply is read twice. The UIUtils.handleListReply callback
						// treats its param as a JSON array. The raw reply is then read as a JSON
						// object for the error flag.
						SheTuanDataUtil.getZanInfo(new Callback<String>() {

							@Override
							public void onHandle(String param) {
								UIUtils.handleListReply(context, param,
										new Callback<String>() {

											@Override
											public void onHandle(String param) {
												try {
													JSONArray array = new JSONArray(
															param);

													// From a non-empty array, element 0's "praise" is
													// shown and written into bean. It is also written
													// into the row that ClubDetailsCommAdapter reports
													// as chosen, and that adapter is refreshed so the
													// list screen matches.
													if (array.length() > 0) {
														int praise = array
																.getJSONObject(
																		0)
																.getInt(
																		"praise");
														tv_tiezizannumm
																.setText(praise
																		+ "");
														bean.setPraise(praise);// 点赞后
																				// 改变原来数据源
														ClubDetailsCommAdapter
																.getSelf()
																.getListdata()
																.get(ClubDetailsCommAdapter
																		.getChoosedPostition())
																.setPraise(
																		praise);
														ClubDetailsCommAdapter
																.getSelf()
																.notifyDataSetChanged();// 刷新
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});

								try {
									JSONObject json = new JSONObject(param);
									int error = json.getInt("error");
									// error 1 in the reply object triggers the already-liked
									// toast; other values show nothing here.
									if (error == 1) {
										Toast.makeText(context, "您已经点过赞了",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, id);
					} catch (Exception e1) {

					}
				}
			}
		});
		// 语音录制
		luyin_imagebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button toggles between starting and stopping. If pinRecord fails, recorder
				// is null but the flag still flips, so the next click only resets the icon and
				// text.
				if (isNeedStartRecord) {
					luyin_imagebtn.setImageResource(R.drawable.yuyin_on);
					tv_startrecord.setText("正在录音...");
					pinRecord();
					isNeedStartRecord = false;
				} else {
					luyin_imagebtn.setImageResource(R.drawable.yuyin);
					isNeedStartRecord = true;
					// Stopping releases the recorder but keeps the reference, and send_btn treats
					// a non-null recorder as a voice clip waiting at url.
					if (recorder != null) {
						recorder.stop();
						recorder.release();
					}
					tv_startrecord.setText("停止录音");
				}
			}
		});

		relativelayout_pinlun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BaoSheTuanDetilsActivity.getUser_state() != 1) {
					Toast.makeText(context, "请先加入社团", Toast.LENGTH_SHORT).show();
				} else {
					// Opening the composer hides the like/comment bar; if the composer is already
					// open it simply stays open.
					if (bottomLayout.getVisibility() == View.GONE) {
						bottomLayout.setVisibility(View.VISIBLE);
						linearlayout_buttom.setVisibility(View.GONE);
					} else {
						bottomLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		textEdit.setOnTouchListener(TieBaXiangQingActivity.this);
		try {
			// The input manager hides the soft keyboard whenever one of the panels below is
			// opened.
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		} catch (Exception e) {
			imm = null;
		}
		more_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the more panel closes the sound and photo panels and hides the keyboard.
				// Unchecking image_biaoqing makes its own listener hide the face grid.
				if (panelLayout.getVisibility() == View.GONE) {
					panelLayout.setVisibility(View.VISIBLE);
					soundLayout.setVisibility(View.GONE);
					photolayout.setVisibility(View.GONE);
					image_biaoqing.setChecked(false);
					imm.hideSoftInputFromWindow(textEdit.getWindowToken(), 0);
				} else
					panelLayout.setVisibility(View.GONE);
			}
		});
		text_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the recorder closes the more, photo and face panels and the keyboard.
				if (soundLayout.getVisibility() == View.GONE) {
					soundLayout.setVisibility(View.VISIBLE);
					panelLayout.setVisibility(View.GONE);
					photolayout.setVisibility(View.GONE);
					image_biaoqing.setChecked(false);
					imm.hideSoftInputFromWindow(textEdit.getWindowToken(), 0);
				} else
					soundLayout.setVisibility(View.GONE);
			}
		});
		image_biaoqing.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking shows the face grid and closes the other three panels; unchecking only
				// hides the grid.
				if (isChecked) {
					face_ll.setVisibility(View.VISIBLE);
					panelLayout.setVisibility(View.GONE);
					soundLayout.setVisibility(View.GONE);
					photolayout.setVisibility(View.GONE);
					try {
						// Sleeps the UI thread for 80 ms before the keyboard is hidden.
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					imm.hideSoftInputFromWindow(textEdit.getWindowToken(), 0);
				} else
					face_ll.setVisibility(View.GONE);
			}
		});
		send_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until the empty-text check below or the save reply
				// re-enables it, which prevents a second send while one is in flight.
				send_btn.setClickable(false);
				waitDialog = DialogUtil.waitingNew(TieBaXiangQingActivity.this);
				waitDialog.show();
				editText = textEdit.getText().toString();
				// Only an exactly empty string is rejected; text of spaces passes and is sent.
				if (editText.equals("")) {
					waitDialog.closeDialog();
					send_btn.setClickable(true);
					Toast.makeText(TieBaXiangQingActivity.this, "输入不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// The counters are reset before any upload starts. voiceUploading is set
					// before the direct uploadTiezi call, so that call returns while uploads are
					// pending. With two photos and a voice clip, the third upload callback to
					// finish is the one that posts. With no photos and no recorder, the call below
					// posts at once.
					finishUploadPicNum = 0;
					listUrls.clear();
					uploadAllPics();
					if (recorder != null) {
						voiceUploading = true;
						UpLoadRecord();
					}
					uploadTiezi();
				}
			}
		});

	}

	GetPhotosUtils getPhotosUtils;

	/**
	 * The subclass binds image_tupian and image_paizhao as button types 1 and 2 and hands each
	 * cropped result to setPicToView.
	 */
	private void initGetPhotosUtils() {
		getPhotosUtils = new GetPhotosUtils() {
			@Override
			public void uploadImage(Drawable drawable) {

			}

			@Override
			public int[] getImageBtnType() {
				return new int[] { 1, 2 };
			}

			@Override
			public int[] getImageBtnId() {
				return new int[] { R.id.image_tupian, R.id.image_paizhao };
			}

			@Override
			protected void cropResult(Intent data) {
				setPicToView(data);
			}
		};
		getPhotosUtils.onCreate(this);
	}

	/**
	 * 获取帖子的讨论信息 tieZiXiangQingAdapter
	 */
	private void getTieZiCommInfo() {
		// The cached list, if present, is shown immediately. The server list for id replaces it
		// when it arrives.
		System.out.println("========================="+id);
		String resultCache = LocalPreferences.getInstance(context)
				.getCacheString("TieBaXiangQingActivity:getOrganizationReply");
		// 有无缓存的处理？
		if (!StringUtil.isBlank(resultCache)) {
			Type type = new TypeToken<List<TieZiPinLunBean>>() {
			}.getType();
			Gson gson = new Gson();
			// Gson needs the TypeToken to build a List of TieZiPinLunBean rather than raw maps.
			data = gson.fromJson(resultCache, type);
			tieziXiangQingAdapter.setListdata(data);
			tieziXiangQingAdapter.notifyDataSetChanged();
		}
		SheTuanDataUtil.getTieZiCommInfo(new Callback<String>() {

			@Override
			public void onHandle(String param) {
				UIUtils.handleListReply(context, param, new Callback<String>() {

					@Override
					public void onHandle(String param) {
						// A parse failure is only printed, so whatever list is already in the
						// adapter stays on screen.
						try {
							Type type = new TypeToken<List<TieZiPinLunBean>>() {
							}.getType();
							Gson gson = new Gson();
							data = gson.fromJson(param, type);
							tieziXiangQingAdapter.setListdata(data);
							tieziXiangQingAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}, id);
	}

	/**
	 * 上传发表自己的评论 联网返回结果进行更新布局
	 */
	private void uploadTiezi() {
		// This is the join point for the fan-out in send_btn. It does nothing until
		// finishUploadPicNum reaches listBitmaps.size() and the voice upload has finished.
		// Example: with 2 photos, counts 0 and 1 return and count 2 proceeds.
		if (finishUploadPicNum < listBitmaps.size() || voiceUploading)
			return;
		StringBuffer picStr = new StringBuffer();
		// Only successful uploads are in listUrls, in completion order, so ["a", "b"] becomes
		// "a,b" and no URLs becomes "".
		for (String url : listUrls) {
			picStr.append(url).append(",");
		}
		String pic1 = "";
		if (picStr.length() > 0) {
			pic1 = picStr.substring(0, picStr.length() - 1);
		}
		// Sends id, the snapshot editText, the stored student name (default "0") and the joined
		// picture URLs. The voice argument is url when a recorder exists, by then the server URL
		// or "" from UpLoadRecord, and "" otherwise.
		SheTuanDataUtil.getSaveCommInfo(new Callback<String>() {
			@Override
			public void onHandle(String param) {
				// Every reply re-enables sending, whether it succeeded or failed.
				send_btn.setClickable(true);
				try {
					JSONObject json = new JSONObject(param);
					int error = json.getInt("error");
					if (error == 0) {
						// After a successful save the recorder is released and cleared, and url
						// gets a new timestamped file path, so the next recording starts fresh.
						if (recorder != null) {
							recorder.release();
							recorder = null;
						}
						url = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".amr";
						// The local update happens only when the composer is visible; a successful
						// reply with the composer closed changes nothing on screen.
						if (bottomLayout.getVisibility() == View.VISIBLE) {// 评论成功
							bottomLayout.setVisibility(View.GONE);
							waitDialog.dismiss();
							linearlayout_buttom.setVisibility(View.VISIBLE);
							data = tieziXiangQingAdapter.getListdata();
							// The new comment is built locally from the student name, the trimmed
							// text, the current time and the uploaded URLs, then appended, instead
							// of refetching the list.
							TieZiPinLunBean bean = new TieZiPinLunBean();
							bean.setStudent_name(new AccountTool(context)
									.getString("STUDENT_NAME", ""));
							bean.setMessage(textEdit.getText().toString()
									.trim());
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							bean.setCreate_time(sdf.format(new Date()));
							List<String> pics = new ArrayList<String>();
							for (String url : listUrls) {
								pics.add(url);
							}
							bean.setPic1(pics);
							data.add(bean);
							// The upload state and photo thumbnails are cleared so the next reply
							// starts empty.
							listBitmaps.clear();
							listUrls.clear();
							finishUploadPicNum = 0;
							photo_linearlayout.removeAllViews();
							tieziXiangQingAdapter.notifyDataSetChanged();
							textEdit.getText().clear();
							Toast.makeText(TieBaXiangQingActivity.this, "发送成功",
									Toast.LENGTH_SHORT).show();
							String num = pinlun_num.getText().toString();
							// The reply count goes up by one, for example "7" becomes "8";
							// non-numeric text is left unchanged.
							if (!StringUtil.isBlank(num)) {
								try {
									pinlun_num.setText((Integer
											.parseInt(num) + 1) + "");
								} catch (Exception e) {
								}
							}
							// 发表新的帖子后 刷新该社团详情
							EventBus.getInstance().notifyObservers(
									"RefreshBaoSheTuanDetilsActivity");
						}

					} else {
						// A non-zero error closes the dialog and shows a failure toast; the typed
						// text and photos stay for a retry.
						waitDialog.dismiss();
						Toast.makeText(TieBaXiangQingActivity.this, "评论失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, id, editText, new AccountTool(this).getString(
				"STUDENT_NAME", "0"), pic1, recorder == null ? "" : url);
	}

	/**
	 * Photos picked for the next reply, in pick order; uploadAllPics reads them by index from
	 * background tasks.
	 */
	private List<Bitmap> listBitmaps = new ArrayList<Bitmap>();
	private List<String> listUrls = new ArrayList<String>();
	/**
	 * Counts finished photo uploads, failed ones included, so a failed upload cannot stall
	 * uploadTiezi.
	 */
	private int finishUploadPicNum = 0;// 多张图片中已传完的图片数量
	/**
	 * True from send until the voice upload callback runs; while true, uploadTiezi returns without
	 * posting.
	 */
	private boolean voiceUploading;
	private InputMethodManager imm;
	private MediaRecorder recorder;
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static File recordFile;
	private Button text_btn;
	private ImageButton more_btn;
	private ClearEditText textEdit;
	private View panelLayout;
	private View soundLayout;
	private Button send_btn;
	private CheckBox image_biaoqing;
	private ImageButton image_tupian;
	private ImageButton image_paizhao;
	private View photolayout;
	private HorizontalScrollView photoscrollview;
	private LinearLayout photo_linearlayout;
	private LinearLayout face_ll;
	private JazzyViewPager face_pager;
	private CirclePageIndicator indicator;
	private TextView tv_startrecord;
	private ImageButton luyin_imagebtn;

	/**
	 * Static and shared across instances. initFaceMap clears and refills it with "[0]" to "[99]"
	 * in order, and grid positions rely on that order.
	 */
	public static Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();

	private void uploadAllPics() {
		// One async upload starts per bitmap present at send time.
		final int size = listBitmaps.size();
		for (int i = 0; i < size; i++) {
			final int index = i;

			AsyncUtil.goAsync(new Callable<Result<String>>() {
				@Override
				public Result<String> call() throws Exception {
					// Every photo is scaled to exactly 640x480, whatever its aspect ratio, then
					// encoded as JPEG at quality 100 before upload.
					Bitmap bmpCompressed = Bitmap.createScaledBitmap(
							listBitmaps.get(index), 640, 480, true);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					byte[] data = bos.toByteArray();

					return CommonData.upload(data);
				}
			}, new Callback<Result<String>>() {
				@Override
				public void onHandle(Result<String> result) {
					// Only a zero error adds the returned URL, but every result counts as finished
					// and retries the post.
					if (result.getError() == 0) {
						String url = result.getData();
						listUrls.add(url);
					}

					finishUploadPicNum++;
					uploadTiezi();

				}
			});
		}
	}

	// 上传录音文件
	private void UpLoadRecord() {
		AsyncUtil.goAsync(new Callable<Result<String>>() {
			@Override
			public Result<String> call() throws Exception {
				// Uploads the file that pinRecord wrote at url.
				recordFile = new File(url);
				return CommonData.upload(recordFile);
			}
		}, new Callback<Result<String>>() {
			@Override
			public void onHandle(Result<String> result) {
				// On success url becomes the server's URL and is sent with the reply. On failure
				// it becomes "" and the reply is sent without voice. Either way the voice gate is
				// then cleared.
				if (result.getError() == 0 && result.getData() != null) {
					String newUrl = result.getData();
					url = newUrl;
				} else {
					url = "";
				}
				voiceUploading = false;
				uploadTiezi();
			}
		});
	}

	private JazzyViewPager.TransitionEffect[] mEffects = { JazzyViewPager.TransitionEffect.Standard, };

	/**
	 * Faces per grid page; position NUM in a page is the delete key.
	 */
	public static int NUM = 20;
	public final int NUM_PAGE = 6;
	private int currentPage = 0;
	boolean isNeedStartRecord = true;
	/**
	 * Default recording path: a millisecond-timestamp .amr file in external storage, fixed when
	 * the activity is created.
	 */
	String url = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".amr";
	private List<String> keys;
	/**
	 * Text captured when send is clicked; uploadTiezi sends this rather than the live field.
	 */
	private String editText;

	/**
	 * 表情页的监听事件
	 */

	private void initFacePage() {
		// Builds six grid pages, each told its page index. Six pages of 20 give 120 slots for the
		// 100 faces, so some trailing slots are empty.
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < 6; ++i) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv, face_pager);
		face_pager.setAdapter(adapter);
		face_pager.setCurrentItem(currentPage);
		face_pager.setTransitionEffect(mEffects[0]);
		indicator.setViewPager(face_pager);
		adapter.notifyDataSetChanged();
		face_ll.setVisibility(View.GONE);
		// The listener is set on the indicator because it is bound to the pager; currentPage is
		// needed to turn a grid position into a face index.
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				currentPage = pos;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private GridView getGridView(final int i) {
		GridView gv = new GridView(this);
		// Each page is a 7-column grid whose adapter gets the page index i.
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(20);
		gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new TieZiPinLunAdapter(context,
				i));
		// The grid consumes ACTION_MOVE, so it does not react to drags.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Delete key: if the text from the character before the cursor to the end is
				// exactly "]", the text from the last "[" up to the cursor is removed. Example:
				// "hi[12]" with the cursor at 6 loses "[12]". Otherwise one character before the
				// cursor is deleted, and nothing happens at position 0.
				if (position == NUM) {// 如果点击了最后一个回退按钮,则调用删除键事件
					int selection = textEdit.getSelectionStart();
					String text = textEdit.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1);
						if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
							int start = text.lastIndexOf("[");
							int end = selection;
							textEdit.getText().delete(start, end);
						} else {
							textEdit.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// Face index is page * 20 + position; page 1, position 5 gives 25, "[25]".
					// Page 5, position 3 gives 103, which is beyond the 100 keys and ignored.
					int count = currentPage * NUM + position;
					if (count >= keys.size())
						return;
					// 生成ImageSpan对象 start
					// 下面这一块是将特定表情以文本替换，接受服务器数据时，应该匹配出来，用ImageSpan替换掉。
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), (Integer) mFaceMap.values()
									.toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = 40;
						int newWidth = 40;
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(
								TieBaXiangQingActivity.this, newBitmap);
						String emojiStr = keys.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The image span covers the key from "[" to "]" inclusive, so the field
						// keeps the key text (for example "[25]") but displays the picture. It is
						// appended at the end, not at the cursor.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf('['),
								emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						textEdit.append(spannableString);
					} else {
						// If decoding fails, the plain key text is inserted at the cursor and the
						// cursor is moved past it.
						String ori = textEdit.getText().toString();
						int index = textEdit.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, keys.get(count));
						textEdit.setText(stringBuilder.toString());
						textEdit.setSelection(index
								+ keys.get(count).length());
					}

				}
			}
		});
		return gv;
	}

	public Map<String, Integer> getFaceMap() {
		// Returns null rather than an empty map when no faces are loaded.
		return !mFaceMap.isEmpty() ? mFaceMap : null;
	}

	public static int getFaceIndex(String emojiStr) {
		// Returns the drawable id for a key; an unknown key unboxes null and throws
		// NullPointerException.
		return mFaceMap.get(emojiStr);
	}

	private void initFaceMap() {
		// Clearing first keeps exactly 100 entries in fixed order even when another instance
		// already filled the static map.
		mFaceMap.clear();
		mFaceMap.put("[0]", R.drawable.f0);
		mFaceMap.put("[1]", R.drawable.f1);
		mFaceMap.put("[2]", R.drawable.f2);
		mFaceMap.put("[3]", R.drawable.f3);
		mFaceMap.put("[4]", R.drawable.f4);
		mFaceMap.put("[5]", R.drawable.f5);
		mFaceMap.put("[6]", R.drawable.f6);
		mFaceMap.put("[7]", R.drawable.f7);
		mFaceMap.put("[8]", R.drawable.f8);
		mFaceMap.put("[9]", R.drawable.f9);
		mFaceMap.put("[10]", R.drawable.f10);
		mFaceMap.put("[11]", R.drawable.f11);
		mFaceMap.put("[12]", R.drawable.f12);
		mFaceMap.put("[13]", R.drawable.f13);
		mFaceMap.put("[14]", R.drawable.f14);
		mFaceMap.put("[15]", R.drawable.f15);
		mFaceMap.put("[16]", R.drawable.f16);
		mFaceMap.put("[17]", R.drawable.f17);
		mFaceMap.put("[18]", R.drawable.f18);
		mFaceMap.put("[19]", R.drawable.f19);
		mFaceMap.put("[20]", R.drawable.f20);
		mFaceMap.put("[21]", R.drawable.f21);
		mFaceMap.put("[22]", R.drawable.f22);
		mFaceMap.put("[23]", R.drawable.f23);
		mFaceMap.put("[24]", R.drawable.f24);
		mFaceMap.put("[25]", R.drawable.f25);
		mFaceMap.put("[26]", R.drawable.f26);
		mFaceMap.put("[27]", R.drawable.f27);
		mFaceMap.put("[28]", R.drawable.f28);
		mFaceMap.put("[29]", R.drawable.f29);
		mFaceMap.put("[30]", R.drawable.f30);
		mFaceMap.put("[31]", R.drawable.f31);
		mFaceMap.put("[32]", R.drawable.f32);
		mFaceMap.put("[33]", R.drawable.f33);
		mFaceMap.put("[34]", R.drawable.f34);
		mFaceMap.put("[35]", R.drawable.f35);
		mFaceMap.put("[36]", R.drawable.f36);
		mFaceMap.put("[37]", R.drawable.f37);
		mFaceMap.put("[38]", R.drawable.f38);
		mFaceMap.put("[39]", R.drawable.f39);
		mFaceMap.put("[40]", R.drawable.f40);
		mFaceMap.put("[41]", R.drawable.f41);
		mFaceMap.put("[42]", R.drawable.f42);
		mFaceMap.put("[43]", R.drawable.f43);
		mFaceMap.put("[44]", R.drawable.f44);
		mFaceMap.put("[45]", R.drawable.f45);
		mFaceMap.put("[46]", R.drawable.f46);
		mFaceMap.put("[47]", R.drawable.f47);
		mFaceMap.put("[48]", R.drawable.f48);
		mFaceMap.put("[49]", R.drawable.f49);
		mFaceMap.put("[50]", R.drawable.f50);
		mFaceMap.put("[51]", R.drawable.f51);
		mFaceMap.put("[52]", R.drawable.f52);
		mFaceMap.put("[53]", R.drawable.f53);
		mFaceMap.put("[54]", R.drawable.f54);
		mFaceMap.put("[55]", R.drawable.f55);
		mFaceMap.put("[56]", R.drawable.f56);
		mFaceMap.put("[57]", R.drawable.f57);
		mFaceMap.put("[58]", R.drawable.f58);
		mFaceMap.put("[59]", R.drawable.f59);
		mFaceMap.put("[60]", R.drawable.f60);
		mFaceMap.put("[61]", R.drawable.f61);
		mFaceMap.put("[62]", R.drawable.f62);
		mFaceMap.put("[63]", R.drawable.f63);
		mFaceMap.put("[64]", R.drawable.f64);
		mFaceMap.put("[65]", R.drawable.f65);
		mFaceMap.put("[66]", R.drawable.f66);
		mFaceMap.put("[67]", R.drawable.f67);
		mFaceMap.put("[68]", R.drawable.f68);
		mFaceMap.put("[69]", R.drawable.f69);
		mFaceMap.put("[70]", R.drawable.f70);
		mFaceMap.put("[71]", R.drawable.f71);
		mFaceMap.put("[72]", R.drawable.f72);
		mFaceMap.put("[73]", R.drawable.f73);
		mFaceMap.put("[74]", R.drawable.f74);
		mFaceMap.put("[75]", R.drawable.f75);
		mFaceMap.put("[76]", R.drawable.f76);
		mFaceMap.put("[77]", R.drawable.f77);
		mFaceMap.put("[78]", R.drawable.f78);
		mFaceMap.put("[79]", R.drawable.f79);
		mFaceMap.put("[80]", R.drawable.f80);
		mFaceMap.put("[81]", R.drawable.f81);
		mFaceMap.put("[82]", R.drawable.f82);
		mFaceMap.put("[83]", R.drawable.f83);
		mFaceMap.put("[84]", R.drawable.f84);
		mFaceMap.put("[85]", R.drawable.f85);
		mFaceMap.put("[86]", R.drawable.f86);
		mFaceMap.put("[87]", R.drawable.f87);
		mFaceMap.put("[88]", R.drawable.f88);
		mFaceMap.put("[89]", R.drawable.f89);
		mFaceMap.put("[90]", R.drawable.f90);
		mFaceMap.put("[91]", R.drawable.f91);
		mFaceMap.put("[92]", R.drawable.f92);
		mFaceMap.put("[93]", R.drawable.f93);
		mFaceMap.put("[94]", R.drawable.f94);
		mFaceMap.put("[95]", R.drawable.f95);
		mFaceMap.put("[96]", R.drawable.f96);
		mFaceMap.put("[97]", R.drawable.f97);
		mFaceMap.put("[98]", R.drawable.f98);
		mFaceMap.put("[99]", R.drawable.f99);
	}

	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for moves consumes drags; all other actions pass through.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The photo helper sees every result first. Request code 3 with data is also sent straight
		// to setPicToView here.
		getPhotosUtils.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3) {
			if (data != null) {
				setPicToView(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setPicToView(Intent picdata) {

		// Reads the bitmap from the "data" extra, adds it to the upload list and shows a 60 dp
		// thumbnail; a result without extras is ignored.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			listBitmaps.add(photo);
			// The photo panel toggles: opening it closes the face, sound and more panels, and a
			// second result while it is open hides it again.
			if (photolayout.getVisibility() == View.GONE) {
				photolayout.setVisibility(View.VISIBLE);
				face_ll.setVisibility(View.GONE);
				soundLayout.setVisibility(View.GONE);
				panelLayout.setVisibility(View.GONE);
			} else {
				photolayout.setVisibility(View.GONE);
			}
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new LayoutParams(DensityUtils.dipTopx(
					context, 60), DensityUtils.dipTopx(context, 60)));
			imageView.setPadding(5, 5, 5, 5);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photo_linearlayout.addView(imageView);
			imageView.setImageDrawable(new BitmapDrawable(photo));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the text field's own handling.
		return false;
	}

	public void pinRecord() {
		try {
			// Each recording uses a new MediaRecorder writing to url. The calls follow
			// MediaRecorder's required order: source, output format, encoder, output file,
			// prepare, start.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置要进行录音的音频源
			// 设置要录制的数据将以何种格式输出
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 设置将要录制的音频采用何种编码
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 是MediaRecorder.AudioEncoder.AMR_NB类型的
			// 设置输出文件的位置
			recorder.setOutputFile(url);
			recorder.prepare();
			recorder.start(); // 开始录音
		} catch (IllegalStateException e) {
			// On failure the recorder is released and set to null, so send_btn will not try to
			// upload a voice clip.
			e.printStackTrace();
			recorder.release();
			recorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the recorder if one still exists when the screen is destroyed.
		if (recorder != null) {
			recorder.release();
		}
		super.onDestroy();
	}
}
