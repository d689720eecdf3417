/*
 * Serializable holder for one page of order results, carrying the CarWashUnSure records, the page
 * count as an int and the total as a String.
 */
package com.quanolix.mbcbtob.fragment.order.bean;

import java.io.Serializable;
import java.util.List;

public class Orderbean implements Serializable{
	
	private List<CarWashUnSure> orderInfo;
	
	private int pageTotal;
	
	private String total;
	
	public List<CarWashUnSure> getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(List<CarWashUnSure> orderInfo) {
		this.orderInfo = orderInfo;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}


}
