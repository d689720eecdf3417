/*
 * Hosts three coverage-type pages (XzTypeOne, Two, Three) in a ViewPager, with a tab row, an
 * underline per tab, left and right arrows, and two alternative bottom button bars. The page
 * instances are built once in initView and kept both in fragmentList, which feeds the adapter, and
 * in frOne through frThree, which getChildFragment hands out. Sibling pages use that method to
 * reach one another through this fragment. mCurrentIndex is updated only by the page-change
 * listener and drives the arrow buttons. The next and submit buttons forward to the host
 * CarinsureMainActivity's step methods.
 */
package com.quanolix.mbcbtob.activity.insure.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.insure.CarinsureMainActivity;
import com.quanolix.mbcbtob.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CarinsureTwoFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private LinearLayout bottom_btn_one_ll,bottom_btn_two_ll;
	private Button nextBtnTwo,submitBtnTwo,nextBtnUiTwo,btn_toleft,btn_toright;
	private CarinsureMainActivity cmActivity;
	
	/**
	 * Kept as fields as well as in fragmentList, so getChildFragment can return the exact instance
	 * the pager shows.
	 */
	private CarinsureXzTypeOneFragment frOne;
	private CarinsureXzTypeTwoFragment frTwo;
	private CarinsureXzTypeThreeFragment frThree;
	/**
	 * List order fixes the page index: 0 is frOne, 1 is frTwo, 2 is frThree, matching the
	 * qiangzhi, basic and additional tabs.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	
	private ViewPager viewPager;
	private LinearLayout qiangzhi_ll,basic_ll,additional_ll;
	private View qiangzhi_line,basic_line,additional_line;
	/**
	 * Starts at 0 to match setCurrentItem(0) in initView. After that it changes only in
	 * onPageSelected, not directly on clicks.
	 */
	private int mCurrentIndex = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_carinsure_two, container,false);
		findViewById();
		initView();
		initListener();
		return view;
	}

	@Override
	protected void findViewById() {
		nextBtnTwo = (Button) view.findViewById(R.id.fragment_carinsure_two_next_btn);
		nextBtnUiTwo = (Button) view.findViewById(R.id.fragment_carinsure_ui_two_next_btn);
		submitBtnTwo = (Button) view.findViewById(R.id.fragment_carinsure_two_submit_btn);
		viewPager = (ViewPager) view.findViewById(R.id.carinsure_two_viewpager);
		qiangzhi_line = view.findViewById(R.id.carinsure_two_qiangzhi_line);
		basic_line = view.findViewById(R.id.carinsure_two_basic_line);
		additional_line = view.findViewById(R.id.carinsure_two_additional_line);
		qiangzhi_ll = (LinearLayout) view.findViewById(R.id.carinsure_two_qiangzhi_ll);
		basic_ll = (LinearLayout) view.findViewById(R.id.carinsure_two_basic_ll);
		additional_ll = (LinearLayout) view.findViewById(R.id.carinsure_two_additional_ll);
		
		btn_toleft = (Button) view.findViewById(R.id.btn_toleft);
		btn_toright = (Button) view.findViewById(R.id.btn_toright);
		bottom_btn_one_ll = (LinearLayout) view.findViewById(R.id.bottom_btn_one_ll);
		bottom_btn_two_ll = (LinearLayout) view.findViewById(R.id.bottom_btn_two_ll);
	}

	@Override
	protected void initView() {
		cmActivity = (CarinsureMainActivity) getActivity();
		
		frOne = new CarinsureXzTypeOneFragment();
		frTwo = new CarinsureXzTypeTwoFragment();
		frThree = new CarinsureXzTypeThreeFragment();
		
		fragmentList.add(frOne);
		fragmentList.add(frTwo);
		fragmentList.add(frThree);
		
		// support-v4 r7 has no child fragment manager: the pages go into the activity's, and the
		// XzType pages find this fragment there by its tag "carinsureTwoFragment".
		viewPager.setAdapter(new MyViewPagerAdapter(getFragmentManager()));
		// The page listener is attached only after this call, so no onPageSelected fires for the
		// initial page. The arrows, underlines and bottom bars start in whatever state the layout
		// gives them.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(mPageListener);
	}

	@Override
	protected void initListener() {
		nextBtnTwo.setOnClickListener(this);
		nextBtnUiTwo.setOnClickListener(this);
		submitBtnTwo.setOnClickListener(this);
		qiangzhi_ll.setOnClickListener(this);
		basic_ll.setOnClickListener(this);
		additional_ll.setOnClickListener(this);
		
		btn_toleft.setOnClickListener(this);
		btn_toright.setOnClickListener(this);
	}

	/**
	 * Serves the prebuilt instances from fragmentList rather than creating pages, so getItem(i)
	 * always returns the same object that getChildFragment(i) returns.
	 */
	private class MyViewPagerAdapter extends FragmentPagerAdapter{

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
		
	}
	
	/**
	 * Index 0 hides the left arrow and index 2 hides the right one, so the arrows never point past
	 * either end. Index 2 also swaps bottom_btn_one_ll for bottom_btn_two_ll, and indexes 0 and 1
	 * swap them back. Any other index changes only the underlines.
	 */
	private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int currIndex) {
			mCurrentIndex = currIndex;
			showLine(mCurrentIndex);
			if(mCurrentIndex == 0){
				btn_toleft.setVisibility(View.GONE);
				btn_toright.setVisibility(View.VISIBLE);
				bottom_btn_one_ll.setVisibility(View.VISIBLE);
				bottom_btn_two_ll.setVisibility(View.GONE);
			}else if(mCurrentIndex == 1){
				btn_toleft.setVisibility(View.VISIBLE);
				btn_toright.setVisibility(View.VISIBLE);
				bottom_btn_one_ll.setVisibility(View.VISIBLE);
				bottom_btn_two_ll.setVisibility(View.GONE);
			}else if(mCurrentIndex == 2){
				btn_toleft.setVisibility(View.VISIBLE);
				btn_toright.setVisibility(View.GONE);
				bottom_btn_one_ll.setVisibility(View.GONE);
				bottom_btn_two_ll.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * All three underlines are hidden first, then only the one for the position is shown; a
	 * position outside 0..2 leaves all of them hidden.
	 */
	private void showLine(int position){
		qiangzhi_line.setVisibility(View.GONE);
		basic_line.setVisibility(View.GONE);
		additional_line.setVisibility(View.GONE);
		if(position == 0){
			qiangzhi_line.setVisibility(View.VISIBLE);
		}else if(position == 1){
			basic_line.setVisibility(View.VISIBLE);
		}else if(position == 2){
			additional_line.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The tab rows jump to a fixed page. The arrows step by one from mCurrentIndex, for example
	 * from page 1 the left arrow selects page 0.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.carinsure_two_qiangzhi_ll:
			viewPager.setCurrentItem(0);
			break;
		case R.id.carinsure_two_basic_ll:
			viewPager.setCurrentItem(1);
			break;
		case R.id.carinsure_two_additional_ll:
			viewPager.setCurrentItem(2);
			break;
		case R.id.btn_toleft:
			viewPager.setCurrentItem(mCurrentIndex - 1);
			break;
		case R.id.btn_toright:
			viewPager.setCurrentItem(mCurrentIndex + 1);
			break;
		// Both next buttons make the same call, showNextPage(0), whichever bottom bar they sit in.
		case R.id.fragment_carinsure_two_next_btn:
			cmActivity.showNextPage(0);
			break;
		case R.id.fragment_carinsure_ui_two_next_btn:
			cmActivity.showNextPage(0);
			break;
		// Submitting moves the host on to step 2, sets its background and releases button 2, the
		// same three-call pattern the other steps use.
		case R.id.fragment_carinsure_two_submit_btn:
			cmActivity.showNextPage(2);
			cmActivity.setJingzhunBg();
			cmActivity.releaseBtn(2);
			break;
		}
	}
	
	/**
	 * Returns the page for index 0..2. It returns null for any other index, and also before
	 * initView has created the pages.
	 */
	public Fragment getChildFragment(int index) {
		Fragment fr = null;
		if (index == 0) {
			if(frOne != null){
				fr = frOne;
			}
		} else if (index == 1) {
			if(frTwo != null){
				fr = frTwo;
			}
		} else if (index == 2){
			if(frThree != null){
				fr = frThree;
			}
		}
		return fr;
	}
	
}
