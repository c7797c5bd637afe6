package com.zaltatra.gather.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatra.gather.dao.GatherDao;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataUploadThread extends TimerTask {
    public static final String URL = "http://"+com.zennovex.school.Config.SERVER_IP+":8086/Gather";
    private Context context;
    private GatherDao gatherDao;

    public DataUploadThread(Context context) {
        this.context = context;
    }

    public void run() {
        JSONArray datas;
        JSONObject data;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi.isConnected()) {
                gatherDao = new GatherDao(context);
                datas = gatherDao.gets("SELECT * FROM G_PAGE");
                if (datas.length() > 0) {
                    data = new JSONObject();
                    data.put("table", "G_PAGE");
                    data.put("replace", 0);
                    data.put("datas", datas);
                    if (post(data).getInt("error") == 0) {
                        gatherDao.clear("G_PAGE");
                    }
                }
                datas = gatherDao.gets("SELECT * FROM G_EVENT");
                if (datas.length() > 0) {
                    data = new JSONObject();
                    data.put("table", "G_EVENT");
                    data.put("replace", 0);
                    data.put("datas", datas);
                    if (post(data).getInt("error") == 0) {
                        gatherDao.clear("G_EVENT");
                    }
                }
                datas = gatherDao.gets("SELECT * FROM G_APP");
                if (datas.length() > 0) {
                    data = new JSONObject();
                    data.put("table", "G_APP");
                    data.put("replace", 0);
                    data.put("datas", datas);
                    if (post(data).getInt("error") == 0) {
                        gatherDao.clear("G_APP");
                    }
                }
                gatherDao.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private JSONObject post(JSONObject datas) throws Exception {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("params", datas.toString()));
        return post(paramList);
    }

    private JSONObject post(List<NameValuePair> paramList) throws Exception {
        URL url = new URL(URL);
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
        HttpPost httpPost = new HttpPost(url.toURI());
        if (paramList != null)
            httpPost.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
        try {
            HttpResponse response = httpclient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                String rst = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                return new JSONObject(rst);
            } else {
                throw new Exception("HTTP请求异常");
            }
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
}
