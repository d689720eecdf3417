/*
 * Adds no behaviour to EditText: both constructors only pass through, and the AttributeSet one
 * lets layout XML inflate the class.
 */
package com.quanolix.mbcbtob.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field in forms (bank branch, member name); callers read it as an EditText.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
