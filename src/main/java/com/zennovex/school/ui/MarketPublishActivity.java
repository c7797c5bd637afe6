/*
 * Collects a goods listing from a form and publishes it. Choosing a picture goes through a source
 * dialog, then the camera or the gallery; onActivityResult stores the chosen Uri in picUri and
 * shows a resized preview on the picture button. The category and condition dialogs store the
 * chosen option's key as the view's tag and its label as the text. The publish button runs check,
 * which turns the form into a Goods or stops at the first missing field. It then runs submit,
 * which uploads the picture if there is one and publishes the goods in the background, closing the
 * page on success.
 */
package com.zennovex.school.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.Goods;
import com.zennovex.school.data.CommonData;
import com.zennovex.school.data.MarketData;
import com.zennovex.school.util.ImageUtil;
import com.zennovex.school.util.UIUtils;
import com.zennovex.school.widget.CommonDialog;
import com.zennovex.school.widget.DialogUtil;
import com.zennovex.school.widget.ListDialog;
import com.zennovex.school.widget.RadioGroupDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MarketPublishActivity extends BaseWithTitleActivity implements View.OnClickListener {
	
	private EditText nameEt;
	private ImageButton picBtn;
	private TextView categoryTv;
	private TextView oldTv;
	private EditText priceEt;
	private EditText descEt;
	/**
	 * Picture chosen for the listing. It stays null until a camera or gallery result arrives, and
	 * submit uploads it when set.
	 */
	private Uri picUri;
	private final int REQUEST_CAMERA = 1;
	private final int REQUEST_PICK = 2;
	/**
	 * MediaStore entry handed to the camera as its output. onActivityResult copies it into picUri
	 * only when the capture succeeds.
	 */
	private Uri tmpCameraUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.market_publish);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initView() {
		findViewById(R.id.detail_publish).setOnClickListener(this);
		nameEt = (EditText)findViewById(R.id.name);
		picBtn = (ImageButton)findViewById(R.id.pic);
		picBtn.setOnClickListener(this);
		categoryTv = (TextView)findViewById(R.id.category);
		categoryTv.setOnClickListener(this);
		oldTv = (TextView)findViewById(R.id.old);
		oldTv.setOnClickListener(this);
		priceEt = (EditText)findViewById(R.id.price);
		descEt = (EditText)findViewById(R.id.desc);
	}

	@Override
	public String getTitleStr() {
		return "跳蚤市场-发布";
	}

	@Override
	public void onClick(View v) {
		App.playSound(3);
		if(v.getId() == R.id.detail_publish){
			Goods newGoods = check();
			if(newGoods != null){
				submit(newGoods);
			}
		}else if(v == categoryTv){
			showCategoryDialog();
		}else if(v == oldTv){
			showOldDialog();
		}else if(v == picBtn){
			showPicChooseDialog();
		}
	}
	
	/**
	 * 显示图片选择框
	 */
	protected void showPicChooseDialog() {
		List<Pair<String, String>> sources = new ArrayList<Pair<String, String>>();
		sources.add(new Pair<String, String>("0", "拍照"));		
		sources.add(new Pair<String, String>("1", "相册"));
		// ListDialog delivers the chosen Pair in msg.obj. Its first value is the key: "0" for the
		// camera and "1" for the gallery.
		new ListDialog(context, "请选择图片来源", sources, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Pair<String, String> selected = (Pair<String, String>)msg.obj;
				int item = Integer.valueOf(selected.first);
				switch (item) {
				case 0: {
					try{
						// 获取图片保存路径
						tmpCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					}catch(Throwable e){
						e.printStackTrace();
					}
					// If inserting an empty row into external storage fails or returns null, an
					// internal storage row is tried instead. If neither works, the camera is not
					// started and a toast is shown.
					if(tmpCameraUri == null){
						try{
							// 获取图片保存路径
							tmpCameraUri = getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
						}catch(Throwable e){
							e.printStackTrace();
						}
					}
					if (tmpCameraUri != null) {
						// 跳转到相机页面
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// With EXTRA_OUTPUT the camera writes the photo into the pre-created
						// entry. That is why the Uri is kept in tmpCameraUri for onActivityResult.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpCameraUri);
						startActivityForResult(intent, REQUEST_CAMERA);
					}else{
						Toast.makeText(context, "不能获取相册路径", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 1: {
					Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					if(uri == null){
						uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
					}
					if(uri != null){
						// ACTION_PICK on the images collection lets the user choose an existing
						// picture, and the chosen Uri comes back in the result intent.
						Intent intent = new Intent(Intent.ACTION_PICK, uri);
						startActivityForResult(intent, REQUEST_PICK);
					}else{
						Toast.makeText(context, "找不到相册", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				}
			}
		}).show();
	}
	
	/**
	 * 检查输入是否合法
	 */
	private Goods check(){
		// Fields are checked in form order. The first missing value shows a toast and returns
		// null, so submit is never reached with a partly filled Goods.
		Goods newGoods = new Goods();
		if(TextUtils.isEmpty(nameEt.getText())){
			UIUtils.toast(context, "请输入名字", Toast.LENGTH_SHORT);
			return null;
		}
		newGoods.setName(nameEt.getText().toString());
		if(categoryTv.getTag() == null){
			UIUtils.toast(context, "请选择分类", Toast.LENGTH_SHORT);
			return null;
		}
		newGoods.setCategory(categoryTv.getTag().toString());
		if(oldTv.getTag() == null){
			UIUtils.toast(context, "请选择新旧程度", Toast.LENGTH_SHORT);
			return null;
		}
		// The condition tag is the option key set by the dialog, and it must parse as an integer.
		newGoods.setOld(Integer.valueOf(oldTv.getTag().toString()));
		if(TextUtils.isEmpty(priceEt.getText())){
			UIUtils.toast(context, "请输入价格", Toast.LENGTH_SHORT);
			return null;
		}
		// Text that is not a number, such as "12a", fails Double.valueOf and is handled the same
		// way as an empty price.
		try{
			newGoods.setPrice(Double.valueOf(priceEt.getText().toString()));
		}catch(NumberFormatException e){
			UIUtils.toast(context, "请输入价格", Toast.LENGTH_SHORT);
			return null;
		}
		newGoods.setDesc(descEt.getText().toString());
		// submit replaces this thumbnail with the uploaded picture's URL, or with null when no
		// picture was chosen.
		newGoods.setThumbnail("http://img10.360buyimg.com/n0/g15/M07/19/1F/rBEhWlNc9U8IAAAAAARPCcyDI0YAAMh1QHRdzAABE8h072.jpg");
		return newGoods;
	}
	
	/**
	 * 显示分类选择对话框
	 */
	private void showCategoryDialog(){
		// The current tag is passed as the preselected key, and an empty string is passed before
		// any choice has been made.
		String defaultSel = "";
		if(categoryTv.getTag() != null){
			defaultSel = categoryTv.getTag().toString();
		}
		new RadioGroupDialog(context, "请选择分类", Goods.CATEGORYS, defaultSel, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Pair<String, String> selected = (Pair<String, String>)msg.obj;
				// The label goes to the text and the key to the tag; check reads only the tag.
				categoryTv.setText(selected.second);
				categoryTv.setTag(selected.first);
			}
		}).show();
	}
	
	/**
	 * 显示新旧程度对话框
	 */
	private void showOldDialog(){
		String defaultSel = "";
		if(oldTv.getTag() != null){
			defaultSel = oldTv.getTag().toString();
		}
		new RadioGroupDialog(context, "请选择新旧程度", Goods.OLD_ENUM, defaultSel, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Pair<String, String> selected = (Pair<String, String>)msg.obj;
				// As with the category, check later reads the key from the tag and parses it as an
				// integer.
				oldTv.setText(selected.second);
				oldTv.setTag(selected.first);
			}
		}).show();
	}
	
	/**
	 * 提交
	 */
	private void submit(final Goods newGoods){
		//开始
		final CommonDialog d = DialogUtil.waiting(context);
		// The Callable does the uploads through AsyncUtil.goAsync. The Callback closes the waiting
		// dialog and reports the Result.
		AsyncUtil.goAsync(new Callable<Result<Void>>(){
			@Override
			public Result<Void> call() throws Exception {
				String picUrl = null;
				//如果选择了文件 上传文件
				if(picUri != null){
					// The picture bytes come from ImageUtil.getResizedImageData and are sent
					// through CommonData.upload. A failed upload ends the task with that upload's
					// error, so the goods are not published.
					byte[] bytes = ImageUtil.getResizedImageData(500, 500, 1024 * 1024, 30, picUri, context);
					Result<String> uploadResult = CommonData.upload(bytes);
					if(!uploadResult.ok()){
						return new Result<Void>(uploadResult.getError(), uploadResult.getErrorMsg(), uploadResult.getThrowable(), null);
					}
					picUrl = uploadResult.getData();
				}	
				// picUrl stays null when no picture was chosen, which clears the thumbnail set by
				// check.
				newGoods.setThumbnail(picUrl);
				//上传商品
				Result<Void> uploadGoodsResult = MarketData.publish(newGoods);
				return uploadGoodsResult;
			}
		}, new Callback<Result<Void>>(){
			@Override
			public void onHandle(Result<Void> param) {
				d.dismiss();
				// On success the page closes. On failure it stays open with the form unchanged, so
				// the user can publish again.
				if(param.ok()){
					UIUtils.toastS(context, "发布成功", Toast.LENGTH_SHORT);
					finish();
				}else{
					UIUtils.toastE(context, "发布失败:\r\n" + param.getErrorMsg(), Toast.LENGTH_LONG);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case REQUEST_CAMERA:{
			// -1 is Activity.RESULT_OK. A cancelled camera or gallery leaves any earlier picture
			// in place.
			if(resultCode == -1){
				picUri = tmpCameraUri;
				setImage(picUri);
			}
			break;
		}
		case REQUEST_PICK:{
			if(resultCode == -1){
				picUri = data.getData();
				setImage(picUri);
			}
			break;
		}
		}
	}
	
	private void setImage(Uri imageFile){
		// The preview is sized from the button's current width and height, with 1024 * 200 passed
		// as the byte limit to the same helper used for the upload.
		Bitmap bit = ImageUtil.getPicFromBytes(ImageUtil.getResizedImageData(picBtn.getWidth(), picBtn.getHeight(), 1024 * 200, 30, imageFile, context), null);
		if(bit != null){
			picBtn.setImageBitmap(bit);
		}else{
			Toast.makeText(context, "选择图片失败，可能是图片不存在或图片转换失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private String uriToPath(Uri uri){
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the file path from the DATA column of the first row returned for the uri.
		Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null,null);
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor.getString(actual_image_column_index);
		return img_path;
	}

}
