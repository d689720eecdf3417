/*
 * Base for result handlers. The constructor stores the activity and the parsed result, which
 * getActivity and getResult return. Subclasses supply the button count, the button labels, the
 * handling of a press and the title resource.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Base of the scanner's result handlers: keeps the activity and the parsed result; subclasses
 * give the buttons and the title.
 */
public abstract class ResultHandler {
  private final Activity activity;
  private final ParsedResult result;

  protected ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
    this.activity = activity;
    this.result = result;
  }

  public final ParsedResult getResult() {
    return result;
  }

  protected final Activity getActivity() {
    return activity;
  }

  public abstract int getButtonCount();

  public abstract int getButtonText(int index);

  public abstract void handleButtonPress(int index);

  public abstract int getDisplayTitle();
}
