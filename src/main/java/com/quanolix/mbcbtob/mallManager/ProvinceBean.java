/*
 * Holds a province's name and id with its areas, each area holding a name, an id and a list of
 * child strings.
 */
package com.quanolix.mbcbtob.mallManager;

import java.util.ArrayList;

public class ProvinceBean {
	public String area;
	public String areaid;
	public ArrayList<ProvinceAreaBean> children;

	public class ProvinceAreaBean {
		String area;
		String areaid;
		ArrayList<String> children;
	}
}
