/*
 * Holds a shared page-size constant, stored as the string "20" rather than a number.
 */
package com.quanolix.app;

public class Constants {
	public static final String PAGE_LIMIT = "20";
}
