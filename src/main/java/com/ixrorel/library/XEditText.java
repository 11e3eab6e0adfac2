package com.ixrorel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框, used in layouts as a plain EditText.
 */
public class XEditText extends EditText {
    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
