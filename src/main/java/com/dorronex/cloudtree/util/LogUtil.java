/*
 * Wraps android.util.Log so that nothing is written unless LOG_DEBUG is true, and provides shared
 * tag constants. The four single-level methods also drop messages whose tag is null or empty. eAll
 * splits a long message into numbered 1024-character error lines.
 */
package com.dorronex.cloudtree.util;

import android.util.Log;

/**
 * 调试工具
 *
 */
public class LogUtil {

	public static boolean DEBUG = false;
	/**
	 * Every logging method checks this flag first, and it starts false, so nothing is logged until
	 * a caller sets it.
	 */
	public static boolean LOG_DEBUG = false;

	public static final String tag21 = "tag21" ;
	public static final String YBWEB = "TREE_YBWEB";
	public static final String BASE = "TREE_BASE";
	public static final String TREE_BASE = BASE;
	public static final String CHECKVIDEO="TREE_CHECKVIDEO";
	public static final String UPLOAD="TREE_UPLOAD";
	public static final String VIDEO="TREE_VIDEO";
	public static final String MSGPUSH =	"TREE_MSGPUSH" ;
	public static final String HTTPLOG="TREE_HTTPLOG";
	public static final String HW="baby_hw";
	public static final String MESSAGE_INVITE="MESSAGE_INVITE";
	public static final String BABY_SHOW = "BABY_SHOW";
	public static final String MESSAGE_INDXE = "MESSAGE_INDXE";

	public static void i(String tag, String mesage) {
		if (LOG_DEBUG) {
			if(tag!=null && tag.length()>=1)
				Log.i(tag, mesage);
		}
	}

	public static void d(String tag, String mesage) {
		if (LOG_DEBUG) {
			if(tag!=null && tag.length()>=1)
				Log.d(tag, mesage);
		}
	}

	public static void e(String tag, String mesage) {
		if (LOG_DEBUG) {
			if(tag!=null && tag.length()>=1)
				Log.e(tag, mesage);
		}
	}

	public static void w(String tag, String mesage) {
		if (LOG_DEBUG) {
			if(tag!=null && tag.length()>=1)
				Log.w(tag, mesage);
		}
	}

	public static void eAll(String tag, String kyWord, String msg) {
		if (LOG_DEBUG) {
			int charSize = 1024;
			int count = msg.length()/charSize;
			int local = msg.length()%charSize;
			// Rounds up for a partial last chunk: a 2500-character msg gives 2 full chunks plus
			// 452 left over, so three lines labelled kyWord0 to kyWord2; msg must be non-null.
			count = local == 0? count : count + 1;
			for (int i = 0; i < count; i++){
				Log.e(tag, kyWord + i + ": " + msg.substring(i * charSize, ((i + 1) * charSize) > msg.length() ? msg.length() : ((i + 1) * charSize)));
			}
		}
	}

}
