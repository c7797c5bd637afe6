/*
 * Shows the personal-centre screen from the saved account preferences and lets the user replace
 * the profile photo. initView reads sex, name, school, hometown id and photo URL from those
 * preferences and fills the views. It runs again whenever the account_logined event fires, through
 * an observer registered in onCreate and removed in onDestroy, where the session store is also
 * closed. The hometown label is looked up in the session store after a background city save
 * finishes. A new photo goes through two chained background calls, an upload that returns a URL
 * and an update that records it, under one waiting dialog.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.common.ImageUtils;
import com.zennovex.school.common.SessionAdapter;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.common.event.EventObserver;
import com.zennovex.school.data.CommonData;
import com.zennovex.school.data.HeaderData;
import com.zennovex.school.util.CityUtil;
import com.zennovex.school.util.ClickEventUpload;
import com.zennovex.school.widget.Cities;
import com.zennovex.school.widget.CommonDialog;
import com.zennovex.school.widget.DialogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 个人中心
 *
 */
public class MeActivity extends BasePicCutActivity implements View.OnClickListener {
    /**
     * Set by initView and used again by changeHeaderUrl to store the new photo URL, so initView
     * must have run before an upload finishes.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Shown by uploadImage and dismissed either there on upload failure or in changeHeaderUrl once
     * the URL update returns.
     */
    private CommonDialog waitDialog;
    private SessionAdapter dao;

    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        // Created first; initCity's callback reads it and onDestroy closes it.
        dao = new SessionAdapter(this);
        setContentView(R.layout.me);
        super.onCreate(savedInstanceState);
        EventBus.getInstance().addObserver("account_logined", loginObserver); // 注册

        ClickEventUpload.uploadEvent(this, ClickEventUpload.ME_ACTIVITY);

    }

    /**
     * Re-runs initView on login so the screen picks up the new account's preferences.
     */
    private EventObserver loginObserver = new EventObserver() {
        @Override
        public void update(Object data) {
            initView();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dao != null) {
            dao.close();
        }
        EventBus.getInstance().delObserver(loginObserver); // 删除账户登录监听
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        sharedPreferences = new AccountTool(this).getPreferences();
        // A missing key defaults to "0", which picks the female head and name icon; any other
        // value picks the male ones.
        String sex = sharedPreferences.getString("STUDENT_SEX", "0");

        ImageView head = (ImageView) findViewById(R.id.me_head);
        head.setImageResource(sex.equals("0") ? R.drawable.me_head_woman : R.drawable.me_head_man);
        TextView name = (TextView) findViewById(R.id.me_name);
        String nameStr = sharedPreferences.getString("STUDENT_NAME", "");
        name.setText(nameStr);
        int nameDrawableRes = sex.equals("0") ? R.drawable.me_woman : R.drawable.me_man;
        name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(nameDrawableRes), null, null, null);

        TextView school = (TextView) findViewById(R.id.me_school);
        school.setText("" + sharedPreferences.getString("STUDENT_SCHOOL_NAME", ""));

        String cityId = sharedPreferences.getString("PLACE_ID", "0");
        // "0", which is also the default when the key is absent, and the literal string "null"
        // both fall back to city id 1.
        if ("0".equals(cityId) || "null".equals(cityId)) cityId = "1";
        initCity(cityId);

        findViewById(R.id.me_edit).setOnClickListener(this);
        findViewById(R.id.me_published).setOnClickListener(this);
        findViewById(R.id.me_auth).setOnClickListener(this);

        // The drawable set above stays as a placeholder unless a non-blank photo URL is saved, in
        // which case ImageLoader replaces it.
        if (sharedPreferences.contains("STUDENT_HEAD")) {
            String url = sharedPreferences.getString("STUDENT_HEAD", "");
            if (!StringUtil.isBlank(url)) {
                ImageLoader.getInstance().displayImage(url, head, ImageLoaderUtil.createNormalOption());
            }
        }
    }


    private void initCity(final String cityId) {
        AsyncUtil.goAsync(new Callable<List<Cities.City>>() {

            @Override
            public List<Cities.City> call() throws Exception {
                return CityUtil.saveCitys(context);
            }
        }, new Callback<List<Cities.City>>() {
            @Override
            public void onHandle(List<Cities.City> param) {
                // The lookup waits until the background save has finished; when no row matches
                // cityId, the hometown label is left unchanged.
                Map<String, String> cityInfo = dao.getCityInfo(cityId);
                if (cityInfo != null) {
                    TextView homeTown = (TextView) findViewById(R.id.me_hometown);
                    homeTown.setText("籍贯-" + cityInfo.get("_NAME"));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        App.playSound(3);
        if (R.id.me_edit == v.getId()) {
            Intent intent = new Intent(context, RegisteActivity2.class);
            intent.setAction("com.account.edit");
            startActivity(intent);
        } else if (R.id.me_published == v.getId()) {
            Intent intent = new Intent(context, MyPublishActivity.class);
            startActivity(intent);
        } else if (R.id.me_auth == v.getId()) {
            Intent intent = new Intent(context, RenzhengActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public String getTitleStr() {
        return "个人中心";
    }


    @Override
    public int getHeaderImageViewId() {
        return R.id.me_head;
    }

    @Override
    public void uploadImage(final Drawable drawable) {
        // One dialog covers both the upload and the URL update; it is dismissed here only on
        // upload failure and otherwise by changeHeaderUrl.
        waitDialog = DialogUtil.waitingNew(context);
        waitDialog.show();
        AsyncUtil.goAsync(new Callable<Result<String>>() {

            @Override
            public Result<String> call() throws Exception {
                // The drawable is converted to bytes inside the background task, together with the
                // upload.
                return CommonData.upload(ImageUtils.drawableToByte(drawable));
            }
        }, new Callback<Result<String>>() {
            @Override
            public void onHandle(Result<String> result) {
                // An error code of 0 means success, and the data returned is the uploaded image
                // URL that is passed on to the update step.
                if (result.getError() == 0) {
                    String url = result.getData();
                    changeHeaderUrl(url);
                } else {
                    waitDialog.dismiss();
                    Toast.makeText(context, "上传头像失败：" + result.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Records url on the server, then in preferences only if the server accepted it, so a failed
     * update leaves the previous STUDENT_HEAD in place.
     */
    public void changeHeaderUrl(final String url) {
        AsyncUtil.goAsync(new Callable<Result<JSONObject>>() {
            @Override
            public Result<JSONObject> call() throws Exception {
                return HeaderData.updateUrl(context, url);
            }

        }, new Callback<Result<JSONObject>>() {
            @Override
            public void onHandle(Result<JSONObject> result) {
                waitDialog.dismiss();
                if (result.getError() == 0) {
                    // commit writes synchronously, so the next initView reads the new URL.
                    sharedPreferences.edit().putString("STUDENT_HEAD", url).commit();
                    Toast.makeText(context, "上传头像成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "上传头像失败：" + result.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

}
