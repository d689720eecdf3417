/*
 * Lets the user add a product through two tabs, times card and charge card, each a fragment in one
 * container. Fragments are switched by hide and show, and the views v2 and v3 underline the
 * selected tab. On creation the service list is fetched from the server and passed to the
 * times-card fragment.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.ServiceConfig;
import com.quanolix.mbcbtob.fragment.ChargeCardFragment;
import com.quanolix.mbcbtob.fragment.TimesCardFragment;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;

import java.util.ArrayList;
import java.util.List;

public class AddCommodityActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_countCard, tv_chargeCard;
	private FragmentTransaction transaction;
	private ChargeCardFragment chargeCardFragment;
	private TimesCardFragment timesCardFragment;
	/**
	 * Underline views indexed in the same order as fragments: 0 is the times card and 1 is the
	 * charge card.
	 */
	private View[] lines;
	private View v2, v3;
	private int currentLine;
	private Fragment[] fragments;
	/**
	 * Filled by getServiceConfig; the list is appended to rather than replaced, so each call adds
	 * to what is already there.
	 */
	private List<ServiceConfig> serviceConfigs = new ArrayList<ServiceConfig>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_add_commodity);
		setHead("添加商品", 2, -1, this);

		findViewById();
		initView();

		getServiceConfig();
	}

	/**
	 * 获取服务器上配置的服务类别
	 */
	private void getServiceConfig() {
		MyRequestParams params = new MyRequestParams();
		HttpClient.post("/rest/supplier/listServices", params,
				new MyAsyncHttpResponseHandler(AddCommodityActivity.this,
						"正在加载...") {
					@Override
					public void onRealSuccess(String JSON_Object) {
						JSONObject jsonObject = JSON.parseObject(JSON_Object);
						// Parses the "data" array straight into ServiceConfig objects.
						serviceConfigs.addAll(JSON.parseArray(jsonObject.getString("data"), ServiceConfig.class));
						// Only a non-empty result is passed to the times-card fragment; an empty
						// list leaves it untouched.
						if (serviceConfigs != null && serviceConfigs.size() > 0) {
							timesCardFragment.injectData(serviceConfigs);
						}
					}
				});
	}

	@Override
	protected void findViewById() {
		tv_countCard = (TextView) findViewById(R.id.tv_countCard);
		tv_chargeCard = (TextView) findViewById(R.id.tv_chargeCard);
		tv_countCard.setOnClickListener(this);
		tv_chargeCard.setOnClickListener(this);
		v2 = findViewById(R.id.v2);
		v3 = findViewById(R.id.v3);
		lines = new View[] { v2, v3 };
	}

	@Override
	protected void initView() {
		timesCardFragment = new TimesCardFragment();
		chargeCardFragment = new ChargeCardFragment();
		fragments = new Fragment[] { timesCardFragment, chargeCardFragment };
		transaction = getSupportFragmentManager().beginTransaction();

		// Both fragments are added, then both are hidden and the times card shown, so only one is
		// visible at the start. The commit tolerates being run after state has been saved.
		transaction.add(R.id.fragment_container, timesCardFragment)
				.add(R.id.fragment_container, chargeCardFragment)
				.hide(timesCardFragment).hide(chargeCardFragment)
				.show(timesCardFragment).commitAllowingStateLoss();
		// currentLine already starts at 0, so this call changes nothing and the underline keeps
		// the layout's initial visibility.
		changeLine(0);
	}

	/* 
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_countCard:
			showSelectFragment(0);
			changeLine(0);
			break;
		case R.id.tv_chargeCard:
			showSelectFragment(1);
			changeLine(1);
			break;
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void changeLine(int i) {
		// Hides the old underline before showing the new one and records the index; repeating the
		// current index has no effect.
		if (i != currentLine) {
			lines[currentLine].setVisibility(View.INVISIBLE);
			lines[i].setVisibility(View.VISIBLE);
			currentLine = i;
		}
	}

	// 用于切相应的Fragment
	private void showSelectFragment(int index) {
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		// Hides every fragment except the chosen one, so any number of tabs is handled by this
		// loop.
		for (int i = 0; i < fragments.length; i++) {
			if (i != index) {
				trx.hide(fragments[i]);
			} else {
				trx.show(fragments[i]);
			}
		}
		trx.commit();
	}

}
