/*
 * Static helpers for the app: dp-to-pixel conversion, MD5 of an object's serialized bytes, a
 * choice of data directory, JSON reads that fall back instead of throwing, a file-existence check
 * and a file name derived from a URL. The screen and density fields are written by Uiutil.init and
 * read by Uiutil's scaling methods. getDataPath needs initContext to have run when external
 * storage is not mounted.
 */
package com.github.fenvibex;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtil {
    public static int SCREEN_WIDTH, SCREEN_HEIGHT;
    /**
     * Per-axis scale factors that Uiutil multiplies layout values by.
     */
    public static float X_DENSITY;
    public static float Y_DENSITY;
    private static Context mContext;

    public static void initContext(Context cxt) {
        mContext = cxt;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String md5(Object object) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the Java-serialized form, so the argument must be Serializable.
            hash = digest.digest(toByteArray(object));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking maps negative bytes to 0..255, and the zero pad keeps two digits per byte,
            // so a 16-byte digest gives 32 characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    public static byte[] toByteArray(Object obj) {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            // Read after flush so all buffered data is included; an IOException leaves null.
            bytes = bos.toByteArray();
            oos.close();
            bos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    public static String getDataPath() {
        String path;
        if (CommonUtil.isExistSDcard()) {
            path = Environment.getExternalStorageDirectory().getPath()
                    + "/albumSelect";
        } else {
            path = mContext.getFilesDir().getPath();
        }

        // Guarantees a trailing slash so callers can append a file name directly.
        if (!path.endsWith("/")) {
            path += "/";
        }

        return path;
    }

    public static boolean isExistSDcard() {
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static String jsTryStr(String key, JSONObject jsObj) {
        String value;
        try {
            // isNull covers both a missing key and JSON null; both of these, and the string
            // "null", give an empty string.
            if (jsObj.isNull(key)) {
                value = "";
            } else {
                value = jsObj.getString(key);
                if (value == null || value.equals("null")) {
                    value = "";
                }
            }
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    public static int jsTryInt(String key, JSONObject jsObj) {
        int value = 0;
        try {
            // Missing, null or unconvertible values all yield 0.
            if (!jsObj.isNull(key)) {
                value = jsObj.getInt(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static int jsTryInt(String key, JSONObject jsObj, int defalutValue) {
        int value = defalutValue;
        try {
            // A missing or null key keeps the caller's default.
            if (!jsObj.isNull(key)) {
                value = jsObj.getInt(key);
            }
        } catch (Exception e) {
            value = -1;
        }
        return value;
    }

    public static JSONArray jsTryJSONArray(String key, JSONObject jsObj) {
        JSONArray value = null;
        try {
            // Returns null when the key is missing, null, or not an array.
            if (!jsObj.isNull(key)) {
                value = jsObj.getJSONArray(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static JSONObject jsTryJSONObject(String key, JSONObject jsObj) {
        JSONObject value = null;
        try {
            if (!jsObj.isNull(key)) {
                value = jsObj.getJSONObject(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Returns null for an out-of-range index or a non-object element.
     */
    public static JSONObject jsTryJSONObject(int index, JSONArray jsObj) {
        JSONObject value = null;
        try {
            value = jsObj.getJSONObject(index);
        } catch (Exception e) {
        }
        return value;
    }

    public static long jsTryLong(String key, JSONObject jsObj) {
        long value = 0;
        try {
            // A missing key makes getString throw and yields 0, as does a value whose string form
            // is "null".
            if (!jsObj.getString(key).equals("null")) {
                value = jsObj.getLong(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    static private File tmpFile = null;

    public static boolean isFileExist(String filePath) {
        boolean bRet = false;
        try {
            tmpFile = new File(filePath);
            if (tmpFile != null && tmpFile.exists()) {
                bRet = true;
            }
        } catch (Exception e) {
            bRet = false;
        }
        return bRet;
    }

    public static String resolveIconName(String sUrl) {
        String Name = "", forePart = "", backPart = "", otherPart = "";
        int dotPos = sUrl.lastIndexOf(".");
        int splitPos = sUrl.lastIndexOf("/");
        // When a slash follows the last dot, the last segment goes between the base name and the
        // extension: "a/icon.png/x/small" gives "icon", then ".png" (cut at the next slash), and
        // finally "icon_small.png"; "a/icon.png/" gives "icon.png".
        if (splitPos > dotPos && dotPos > -1) {
            forePart = sUrl.substring(0, dotPos);
            int beforeSplit = forePart.lastIndexOf("/");
            forePart = forePart.substring(beforeSplit + 1);
            backPart = sUrl.substring(dotPos, splitPos);
            int hasChild = backPart.indexOf("/");
            if (hasChild > -1) {
                backPart = backPart.substring(0, hasChild);
            }
            if ((splitPos + 1) < sUrl.length()) {
                otherPart = sUrl.substring(splitPos + 1);
                Name = forePart + "_" + otherPart + backPart;
            } else {
                Name = forePart + backPart;
            }
        } else {
            // Otherwise everything after the last slash is returned, e.g. "a/b/icon.png" gives
            // "icon.png"; with no slash the whole string is kept.
            Name = sUrl.substring(splitPos + 1);
        }
        return Name;
    }
}
