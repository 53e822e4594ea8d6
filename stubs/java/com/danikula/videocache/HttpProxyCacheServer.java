/* Stand-in for AndroidVideoCache (com.danikula:videocache), not served. No local proxy: the first
 * request for a URL hands back the URL itself and copies it into the cache folder in the
 * background; once the copy is complete, the cached file's URI is handed back instead. */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * Cached files are never evicted here, whereas the library by default keeps its cache within 512
 * MB, dropping the least recently used files.
 */
public class HttpProxyCacheServer {
    private final File mCacheDir;
    private final Set<String> mLoading = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        mCacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        final File file = new File(mCacheDir, name(url));
        if (file.exists()) return Uri.fromFile(file).toString();
        if (url.startsWith("http")) cache(url, file);
        return url;
    }

    private void cache(final String url, final File file) {
        synchronized (mLoading) {
            if (!mLoading.add(url)) return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".download");
                try {
                    mCacheDir.mkdirs();
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                    } finally {
                        in.close();
                        out.close();
                    }
                    part.renameTo(file);
                } catch (Exception e) {
                    part.delete();
                } finally {
                    synchronized (mLoading) {
                        mLoading.remove(url);
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Names here are the bare MD5 hex, while the library's default name generator appends the
     * URL's file extension to it.
     */
    private static String name(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
