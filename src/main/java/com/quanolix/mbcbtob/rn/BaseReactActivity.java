package com.quanolix.mbcbtob.rn;

import com.facebook.react.ReactActivity;

/**
 * Base of the app's React Native screens; each names the JS component it runs.
 */
public abstract class BaseReactActivity extends ReactActivity {
}
