/*
 * With getters only, the fields are filled by reflection when the answer is parsed and are null
 * otherwise. The snake_case names match the server's keys.
 */
package com.quanolix.mbcbtob.bond.bean;

import java.util.List;

/**
 * 保证金: the data of /supplier/bond/getBond. Amounts and states are strings as the server sends
 * them; pay_state 0 未缴纳, 1 已缴纳, 2 申请退款中, 3 退款成功, 4 需补缴纳.
 */
public class BondDataBean {

	private String price;// 保证金金额
	private String pay_price;// 已缴纳金额
	private String pay_time;// 缴纳时间
	private String transfer_accounts;// 转账账户
	/**
	 * Compare as text against "0" to "4", per the class comment. Any other value has no meaning in
	 * this class.
	 */
	private String pay_state;// 缴纳状态
	/**
	 * Each record pairs a payment method with an amount. The list is returned as held, not copied.
	 */
	private List<PaymentRecord> payment_record;// 缴纳记录

	public String getPrice() {
		return price;
	}

	public String getPay_price() {
		return pay_price;
	}

	public String getPay_time() {
		return pay_time;
	}

	public String getTransfer_accounts() {
		return transfer_accounts;
	}

	public String getPay_state() {
		return pay_state;
	}

	public List<PaymentRecord> getPayment_record() {
		return payment_record;
	}

	/**
	 * pay_method 0 未支付, 1 银联, 2 微信, 3 支付宝, 4 线下支付.
	 */
	public static class PaymentRecord {
		private String pay_method;
		private String price;

		public String getPay_method() {
			return pay_method;
		}

		public String getPrice() {
			return price;
		}
	}
}
