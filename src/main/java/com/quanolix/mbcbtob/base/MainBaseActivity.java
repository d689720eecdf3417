package com.quanolix.mbcbtob.base;

/**
 * Base of the home screen, which hosts the tab fragments.
 */
public abstract class MainBaseActivity extends BaseActivity {
}
