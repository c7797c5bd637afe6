package com.zennovex.school.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovex.school.Config;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.bean.BaoSheTuanPostBean;
import com.zennovex.school.bean.SheTuanHomeBean;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.common.event.EventObserver;
import com.zennovex.school.data.SheTuanDataUtil;
import com.zennovex.school.ui.adapter.ClubDetailsCommAdapter;
import com.zennovex.school.ui.adapter.ClubDetailsTitleAdapter;
import com.zennovex.school.util.UIUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A club's page (extras "id", "type"): its pinned notices, then its posts, newest first, ten a page. A member of the club
 * (getUser_state() == 1) may praise and reply; a reply is written in the bottom bar, which a
 * post's comment button opens for that post (tiezi_id).
 */
public class BaoSheTuanDetilsActivity extends BaseWithTitleActivity {
	public static final String FIRST_MIN_ID = "9223372036854775807";

	/** 1 when the user belongs to the club shown. */
	private static int user_state = 0;
	/** The post the bottom bar replies to. */
	public static int tiezi_id;

	private int id;
	private ListView listView;
	private View emptyView;
	private View bottomLayout;
	private EditText replyEdit;
	private Button replySend;
	private final List<BaoSheTuanPostBean> posts = new ArrayList<BaoSheTuanPostBean>();
	private final List<BaoSheTuanPostBean> notices = new ArrayList<BaoSheTuanPostBean>();
	private ClubDetailsCommAdapter adapter;
	private ClubDetailsTitleAdapter noticeAdapter;
	private ListView noticeList;
	/** The smallest post id loaded: the cursor of the next page. */
	private String minId = FIRST_MIN_ID;
	private boolean loading;
	private boolean isEnd;

	private final EventObserver refreshObserver = new EventObserver() {
		@Override
		public void update(Object data) {
			reload();
		}
	};

	public static int getUser_state() {
		return user_state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		id = getIntent().getIntExtra("id", 0);
		user_state = 0;
		setContentView(R.layout.baoshetuan_detils_activity);
		super.onCreate(savedInstanceState);
		EventBus.getInstance().addObserver("RefreshBaoSheTuanDetilsActivity", refreshObserver);
		loadUserState();
		loadPosts(FIRST_MIN_ID);
	}

	@Override
	protected void onDestroy() {
		EventBus.getInstance().delObserver(refreshObserver);
		super.onDestroy();
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.club_post_list);
		emptyView = findViewById(R.id.club_post_empty);
		bottomLayout = findViewById(R.id.bottomLayout);
		replyEdit = (EditText) findViewById(R.id.reply_edit);
		replySend = (Button) findViewById(R.id.reply_send);
		adapter = new ClubDetailsCommAdapter(this, posts);
		listView.setAdapter(adapter);
		noticeList = (ListView) findViewById(R.id.club_notice_list);
		noticeAdapter = new ClubDetailsTitleAdapter(this, notices);
		noticeList.setAdapter(noticeAdapter);
	}

	@Override
	public void initListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !isEnd) {
					loadPosts(minId);
				}
			}
		});
		replySend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReply();
			}
		});
	}

	@Override
	public String getTitleStr() {
		return "社团详情";
	}

	@Override
	public void onBackPressed() {
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			bottomLayout.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	private void reload() {
		isEnd = false;
		loadPosts(FIRST_MIN_ID);
	}

	/** The user is a member when the club is among "my clubs". */
	private void loadUserState() {
		if (!new AccountTool(this).isLogin()) {
			return;
		}
		SheTuanDataUtil.getMyClubInfo(new Callback<String>() {
			@Override
			public void onHandle(String param) {
				try {
					List<SheTuanHomeBean> mine = new Gson().fromJson(param, new TypeToken<List<SheTuanHomeBean>>() {
					}.getType());
					if (mine != null) {
						for (SheTuanHomeBean club : mine) {
							if (club.getId() == id) {
								user_state = 1;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void loadPosts(final String minId) {
		loading = true;
		AsyncUtil.goAsync(new Callable<List<BaoSheTuanPostBean>>() {
			@Override
			public List<BaoSheTuanPostBean> call() throws Exception {
				long timestamp = Calendar.getInstance().getTimeInMillis();
				String organizationId = String.valueOf(id);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("organization_id", organizationId));
				params.add(new BasicNameValuePair("min_id", minId));
				params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
				params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, organizationId, minId)));
				String reply = HttpUtil.post(Config.LOCAL_URL + "Organization/getOrganizationPosts", params);
				return new Gson().fromJson(reply, new TypeToken<List<BaoSheTuanPostBean>>() {
				}.getType());
			}
		}, new Callback<List<BaoSheTuanPostBean>>() {
			@Override
			public void onHandle(List<BaoSheTuanPostBean> result) {
				loading = false;
				if (result == null) {
					UIUtils.toastE(context, "获取数据失败，请检查网络", Toast.LENGTH_SHORT);
				} else {
					if (FIRST_MIN_ID.equals(minId)) {
						posts.clear();
						notices.clear();
						BaoSheTuanDetilsActivity.this.minId = FIRST_MIN_ID;
					}
					isEnd = result.isEmpty();
					// pinned notices (stick 2) go to the list above the posts
					for (BaoSheTuanPostBean post : result) {
						(post.getStick() == 2 ? notices : posts).add(post);
						BaoSheTuanDetilsActivity.this.minId = String.valueOf(post.getId());
					}
					adapter.notifyDataSetChanged();
					noticeAdapter.notifyDataSetChanged();
				}
				noticeList.setVisibility(notices.isEmpty() ? View.GONE : View.VISIBLE);
				emptyView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
				listView.setVisibility(posts.isEmpty() ? View.GONE : View.VISIBLE);
			}
		});
	}

	private void sendReply() {
		final String text = replyEdit.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		replySend.setClickable(false);
		SheTuanDataUtil.getSaveCommInfo(new Callback<String>() {
			@Override
			public void onHandle(String param) {
				replySend.setClickable(true);
				if (UIUtils.isSucResult(param)) {
					replyEdit.setText("");
					bottomLayout.setVisibility(View.GONE);
					UIUtils.hideSoftInput(context, replyEdit);
					Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
					reload();
				} else {
					UIUtils.toastE(context, "评论失败", Toast.LENGTH_SHORT);
				}
			}
		}, tiezi_id, text, new AccountTool(this).getString("STUDENT_NAME", ""), "", "");
	}
}
