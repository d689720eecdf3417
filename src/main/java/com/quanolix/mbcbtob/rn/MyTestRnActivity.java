/*
 * Activity that hosts the React Native component registered as mbcbtob.
 */
package com.quanolix.mbcbtob.rn;

public class MyTestRnActivity extends BaseReactActivity{

    @Override
    protected String getMainComponentName() {
        return "mbcbtob";
    }

}
