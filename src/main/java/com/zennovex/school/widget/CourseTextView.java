/*
 * Text cell for one course in a timetable grid, sized and styled entirely in its constructor.
 * Width is given in dp, and height is 60 dp times the course's length, or 60 dp with no course;
 * both are converted to pixels through DensityUtils. A non-null course is centered and labelled
 * with its name, plus its time in parentheses when the time is neither null nor empty.
 */
package com.zennovex.school.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.bean.CourseBean;
import com.zennovex.school.common.DensityUtils;

public class CourseTextView extends TextView{

	private int DEFAULT_WEIGHT = 3;
	private int DEFAULT_WIDTH = 60;
	private int DEFAULT_HEIGHT = 60;
	public int width = DEFAULT_WIDTH;
	public int height = DEFAULT_HEIGHT;
	public int weight = DEFAULT_WEIGHT;
	private int DEFAULT_BACKGROUND = R.drawable.rect_course_default;
	public int backDrawSrc = DEFAULT_BACKGROUND;
	private CourseBean courseBean;
	
	public CourseTextView(Context context,CourseBean courseBean,int backDrawSrc,int width,int weight, int textColor) {
		super(context);
		this.courseBean = courseBean;
		// A backDrawSrc of 0 keeps the default course rectangle drawable.
		if(backDrawSrc != 0){
			this.backDrawSrc = backDrawSrc;
		}
		if(courseBean != null){
			int length = courseBean.getLength();
			weight = DEFAULT_HEIGHT*length;
		}
		if(width > 0){
			this.width = width;
		}
		
		// For example, a course of length 2 with width 0 gets the default 60 dp width and 2 × 60 =
		// 120 dp of height.
		ViewGroup.LayoutParams pLayoutParams = new ViewGroup.LayoutParams(DensityUtils.dipTopx(context,this.width), DensityUtils.dipTopx(context,this.courseBean==null?this.height:(this.courseBean.getLength()*this.height)));
		this.setLayoutParams(pLayoutParams);
		this.setBackgroundDrawable(context.getResources().getDrawable(this.backDrawSrc));
		if(courseBean != null){
			setGravity(Gravity.CENTER);
			
			if("".equals(courseBean.getTime())){
				this.setText(courseBean.getName());
			}else if(courseBean.getTime() == null){
				this.setText(courseBean.getName());
			}else{
				this.setText(courseBean.getName()+"("+ courseBean.getTime()+")");
			}
			
			setTextColor(textColor);
		}
	}
	
	
	
}
