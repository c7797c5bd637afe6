/*
 * Keeps one int flag per week, 1 for chosen and 0 for not, and shows each as a numbered checkbox
 * in a grid. The flags can be filled from a saved comma list, set by an all/odd/even preset or
 * cleared; each of these calls notifyDataSetChanged so that the grid rebinds. Ticking a box writes
 * straight to the array, which getWeekState returns without copying.
 */
package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zennovex.school.R;
import com.zennovex.school.common.StringUtil;

public class ChooseWeekGridAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private int[] weekState;
	
	/**
	 * weekNum fixes the array length for the adapter's whole life, because the presets and clear
	 * replace the array with one of the same length.
	 */
	public ChooseWeekGridAdapter(Context context, int weekNum) {
		ctx = context;
		inflater = LayoutInflater.from(context);
		weekState = new int[weekNum];
	}

	@Override
	public int getCount() {
		return weekState.length;
	}

	@Override
	public Object getItem(int position) {
		return weekState[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int[] getWeekState() {
		return weekState;
	}
	
	/**
	 * 根据已保存的周次（逗号分隔）初始化状态
	 */
	public void initWeekState(String str){
		// Entries are 1-based week numbers, so "1,3" sets indexes 0 and 2. Flags are only added,
		// so weeks that are already set stay set. A non-numeric entry throws
		// NumberFormatException, and a number outside 1 to weekNum throws
		// ArrayIndexOutOfBoundsException.
		if(!StringUtil.isBlank(str)){
			String[] list = str.split(",");
			for(int i=0;i<list.length;i++){
				weekState[Integer.parseInt(list[i])-1] = 1;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置选择状态
	 * @param s 0全有,1单,2双
	 */
	public void setChoosedState(int s){
		// Starts from a fresh zeroed array. s=1 picks even indexes, which are weeks 1, 3, 5; s=2
		// picks odd indexes, which are weeks 2, 4, 6; any other value picks every week.
		weekState = new int[weekState.length];
		if(s == 1){
			for(int i=0;i<weekState.length;i++){
				weekState[i] =  i%2==0 ? 1 : 0;
			}
		}else if(s==2){
			for(int i=0;i<weekState.length;i++){
				weekState[i] =  i%2==1 ? 1 : 0;
			}
		}else{
			for(int i=0;i<weekState.length;i++){
				weekState[i] = 1;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 清除选择状态
	 */
	public void clearChoosedState(){
		weekState = new int[weekState.length];
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_week_grid_item, parent, false);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 复用视图时先移除旧监听，避免setChecked写入旧位置的状态
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(weekState[position] > 0);
		holder.checkBox.setText(""+(position+1));
		// position is captured as final, so the listener writes the flag for the week this cell
		// now shows. No notify is needed, because the checkbox already shows the change.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					weekState[position] = 1;
				}else{
					weekState[position] = 0;
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public CheckBox checkBox;
	}

}
