/*
 * Reads the package's own version name through the package manager and never returns null.
 */
package com.quanolix.mbcbtob.util;

import android.content.Context;

/**
 * File and package helpers.
 */
public class FileUtils {

	/**
	 * The app's versionName from its manifest, or "" when it can't be read.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest sets none.
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}
}
