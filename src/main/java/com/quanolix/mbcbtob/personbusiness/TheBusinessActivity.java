/*
 * Runs a two-level picker: a business-choice list and a service-project list, swapped into the
 * same container under one shared title bar. The bundle's entrance type picks the starting level.
 * Type "0" starts on the business list. Type "1" jumps straight to the service list with a
 * business already chosen. The current level, held in currentUI, decides what both the title's
 * left button and the hardware back key do. The chosen IDs and names sit in fields that other code
 * reads and writes through the public getters and setters.
 */
package com.quanolix.mbcbtob.personbusiness;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.personbusiness.fragment.BusinessChoiceFragment;
import com.quanolix.mbcbtob.personbusiness.fragment.ServiceProjectFragment;
import com.quanolix.mbcbtob.util.FragmentUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.view.TitleView;

/**
 * 功能:选择所属业务
 * <p/>
 * 1、第一级，业务选择列表
 * <p/>
 * 2、第二级，服务项目列表
 * 点击标题栏的“返回”，则返回到第一级（从第二级直接进入时关闭界面）
 */
public class TheBusinessActivity extends BaseActivity {

	/**
	 * 0 while the business-choice list is shown, 1 while the service-project list is shown;
	 * backAction reads it to choose between closing and stepping back.
	 */
	private int currentUI = 0;

	private TitleView businessChoiceTitle;// 标题
	private FragmentManager fm;
	private BusinessChoiceFragment businessChoiceFragment;// 业务选择界面
	private ServiceProjectFragment serviceProjectFragment;// 服务项目界面

	//输出参数
	private String businessChoiceID = "";// 业务选择项ID
	private String businessChoiceStr = "";// 业务选择项名称
	private String serviceProjectID = "";// 服务项目ID
	private String serviceProjectStr = "";// 服务项目
	
	/**
	 * Only "0" and "1" are acted on. Any other value, or a missing bundle, leaves the container
	 * empty and currentUI at 0.
	 */
	private String entranceType = "";// 入口类型
	
	/**
	 * Only the left button does anything; it goes through the same backAction as the hardware back
	 * key.
	 */
	private TitleView.TitleOnclickListner listener = new TitleView.TitleOnclickListner() {
		
		@Override
		public void clickRightButton() {
		}
		
		@Override
		public void clickLeftButton() {
			backAction();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_businesschoice_layout);
		findViewById();
		initView();
		initData();
		initListener();
 	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
		// Must run before getBundleDatas, because the "1" entrance calls setBusinessTitle, which
		// uses businessChoiceTitle.
		initTitle();
		fm = getSupportFragmentManager();
		businessChoiceFragment = new BusinessChoiceFragment();
		serviceProjectFragment = new ServiceProjectFragment();

		// Runs last so that fm and both fragments already exist when the starting transaction is
		// built.
		getBundleDatas();
	}

	private void initData() {
	}

	private void initListener() {
	}

	private void getBundleDatas() {
		Bundle bundle = getIntent().getBundleExtra("businessBundle");
		if (null != bundle) {
			entranceType = StringUtils.getStringText(bundle.getString("entranceType"));
			
			if (entranceType.equals("0")) {
				// commitAllowingStateLoss does not throw if the activity state has already been
				// saved; the transaction may then be lost on restore.
				fm.beginTransaction().replace(R.id.businesschoice_content, businessChoiceFragment).commitAllowingStateLoss();
			} else if (entranceType.equals("1")) {
				businessChoiceID = StringUtils.getStringText(bundle.getString("businessChoiceID"));
				businessChoiceStr = StringUtils.getStringText(bundle.getString("businessChoiceName"));
				// Marks the service list as current, so back from here closes the screen instead
				// of showing the business list.
				currentUI = 1;
				setBusinessTitle(1);
				fm.beginTransaction().replace(R.id.businesschoice_content, serviceProjectFragment).commitAllowingStateLoss();
			}
		}
	}
	
	private void initTitle() {
		businessChoiceTitle = (TitleView) findViewById(R.id.businesschoice_title);
		businessChoiceTitle.setTitleText("请选择所属业务");
		businessChoiceTitle.setTitleTextColor(0xFF323232);
		businessChoiceTitle.setTitleLeftVisiable(true);
		businessChoiceTitle.setTitleLeftImageResource(R.drawable.icon_return);
		businessChoiceTitle.setTitleLeftOnlickListener(listener);
	}

	/**
	 * 切换Fragment
	 */
	public void changeFragment(int type) {
		// Types other than 0 and 1 leave the container unchanged.
		if (type == 0) {
			FragmentUtils.fragmentUse(R.id.businesschoice_content, businessChoiceFragment, fm);
		} else if (type == 1) {
			FragmentUtils.fragmentUse(R.id.businesschoice_content, serviceProjectFragment, fm);
		}
	}

	/**
	 * 设置当前UI
	 * 
	 * @param currentUI
	 */
	public void setCurrentUI(int currentUI) {
		this.currentUI = currentUI;
	}

	/**
	 * 显示不同的title
	 * 
	 * @param type
	 */
	public void setBusinessTitle(int type) {
		if (type == 0) {
			businessChoiceTitle.setTitleText("请选择所属业务");
		} else if (type == 1) {
			businessChoiceTitle.setTitleText("请选择服务项目");
		}
	}

	/**
	 * Keeps fragment, currentUI and title in step. For example, changeUI(1) shows the service
	 * list, sets currentUI to 1 and titles it for service projects.
	 */
	public void changeUI(int type) {
		changeFragment(type);
		setCurrentUI(type);
		setBusinessTitle(type);
	}

	public String getBusinessChoiceID() {
		return businessChoiceID;
	}

	public void setBusinessChoiceID(String businessChoiceID) {
		this.businessChoiceID = businessChoiceID;
	}

	public String getBusinessChoiceStr() {
		return businessChoiceStr;
	}

	public void setBusinessChoiceStr(String businessChoiceStr) {
		this.businessChoiceStr = businessChoiceStr;
	}

	public String getServiceProjectID() {
		return serviceProjectID;
	}

	public void setServiceProjectID(String serviceProjectID) {
		this.serviceProjectID = serviceProjectID;
	}

	public String getServiceProjectStr() {
		return serviceProjectStr;
	}

	public void setServiceProjectStr(String serviceProjectStr) {
		this.serviceProjectStr = serviceProjectStr;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean falg = false;
		// Returning true consumes the back key, so the default finish does not run and backAction
		// alone decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backAction();
			falg = true;
		} else {
			falg = super.onKeyDown(keyCode, event);
		}
		return falg;
	}

	private void backAction() {
		if (currentUI == 0) {
			finish();
		} else if (currentUI == 1) {
			// With the "1" entrance no business list was ever shown, so back closes the screen.
			// With "0", back returns to the business list via changeUI(0).
			if (entranceType.equals("1")) {
				finish();
			} else {
				changeUI(0);
			}
		}
	}

}
