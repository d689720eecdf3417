/*
 * Lets the user search car-wash orders by plate number and/or phone number within a start and end
 * time at most one week apart, and opens the result list. Tapping a time row opens a wheel
 * date-time picker dialog. currentItem records which label that dialog edits (1 start, 2 end), and
 * onChanged copies each wheel movement into that label as a live preview while dialogShow is true.
 * The search button validates the inputs, checks the range with judgeTimeStandard and posts the
 * query. A non-empty result list goes to ShowSearchOrderActivity as a Serializable extra.
 */
package com.quanolix.mbcbtob.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.Order;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.TimeUtils;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.MyAlertDialog;
import com.lib.wheelview.OnWheelChangedListener;
import com.lib.wheelview.ScreenInfo;
import com.lib.wheelview.WheelMain;
import com.lib.wheelview.WheelView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 描述: 订单查询页面
 */
public class SearchOrderActivity extends BaseActivity implements
		OnClickListener, OnWheelChangedListener {
	private EditText et_carPlate, et_phone;
	private TextView tv_startTime, tv_endTime;
	private WheelMain wheelMain;
	private MyAlertDialog dialog;
	/**
	 * -2 means no picker has been opened yet; onChanged and the confirm button only act on 1 or 2.
	 */
	private int currentItem = -2;
	private String title = "";
	/**
	 * Sent as pageNum and never changed here, so every search asks for the first page of 10
	 * orders.
	 */
	private int page = 1;
	/**
	 * Reused across searches; each successful response clears it before refilling, so results
	 * never pile up.
	 */
	private List<Order> orderList = new ArrayList<Order>();
	private WheelView yearWheelView, monthWheelView, dayWheelView,
			hourWheelView, minWheelView;
	/**
	 * Labels hold times in this pattern, with seconds. A label that does not match makes
	 * judgeTimeStandard report the range as invalid.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Set only after dialog.show() and cleared on dismiss, so wheel changes made by
	 * initDateTimePicker before the dialog appears do not overwrite the labels.
	 */
	private boolean dialogShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		setHead("订单查询", 2, -1, this);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.rl_startTime).setOnClickListener(this);
		findViewById(R.id.rl_endTime).setOnClickListener(this);
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) findViewById(R.id.tv_endTime);
		et_carPlate = (EditText) findViewById(R.id.et_carPlate);
		et_phone = (EditText) findViewById(R.id.et_phone);
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			String carPlate = et_carPlate.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			// Either field alone is enough, but both cannot be blank.
			if (TextUtils.isEmpty(carPlate) && TextUtils.isEmpty(phone)) {
				showToastMsg("车牌号或手机号至少填一项");
				break;
			}
			// Plate length is the only plate check; a 6-character plate is rejected, any 7 or more
			// passes.
			if (!TextUtils.isEmpty(carPlate) && carPlate.length() < 7) {
				showToastMsg("请正确填写车牌号码");
				break;
			}
			if (!TextUtils.isEmpty(phone) && !Utils.isPhoneNumber(phone)) {
				showToastMsg("请正确填写手机号码");
				break;
			}
			// The placeholder text still showing means the start time was never picked.
			if ("起始时间".equals(tv_startTime.getText().toString().trim())) {
				showToastMsg("请选择起始时间");
				break;
			}
			if ("结束时间".equals(tv_endTime.getText().toString().trim())) {
				showToastMsg("请选择结束时间");
				break;
			}
			// True covers an end before the start, a gap over seven days, or a label that cannot
			// be parsed.
			if (judgeTimeStandard(tv_startTime.getText().toString().trim(),
					tv_endTime.getText().toString().trim())) {
				showToastMsg("只能查询一周内的订单信息");
				break;
			}
			searchPeriodOrder();
			break;
		case R.id.rl_startTime:
			title = "设置起始时间";
			currentItem = 1;
			showDateOptionDialog();
			break;
		case R.id.rl_endTime:
			// The end picker needs a start first, because its confirm check compares against the
			// start label.
			if ("起始时间".equals(tv_startTime.getText().toString().trim())) {
				showToastMsg("请先设置起始时间");
				break;
			}
			title = "设置结束时间";
			currentItem = 2;
			showDateOptionDialog();
			break;
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void showDateOptionDialog() {
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		yearWheelView = (WheelView) timepickerview.findViewById(R.id.year);
		monthWheelView = (WheelView) timepickerview.findViewById(R.id.month);
		dayWheelView = (WheelView) timepickerview.findViewById(R.id.day);
		hourWheelView = (WheelView) timepickerview.findViewById(R.id.hour);
		minWheelView = (WheelView) timepickerview.findViewById(R.id.min);

		yearWheelView.addChangingListener(this);
		monthWheelView.addChangingListener(this);
		dayWheelView.addChangingListener(this);
		hourWheelView.addChangingListener(this);
		minWheelView.addChangingListener(this);

		ScreenInfo screenInfo = new ScreenInfo(this);

		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		// The wheels write the label as they turn (onChanged); cancel or a rejected time puts the
		// shown time back.
		final TextView shownView = currentItem == 1 ? tv_startTime : tv_endTime;
		// Captured before the wheels move, so it is the value to fall back to if the pick is
		// cancelled or rejected.
		final String shownTime = shownView.getText().toString();
		dialog = new MyAlertDialog(this).builder().setTitle(title)
				.setView(timepickerview)
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						shownView.setText(shownTime);
					}
				});
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undo the live preview first; the label then changes only if the picked time
				// passes the check below.
				shownView.setText(shownTime);
				if (currentItem == 1) {
					String selectStartTime = wheelMain.getTime() + ":00";
					String selectEndTime = tv_endTime.getText().toString();
					// With no end time chosen yet, any start is accepted; otherwise
					// TimeUtils.timeAvaJudgeMet decides.
					if ("结束时间".equals(selectEndTime)
							|| TimeUtils.timeAvaJudgeMet(selectStartTime,
									selectEndTime, 1)) {
						try {
							if (Utils
									.parseToStandardForm(wheelMain.getTime()
											+ ":00") != null) {
								tv_startTime
										.setText(Utils
												.parseToStandardForm(wheelMain
														.getTime() + ":00"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// The label keeps shownTime, restored above.
						showToastMsg("日期选择不合理");
					}
				} else if (currentItem == 2) {
					String selectStartTime = tv_startTime.getText().toString();
					String selectEndTime = wheelMain.getTime() + ":00";
					// Mirror of the start case: an unset start accepts any end, otherwise the same
					// TimeUtils check applies with the picked value as the end.
					if ("起始时间".equals(selectStartTime)
							|| TimeUtils.timeAvaJudgeMet(selectStartTime,
									selectEndTime, 1)) {
						try {
							if (Utils
									.parseToStandardForm(wheelMain.getTime()
											+ ":00") != null) {
								tv_endTime.setText(Utils
										.parseToStandardForm(wheelMain
												.getTime() + ":00"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						showToastMsg("日期选择不合理");
					}
				}
			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Stops onChanged from writing labels once the dialog is gone.
				dialogShow = false;
			}
		});
		try {
			// The header starts with today's weekday; onChanged updates it as the wheels turn.
			if (Utils.parseToDayOFWeek(System.currentTimeMillis()) != null) {
				dialog.setDay(Utils
						.parseToDayOFWeek(System.currentTimeMillis()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.show();
		dialogShow = true;
	}

	private void searchPeriodOrder() {
		MyRequestParams params = new MyRequestParams();
		params.put("pageNum", String.valueOf(page));
		params.put("pageSize", 10 + "");
		params.put("mobile", et_phone.getText().toString().trim());
		params.put("plateNum", et_carPlate.getText().toString().trim());
		// The labels are sent as shown, already in the yyyy-MM-dd HH:mm:ss form set by the picker.
		params.put("startTime", tv_startTime.getText().toString().trim());
		params.put("finishTime", tv_endTime.getText().toString().trim());
		HttpClient.post("/rest/carwash/supplier/order/list", params,
				new MyAsyncHttpResponseHandler(this, "正在查询...") {
					@Override
					public void onRealSuccess(String content) {
						// The order array is read from data.pageInfo in the response body.
						JSONObject jsonObject = JSON.parseObject(content)
								.getJSONObject("data");
						orderList.clear();
						orderList.addAll(JSON.parseArray(
								jsonObject.getString("pageInfo"), Order.class));
						// An empty page stays on this screen with a toast instead of opening an
						// empty result list.
						if (orderList.size() > 0) {
							Intent intent = new Intent();
							intent.putExtra("orderList",
									(Serializable) orderList);
							ActivityUtils.next(SearchOrderActivity.this,
									ShowSearchOrderActivity.class, intent);
						} else {
							showToastMsg("未查到相关订单");
						}
					}
				});
	}

	/**
	 * 判断时间是否合理（开始时间与结束时间只能相差一周）
	 * 
	 * @return 不合理或无法解析时返回 true
	 */
	private boolean judgeTimeStandard(String startTime, String endTime) {
		try {
			Date date = simpleDateFormat.parse(startTime);
			Date dateEnd = simpleDateFormat.parse(endTime);
			long startTimeStamp = date.getTime();
			long endTimeStamp = dateEnd.getTime();
			// 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. For example, 08:00:00 on one day to
			// 08:00:00 seven days later is exactly that and passes; one second later fails.
			long weekTimeStamp = 1000l * 60 * 60 * 24 * (7);
			long distance = endTimeStamp - startTimeStamp;
			// The range is rejected if the end is before the start or more than a week after it.
			// Equal times give a distance of 0 and are allowed.
			if (distance < 0 || distance > weekTimeStamp) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when parsing failed, so an unparseable time blocks the search.
		return true;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Ignores wheel events before any picker exists and while no dialog is showing.
		if (wheelMain != null && dialogShow) {
			if (currentItem == 1) {
				try {
					if (Utils
							.parseToStandardForm(wheelMain.getTime() + ":00") != null) {
						tv_startTime.setText(Utils
								.parseToStandardForm(wheelMain.getTime()
										+ ":00"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (currentItem == 2) {
				try {
					if (Utils
							.parseToStandardForm(wheelMain.getTime() + ":00") != null) {
						tv_endTime.setText(Utils
								.parseToStandardForm(wheelMain.getTime()
										+ ":00"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (dialog != null) {
				try {
					// A local formatter parses the wheel time so the dialog header can show the
					// weekday of the date being picked, not today's.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(sdf.parse(
							wheelMain.getTime() + ":00").getTime());
					if (Utils.parseToDayOFWeek(calendar.getTimeInMillis()) != null) {
						dialog.setDay(Utils.parseToDayOFWeek(calendar
								.getTimeInMillis()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
