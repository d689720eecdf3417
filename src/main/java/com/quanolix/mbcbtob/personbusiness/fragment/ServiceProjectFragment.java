/*
 * Lists the service projects under the category that BusinessChoiceFragment stored on
 * TheBusinessActivity. getListDatas runs when the view is created and again each time the fragment
 * is shown after being hidden. It clears the list, reads the category from the activity, then
 * shows the cached list for that ID or posts the ID to sonItemList. A successful non-empty
 * response is cached under the category ID and shown. Tapping a row ends the activity with result
 * 101 and a bundle that carries both the service and the category, with theBusinessType "1".
 */
package com.quanolix.mbcbtob.personbusiness.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.quanolix.mbcbtob.personbusiness.adapter.ServiceProjectAdapter;
import com.quanolix.mbcbtob.personbusiness.bean.ServiceProjectBean;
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
import java.util.HashMap;

public class ServiceProjectFragment extends BaseFragment {

	private TheBusinessActivity context;
	private View mView;

	private ListView frm_serviceproject_lv;// 服务项目
	private TextView frm_serviceproject_nodata;// 没有数据的显示控件
	private ServiceProjectAdapter serviceProjectAdapter;
	private Dialog mDialog;
	/**
	 * The cache is keyed by category ID and created in getListDatas before any request. Entries
	 * are added only for non-empty successful responses and are never removed, so each category is
	 * fetched once per fragment instance.
	 */
	private HashMap<String, ArrayList<ServiceProjectBean>> map;// 父对应子数据
	private String token;// 用户唯一标识
	/**
	 * Both selection fields are refreshed from the activity at the start of each getListDatas.
	 * handleServiceProject keys the cache with the ID held when the response arrives.
	 */
	private String businessChoiceID = "";// 当前所选行业的ID
	private String businessChoiceName = "";// 当前所选行业的名字

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_serviceproject_layout,
				container, false);
		context = (TheBusinessActivity) getActivity();
		findViewById();
		initView();
		initDatas();
		initListener();
		return mView;
	}

	@Override
	protected void findViewById() {
		frm_serviceproject_lv = (ListView) mView
				.findViewById(R.id.frm_serviceproject_lv);
		frm_serviceproject_nodata = (TextView) mView
				.findViewById(R.id.frm_serviceproject_nodata);
	}

	@Override
	protected void initView() {
		// 显示dialog
		mDialog = MyProgressDia.createLoadingDialog(getActivity(),
				getResources().getString(R.string.dialog_loading_msg));
	}

	@Override
	protected void initDatas() {
		// The token is read once per view creation and reused for every later request.
		token = ShareCatchUtils.getInstance().getToken();

		getListDatas();
	}

	@Override
	protected void initListener() {
		frm_serviceproject_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the list's own adapter, so it matches the row that is
				// shown.
				Adapter adapter = parent.getAdapter();
				// 获取点击的服务项目item数据
				ServiceProjectBean clickData = (ServiceProjectBean) adapter
						.getItem(position);
				if (clickData != null) {
					// 拿到引发改变的ID和name
					String serviceProjectID = StringUtils.getStringText(clickData.getId());
					String serviceProjectName = StringUtils.getStringText(clickData.getName());
					
					// 经营信息传递回去
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Unlike the category step, the bundle carries both levels of the choice.
					bundle.putString("serviceProjectID", serviceProjectID);
					bundle.putString("serviceProjectName", serviceProjectName);
					bundle.putString("businessChoiceID", businessChoiceID);
					bundle.putString("businessChoiceName", businessChoiceName);
					bundle.putString("theBusinessType", "1");
					intent.putExtra("theBusinessBundle", bundle);
					
					// Uses the same code 101 and bundle key as the last-item path in
					// BusinessChoiceFragment.
					context.setResult(101, intent);
					context.finish();
				}
			}
		});
	}

	public void getListDatas() {
		// 当前所选的行业ID
		businessChoiceID = StringUtils.getStringText(context
				.getBusinessChoiceID());
		// 当前所选的行业名称
		businessChoiceName = StringUtils.getStringText(context
				.getBusinessChoiceStr());
		// 每一次请求数据都显示为空
		showDatas(null);
		// With no category chosen, the list stays empty and no request is sent.
		if(!TextUtils.isEmpty(businessChoiceID)){
			// 先从缓存取得服务和服务子项
			if (map == null) {
				map = new HashMap<String, ArrayList<ServiceProjectBean>>();
			}
			ArrayList<ServiceProjectBean> subDatas = map.get(businessChoiceID);
			// If ID "5" was loaded before, its cached list is shown without a network call.
			// Otherwise a request is sent.
			if (subDatas != null && subDatas.size() != 0) {// 有缓存
				showDatas(subDatas);
			} else {
				doPostServiceProject(token, businessChoiceID);// 请求网络数据
			}
		}
	}

	// 请求子列表(服务子项)
	private void doPostServiceProject(String token, String parentId) {
		String url = URLUtils.APP_URL_SELLER + "/member/business/sonItemList";
		RequestParams params = HttpUtil.getParams(getActivity());
		params.addBodyParameter("token", token);
		// The server selects the sub-items by this parent category ID.
		params.addBodyParameter("parentId", parentId);// 父ID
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
						handleServiceProject(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						// On failure a fixed toast is shown and the list stays cleared.
						MyToast.getInstance(getActivity()).show("网络不可用请检查",
								Toast.LENGTH_SHORT);
					}
				});
	}

	private void handleServiceProject(String result) {
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		// A code of 0 means success. Any other code shows the server's msg text.
		if (code != 0) {
			MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
		} else {
			ArrayList<ServiceProjectBean> serviceProject = StringUtils
					.getArrayFromJson(result, "data", ServiceProjectBean.class);
			// Null or empty data is not cached, so the next time the fragment is shown it asks the
			// server again.
			if (serviceProject != null && serviceProject.size() != 0) {
				// 联网数据添加进缓存
				map.put(businessChoiceID, serviceProject);
				showDatas(serviceProject);
			}
		}
	}

	private void showDatas(ArrayList<ServiceProjectBean> serviceProject) {
		// The first call can build the adapter with a null list, since getListDatas clears the
		// list first.
		if (serviceProjectAdapter == null) {
			serviceProjectAdapter = new ServiceProjectAdapter(context,
					serviceProject);
			frm_serviceproject_lv.setAdapter(serviceProjectAdapter);
		} else {
			serviceProjectAdapter.setDatas(serviceProject);
		}
		// The ListView shows the no-data TextView whenever its adapter reports no rows.
		frm_serviceproject_lv.setEmptyView(frm_serviceproject_nodata);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloading each time the fragment is shown picks up a category chosen after the fragment
		// was first created.
		if (!hidden) {
			getListDatas();
		}
	}

}
