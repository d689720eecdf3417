package com.quanolix.mbcbtob.personbusiness.bean;

/*
 * 掌柜-个人经营
 */
public class ManagerTypeData {
	/**
	 * Same fields as EditBussnisData minus base_wash_items; prices and status codes are likewise
	 * kept as strings.
	 */
	public String id;// 经营项目ID
	public String review_state;// 审核状态
	public String create_time;// 创建时间
	public String last_update_time;// 最后更新时间
	public String state;// 状态：开启 1 停业：0
	public String detail;// 描述说明
	public String category_id;// 种类ID
	public String category_name;// 种类名称
	public String seller_id;// 掌柜ID
	public String seller_item_id;// 经营项目ID
	public String item_id;// 子项ID
	public String item_name;// 子项名称
	public String is_deleted;// 未删除：0 已经删除：1
	public String price_member;// 销售会员价
	public String price_store;// 门市原价
	public String price_agreement;// 协议会员价
}
