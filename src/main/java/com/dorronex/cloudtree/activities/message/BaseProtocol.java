/*
 * Stores server JSON responses as files and turns them back into typed objects with Gson. A
 * subclass supplies getInterfaceKey and fixes RESTYPE as its type argument. The key plus a page
 * index names the cache file, and the key also forms the request path. loadData reads only from
 * the file cache. The network path builds a GET URL from getParmasMap, writes a successful body to
 * the cache through write2Local, and then parses it with parseData.
 */
package com.dorronex.cloudtree.activities.message;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.FileUtils;
import com.dorronex.cloudtree.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 存储策略：数据的缓存，先从网络上下载，然后把数据缓存成json的文件（使用的是SD卡或者内置sd）。key值没有变，如果变了，缓存之前的数据就会作废了
 * <p>模板方法设计模式：1.顶层父类；2.定义抽象的接口，或者抽象类，1.决定算法的调用的顺序；2.抽象方法和钩子方法->具体的判决
 * <p>
 */
public abstract class BaseProtocol<RESTYPE> {
    /**
     * Set to the index of the most recent network load.
     */
    private String mIndex;
    /**
     * Evaluates to 300000.
     */
    public static final int PROTOCOLTIMEOUT = 5 * 60 * 1000;

    /**
     * 加载首页数据
     *
     * @param index 是分页加载，例如第一页是0，第二页是10，第三页是20，......
     * @return 实体类
     */
    public RESTYPE loadData(String index) throws IOException {
        // Returns null when there is no cache file or when reading it fails, because
        // loadDataFromLocal catches every exception.
        return loadDataFromLocal(index);
    }

    /**
     * 模板方法
     *
     * @return 规定key值->保证唯一性，不想如果code出现了变化，还是保证保存的文件名称的唯一性
     */
    @NonNull
    public abstract String getInterfaceKey();

    /**
     * 生成缓存json的key
     *
     * @param index 分页index
     * @return key
     */
    @NonNull
    public String generateKey(String index) {
        // Example: key "news" with index "10" gives the file name "news.10", so each page gets its
        // own file, and a changed key leaves the earlier files unread.
        return getInterfaceKey() + "." + index;
    }

    /**
     * 读取本地缓存
     *
     * @param index 分页
     * @return 对应的实体类
     */
    public RESTYPE loadDataFromLocal(String index) {
        BufferedReader reader = null;
        try {
            // getCacheFile may throw an IOException; the catch below turns that into a null
            // result.
            File cacheFile = getCacheFile(index);
            LogUtil.e("tag21", "获取缓存数据-->" + cacheFile.getAbsolutePath());
            //是否缓存
            if (cacheFile.exists()) {
                reader = new BufferedReader(new FileReader(cacheFile));
                //缓存的数据
                String cacheJsonString = reader.readLine();
                Gson gson = new Gson();
                //继续解析数据，根据数据的样子（java的类的类型，生成对应的json格式）
                Object jsonString = parseData(gson, cacheJsonString);

                return (RESTYPE) jsonString;
            }

            return null;
        } catch (Exception e) {
            // Any failure, including a Gson parse error, ends here, and the caller gets null
            // instead of an exception.
            e.printStackTrace();
            LogUtil.e("tag21", "BaseProtocol cache Exception");
            return null;
        } finally {
            // Runs on every return path; reader is still null when the file does not exist, and
            // close ignores null.
            close(reader);
        }
    }

    /**
     * 生成该目录下的，缓存的json字符串的文件
     *
     * @param index 分页索引
     * @return json字符串的文件
     * @throws IOException
     */
    @NonNull
    public File getCacheFile(String index) throws IOException {
        String dir = FileUtils.getDir("json");
        //保存的文件名称
        String fileName = generateKey(index);
        File cacheFile = new File(dir, fileName);
        return cacheFile;
    }

