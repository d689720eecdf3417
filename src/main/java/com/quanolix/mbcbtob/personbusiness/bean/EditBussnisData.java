package com.quanolix.mbcbtob.personbusiness.bean;

import java.util.List;

/*
 * 掌柜-个人经营-编辑子项
 */
public class EditBussnisData {

	/**
	 * Every field is a String, including prices and the numeric state codes, so values must be
	 * parsed before comparing or calculating.
	 */
	public String create_time;// 创建时间
	public String detail;// 描述说明
	public String is_deleted;// 未删除：0 已经删除：1
	public String item_id;// 子项ID
	public List<EditBussnisItem> base_wash_items;// 服务方式
	public String item_name;// 子项名称
	public String last_update_time;// 最后更新时间
	public String price_agreement;// 协议会员价
	public String price_member;// 销售会员价
	public String price_store;// 门市原价
	public String review_state;// 审核状态： 待审核：0 审核通过：1 审核不通过：2
	public String seller_id;// 掌柜ID
	public String seller_item_id;// 经营项目ID
	public String state;// 状态：开启 1 停业：0
	public String category_name;// 种类名称
	public String category_id;// 种类ID
	public String id;// 经营项目ID

	public class EditBussnisItem {
		public String id;// 子项ID
		public String name; // 服务名称
		String current;// 是否已经启用
	}
}
