/*
 * Defines bit flags, combined with OR, that pick which layout values of a view to set: margins in
 * left-top-right-bottom order on bits 1, 2, 4 and 8, width on 16 and height on 32.
 */
package com.dorronex.cloudtree.util;

/**
 * 视图控件定位类
 * <br>参考排列顺序：左-上-右-下 (同样适用于Margin) 
 * <br>定位参数为可组合的位标志
 *
 */
public class ViewFixposType {
	public static final int size = 16+32;//控件尺寸 = 宽度+高度
	public static final int width = 16;//控件宽度
	public static final int height = 32;//控件高度
	@Deprecated
	public static final int horizontal = 1+4; //= leftMargin+rightMargin
	@Deprecated
	public static final int vertical = 2+8; //= topMargin+bottomMargin
	public static final int margin = 1+2+4+8; //= 15 所有Margin
	/**
	 * 63 is 15 plus 48, so it sets all six bits.
	 */
	public static final int all = 63; //= margin+size 所有控件参数
	public static final int left_right = 1+4; //= leftMargin+rightMargin
	public static final int top_bottom = 2+8; //= topMargin+bottomMargin
	public static final int leftMargin = 1;
	public static final int topMargin = 2;
	public static final int rightMargin = 4;
	public static final int bottomMargin = 8;
}
