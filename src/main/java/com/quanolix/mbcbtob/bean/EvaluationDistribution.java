package com.quanolix.mbcbtob.bean;

/**
 * 评价分布返回数据
 */
public class EvaluationDistribution extends DataStatistics
{
	/**
	 * Adds no members beyond this fixed serialVersionUID. All of its data comes from
	 * DataStatistics.
	 */
	private static final long serialVersionUID = 4347531010146710971L;
	
}
