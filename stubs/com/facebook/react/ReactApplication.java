/* Stand-in for React Native's ReactApplication (the React Native engine is not available here). */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
