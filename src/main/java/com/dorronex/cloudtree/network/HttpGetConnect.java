/*
 * Runs one HTTP GET on a thread started by the constructor and turns a reverse-geocoding JSON
 * reply into a broadcast through the static application instance. The type picks the handling.
 * Type 54 uses RECEIVE_AMAP_QUERY1 and AmapRest.resolveRegeocode. Type 55 uses RECEIVE_AMAP_QUERY2
 * and resolveRegeocode2. Other types fetch but broadcast nothing. The RESULT extra is 1 for
 * success, 2 for a reply that is not "ok", and 3 for a network, status or parse failure. run()
 * calls executeGet, then parseMsg, which dispatches to a type-specific parser.
 */
package com.dorronex.cloudtree.network;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.model.AmapRest;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpGetConnect implements Runnable {
    private final String TAG = "HttpGetConnect";
    private String mUrl = null;
    private byte mType = 0;
    private Handler mHandler = null;
    private OnHttpEnd onHttpEnd;
    /**
     * Static, so it is read once when the class loads.
     */
    public static BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    public static int Http_Fail = 0;
    public static int Http_Success = 1;


    /**
     * Constructing the object starts the request; there is no separate start call.
     */
    public HttpGetConnect(String url, byte type, OnHttpEnd listener) {
        this.mUrl = url;
        this.mType = type;
        Thread tread = new Thread(this);
        tread.start();
        onHttpEnd = listener;
    }

    @Override
    public void run() {
        if (mUrl == null)
            return;
        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {//检查格式是否正确
            return;
        }

        /** 注册协议 */
        Looper.prepare();
        // Registers only the scheme the URL uses, on port 80 or 443.
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        if (mUrl.startsWith("http://")) {
            supportedSchemes.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
        } else {
            supportedSchemes.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));
        }
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        /** 创建管理对象 */
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, supportedSchemes);
        // Each run builds its own client and connection manager; nothing is shared between
        // requests.
        HttpClient httpClient = new DefaultHttpClient(manager, params);

        /** 连接接收结果 */
        byte[] data = executeGet(mUrl, httpClient);
        // Null means a failed request or a non-200 status. Both have already broadcast
        // RESULT 3 inside executeGet.
        if (data == null) {//如果接收结果为空
            return;
        }
        try {
            /** 转换为JSONTokener对象 再转换为JSONObject对象解析*/
            String rs = new String(data, "utf-8");
            JSONTokener tk = new JSONTokener(rs);
            LogUtil.d("TREE_BASE", rs);
            // mType becomes parseMsg's action, selecting the parser.
            parseMsg(tk, mType, rs);
        } catch (Exception e) {

            // Decoding or parsing failures escaping the parsers end up here as RESULT 3 for types
            // 54 and 55.
            dispatchException();
        }

    }

    /**
     * Shared failure path: only types 54 and 55 map to a broadcast, always with RESULT 3.
     */
    private void dispatchException() {
        switch (mType) {
            case 54:
                mBaseApplication.sendBroadcast(new Intent("RECEIVE_AMAP_QUERY1").putExtra("RESULT", 3));
                break;
            case 55:
                mBaseApplication.sendBroadcast(new Intent("RECEIVE_AMAP_QUERY2").putExtra("RESULT", 3));
                break;
            default:
                break;

        }
    }

    /**
     * Returns true whatever the action.
     */
    public boolean parseMsg(JSONTokener msg, int action, String rs) {
        switch (action) {
            case 54:
                parseQuery1(msg);
                break;
            case 55:
                parseQuery2(msg);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Success needs info equal to "ok" ignoring case and a regeocode object, e.g.
     * {"info":"OK","regeocode":{...}} stores the data and broadcasts RESULT 1, while
     * {"info":"ERROR"} gives RESULT 2.
     */
    private void parseQuery1(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_AMAP_QUERY1");
        try {
            JSONObject jsObj = null;
            // A non-object top-level value throws ClassCastException, which this catch misses;
            // run()'s catch still turns it into RESULT 3.
            jsObj = (JSONObject) tk.nextValue();
            LogUtil.d("TREE_BASE", "返回信息=========" + jsObj);
            String info = "";
            if (jsObj != null) {
                info = Utils.jsTryStr("info", jsObj);
            }
            JSONObject regeoCode = null;
            regeoCode = Utils.jsTryJSONObject("regeocode", jsObj);
            if ("ok".equalsIgnoreCase(info) && regeoCode != null) {
                AmapRest.resolveRegeocode(regeoCode);
                intent.putExtra("RESULT", 1);
                mBaseApplication.sendBroadcast(intent);
            } else {
                intent.putExtra("RESULT", 2);
                mBaseApplication.sendBroadcast(intent);
            }
        } catch (JSONException e1) {
            intent.putExtra("RESULT", 3);
            mBaseApplication.sendBroadcast(intent);
        }
    }

    /**
     * Same rules as parseQuery1, but it stores through resolveRegeocode2 and broadcasts
     * RECEIVE_AMAP_QUERY2.
     */
    private void parseQuery2(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_AMAP_QUERY2");
        try {
            JSONObject jsObj = null;
            jsObj = (JSONObject) tk.nextValue();
            LogUtil.d("TREE_BASE", "返回信息=========" + jsObj);
            String info = "";
            if (jsObj != null) {
                info = Utils.jsTryStr("info", jsObj);
            }
            JSONObject regeoCode = null;
            regeoCode = Utils.jsTryJSONObject("regeocode", jsObj);
            if ("ok".equalsIgnoreCase(info) && regeoCode != null) {
                AmapRest.resolveRegeocode2(regeoCode);
                intent.putExtra("RESULT", 1);
                mBaseApplication.sendBroadcast(intent);
            } else {
                intent.putExtra("RESULT", 2);
                mBaseApplication.sendBroadcast(intent);
            }
        } catch (JSONException e1) {
            intent.putExtra("RESULT", 3);
            mBaseApplication.sendBroadcast(intent);
        }
    }


    /**
     * Returns the body bytes only for status 200. Otherwise it returns null after
     * dispatchException has already broadcast RESULT 3, so callers must not broadcast again.
     */
    public byte[] executeGet(String url, HttpClient httpClient) {
        byte[] result = null;
        HttpGet request = null;
        try {
            /** 打开HttpGet连接 */
            request = new HttpGet(url);
            /** 设置连接参数 */
            request.setHeader("accept", "*/*");

            /** 设置连接超时时间 */
            int timeoutConnection = 10 * 1000;
            // Sets only the 10-second connection timeout, through the raw parameter name; no read
            // timeout is set here.
            httpClient.getParams().setParameter("http.connection.timeout",
                    timeoutConnection);
            /** 返回响应结果 */
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toByteArray(response.getEntity());
            } else {
                this.dispatchException();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.dispatchException();
        } finally {
            if (request != null) {
                // Runs on success too; the body is already copied into result, so aborting only
                // releases the connection.
                request.abort();
            }
        }
        return result;
    }

    public interface OnHttpEnd {
        void handle(int result);
    }
}
