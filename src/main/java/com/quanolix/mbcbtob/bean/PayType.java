/*
 * Reuses DataStatistics unchanged, adding only a fixed serialVersionUID.
 */
package com.quanolix.mbcbtob.bean;

/**
 * 支付方式统计数据实体bean
 */

public class PayType extends DataStatistics
{
	private static final long serialVersionUID = -6804844693382241379L;
}
