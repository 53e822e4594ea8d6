/*
 * Carries display options for the dialogs as a key-value map and receives their click and
 * dismissal callbacks. The callback methods do nothing unless overridden. Callers chain
 * putParameter calls, and the dialogs read the values back with the typed getters.
 */
package com.github.peldetra;

import java.util.HashMap;
import java.util.Map;

public class DialogAdapter {
	
	public static final String KEY_CLOSE_ENABLED="closeEnabled";//点击按钮上下空白区域是否关闭
	
	public static final String KEY_FONT_BOLD="fontBold";//字体是否加粗
	
	public static final String KEY_HIDE_ONEBUTTON="hideOneButton";//是否只显示一个按钮
	
	public static final String KEY_LEFT_COMMAND="leftCommand";//左键文字内容
	
	public static final String KEY_LEFT_COMMAND_RID="leftCommandRid";//左键文字内容(资源ID)
	
	public static final String KEY_LEFT_COLOR="leftColor";//左键颜色
	
	public static final String KEY_RIGHT_COMMAND="rightCommand";//右键文字内容
	
	public static final String KEY_RIGHT_COMMAND_RID="rightCommandRid";//右键文字内容(资源ID)
	
	public static final String KEY_RIGHT_COLOR="rightColor";//右键字体颜色
	
	public static final String KEY_PROMPT="prompt";//提示内容
	
	public static final String KEY_PROMPT_RID="promptRId";//提示内容(资源ID)
	
	public static final String KEY_PROMPT_SIZE="promptSize";//提示内容字体大小
	
	
	
	/**
	 * Created on the first putParameter, so it stays null for an adapter that never received a
	 * parameter.
	 */
	private Map<String, Object>  params;

	public void onCloseClick(){
		
	}
	
	public void onLeftClick() {
	}

	public void onRightClick() {
	}
	
	public void onDismissDialog(){
		
	}
	
	/**
	 * Returns this so calls can be chained; putting an existing key replaces its value.
	 */
	public  DialogAdapter putParameter(String key,Object param){
		if (params==null) {
			params=new HashMap<String, Object>();
		}
		params.put(key, param);
		return this;
	}
	
	public boolean containsKey(String key){
		
		return params!=null?params.containsKey(key):false;
		
	}
	
	/**
	 * A missing key gives 0. A present key whose value is not an Integer throws
	 * ClassCastException, and a null value throws NullPointerException when unboxed.
	 */
	public int getInt(String key){
		
		return params!=null&&params.containsKey(key)?(Integer)params.get(key):0;
		
	}
	
	
	public String getString(String key){
		
		// A missing key gives an empty string; a value that is not a String throws
		// ClassCastException.
		return params!=null&&params.containsKey(key)?(String)params.get(key):"";
		
	}
	
	
	public boolean getBoolean(String key){
		
		// A missing key gives false; a null value throws NullPointerException, as in getInt.
		return  params!=null&&params.containsKey(key)?(Boolean)params.get(key):false;
		
	}

}
