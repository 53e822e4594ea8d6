package com.dorronex.cloudtree.util;

import com.dorronex.cloudtree.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Small file helpers.
 */
public class FileUtils {

    /** The app cache folder of that name (created when missing). */
    public static String getDir(String name) {
        File dir = new File(BaseApplication.getContext().getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Writes data as the whole content of file; false on failure. */
    public static boolean writeSimplyFile(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (Exception e) {
            LogUtil.e(LogUtil.BASE, "writeSimplyFile:" + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
    }

    /** Saves data as dir + fileName, creating the folder. */
    public static void saveFile(byte[] data, String dir, String fileName) {
        writeSimplyFile(new File(dir, fileName), data);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
