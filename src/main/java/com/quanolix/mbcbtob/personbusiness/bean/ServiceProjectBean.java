/*
 * It has getters only, so JSON parsing must write the private fields directly.
 */
package com.quanolix.mbcbtob.personbusiness.bean;

/**
 * 服务项目: one row of /member/business/sonItemList ({id, name}).
 */
public class ServiceProjectBean {

	private String id;// 服务项目ID
	private String name;// 服务项目名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
