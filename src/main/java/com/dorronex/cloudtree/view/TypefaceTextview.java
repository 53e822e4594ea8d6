/*
 * TextView subclass that adds no behaviour. It forwards all four constructor forms unchanged, and
 * the four-argument form requires API level 21. The suppression silences the lint advice to extend
 * the AppCompat TextView instead.
 */
package com.dorronex.cloudtree.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressWarnings("AppCompatCustomView")
public class TypefaceTextview extends TextView {
	public TypefaceTextview(Context context) {
		super(context);
	}

	public TypefaceTextview(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public TypefaceTextview(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public TypefaceTextview(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
		super(context, attributeSet, defStyle, defStyleRes);
	}

}
