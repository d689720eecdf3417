/*
 * Plain data holder for one advertisement: id, image and link strings.
 */
package com.quanolix.mbcbtob.mallManager;

/**
 * 广告
 * 
 */

public class AdBean {

	public String id;
	public String img;
	public String url;
}
