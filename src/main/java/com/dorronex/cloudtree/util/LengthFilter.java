/*
 * InputFilter.LengthFilter decides what fits; this class only adds a toast. A non-null result from
 * the parent means the input was cut or rejected, and null means it was kept as typed.
 */
package com.dorronex.cloudtree.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Caps the text at max characters and tells the user when input was cut.
 */
public class LengthFilter extends InputFilter.LengthFilter {

    private final Context mContext;
    private final int mMax;

    public LengthFilter(Context context, int max) {
        // The parent gets the same limit that mMax keeps for the message.
        super(max);
        mContext = context;
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null) {
            Toast.makeText(mContext, "最多输入" + mMax + "个字", Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
