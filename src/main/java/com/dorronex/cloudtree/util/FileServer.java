/*
 * Reads a URL fully into memory with HttpURLConnection, with a 15 s connect timeout and a 30 s
 * read timeout. The connection is disconnected in finally whenever one was opened. Errors are
 * logged and turned into null, so callers only ever see bytes or null.
 */
package com.dorronex.cloudtree.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads from the file server.
 */
public class FileServer {

    /** The body of a GET on url, or null when it fails or the answer is not 200. */
    public static byte[] getServerFilebytes(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 gives null, including other 2xx codes such as 204.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies 8 KB at a time until read returns -1; the whole body is held in memory.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            LogUtil.e(LogUtil.BASE, "getServerFilebytes:" + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
