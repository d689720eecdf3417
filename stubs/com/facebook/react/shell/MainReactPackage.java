/* Stand-in for React Native's MainReactPackage (the React Native engine is not available here). */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