    /**
     * 读取网络数据
     *
     * @param index 分页索引
     * @return 实体类
     * @throws IOException
     */
    private RESTYPE loadDataFromNet(String index) throws IOException {
        mIndex = index;
        Object result = null;
        /*
        1.创建一个okhttpclient
         */
        OkHttpClient okHttpClient = new OkHttpClient();
        /*
        2.创建一个request
         */
        String url = Service.baseUrl + getInterfaceKey();
        // Subclasses may override getParmasMap to add or replace entries; the map is filled before
        // it becomes the query string.
        Map<String, Object> paramsMap = new HashMap<>();
        getParmasMap(paramsMap);
        String  urlParamsByMap = getUrlParamsByMap(paramsMap);

        // Values are appended as their toString text, with no URL encoding.
        url += "?" + urlParamsByMap;
        Request request = new Request.Builder().get().url(url).build();
        /*
        3.创建一个call
         */
        Call call = okHttpClient.newCall(request);
        /*
        4.使用call发送同步请求
         */
        Response execute = call.execute();
        //是否成功
        if (execute.isSuccessful()) {
            // The body can be read only once; this string is both cached and parsed.
            String jsonString = execute.body().string();
            // The body is cached before parsing, so a body that cannot be parsed is still stored
            // and is read again by loadDataFromLocal.
            write2Local(index, jsonString);


            Gson gson = new Gson();
            //继续解析数据
            result = parseData(gson, jsonString);

        }
        // Without a successful status, result stays null and nothing is cached.
        return (RESTYPE) result;
    }

    public void getParmasMap(Map<String, Object> params) {
        // These are the default parameters: the auth value, the app version, and isadd=0.
        params.put("auth", Service.auth);
        params.put("version", AppConst.CURRENT_VERSION);
        params.put("isadd", 0);

    }

    /**
     * @param jsonString
     */
    public void write2Local(String index, String jsonString) {
        BufferedWriter writer = null;
        try {
            //报保存成json文件
            File cache = getCacheFile(index);
            LogUtil.e("tag21", "缓存数据到本地-->" + cache.getAbsolutePath());
            boolean b = FileUtils.writeSimplyFile(cache, jsonString.getBytes());
            // The write result is only logged; a failed write does not change the flow.
            LogUtil.e("tag21", "flag = " + b);

        } catch (IOException e) {
            // The IOException is logged and swallowed, so callers never learn that caching failed.
            e.printStackTrace();
            LogUtil.e("tag21", "缓存异常");
        } finally {
            close(writer);
        }
    }

    /**
     * 根据数据的样子（java的类的类型，生成对应的json格式）-》字符串的json格式
     *
     * @param gson
     * @param jsonString
     * @return
     */
    public RESTYPE parseData(Gson gson, String jsonString) {
        Object result;//解释type
        Type genericSuperclassSType = this.getClass().getGenericSuperclass();
        //样子-》得到泛型
        Type type = ((ParameterizedType) genericSuperclassSType).getActualTypeArguments()[0];
        result = gson.fromJson(jsonString, type);
        return (RESTYPE) result;
    }

    public static boolean close(Closeable io) {
        if (io != null) {
            try {
                // Close errors are logged, not thrown, and the method returns true in every case.
                io.close();
            } catch (IOException e) {
                Log.e("tag21", "", e);
            }
        }
        return true;
    }

    /**
     * @param params =null
     * @return key=value
     */
    public static String getUrlParamsByMap(Map<String, Object> params) {
        if (params == null)
            return "";

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Example: {auth=a, isadd=0} gives "auth=a&isadd=0&". The order follows the map's
            // iteration, which is unspecified for a HashMap.
            sb.append(entry.getKey() + "=" + entry.getValue());
            sb.append("&");
        }
        String s = sb.toString();
        if (s.endsWith("&")) {
            // This removes the trailing separator. An empty map never appends one, so it gives "".
            s = s.substring(0, s.length() - 1);
        }

        return s;
    }
}
