/*
 * Dial pad with a call log kept in the private SQLite table t_dial_log. Each key press appends to
 * numberBuffer, copies it into the EditText and reloads the log filtered to numbers containing it.
 * Placing a call stores the contact name, number and date, reloads the log and opens CallActivity
 * with the number. Tapping a log row dials that row's number directly. onCreate must open the
 * database and create the table before loadData, and loadView must create the adapter before
 * loadData notifies it.
 */
package com.ty.homesick;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ty.homesick.adapter.DialListAdapter;
import com.ty.homesick.base.BaseActivity;
import com.ty.homesick.vo.UserInfoVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DialActivity extends BaseActivity
{
	private ListView mDialList;
	/**
	 * Shared with the adapter: loadData clears and refills this same list in place, then notifies
	 * the adapter.
	 */
	private List<UserInfoVO> mList = new ArrayList<UserInfoVO>();
	private DialListAdapter mAdapter;
	/**
	 * Holds the characters typed on the keypad, and the EditText is only set from it; delete and
	 * hide replace it with a new buffer.
	 */
	private StringBuffer numberBuffer = new StringBuffer();
	private EditText mNumber;
	private RelativeLayout one;
	private RelativeLayout two;
	private RelativeLayout three;
	private RelativeLayout four;
	private RelativeLayout five;
	private RelativeLayout six;
	private RelativeLayout seven;
	private RelativeLayout eight;
	private RelativeLayout nine;
	private RelativeLayout zero;
	private RelativeLayout xing;
	private RelativeLayout jin;
	private RelativeLayout mCallPannel;
	private Button mCall;
	private Button mHide;
	private RelativeLayout number_pannel;
	private RelativeLayout call_pannel;
	private RelativeLayout button_pannel;
	SQLiteDatabase db;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.home_activity_dial);
		aList.add(this);
		db = openOrCreateDatabase("homesick_db.db", MODE_PRIVATE, null);
		// Because id autoincrements, "id desc" lists the newest calls first; name, number and
		// dateline are NOT NULL, so every insert must supply all three.
		String sql = "create table if not exists t_dial_log (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,number TEXT NOT NULL,dateline TEXT NOT NULL)";
		db.execSQL(sql);
		loadView();
		// An empty filter gives the pattern "%%", which matches every row.
		loadData("");
	}
	private void loadView() 
	{
		mDialList = (ListView) findViewById(R.id.dial_list);
		mAdapter = new DialListAdapter(mList, this);
		mDialList.setAdapter(mAdapter);
		mDialList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// The cast relies on the adapter returning UserInfoVO items, and the row's number
				// is dialled without writing a new log entry.
				UserInfoVO vo =(UserInfoVO) arg0.getItemAtPosition(arg2);
				Intent in = new Intent(DialActivity.this,CallActivity.class);
				in.putExtra("phone", vo.getNumber());
				startActivity(in);
			}
		});
		one = (RelativeLayout) findViewById(R.id.one);
		one.setOnClickListener(mListener);
		two = (RelativeLayout) findViewById(R.id.two);
		two.setOnClickListener(mListener);
		three = (RelativeLayout) findViewById(R.id.three);
		three.setOnClickListener(mListener);
		four = (RelativeLayout) findViewById(R.id.four);
		four.setOnClickListener(mListener);
		five = (RelativeLayout) findViewById(R.id.five);
		five.setOnClickListener(mListener);
		six = (RelativeLayout) findViewById(R.id.six);
		six.setOnClickListener(mListener);
		seven = (RelativeLayout) findViewById(R.id.seven);
		seven.setOnClickListener(mListener);
		eight = (RelativeLayout) findViewById(R.id.eight);
		eight.setOnClickListener(mListener);
		nine = (RelativeLayout) findViewById(R.id.nine);
		nine.setOnClickListener(mListener);
		zero = (RelativeLayout) findViewById(R.id.zreo);
		zero.setOnClickListener(mListener);
		xing = (RelativeLayout) findViewById(R.id.xing);
		xing.setOnClickListener(mListener);
		jin = (RelativeLayout) findViewById(R.id.jin);
		jin.setOnClickListener(mListener);
		mNumber = (EditText) findViewById(R.id.call_number);		
		mCallPannel = (RelativeLayout) findViewById(R.id.call_pannel);
		mCall = (Button) findViewById(R.id.call);
		number_pannel = (RelativeLayout) findViewById(R.id.number_pannel);
		call_pannel =  (RelativeLayout) findViewById(R.id.relativeLayout1);
		button_pannel =  (RelativeLayout) findViewById(R.id.button_pannel);
		mHide = (Button) findViewById(R.id.hide);
		// Touching the log collapses the keypad as hide does but keeps the typed number, and
		// returning false leaves scrolling and clicks to the list.
		mDialList.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				mCall.setVisibility(View.GONE);
				number_pannel.setVisibility(View.GONE);
				call_pannel.setVisibility(View.GONE);
				button_pannel.setBackgroundResource(android.R.color.transparent);
				mHide.setBackgroundResource(R.drawable.common_tab_keypad_up_press);
				return false;
			}
		});
	}
	private void loadData(String number)
	{
		mList.clear();
		//查询表并显示它的数据
		Cursor c = db.query("t_dial_log", new String[]{"id","name","number","dateline"}, "number like ?", new String[]{"%"+number+"%"}, null, null, "id desc");
		// On an empty result moveToFirst fails and isAfterLast is true, so the loop body never
		// runs and the list stays empty.
		for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
		{
			String msg = "";
			// Joins every column with "--" only for the verbose log line.
			int j = c.getColumnCount();
			for(int i = 0;i < j;i++)
			{
				msg = msg + "--" + c.getString(i);
			}
			Log.v("SQLite","data:"+msg);
			UserInfoVO vo =new UserInfoVO();
			// The indices follow the projection: 1 is name, 2 is number and 3 is dateline.
			vo.setName(c.getString(1));
			vo.setNumber(c.getString(2));
			vo.setDate(c.getString(3));
			mList.add(vo);
		}
		c.close();
		mAdapter.notifyDataSetChanged();
	}
	private  View.OnClickListener mListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Each key maps its view id to one character, and after any press the EditText and the
			// filtered log are refreshed, so pressing 1 then 3 shows "13".
			if(v.getId()==R.id.one)
			{
				numberBuffer.append("1");
			}
			else if(v.getId()==R.id.two)
			{
				numberBuffer.append("2");
			}
			else if(v.getId()==R.id.three)
			{
				numberBuffer.append("3");
			}
			else if(v.getId()==R.id.four)
			{
				numberBuffer.append("4");
			}
			else if(v.getId()==R.id.five)
			{
				numberBuffer.append("5");
			}
			else if(v.getId()==R.id.six)
			{
				numberBuffer.append("6");
			}
			else if(v.getId()==R.id.seven)
			{
				numberBuffer.append("7");
			}
			else if(v.getId()==R.id.eight)
			{
				numberBuffer.append("8");
			}
			else if(v.getId()==R.id.nine)
			{
				numberBuffer.append("9");
			}
			else if(v.getId()==R.id.zreo)
			{
				numberBuffer.append("0");
			}
			else if(v.getId()==R.id.xing)
			{
				numberBuffer.append("*");
			}
			else if(v.getId()==R.id.jin)
			{
				numberBuffer.append("#");
			}
			mNumber.setText(numberBuffer.toString());
			loadData(numberBuffer.toString());
		}
	};
	public void delete(View v)
	{
		// Drops the final character by copying every piece of split("") except the last, so "123"
		// becomes "12". An empty buffer splits into a single empty piece, so nothing is copied and
		// the buffer stays empty.
		String[] num = numberBuffer.toString().split("");
		numberBuffer = new StringBuffer();
		for (int i = 0; i < num.length-1; i++) 
		{
			numberBuffer.append(num[i]);
		}
		mNumber.setText(numberBuffer.toString());
		loadData(numberBuffer.toString());
	}
    public String getConcatName(String number)
    {
		Cursor cursor = getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number), 
				new String[] {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER,  ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.TYPE,  ContactsContract.PhoneLookup.LABEL }, null, null, null);
		String rs = "";
		// Only when at least one contact matches is the first match's display name (projection
		// index 2) taken; otherwise "" is returned, which still satisfies the NOT NULL name
		// column.
		if(cursor.getCount() != 0&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			rs =cursor.getString(2);  	
		}	
		cursor.close();
		return rs;
	}
	public void call(View v)
	{
		// Reads the EditText rather than numberBuffer, and an empty number logs and dials nothing.
		String number=getEditextWithTrim(mNumber);
		if(!number.equals(""))
		{
			ContentValues values = new ContentValues();
			values.put("name", getConcatName(number));
			values.put("number", number);
			// Stores the day only, as text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String str = sdf.format(new Date());
			values.put("dateline", str);
			// insert uses the "id" argument only for an empty ContentValues, and values here
			// always holds three columns.
			db.insert("t_dial_log", "id", values);
			// Reloads the whole log so the new entry, which has the highest id, shows at the top.
			loadData("");
			Intent in =new Intent(this,CallActivity.class);
			in.putExtra("phone", number);
			startActivity(in);
		}
	}
	public void hide(View v)
	{
		// Toggles on the call button's visibility: if it is visible the panels collapse, otherwise
		// they show again on a white background. Both ways clear the typed number and show the
		// full log.
		if(mCall.getVisibility()==View.VISIBLE)
		{
			mCall.setVisibility(View.GONE);
			number_pannel.setVisibility(View.GONE);
			call_pannel.setVisibility(View.GONE);
			button_pannel.setBackgroundResource(android.R.color.transparent);
			mHide.setBackgroundResource(R.drawable.common_tab_keypad_up_press);
		}
		else
		{
			mCall.setVisibility(View.VISIBLE);
			number_pannel.setVisibility(View.VISIBLE);
			call_pannel.setVisibility(View.VISIBLE);
			button_pannel.setBackgroundResource(android.R.color.white);
			mHide.setBackgroundResource(R.drawable.common_tab_keypad_down_press);
		}
		mNumber.setText("");
		numberBuffer = new StringBuffer();
		loadData("");
	}
}
