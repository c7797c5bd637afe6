/*
 * Binds a list of MusicMenuModel entries to list rows that show a square cover image, a like
 * count, a title, a track count and an editor name. When the context is a LoveManagerActivity, it
 * adds a multi-choice mode with a slide-in or slide-out checkbox strip and a per-position check
 * array. The host activity drives that state by toggling multi-choice, setting exitMode, resetting
 * the animation flag and asking for a rebuilt check array before refreshing. deleteLove posts
 * uuids to a remote endpoint and reports the outcome back through deleteSuccess or deleteFail.
 */
package com.talnevio.ring.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.activity.LoveManagerActivity;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.model.MusicMenuModel;
import com.talnevio.ring.model.enumModel.LoveModelEnum;
import com.talnevio.ring.util.ImageUtil;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PhoneMsgUtil;
import com.talnevio.ring.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicMenuAdapter extends BaseAdapter
{
	private List<MusicMenuModel> list;
	private LayoutInflater inflater;
	private UserShared helper;
	private ImageUtil imageUtil;
	private int width;// 动态获取图片高，动态为图片赋值
	private Context context;
	private FinalHttp finalHttp;
	private Animation checkboxTranslateIn;// 多选列表item切入动画
	/**
	 * Holds one flag per list position and is only allocated for a LoveManagerActivity host, so
	 * getView reads it only inside that branch.
	 */
	private boolean[] isCheck;
	/**
	 * The constructor and notifyDataSetChanged only ever set this to 1, for a preselected row;
	 * other changes come from the host through the setters.
	 */
	private int checkedNum = 0;
	/**
	 * Becomes true when the slide-in animation ends, so rows bound later skip the animation; the
	 * host resets it with setAnimationLoadCompletedFalse.
	 */
	private boolean isAnimationLoadCompleted = false;
	/**
	 * While true, rows leaving multi-choice play the slide-out animation; the slide-out end
	 * callback clears it.
	 */
	private boolean exitMode;
	/**
	 * When true, notifyDataSetChanged reallocates isCheck to the current list size.
	 */
	private boolean createIsCheck = false;

	class ViewHolder
	{// 用来存放控件
		// 收藏的歌单
		private TextView author;
		private ImageView imageView;
		private TextView like_count;
		private TextView title;
		private TextView music_count;
		// 与多选相关的
		private ImageView checkBox;
		private LinearLayout set;
	}

	public MusicMenuAdapter(Context context, List<MusicMenuModel> list, boolean exitMode)
	{
		this.list = list;
		this.context = context;
		this.exitMode = exitMode;
		finalHttp = new FinalHttp();
		inflater = LayoutInflater.from(context);
		helper = new UserShared(context);
		imageUtil = new ImageUtil(context);
		PhoneMsgUtil phoneMsgUtil = new PhoneMsgUtil(context);
		// The cover side is half the first getDPI value minus 20, so 1080 gives 1080 / 2 - 20 =
		// 520 pixels for both height and width.
		width = phoneMsgUtil.getDPI()[0] / 2 - 20;
		if(context instanceof LoveManagerActivity)
		{
			// init the isCheck
			isCheck = new boolean[list.size()];
			// Only the index equal to getSelectedPosition starts checked; if no index matches,
			// every flag stays false and checkedNum stays 0. A one-item list also ticks the
			// select-all box.
			for (int i = 0; i < list.size(); i++)
			{
				// 如果当前选项是选中的，则对其进行选中，并得到选中的数目，且如果只有一条记录，则全选全选框勾上
				if (i == ((LoveManagerActivity)context).getSelectedPosition())
				{
					isCheck[i] = true;
					checkedNum = 1;
					((LoveManagerActivity)context).selectNothing(false);
					if (list.size() == 1)
						((LoveManagerActivity)context).setSelectAllChecked(true);
				}
				else
					isCheck[i] = false;
			}
			// 多选切入动画
			checkboxTranslateIn = AnimationUtils.loadAnimation(context,
					MResource.getIdByName(context, "anim", "multichoice_translate_in"));
			// One listener is shared by every row. On end it marks the animation done and shows
			// the activity menu if it is hidden and exit mode is off; otherwise it hides the menu.
			checkboxTranslateIn.setAnimationListener(new Animation.AnimationListener()
			{
				
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					isAnimationLoadCompleted = true;
					if(((LoveManagerActivity)context).getMenuVisibility() == View.GONE)
					{
						if(!MusicMenuAdapter.this.exitMode)
							((LoveManagerActivity)context).showMenu(true);
					}
					else
						((LoveManagerActivity)context).showMenu(false);
				}
			});
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MusicMenuModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		final int p = position;
		ViewHolder viewHolder = null;
		MusicMenuModel musicMenuModel = list.get(position);
		// Views are inflated once and cached in the tag, and recycled rows reuse the cached
		// holder.
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(MResource.getIdByName(context, "layout", "music_menu_list_item"), null);
			viewHolder.imageView = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "imageView"));
			viewHolder.like_count = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "like_count"));
			viewHolder.title = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "title"));
			viewHolder.author = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "author"));
			viewHolder.music_count = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "music_count"));
			// 多选相关
			if(context instanceof LoveManagerActivity)
			{
				// These two views are only looked up for a LoveManagerActivity host and are null
				// otherwise, so every later use sits behind the same instanceof check.
				viewHolder.set = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "set"));
				viewHolder.checkBox = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "checked"));
			}
		    convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A final copy lets the slide-out listener hide this row's views when its animation
		// finishes.
		final ViewHolder animHolder = viewHolder;
		// 填充内容
		viewHolder.imageView.getLayoutParams().height = width;
		viewHolder.imageView.getLayoutParams().width = width;
		// 在多选状态下不需要ImageLoader的动画
		if(context instanceof LoveManagerActivity)
		{
    		// imageUtil is shared by all rows, so its animation flag is set before each display
    		// call; it is off while multi-choice is active.
    		if(((LoveManagerActivity)context).isMultiChoice())
    			imageUtil.setHasAnimation(false);
    		else
    			imageUtil.setHasAnimation(true);
		}
		else
		{
			imageUtil.setHasAnimation(true);
		}
		imageUtil.display(musicMenuModel.getTitleImg(), viewHolder.imageView, MResource.getIdByName(context, "drawable", "image_loading_1"), MResource.getIdByName(context, "drawable", "image_load_failure_1"));
		viewHolder.like_count.setText(String.valueOf(musicMenuModel.getLikecount()));
		viewHolder.title.setText(musicMenuModel.getTitle());
		viewHolder.music_count.setText("收录"+musicMenuModel.getMusicCount()+"首");
		// A null or empty user name falls back to the placeholder name.
		viewHolder.author.setText("小编："+(ToolsUtil.isStringNullOrEmpty(musicMenuModel.getUserName()) ? "佚名" : musicMenuModel.getUserName()));
		// 多选相关
		if(context instanceof LoveManagerActivity)
		{
			
    		// There are three cases. Leaving multi-choice with exitMode set shows the strip and
    		// slides it out, hiding it at the end. Leaving it otherwise hides the strip at once
    		// and clears any pending animation on a recycled row. In multi-choice the strip is
    		// shown and slides in until the first run ends.
    		if(!((LoveManagerActivity)context).isMultiChoice())
    		{
    			// 判断是不是进入的是多选状态退出
    			if(exitMode)
    			{
    				// 退出动画
    				Animation checkboxTranslateOut = AnimationUtils.loadAnimation(context,
    						MResource.getIdByName(context, "anim", "multichoice_translate_out"));
    				checkboxTranslateOut.setAnimationListener(new Animation.AnimationListener()
    				{
    					
    					@Override
    					public void onAnimationStart(Animation animation)
    					{
    					}
    					
    					@Override
    					public void onAnimationRepeat(Animation animation)
    					{
    					}
    					
    					@Override
    					public void onAnimationEnd(Animation animation)
    					{
    						animHolder.checkBox.setVisibility(View.GONE);
    						animHolder.set.setVisibility(View.GONE);
    						// Once cleared, later binds take the immediate-hide path instead of
    						// replaying the slide-out.
    						exitMode = false;
    					}
    				});
    				
    				viewHolder.set.setVisibility(View.VISIBLE);
    				// The slide-out only starts while isAnimationLoadCompleted is false, so the
    				// host must reset that flag before an exit refresh.
    				if(!isAnimationLoadCompleted)
    					viewHolder.set.startAnimation(checkboxTranslateOut);
    			}
    			else
    			{
    				viewHolder.set.clearAnimation();
    				viewHolder.checkBox.setVisibility(View.GONE);
    				viewHolder.set.setVisibility(View.GONE);
    			}
    			
    		}
    		else
    		{
    			viewHolder.set.setVisibility(View.VISIBLE);
    			viewHolder.checkBox.setVisibility(View.VISIBLE);
    			// The check image reflects isCheck at this position, so isCheck must be at least
    			// as long as the list here.
    			if(!isAnimationLoadCompleted)
    				viewHolder.set.startAnimation(checkboxTranslateIn);
    			// 对多选状态的背景图片进行赋值
    			if (isCheck[p])
    				viewHolder.checkBox.setImageResource(MResource.getIdByName(context, "drawable", "multi_choice_select_true_2"));
    			else
    				viewHolder.checkBox.setImageResource(MResource.getIdByName(context, "drawable", "multi_choice_select_false_2"));
    		}
		}
	    return convertView;
    }

	// 删除收藏
	public void deleteLove(String uuids)
	{
		String url = "https://api.example/iface/token/removelike";
		AjaxParams ajaxParams = new AjaxParams();
	    // All uuids go in a single parameter, and the type is always PAPER.
	    ajaxParams.put("uuid", uuids);
	    ajaxParams.put("type", LoveModelEnum.PAPER.name());
	    List<Header> listHeader = new ArrayList<Header>();
	    // The token header comes from the stored user info.
	    listHeader.add(new BasicHeader("token", helper.queryUserInfo().getToken()));
	    Header[] headers = new Header[listHeader.size()];
	    listHeader.toArray(headers);
	    // The request is asynchronous, so the outcome reaches the activity only through these
	    // callbacks.
	    finalHttp.post(url, headers, ajaxParams, null, new AjaxCallBack<String>()
	    {
	    	
	    	@Override
		    public void onStart()
		    {
		    }

	    	@Override
		    public void onFailure(String s, int errorNo, String strMsg)
		    {
		        // A transport-level failure shows a toast and notifies the activity.
		        ToolsUtil.makeToast(context, "删除失败");
		        if(context instanceof LoveManagerActivity)
		        	((LoveManagerActivity)context).deleteFail();
		    }
	    	
	    	@Override
	    	public void onSuccess(String t)
	    	{
	    		try
	    		{
	    			LogUtil.error("onSuccessLike=" + t);
	    			JSONObject jsonObject = new JSONObject(t);
	    			String code = jsonObject.getString("code");
                    // Only a code of "SUCCESS" counts as deleted. Any other code shows a toast and
                    // calls deleteFail. A body that isn't JSON, or lacks "code", throws
                    // JSONException and ends in the same failure path.
                    if("SUCCESS".equals(code))
                    {
                    	if(context instanceof LoveManagerActivity)
                    		((LoveManagerActivity)context).deleteSuccess();
                    }
                    else
                    {
                    	ToolsUtil.makeToast(context, "删除失败");
                    	if(context instanceof LoveManagerActivity)
                    		((LoveManagerActivity)context).deleteFail();
                    }
	    		}
	    		catch (JSONException e)
	    		{
	    			ToolsUtil.makeToast(context, "删除失败");
	    			if(context instanceof LoveManagerActivity)
	    				((LoveManagerActivity)context).deleteFail();
	    		}
	    		
	    	}
	    });
	}
	// 返回选中个数
	public int getCheckNum()
	{
		return checkedNum;
	}
	
	/**
	 * This writes the same field as setCheckedNum.
	 */
	public void setCheckNum(int checkNum)
	{
		this.checkedNum = checkNum;
	}
	// 返回是否选中数组
	public boolean[] getIsCheck()
	{
		// The live array is returned, so a caller's changes show up on the next bind.
		return isCheck;
	}
	
	public void setIsCheck(boolean[] isCheck)
	{
		this.isCheck = isCheck;
	}

	/**
	 * This duplicates setCheckNum and writes the same field.
	 */
	public void setCheckedNum(int checkedNum)
	{
		this.checkedNum = checkedNum;
	}

	public void setExitMode(boolean exitMode)
    {
    	this.exitMode = exitMode;
    }

	/**
	 * It re-arms the slide-in and slide-out animations for the next refresh.
	 */
	public void setAnimationLoadCompletedFalse()
	{
		this.isAnimationLoadCompleted = false;
	}
	
	/*
	 * 多选下刷新适配器时重建选中数组
	 */
	@Override
	public void notifyDataSetChanged()
	{
		if(context instanceof LoveManagerActivity)
		{
            // The rebuild applies the same preselection rule as the constructor. Without it,
            // isCheck keeps its old length, and getView indexes it by list position.
            if(createIsCheck)
    		{
        		isCheck = new boolean[list.size()];
        		for (int i = 0; i < list.size(); i++)
        		{
        			if (i == ((LoveManagerActivity)context).getSelectedPosition())
        			{
        				isCheck[i] = true;
        				checkedNum = 1;
        				((LoveManagerActivity)context).selectNothing(false);
        				if (list.size() == 1)
        					((LoveManagerActivity)context).setSelectAllChecked(true);
        			}
        			else
        				isCheck[i] = false;
        		}
    		}
		}
		// The parent call runs after the rebuild so that the redrawn rows read the new array.
		super.notifyDataSetChanged();
	}
	
	public void setCreateIsCheck(boolean createIsCheck)
	{
		this.createIsCheck = createIsCheck;
	}
	
}
