/*
 * Stand-in for MultiDexApplication (com.android.support:multidex is not served on Maven Central,
 * and support-v4 r7 lacks it). A plain Application: this build needs no secondary dex files.
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
