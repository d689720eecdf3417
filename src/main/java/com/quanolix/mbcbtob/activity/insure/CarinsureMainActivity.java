/*
 * Runs a four-step car insurance purchase flow in one screen. Each step is a fragment in a shared
 * container, and a row of step indicators, with a label and an icon per step, switches between
 * them. All four fragments stay added and are only hidden or shown, so moving between steps keeps
 * each step's state. Steps two to four start disabled. The public methods releaseBtn and
 * showNextPage let other code unlock a step and jump to it, and the set…Bg and resetBg methods
 * change how the indicators look. Location updates start during setup, and each fix that carries
 * an address passes its city to the first step's fragment.
 */
package com.quanolix.mbcbtob.activity.insure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.insure.fragment.CarinsureFourFragment;
import com.quanolix.mbcbtob.activity.insure.fragment.CarinsureOneFragment;
import com.quanolix.mbcbtob.activity.insure.fragment.CarinsureThreeFragment;
import com.quanolix.mbcbtob.activity.insure.fragment.CarinsureTwoFragment;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.util.baidu.BaiduMapUtils;

/**
 * 描述：车险购买主要页面
 */
public class CarinsureMainActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back_ll;
	private FragmentManager mFm = null;
	private FragmentTransaction mTransaction = null;
	/**
	 * Holds the steps in order at indices 0 to 3; showContent indexes it directly, so callers must
	 * pass a value in that range.
	 */
	private Fragment mFragments[];
	private TextView carinsure_entering_car_text;
	private ImageView carinsure_price_entering_car;
	private TextView xuanzhong_choose_text;
	private ImageView carinsure_price_xuanzhong_choose;
	private TextView carinsure_jingzhun_text;
	private ImageView carinsure_price_bijia_result;
	private TextView carinsure_pay_money_text;
	private ImageView carinsure_price_pay_money;
	
	/**
	 * Last city reported by the location callback; it stays empty until a fix with an address
	 * arrives.
	 */
	private String city = "";
	
	public LocationClient mLocationClient = null;
    /**
     * Created with the activity and registered on the location client in initView.
     */
    public BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carinsure_main_layout);
		// Views must be found first, because initView disables some of them and initListener
		// attaches click handlers to them.
		findViewById();
		initView();
		initListener();
	}

	protected void findViewById() {
		back_ll = (LinearLayout) findViewById(R.id.back_ll);
		carinsure_entering_car_text = (TextView) findViewById(R.id.carinsure_entering_car_text);
		xuanzhong_choose_text = (TextView) findViewById(R.id.carinsure_xuanzhong_choose_text);
		carinsure_jingzhun_text = (TextView) findViewById(R.id.carinsure_jingzhun_text);
		carinsure_pay_money_text = (TextView) findViewById(R.id.carinsure_pay_money_text);
		carinsure_price_entering_car = (ImageView) findViewById(R.id.carinsure_price_entering_car);
		carinsure_price_xuanzhong_choose = (ImageView) findViewById(R.id.carinsure_price_xuanzhong_choose);
		carinsure_price_bijia_result = (ImageView) findViewById(R.id.carinsure_price_bijia_result);
		carinsure_price_pay_money = (ImageView) findViewById(R.id.carinsure_price_pay_money);
	}

	protected void initView() {
		// Only step 1 is reachable until releaseBtn opens the others.
		disableBtns();
		mFragments = new Fragment[4];
		// A recreated activity (rotation, process restore) gets its pages back from the fragment
		// manager; only a first start creates them.
		mFragments[0] = getSupportFragmentManager().findFragmentByTag("carinsureOneFragment");
		// These tags must match the tags in the add calls below. Otherwise a recreated activity
		// would not find its pages and would add a second set of fragments.
		if (mFragments[0] == null) mFragments[0] = new CarinsureOneFragment();
		mFragments[1] = getSupportFragmentManager().findFragmentByTag("carinsureTwoFragment");
		if (mFragments[1] == null) mFragments[1] = new CarinsureTwoFragment();
		mFragments[2] = getSupportFragmentManager().findFragmentByTag("carinsureThreeFragment");
		if (mFragments[2] == null) mFragments[2] = new CarinsureThreeFragment();
		mFragments[3] = getSupportFragmentManager().findFragmentByTag("carinsureFourFragment");
		if (mFragments[3] == null) mFragments[3] = new CarinsureFourFragment();
		// showContent uses mFm, so it works only after this assignment.
		mFm = this.getSupportFragmentManager();
		// All four pages are added once and hidden. Later switches only hide and show them, so
		// each page keeps its views and what the user entered. Restored pages are already added,
		// all four together, and keep the page that was shown.
		if (!mFragments[0].isAdded()) {
			mTransaction = mFm.beginTransaction()
					.add(R.id.carinsure_price_fl, mFragments[0], "carinsureOneFragment").hide(mFragments[0])
					.add(R.id.carinsure_price_fl, mFragments[1], "carinsureTwoFragment").hide(mFragments[1])
					.add(R.id.carinsure_price_fl, mFragments[2], "carinsureThreeFragment").hide(mFragments[2])
					.add(R.id.carinsure_price_fl, mFragments[3], "carinsureFourFragment").hide(mFragments[3]);
			// All four pages are hidden and the first is shown in the same transaction, so on a
			// first start step one is the only visible page.
			mTransaction.show(mFragments[0]).commit();
		}
		
		// 初始化百度定位
				mLocationClient = new LocationClient(getApplicationContext());
				mLocationClient.registerLocationListener(myListener);
				mLocationClient.setLocOption(BaiduMapUtils.getLocationClientOption());
				mLocationClient.start();
		
		back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarinsureMainActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates, so the listener no longer reaches this closed page.
		mLocationClient.stop();
	}

	private void initListener() {
		carinsure_entering_car_text.setOnClickListener(this);
		carinsure_price_entering_car.setOnClickListener(this);
		xuanzhong_choose_text.setOnClickListener(this);
		carinsure_price_xuanzhong_choose.setOnClickListener(this);
		carinsure_jingzhun_text.setOnClickListener(this);
		carinsure_price_bijia_result.setOnClickListener(this);
		carinsure_pay_money_text.setOnClickListener(this);
		carinsure_price_pay_money.setOnClickListener(this);
	}

	public void showNextPage(int index) {
		showContent(index);
	}

	public void showContent(int index) {
		// Hides every page and then shows the requested one in a single transaction, so exactly
		// one page is visible afterwards. For example, showContent(2) leaves only mFragments[2]
		// shown. An index outside 0 to 3 throws before the commit.
		mTransaction = mFm.beginTransaction();
		mTransaction.hide(mFragments[0]);
		mTransaction.hide(mFragments[1]);
		mTransaction.hide(mFragments[2]);
		mTransaction.hide(mFragments[3]);
		mTransaction.show(mFragments[index]);
		mTransaction.commit();
	}

	public void setXianzhongBg() {
		// Marks step two active with the active text color and the _a icon; resetBg reverses this.
		xuanzhong_choose_text.setTextColor(0xff739aff);
		carinsure_price_xuanzhong_choose.setBackgroundResource(R.drawable.insure_process_2_a);
	}

	public void setJingzhunBg() {
		carinsure_jingzhun_text.setTextColor(0xff739aff);
		carinsure_price_bijia_result.setBackgroundResource(R.drawable.insure_process_3_a);
	}

	public void setPayBg() {
		carinsure_pay_money_text.setTextColor(0xff739aff);
		carinsure_price_pay_money.setBackgroundResource(R.drawable.insure_process_4_a);
	}

	public void resetBg() {
		// Returns steps two to four to the inactive text color and the _n icons; step one's
		// indicator is not touched here.
		xuanzhong_choose_text.setTextColor(0xff828282);
		carinsure_jingzhun_text.setTextColor(0xff828282);
		carinsure_pay_money_text.setTextColor(0xff828282);

		carinsure_price_xuanzhong_choose.setBackgroundResource(R.drawable.insure_process_2_n);
		carinsure_price_bijia_result.setBackgroundResource(R.drawable.insure_process_3_n);
		carinsure_price_pay_money.setBackgroundResource(R.drawable.insure_process_4_n);
	}

	@Override
	public void onClick(View v) {
		// A step's label and icon open the same page. Disabled views receive no clicks, so locked
		// steps cannot be opened from this handler.
		switch (v.getId()) {
		case R.id.carinsure_price_entering_car:
			showNextPage(0);
			break;
		case R.id.carinsure_price_xuanzhong_choose:
			showNextPage(1);
			break;
		case R.id.carinsure_price_bijia_result:
			showNextPage(2);
			break;
		case R.id.carinsure_price_pay_money:
			showNextPage(3);
			break;
		case R.id.carinsure_entering_car_text:
			showNextPage(0);
			break;
		case R.id.carinsure_xuanzhong_choose_text:
			showNextPage(1);
			break;
		case R.id.carinsure_jingzhun_text:
			showNextPage(2);
			break;
		case R.id.carinsure_pay_money_text:
			showNextPage(3);
			break;
		default:
			break;
		}
	}
	
	private void disableBtns() {
		// Step one's label and icon are left enabled, so that step is always reachable.
		xuanzhong_choose_text.setEnabled(false);
		carinsure_price_xuanzhong_choose.setEnabled(false);
		carinsure_jingzhun_text.setEnabled(false);
		carinsure_price_bijia_result.setEnabled(false);
		carinsure_pay_money_text.setEnabled(false);
		carinsure_price_pay_money.setEnabled(false);
	}
	
	/**
	 * Unlocks only the one step named by index 1 to 3 and does not unlock earlier steps. 0 or any
	 * other value does nothing, and nothing here locks a step again.
	 */
	public void releaseBtn(int index) {
		if(index == 1){
			xuanzhong_choose_text.setEnabled(true);
			carinsure_price_xuanzhong_choose.setEnabled(true);
		}else if(index == 2){
			carinsure_jingzhun_text.setEnabled(true);
			carinsure_price_bijia_result.setEnabled(true);
		}else if(index == 3){
			carinsure_pay_money_text.setEnabled(true);
			carinsure_price_pay_money.setEnabled(true);
		}
	}
	
	/**
	  * 百度定位回调
	  */
	 class MyLocationListener implements BDLocationListener {
		 @Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes without an address are skipped, so city only takes values from fixes that
			// carry one.
			if (location == null || location.getAddrStr() == null)
				return;
			city = location.getCity();
			//默认区域
			CarinsureOneFragment oneFr = (CarinsureOneFragment)mFragments[0];
			oneFr.setAreaCity(city);
		}
	}
}
