/*
 * Declares the app's custom permission name as a string constant.
 */
package com.quanolix.mbcbtob;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE = "com.quanolix.mbcbtob.permission.JPUSH_MESSAGE";
		
	}
}
