/*
 * Groups one row's text view and arrow image view as two public fields.
 */
package com.quanolix.mbcbtob.personbusiness.bean;

import android.widget.ImageView;
import android.widget.TextView;

public class TheBusinessHolder {
	
	public TextView item_the_business_tv;// 中心行业
	public ImageView item_the_business_arrow;// 行业的标识

}
