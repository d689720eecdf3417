/*
 * Holds one store row from the store list response; the status constants match the store_status
 * codes the status filter in MallManagerActivity sends.
 */
package com.quanolix.mbcbtob.mallManager;

public class MallListBean {
    public static final int HAVE_NOT_SUB_MONEY = 1;
    public static final int HAVE_APPLIED_REFUND = 2;
    public static final int ON_LINE_SUB_MONEY = 3;
    public static final int NOT_ON_LINE_SUB_MONEY = 4;
	public String address;
	public String cash_amount;
	public int id;
	public String name;
	public String pic;
	public int sales;
	public int score;
	public int status;
	public String status_text;
}
