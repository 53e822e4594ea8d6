/*
 * Builds a new dialog of the named kind for each call and shows it at once, passing the adapter
 * that supplies its texts and receives its callbacks.
 */
package com.dorronex.cloudtree.dialog;

import android.content.Context;

public class DialogFactory {
	
	public static void showUnreceiveSmsDialog(Context context,DialogAdapter adapter) {
		new UnReceivesmsDialog(context, adapter).show();
	}
	
	public static void showVersionUpdateDialog(Context context,DialogAdapter adapter) {
		new VersionUpdateDialog(context, adapter).show();
	}
	
	public static void showSimplePromptDialog(Context context,DialogAdapter adapter) {
		new SimplePromptDialog(context, adapter).show();
	}
	
	public static void showNewSimpleDialog(Context context,DialogAdapter adapter){
	    new NewSimpleDialog(context, adapter).show();
	}

}
