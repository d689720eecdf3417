/*
 * A mutable id and name pair with plain accessors, so the client can build its own row as well as
 * parse one.
 */
package com.quanolix.mbcbtob.personbusiness.bean;

/**
 * 所属业务: one row of /member/business/parentItemList ({id, name}), or the row the client appends.
 */
public class BusinessChoiceBean {

	private String id;// 业务ID
	private String name;// 业务名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
