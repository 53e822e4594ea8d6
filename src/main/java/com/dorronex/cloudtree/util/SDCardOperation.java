/*
 * Checks whether external storage is mounted, returns its root path, and reads or writes whole
 * files in one call. Each helper catches and prints its own IO errors and signals failure by
 * returning null or false instead of throwing.
 */
package com.dorronex.cloudtree.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 判断SDcard状态
 * 进行文件的读写操作
 * 
 */

public class SDCardOperation {
	/**判断SDCard是否存在*/
	public static boolean isSdCardExist() {

		boolean ishas = android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

		return ishas;
	}

	/**获取SD卡根目录路径*/
	public static String getSdCardPath() {
		File file = null;
		String sdCardPath = null;
		// When storage is not mounted, file stays null and the method returns null.
		if(isSdCardExist()){
			file = Environment.getExternalStorageDirectory();
		}
		if(file != null){
			sdCardPath = file.toString();
			// A trailing slash is added so that callers can append a file name directly; for
			// example, a root of /sdcard becomes /sdcard/.
			if (!sdCardPath.endsWith("/")) {
				sdCardPath = sdCardPath + "/";
			}
		}
		return sdCardPath;
	}

	public static String readSimplelyFile(File file){
		if(!file.exists()){
			return null;
		}
		int len = 0;
        FileInputStream input = null;
        ByteArrayOutputStream buffer = null;
        String result = null;
        try {
            input = new FileInputStream(file);
            buffer = new ByteArrayOutputStream(4096);
            byte[] read = new byte[1024];
            while ((len = input.read(read)) != -1) {
                buffer.write(read, 0, len);
            }
            // The bytes are decoded with the platform's default charset.
            result = buffer.toString();
        } catch (FileNotFoundException e) {
            // An open or read failure leaves result null, the same value returned for a missing
            // file.
            e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        }finally{
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
				}
			}
		}
		return result;

	}
	public static boolean writeSimplyFile(File file, byte[] src) {
		boolean isSuccess = false;
		// A missing file is created first; if that fails, false is returned without writing.
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return isSuccess;
			}
		}
        FileOutputStream output = null;
        try {
        	// Opening without append truncates any existing content, so the file ends up holding
        	// exactly src.
        	output = new FileOutputStream(file);
            output.write(src);
            output.flush();
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
        	e.printStackTrace();
        }finally{
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}
		return isSuccess;
    }

}
