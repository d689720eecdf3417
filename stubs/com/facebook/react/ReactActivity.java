/*
 * Stand-in for React Native's ReactActivity (the React Native engine is not available here).
 * With no JS engine it shows a plain view naming the component it would have run.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public abstract class ReactActivity extends Activity {
    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(getMainComponentName());
        setContentView(view);
    }
}
