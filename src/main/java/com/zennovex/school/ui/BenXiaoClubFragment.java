/*
 * Shows a grid of items, first from a locally cached JSON list and then from a fresh request, and
 * opens BaoSheTuanDetilsActivity with the tapped item's id and type. onCreateView inflates the
 * layout, builds an empty adapter, then fills it; a reply with no "[" character reveals the
 * framelayout view.
 */
package com.zennovex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovex.school.R;
import com.zennovex.school.async.Callback;
import com.zennovex.school.bean.SheTuanHomeBean;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.data.SheTuanDataUtil;
import com.zennovex.school.ui.adapter.BenXiaoClubGridViewAdapter;
import com.zennovex.school.util.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BenXiaoClubFragment extends Fragment {
    private Context context;
    private GridView benxiao_gridview;
    private BenXiaoClubGridViewAdapter benXiaoClubGridViewAdapter;
    private View framelayout;
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.benxiaoclub_fragment, null);
        context = getActivity();
        // context must be set before initView, which passes it to the adapter, and initView must
        // run before getSheTuanHomeInfo, which fills that adapter.
        initView();
        getSheTuanHomeInfo();
        return view;
    }
    public void initView(){
    	framelayout = view.findViewById(R.id.framelayout);
        benxiao_gridview = (GridView)view.findViewById(R.id.benxiao_gridview);
        benXiaoClubGridViewAdapter = new BenXiaoClubGridViewAdapter(context,new ArrayList<SheTuanHomeBean>());
        benxiao_gridview.setAdapter(benXiaoClubGridViewAdapter);
        //gridview的item点击事件
        benxiao_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes the adapter's current list, which is the cached one until the
				// reply replaces it.
				Intent intent = new Intent(getActivity(), BaoSheTuanDetilsActivity.class);
				intent.putExtra("id", ((SheTuanHomeBean)benXiaoClubGridViewAdapter.getItem(position)).getId());
				intent.putExtra("type", ((SheTuanHomeBean)benXiaoClubGridViewAdapter.getItem(position)).getType());
				getActivity().startActivity(intent);
			}
        	
        	
		});
    }
    
    /**
     * 获得本校主页社团内容
     */
    private void getSheTuanHomeInfo() {
    	// The cached list is shown before the request returns; this method reads the key but does
    	// not write it.
    	String localStr = LocalPreferences.getInstance(getActivity()).getCacheString("BenXiaoClubFragment:getOrganization");
		if(!StringUtil.isBlank(localStr))
		{
			// Gson needs a TypeToken to keep the generic List<SheTuanHomeBean> type; a plain
			// List.class would give untyped maps.
			Type type = new TypeToken<List<SheTuanHomeBean>>(){}.getType();
			Gson gson = new Gson();
			List<SheTuanHomeBean> bean = gson.fromJson(localStr,type);
			benXiaoClubGridViewAdapter.setListdata(bean);
			benXiaoClubGridViewAdapter.notifyDataSetChanged();
		}
		try {
			SheTuanDataUtil.getSheTuanHomeInfo(new Callback<String>()
			{
				public void onHandle(String result) {
					// handleListReply decides whether the result is handed on; only the parsed list reaches
					// the adapter.
					UIUtils.handleListReply(context, result, new Callback<String>()
					{
						@Override
						public void onHandle(String param)
						{
							//填充数据
							try{
								Type type = new TypeToken<List<SheTuanHomeBean>>(){}.getType();
								Gson gson = new Gson();
								List<SheTuanHomeBean> bean = gson.fromJson(param,type);
								// Replaces the whole list, cached or not, with the reply's items.
								benXiaoClubGridViewAdapter.setListdata(bean);
								benXiaoClubGridViewAdapter.notifyDataSetChanged();
							}catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), "未知错误", Toast.LENGTH_SHORT).show();
							}
						}
					});
					try
            		{
            			// A reply without any "[" holds no JSON array, so framelayout is made
            			// visible; a null result throws here and the empty catch ignores it.
            			if(result.lastIndexOf("[")==-1){
            				framelayout.setVisibility(View.VISIBLE);
            			}
            		}catch (Exception e) {
					}
				}
			},1);
		} catch (Exception e) {
		}
	}


}
