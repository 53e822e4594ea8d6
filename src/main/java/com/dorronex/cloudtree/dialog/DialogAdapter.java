/*
 * Base class for dialog callbacks plus a string-keyed bag of display options. Subclasses override
 * the no-op hooks they need, and dialogs read the options with typed getters.
 */
package com.dorronex.cloudtree.dialog;

import java.util.HashMap;
import java.util.Map;

public class DialogAdapter {

	/**
	 * Created lazily on the first putParameter; null means no options were set.
	 */
	private Map<String, Object> params;
	
	public void onDismissDialog() {
		
	} 

	public void onLeftClick() {
		
	} 
	
	public void onRightClick() {
	} 
	
	public void onCloseClick() {
	} 
	
	/**
	 * Returns this so calls chain; a repeated key overwrites the earlier value.
	 */
	public DialogAdapter putParameter(String key, Object value) {
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		
		params.put(key, value);
		return this;
	}

	public boolean containsKey(String key) {
		if (params != null) {
			return params.containsKey(key);
		}
		return false;
	}
	
	/**
	 * Missing keys give 0, "" or false. A stored value of another type throws ClassCastException,
	 * and a key mapped to null throws on unboxing in getInt and getBoolean.
	 */
	public int getInt(String key) {
		if (params != null && params.containsKey(key)) {
			return (Integer) params.get(key);
		}
		return 0;
	}
	
	public String getString(String key) {
		if (params != null && params.containsKey(key)) {
			return (String) params.get(key);
		}
		return "";
	}

	public boolean getBoolean(String key) {
		if (params != null && params.containsKey(key)) {
			return (Boolean) params.get(key);
		}
		return false;
	}
	
	public static final String KEY_HIDE_ONEBUTTON = "hideOneButton";
	public static final String KEY_LEFT_COMMAND = "leftCommand";
	public static final String KEY_RIGHT_COMMAND = "rightCommand";
	public static final String KEY_LEFT_COLOR= "leftColor";
	public static final String KEY_RIGHT_COLOR = "rightColor";
	public static final String KEY_PROMPT_SIZE = "promptSize";
	public static final String KEY_CLOSE_ENABLED = "closeEnabled";
	public static final String KEY_PROMPT = "prompt";

	/**
	 * Resource-id keys are read only when the matching text key is absent. If both are absent,
	 * getInt returns 0, which Context.getString rejects with an exception.
	 */
	public static final String KEY_PROMPT_RID = "promptRId";
	public static final String KEY_LEFT_COMMAND_RID = "leftCommandRid";
	public static final String KEY_RIGHT_COMMAND_RID = "rightCommandRid";
	public static final String KEY_FONT_BOLD = "fontBold";
}
