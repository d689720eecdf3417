/*
 * Shows one order loaded from the server and lets the supplier pick service staff and confirm the
 * order. onCreate reads the Order from the intent and binds views; getOrderDetail then posts the
 * order id, and its success callback fills orderDetail, waiters and car before calling initView,
 * which needs orderDetail to be set. Tapping the staff row opens or closes an inline list, and
 * item clicks flip each Waiter's check flag and the selectedWaiters map. showSelectedEmployee
 * renders the chosen names, while collectSelectedEmployeeNum joins the checked staff numbers that
 * confirmOrder sends. A member added through AddMembersActivity comes back in onActivityResult and
 * is appended to the same waiters list.
 */
package com.quanolix.mbcbtob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.ChooseWaiterAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.Car;
import com.quanolix.mbcbtob.bean.Order;
import com.quanolix.mbcbtob.bean.OrderDetail;
import com.quanolix.mbcbtob.bean.Waiter;
import com.quanolix.mbcbtob.constant.Constant;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.DensityUtils;
import com.quanolix.mbcbtob.view.CustomAlertDialog;
import com.quanolix.mbcbtob.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 选择服务人员
	private LinearLayout ll_waiter, ll_totalLayout, ll_servers;
	private RelativeLayout rl_chooseWaiter;
	private ChooseWaiterAdapter adapter;
	/**
	 * Shared by the adapter, the selection logic and the confirm request; filled from the server's
	 * employee list and from members added later. Each Waiter's check flag is what decides which
	 * numbers are submitted.
	 */
	private List<Waiter> waiters = new ArrayList<Waiter>();
	/**
	 * True while myListView is attached under ll_waiter.
	 */
	private boolean isOpen;
	private MyListView myListView;
	private TextView tv_selectedWaiter; // 选择的员工
	/**
	 * Reused buffers: sb holds the joined staff names and employeesNum the joined staff numbers;
	 * both are emptied before each rebuild.
	 */
	private StringBuilder sb = new StringBuilder();
	private StringBuilder employeesNum = new StringBuilder();
	/**
	 * Keyed by position in waiters, mapping to the staff name; used only to build the displayed
	 * text.
	 */
	private Map<Integer, String> selectedWaiters = new HashMap<Integer, String>();

	private CustomAlertDialog dialog;
	private Order order;
	private OrderDetail orderDetail;
	private TextView tv_carPlate, tv_phone, tv_serviceType, tv_money,
			tv_orderStatus, tv_carInfo, tv_createTime, tv_paySum,
			tv_discountDesc;
	private Button btn_confirmOrder;
	/**
	 * Only reassigned when sb ends with a comma, so once every name is deselected it keeps its old
	 * value, but the placeholder text is shown then instead.
	 */
	private String employees;
	private Car car;
	// 评论
	private LinearLayout ll_commentScore;
	private TextView tv_comment, tv_additionComment, tv_commentTime;
	private LinearLayout ll_additionComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		setHead("订单详情", 2, -1, this);
		// getOrderDetail and confirmOrder both call order.getOrderId() with no null check, so the
		// caller must pass an "order" extra.
		order = (Order) getIntent().getSerializableExtra("order");
		findViewById();
		// Runs after findViewById because its callback calls initView, which writes into the bound
		// views.
		getOrderDetail();
	}

	@Override
	protected void findViewById() {
		rl_chooseWaiter = (RelativeLayout) findViewById(R.id.rl_chooseWaiter);
		rl_chooseWaiter.setOnClickListener(this);
		ll_waiter = (LinearLayout) findViewById(R.id.ll_waiter);
		ll_totalLayout = (LinearLayout) findViewById(R.id.ll_totalLayout);
		tv_selectedWaiter = (TextView) findViewById(R.id.tv_selectedWaiter);
		tv_serviceType = (TextView) findViewById(R.id.tv_serviceType);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_orderStatus = (TextView) findViewById(R.id.tv_orderStatus);
		tv_carInfo = (TextView) findViewById(R.id.tv_carInfo);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		tv_paySum = (TextView) findViewById(R.id.tv_paySum);
		tv_discountDesc = (TextView) findViewById(R.id.tv_discountDesc);
		// 车牌号
		tv_carPlate = (TextView) findViewById(R.id.tv_carPlate);
		// 手机号
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		findViewById(R.id.ll_call).setOnClickListener(this);

		findViewById(R.id.tv_addMember).setOnClickListener(this);
		btn_confirmOrder = (Button) findViewById(R.id.btn_confirmOrder);
		// 评论星级
		ll_commentScore = (LinearLayout) findViewById(R.id.ll_commentScore);
		// 评论
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		// 追加评论所在容器
		ll_additionComment = (LinearLayout) findViewById(R.id.ll_additionComment);
		// 追加评论
		tv_additionComment = (TextView) findViewById(R.id.tv_additionComment);
		// 评论时间
		tv_commentTime = (TextView) findViewById(R.id.tv_commentTime);
		btn_confirmOrder.setOnClickListener(this);
		ll_servers = (LinearLayout) findViewById(R.id.ll_servers);
	}

	@Override
	protected void initView() {
		tv_carPlate.setText(orderDetail.getPlateNum());
		tv_phone.setText(orderDetail.getUsername());
		tv_serviceType.setText(orderDetail.getServerName());
		tv_money.setText(orderDetail.getAmount());
		// Amount actually paid is amount minus the coupon amount, e.g. "30" and "10" give 20.0,
		// shown as "￥20.0". Both strings go through Double.parseDouble, so a null or non-numeric
		// value throws here.
		double fact = Double.parseDouble(orderDetail.getAmount())
				- Double.parseDouble(orderDetail.getPresentAmount());
		tv_paySum.setText("￥" + fact);
		// car is only set when the detail carries memberCar, so fall back to the plate number
		// alone.
		if (car != null) {
			if (TextUtils.isEmpty(car.getCarType())) {
				tv_carInfo.setText(orderDetail.getPlateNum());
			} else {
				tv_carInfo.setText(orderDetail.getPlateNum() + car.getCarType());
			}
		} else {
			tv_carInfo.setText(orderDetail.getPlateNum());
		}
		tv_createTime.setText(orderDetail.getOrderTime());
		// The coupon is only read when a positive present amount exists, so a detail with no
		// coupon must report zero here.
		if (Double.parseDouble(orderDetail.getPresentAmount()) > 0) {
			tv_discountDesc.setText("使用一张"
					+ orderDetail.getPresentAmount() + "元"
					+ orderDetail.getCoupon().getDescription());
		} else {
			tv_discountDesc.setVisibility(View.GONE);
		}
		// Status "6" means unpaid; every other status is shown as paid.
		if ("6".equals(orderDetail.getOrderStatus())) {
			tv_orderStatus.setText("未支付");
		} else {
			tv_orderStatus.setText("已支付");
		}
		// Only status "0" offers the staff chooser and the confirm button.
		if ("0".equals(orderDetail.getOrderStatus())) {
			btn_confirmOrder.setVisibility(View.VISIBLE);
			ll_servers.setVisibility(View.VISIBLE);
		} else {
			ll_servers.setVisibility(View.GONE);
			btn_confirmOrder.setVisibility(View.GONE);
		}
		// 加载评论数据
		if ("9".equals(orderDetail.getOrderStatus())) {
			// 有评论
			setCommentRank(orderDetail.getComment().getScore());
			tv_comment.setText(orderDetail.getComment().getComment());
			tv_commentTime.setText(orderDetail.getComment().getCreateTime());
		} else if ("10".equals(orderDetail.getOrderStatus())) {
			// 追加评论
			setCommentRank(orderDetail.getComment().getScore());
			// Status "10" also reveals the container for the follow-up comment; status "9" leaves
			// it hidden.
			ll_additionComment.setVisibility(View.VISIBLE);
			tv_comment.setText(orderDetail.getComment().getComment());
			tv_additionComment.setText(orderDetail.getComment()
					.getAdditionComment());
		}
	}

	/**
	 * One class serves both dialog buttons: which 0 only dismisses, which 1 dismisses and then
	 * dials the member's username as a phone number.
	 */
	private final class DialogListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			switch (which) {
			case 0:
				dialog.dismiss();
				break;
			case 1:
				dialog.dismiss();
				makePhoneCall(orderDetail.getUsername());
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:// 返回
			finish();
			break;
		case R.id.ll_call:// 拨打会员手机号
			// orderDetail stays null until the detail request succeeds, so taps before then do
			// nothing.
			if (orderDetail != null
					&& !TextUtils.isEmpty(orderDetail.getUsername())) {
				showAlertDialog(orderDetail.getUsername());
			}
			break;
		case R.id.tv_addMember:
			ActivityUtils.next(this, AddMembersActivity.class, Constant.REQUEST_CODE_ADD_MEMBER);
			break;
		case R.id.rl_chooseWaiter:// 选择员工
			// With no staff there is nothing to list, so prompt to add one instead of opening an
			// empty list.
			if (waiters.size() <= 0) {
				showToastMsg("暂无服务人员，请去添加！");
				return;
			}
			// Closing detaches the list but keeps the adapter; opening builds a new list and
			// adapter over the same waiters, so check flags survive a close and reopen.
			if (isOpen) {
				if (myListView != null) {
					ll_waiter.removeView(myListView);
					myListView = null;
				}
				isOpen = false;
				ll_totalLayout.postInvalidate();
			} else {
				myListView = new MyListView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				myListView.setLayoutParams(params);
				myListView
						.setBackgroundColor(getResources().getColor(R.color.white));
				myListView.setDivider(getResources().getDrawable(
						R.drawable.listview_divider));
				myListView.setFocusable(false);
				adapter = new ChooseWaiterAdapter(this, waiters);
				myListView.setAdapter(adapter);
				myListView.setOnItemClickListener(this);
				ll_waiter.addView(myListView);
				isOpen = true;
			}
			break;
		case R.id.btn_confirmOrder:// 确认服务
			// Relies on the placeholder set by showSelectedEmployee matching this string exactly;
			// any other text counts as a selection.
			if (tv_selectedWaiter.getText().toString().trim()
					.equals("请选择服务人员")) {
				showToastMsg("请选择服务人员");
			} else {
				confirmOrder();
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The check flag and the map are kept in step: unchecking removes the position key,
		// checking stores the name under it.
		if (waiters.get(position).isCheck()) {
			waiters.get(position).setIsCheck(false);
			if (selectedWaiters.get(position) != null) {
				selectedWaiters.remove(position);
			}
		} else {
			waiters.get(position).setIsCheck(true);
			selectedWaiters.put(position, waiters.get(position).getName());
		}
		adapter.notifyDataSetChanged();
		showSelectedEmployee();
	}

	private void getOrderDetail() {
		MyRequestParams params = new MyRequestParams();
		params.put("orderId", order.getOrderId());
		HttpClient.post("/rest/carwash/supplier/order/detail", params,
				new MyAsyncHttpResponseHandler(this, "正在加载...") {

					@Override
					public void onRealSuccess(String content) {
						// The payload sits under "data"; employeeList and memberCar are themselves
						// JSON strings, parsed a second time into Waiter and Car.
						JSONObject jsonObject = JSON.parseObject(content);
						orderDetail = JSON.parseObject(
								jsonObject.getString("data"),
								OrderDetail.class);
						// Appends rather than replaces, so staff already added through
						// onActivityResult stay in the list.
						waiters.addAll(JSON.parseArray(
								orderDetail.getEmployeeList(), Waiter.class));
						if (orderDetail.getMemberCar() != null) {
							car = JSON.parseObject(orderDetail.getMemberCar(),
									Car.class);
						}
						initView();
					}
				});
	}

	/**
	 * 拨打电话
	 * 
	 * @param phoneNumber
	 */
	private void makePhoneCall(String phoneNumber) {
		// ACTION_CALL places the call directly rather than opening the dialer; an empty number
		// does nothing.
		if (!TextUtils.isEmpty(phoneNumber)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(intent);
		}
	}

	/**
	 * 展示电话号码
	 * 
	 * @param number
	 */
	private void showAlertDialog(String number) {
		dialog = new CustomAlertDialog(this, "", "确定拨打号码 " + number + " 吗？",
				"取消", "确定", new DialogListener(), new DialogListener(), true);
		dialog.show();
	}

	/**
	 * 确认订单
	 */
	private void confirmOrder() {
		MyRequestParams params = new MyRequestParams();
		params.put("orderId", order.getOrderId());
		// Comma-joined numbers of the checked staff, or "" when none are checked.
		params.put("staffNumberList", collectSelectedEmployeeNum());
		HttpClient.post("/rest/carwash/supplier/order/confirm", params,
				new MyAsyncHttpResponseHandler(this, "正在提交数据...") {

					@Override
					public void onRealSuccess(String content) {
						btn_confirmOrder.setVisibility(View.GONE);
						ll_servers.setVisibility(View.GONE);
						showToastMsg("订单确认成功");
						// The application-wide confirm flags are set only when the caller passed
						// from=orderManage.
						if ("orderManage".equals(getIntent()
								.getStringExtra("from"))) {// 从OrderManageActivity过来
							BaseApplication.setOrderConfirm(true);
							BaseApplication.setOrderConfirmHome(true);
						}
						// Hands the confirmed order id back to the caller together with RESULT_OK.
						Intent intent = new Intent();
						intent.putExtra("orderId", order.getOrderId());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	/**
	 * 获取选择的员工姓名
	 */
	private void showSelectedEmployee() {
		sb.delete(0, sb.toString().length());
		// HashMap iteration order is not the list order, so the names may appear in any order.
		for (Map.Entry<Integer, String> e : selectedWaiters.entrySet()) {
			if (!TextUtils.isEmpty(e.getValue())) {
				sb.append(e.getValue());
				sb.append(",");
			}
		}
		// Drops the trailing comma, e.g. "Li,Wang," becomes "Li,Wang".
		if (sb.toString().endsWith(",")) {
			employees = sb.toString().substring(0, sb.toString().length() - 1);
		}
		if (TextUtils.isEmpty(sb.toString())) {
			tv_selectedWaiter.setText("请选择服务人员");
		} else {
			tv_selectedWaiter.setText("服务人员：" + employees);
		}
	}

	/**
	 * 收集选择的员工编号
	 */
	private String collectSelectedEmployeeNum() {
		employeesNum.setLength(0);
		for (int i = 0; i < waiters.size(); i++) {
			if (waiters.get(i).isCheck()) {
				employeesNum.append(waiters.get(i).getNumber());
				employeesNum.append(",");
			}
		}
		// E.g. checked numbers 3 and 7 build "3,7," and return "3,7"; with none checked the buffer
		// is empty and "" is returned.
		return employeesNum.toString().endsWith(",") ? employeesNum.toString()
				.substring(0, employeesNum.toString().length() - 1) : "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constant.REQUEST_CODE_ADD_MEMBER && resultCode == RESULT_OK) { // 员工添加
			// data is read without a null check when the result is RESULT_OK.
			Waiter w = (Waiter) data.getSerializableExtra("waiter");
			if (w != null) {
				waiters.add(w);
				// The adapter exists once the list has been opened, so refreshing it is enough;
				// otherwise performClick runs the rl_chooseWaiter branch, which now sees a
				// non-empty list and opens it.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					rl_chooseWaiter.performClick();
				}
			}
		}
	}

	/**
	 * 设置评论星级
	 * 
	 * @param score
	 */
	private void setCommentRank(int score) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int rankScore;
		// A score of 0 still draws one star; otherwise one star per point, e.g. score 4 adds four
		// ImageViews. Stars are appended without clearing ll_commentScore first.
		if (score == 0) {
			rankScore = 1;
		} else {
			rankScore = score;
		}
		for (int i = 0; i < rankScore; i++) {
			ImageView iv_star = new ImageView(this);
			// One params object with 1dp margins on every side is shared by all the stars.
			params.setMargins(DensityUtils.dip2px(1), DensityUtils.dip2px(1),
					DensityUtils.dip2px(1), DensityUtils.dip2px(1));
			iv_star.setLayoutParams(params);

			iv_star.setImageResource(R.drawable.stars_evaluate);
			ll_commentScore.addView(iv_star);
		}
	}

}
