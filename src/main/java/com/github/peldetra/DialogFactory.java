/*
 * Static entry points that each build a new dialog of one kind and show it at once, passing the
 * adapter through as its options and callbacks.
 */
package com.github.peldetra;

import android.content.Context;

public class DialogFactory {
	
	public static void showUnreceiveSmsDialog(Context context,DialogAdapter  listener){
		
		// A null listener works only here; the other dialogs read options from it in show().
		new UnReceivesmsDialog(context, listener).show();
		
	}
	
	public static void showVersionUpdateDialog(Context context,DialogAdapter  listener){
		
		new VersionUpdateDialog(context, listener).show();
		
	}
	
	
	public static void showSimplePromptDialog(Context context,DialogAdapter  listener){
		
		new SimplePromptDialog(context,listener).show();
		
	}
	
	public static void showNewSimpleDialog(Context context,DialogAdapter  listener){
		
		new NewSimpleDialog(context,listener).show();
		
	}

}
