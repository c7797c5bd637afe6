package com.ty.homesick.base;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the module's screens: the list of open screens (closed together on exit), toasts safe
 * from worker threads, trimmed field text and a blocking HTTP GET.
 */
public class BaseActivity extends Activity
{
	public static List<Activity> aList = new ArrayList<Activity>();

	@Override
	protected void onDestroy()
	{
		aList.remove(this);
		super.onDestroy();
	}

	protected void showToast(final String msg)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected String getEditextWithTrim(EditText editText)
	{
		return editText.getText().toString().trim();
	}

	/**
	 * GET url and return the body as UTF-8, or null when the request fails.
	 */
	protected String doGet(String url)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
			{
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
