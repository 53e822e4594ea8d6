/*
 * Static helpers that send share and SMS intents through the Activity returned by
 * AppConst.getActivity(), so that Activity must be available when they are called. The two
 * popShareWin methods open a system chooser for plain text. getShareVisible reports whether any
 * app can receive such text. The remaining methods target SMS or a fixed component in another
 * app's package. getAssestUri materialises an asset as a file so it can be passed as a file Uri.
 */
package com.dorronex.cloudtree.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.activities.Cloudtree;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PopShare {

	private static final String shareWebview = "我家宝宝的最爱，每天都要看小伴龙，跟着小伴龙学了不少好习惯呢，而且还时常更新内容，真的很满意，宝宝的好玩伴！";
	private static final String shareerge = "宝宝喜欢跟#小伴龙#听儿歌《A》，很可爱的，会用小手指点点屏幕，哔哔呀呀的跟着念，爸爸妈妈们不给手机上装一个吗？http://kids.example";
	private static final String sharetangshi = "宝宝喜欢跟#小伴龙#看唐诗《A》，很可爱的，会用小手指点点屏幕，哔哔呀呀的跟着念，爸爸妈妈们不给手机上装一个吗？http://kids.example";
	private static final String sharestory = "宝宝喜欢跟#小伴龙#玩 《A》的故事，很可爱的，会用小手指点点屏幕，哔哔呀呀的跟着念，爸爸妈妈们不给手机上装一个吗？http://kids.example";

	public static void popShareWin() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(
					Intent.EXTRA_TEXT,
					"真心推荐宝宝游戏软件#小伴龙#，孩子超喜欢！有宝宝的亲不妨看看，孩子的小伙伴，游戏中学知识！http://kids.example");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppConst.getActivity().startActivity(
					Intent.createChooser(intent, "分享"));
	}
	
	/**
	 * The URL is appended directly after the fixed text with no separator. A null share_url
	 * appends the text "null".
	 */
	public static void popShareWin(String share_url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(
				Intent.EXTRA_TEXT,
				shareWebview+share_url
				);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppConst.getActivity().startActivity(
				Intent.createChooser(intent, "分享"));
}

	/**
	 * Queries plain-text ACTION_SEND handlers and returns true if at least one exists. The query
	 * is made while synchronised on Cloudtree.class.
	 */
	public static boolean getShareVisible() {
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		boolean result = false;
		List<ResolveInfo> resInfo;
		synchronized (Cloudtree.class) {
			resInfo = AppConst.getActivity().getPackageManager()
					.queryIntentActivities(it, 0);
		}

		if (!resInfo.isEmpty()) {
			result = true;
		}
		return result;
	}

	/**
	 * The target file name is fixed and does not depend on imgPath. Once the file exists, later
	 * calls return it without reading any asset. If copying fails with IOException, the Uri is
	 * still returned, even though the file may be missing or partial.
	 */
	private static Uri getAssestUri(String imgPath) {

		File tmpFile = new File(AppConst.SD, "defaultstory14.png");
		if (tmpFile.exists()) {
			return Uri.fromFile(tmpFile);
		} else {
			// 从 assets中拷贝一份出来分享

			InputStream inputStream;
			try {
				inputStream = AppConst.getActivity().getResources().getAssets()
						.open(imgPath);

				if (!tmpFile.exists()) {
					FileOutputStream fos = new FileOutputStream(tmpFile);
					// Copies in chunks of up to 400000 bytes until read returns 0 or -1 at end of
					// stream.
					byte[] buffer = new byte[400000];
					int count = 0;
					while ((count = inputStream.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.close();
				}
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return Uri.fromFile(tmpFile);
		}
	}

	/**
	 * From KitKat on, sends plain text and targets the default SMS app when one is set; otherwise
	 * any ACTION_SEND handler may answer. Older versions open the "sms:" URI with an sms_body
	 * extra. Any exception, such as no matching activity, is swallowed and the method just
	 * returns.
	 */
	public static void shareBysms(String msg) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String defaultSmsPackageName = Telephony.Sms
						.getDefaultSmsPackage(AppConst.getActivity());
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
				if (defaultSmsPackageName != null) {// 设置默认短信应用
					sendIntent.setPackage(defaultSmsPackageName);
				}
				AppConst.getActivity().startActivity(sendIntent);
			} else {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setData(Uri.parse("sms:"));
				sendIntent.putExtra("sms_body", msg);
				AppConst.getActivity().startActivity(sendIntent);
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * 用微信发文字
	 * 
	 * @param msg
	 */
	public static void shareToFriend(String msg) {
		// The intent names an explicit component, so startActivity throws if that package or
		// activity is not installed. Nothing here catches it.
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		AppConst.getActivity().startActivity(intent);
	}

	/**
	 * 用微信发图片
	 * 
	 * @param file
	 */
	public static void shareToFriend(File file) {
		// Shares the file as a file Uri with an image MIME type and a fixed caption. It fails in
		// the same way as the text version when the component is absent.
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		AppConst.getActivity().startActivity(intent);
	}

	/**
	 * Same as the image share to a friend, but aimed at a different activity in the same package.
	 */
	private void shareToTimeLine(File file) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		AppConst.getActivity().startActivity(intent);
	}

}
