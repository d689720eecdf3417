/*
 * Adds nothing to DataStatistics except a fixed serialVersionUID.
 */
package com.quanolix.mbcbtob.bean;

/**
 * 评价分布返回数据
 */
public class EvaluationDistribution extends DataStatistics
{
	private static final long serialVersionUID = 4347531010146710971L;
	
}
