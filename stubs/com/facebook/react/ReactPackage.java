/* Stand-in for React Native's ReactPackage (the React Native engine is not available here). */
package com.facebook.react;

public interface ReactPackage {
}
