/*
 * Loads the parent business categories from the seller server for TheBusinessActivity, adds one
 * fixed last entry and shows them in a ListView. Clicking an ordinary entry stores its ID and name
 * on the activity and calls changeUI(1). Clicking the added entry ends the activity at once, with
 * result 101 and a bundle whose theBusinessType is "0".
 */
package com.quanolix.mbcbtob.personbusiness.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.personbusiness.TheBusinessActivity;
import com.quanolix.mbcbtob.personbusiness.adapter.BusinessChoiceAdapter;
import com.quanolix.mbcbtob.personbusiness.bean.BusinessChoiceBean;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class BusinessChoiceFragment extends BaseFragment {

	private TheBusinessActivity context;
	private View mView;
	/**
	 * Clicks are told apart by comparing the clicked name with this string, not by row position.
	 */
	private String lastItemName = "我要提供其他服务(特色服务)";// 数据的最后显示的名字

	private ListView frm_businesschoice_lv;// 行业
	private TextView frm_businesschoice_nodata;// 没有数据的显示控件
	private BusinessChoiceAdapter businessChoiceAdapter;
	/**
	 * Starts empty; handleParentDatas replaces it with the parsed server list.
	 */
	private ArrayList<BusinessChoiceBean> mDatas;
	private Dialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_businesschoice_layout,
				container, false);
		// The host must be TheBusinessActivity: the click listener calls its setters, changeUI,
		// setResult and finish.
		context = (TheBusinessActivity) getActivity();
		findViewById();
		initView();
		// initView must run first, because this call reaches sendRequest, which shows mDialog.
		initDatas();
		initListener();
		return mView;
	}

	@Override
	protected void findViewById() {
		frm_businesschoice_lv = (ListView) mView
				.findViewById(R.id.frm_businesschoice_lv);
		frm_businesschoice_nodata = (TextView) mView
				.findViewById(R.id.frm_businesschoice_nodata);
	}

	@Override
	protected void initView() {
		// 显示dialog
		mDialog = MyProgressDia.createLoadingDialog(getActivity(),
				getResources().getString(R.string.dialog_loading_msg));
	}

	@Override
	protected void initDatas() {
		mDatas = new ArrayList<BusinessChoiceBean>();
		// The token from the shared cache is the only body parameter besides what
		// HttpUtil.getParams supplies.
		String token = ShareCatchUtils.getInstance().getToken();
		doPostBusinessChoice(token);

	}

	@Override
	protected void initListener() {
		frm_businesschoice_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the list's own adapter, so it matches the row that is
				// shown.
				Adapter adapter = parent.getAdapter();
				// 获取点击的行业item数据
				BusinessChoiceBean clickData = (BusinessChoiceBean) adapter
						.getItem(position);
				if (clickData != null) {
					// 拿到引发改变的ID和name
					String businessChoiceName = StringUtils.getStringText(clickData.getName());
					String businessChoiceID = StringUtils.getStringText(clickData.getId());

					// For example, a tap on the row named lastItemName goes to the else branch,
					// even though it sits among server entries.
					if (!businessChoiceName.equals(lastItemName)) {// 不是最后一项
						// 记录当前的行业字符串名称
						context.setBusinessChoiceID(businessChoiceID);
						context.setBusinessChoiceStr(businessChoiceName);
						// 更新当前行业和下一步的业务的Fragment
						context.changeUI(1);
					} else {// 是最后一项
						// 行业数据返回经营页面
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Service fields are left empty and the type is "0", where
						// ServiceProjectFragment sends the chosen service and type "1".
						bundle.putString("serviceProjectID", "");
						bundle.putString("serviceProjectName", "");
						bundle.putString("businessChoiceID", businessChoiceID);
						bundle.putString("businessChoiceName", businessChoiceName);
						bundle.putString("theBusinessType", "0");
						intent.putExtra("theBusinessBundle", bundle);
						// Uses the same result code 101 and bundle key as ServiceProjectFragment,
						// so both exits hand back one shape of data.
						context.setResult(101, intent);
						context.finish();
					}

				}
			}
		});
	}

	// 请求行业父列表
	private void doPostBusinessChoice(String token) {
		String url = URLUtils.APP_URL_SELLER
				+ "/member/business/parentItemList";
		RequestParams params = HttpUtil.getParams(getActivity());
		params.addBodyParameter("token", token);
		sendRequest(url, params);
	}

	private void sendRequest(String url, RequestParams params) {
		// Shown before each request and dismissed in both callbacks.
		mDialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						handleParentDatas(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						// On failure a fixed toast is shown and the list keeps what it had.
						MyToast.getInstance(getActivity()).show(
								"网络不可用请检查", Toast.LENGTH_SHORT);
					}
				});
	}

	private void handleParentDatas(String result) {
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		// A code of 0 means success. Any other code shows the server's msg text.
		if (code != 0) {
			MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
		} else {
			ArrayList<BusinessChoiceBean> parentDatas = StringUtils
					.getArrayFromJson(result, "data", BusinessChoiceBean.class);
			// A null or empty data array changes nothing, so the extra entry is added only after
			// real categories. For example, 3 categories give 4 rows.
			if (parentDatas != null && parentDatas.size() != 0) {
				// 添加最后一项数据
				BusinessChoiceBean chioce = new BusinessChoiceBean();
				chioce.setId("");
				chioce.setName(lastItemName);
				mDatas = parentDatas;
				mDatas.add(chioce);// 在最后添加的一项
				showDatas();
			}
		}
	}

	private void showDatas() {
		// The first call builds the adapter. Later calls hand the new list over through setDatas.
		if (businessChoiceAdapter == null) {
			businessChoiceAdapter = new BusinessChoiceAdapter(context, mDatas);
			frm_businesschoice_lv.setAdapter(businessChoiceAdapter);
		} else {
			businessChoiceAdapter.setDatas(mDatas);
		}
		// The ListView shows the no-data TextView whenever its adapter reports no rows.
		frm_businesschoice_lv.setEmptyView(frm_businesschoice_nodata);
	}

}
