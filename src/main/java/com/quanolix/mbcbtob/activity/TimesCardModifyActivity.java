/*
 * Lets a supplier edit an existing count-based card for the commodity passed in the intent.
 * onCreate binds the views, then posts the commodity id to load the card, and only that response
 * calls initView to fill the form, so timesCard stays null until it arrives. The user can change
 * the use count, price, description and limit period, pick a service from a list loaded on first
 * use, and step the discount by 0.5 between min and max. Submitting checks the fields, then posts
 * the form with the same goodId; success returns RESULT_OK and closes the screen.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.TimeSelectAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.Commodity;
import com.quanolix.mbcbtob.bean.ServiceConfig;
import com.quanolix.mbcbtob.bean.TimesCard;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 次数卡修改,调录入修改申请接口
 *
 */
public class TimesCardModifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_times, et_price, et_desc;
    private TextView tv_washType, tv_limitTime, tv_discount;
    /** 服务类型选择列表数据. */
    private List<ServiceConfig> serviceConfigs = new ArrayList<ServiceConfig>();

    /** 洗车类型选择dialog.*/
    private CustomDialog customDialog;

    /** 保存当前选择的洗车类型. */
    private int selectedType = 1;
    /** 限制使用时间选择dialog. */
    private CustomDialog timeDialog;
    /** 折扣，初始为9.5. */
    private double discount = 9.5;
    /** 可以打的最大折扣. */
    private double max = 9.5;
    /** 可以打的最小折扣. */
    private double min = 4.5;
    /**
     * Set only by the detail response; initView reads it, so initView must not run before that
     * response.
     */
    private TimesCard timesCard;
    /**
     * Must be present in the intent extra "commodity", because its id is read when the detail
     * request and the edit request are built.
     */
    private Commodity commodity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_times_card_modify);
		
		setHead("次数卡更改",2,-1,this);
		
		commodity = (Commodity) this.getIntent().getSerializableExtra("commodity");
		
		// Views must be bound before the detail request goes out, since its success handler calls
		// initView, which writes into them.
		findViewById();

        getTimesCardDetail();
	}
	
	@Override
	protected void findViewById() {
		
		et_times = (EditText) this.findViewById(R.id.et_times);
        et_price = (EditText) this.findViewById(R.id.et_price);
        this.findViewById(R.id.btn_submit).setOnClickListener(this);
        this.findViewById(R.id.rl_serviceConfig).setOnClickListener(this);
        this.findViewById(R.id.rl_chooseLimitTime).setOnClickListener(this);
        tv_washType = (TextView) this.findViewById(R.id.tv_washType);
        tv_limitTime = (TextView) this.findViewById(R.id.tv_limitTime);
        this.findViewById(R.id.btn_minus).setOnClickListener(this);
        this.findViewById(R.id.btn_plus).setOnClickListener(this);
        tv_discount = (TextView) this.findViewById(R.id.tv_discount);
        et_desc = (EditText) this.findViewById(R.id.et_desc);

        setTextWatcherListener(et_price);

        et_times.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A value starting with 0, such as "0" or "05", is replaced with "1" and the
                // cursor moved to the end; the new "1" fires this watcher again but fails the
                // check, so it does not loop.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().startsWith("0")) {
                    et_times.setText("1");
                    showToastMsg("数字输入不合法");
                    et_times.setSelection(et_times.getText().toString().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
	}
	
    /**
     * 初始化信息
     */
    @Override
    protected void initView() {
        // The server's discount string drives both the label and the stepper: "8.5" shows "8.5折"
        // and sets discount to 8.5, so later steps start there. The string must parse as a double,
        // or parseDouble throws.
        tv_discount.setText(timesCard.getDiscountPrice()+"折");
        discount = Double.parseDouble(timesCard.getDiscountPrice());
        et_times.setText(timesCard.getUsageLimit());
        et_price.setText(timesCard.getAmount());
        tv_washType.setText(timesCard.getName());
        // Validity arrives as a bare month count and is shown with the 个月 suffix, the same form
        // the time dialog offers; submit strips the suffix again.
        tv_limitTime.setText(timesCard.getValidity()+"个月");
        if(!TextUtils.isEmpty(timesCard.getDetail())) {
        	et_desc.setText(timesCard.getDetail());
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.btn_submit:
            String times = et_times.getText().toString().trim();
            String price = et_price.getText().toString().trim();
            String deadline = tv_limitTime.getText().toString().trim();
            if (TextUtils.isEmpty(times)) {
                showToastMsg("请输入次数");
                return;
            }
            if (TextUtils.isEmpty(price)) {
                showToastMsg("请输入价格");
                return;
            }
            // Blocks submission while the limit label still holds this prompt text instead of a
            // chosen period.
            if ("请选择时间".equals(deadline)) {
                showToastMsg("请选择商品时间使用限制");
                return;
            }
            submitAddTimesCardApply();
          
            break;
        case R.id.rl_serviceConfig:
            showServiceConfigDialog();
            break;
        case R.id.rl_chooseLimitTime:
            showTimeSelectDialog();
            break;
        case R.id.btn_minus:
            // Steps down by 0.5 only if the result stays at or above min. From 5.0 the check
            // 5.0>=5.0 passes and gives 4.5; from 4.5 it fails and shows the toast. Halves are
            // exact in binary, so repeated steps do not drift.
            if(discount>=min+0.5){
                discount-=0.5;
                tv_discount.setText(discount+"折");
            }else {
                showToastMsg("折扣最低不能低于"+min+"折");
            }
            break;
        case R.id.btn_plus:
            // Mirrors the minus case: from 9.0 the check 9.0<=9.0 allows a step to 9.5, and at 9.5
            // the toast reports the upper bound.
            if(discount<=max-0.5){
                discount+=0.5;
                tv_discount.setText(discount+"折");
            }else {
                showToastMsg("折扣最高不能高于"+max+"折");
            }
            break;
        // Dialog rows map by position: rl_11 takes the first loaded service and rl_33 the second,
        // so rl_33 needs at least two entries in the list.
        case R.id.rl_11:
            selectedType = 1;
            tv_washType.setText(serviceConfigs.get(0).getName());
            customDialog.dismiss();
            break;
        case R.id.rl_33:
            selectedType = 2;
            tv_washType.setText(serviceConfigs.get(1).getName());
            customDialog.dismiss();
            break;
        case R.id.btn_left:
            finish();
            break;


        default:
            break;
    }
		
	}
	
    /**
     * 获得次数卡信息
     * 
     */
    private void getTimesCardDetail(){
    	MyRequestParams params = new MyRequestParams();
    	params.put("goodId", commodity.getId());
    	
    	// On success the "data" member of the response is parsed into a TimesCard, and the form is
    	// then filled from it.
    	HttpClient.post("/rest/supplier/toEditCouponCard", params, new MyAsyncHttpResponseHandler(this, "正在加载数据...") {
			
			@Override
			public void onRealSuccess(String content) {
				JSONObject jsonObject = JSON.parseObject(content);
				timesCard = JSONObject.parseObject(jsonObject.getString("data"), TimesCard.class);
				initView();
			}
		});
    }
    
    /**
     * 提交增加的次数卡申请
     * 
     */
    private void submitAddTimesCardApply(){
    	MyRequestParams params = new MyRequestParams();
    	params.put("serviceName", tv_washType.getText().toString().trim());
    	params.put("serviceAmount", et_price.getText().toString().trim());
    	// A label such as "12个月" is sent as "12", so the period goes out as a plain month count.
    	params.put("servicePeriod", tv_limitTime.getText().toString().trim().replace("个月", ""));
    	params.put("usageLimit", et_times.getText().toString().trim());
    	// Sends the current stepper value, so 7.5 goes out as "7.5".
    	params.put("discount", String.valueOf(discount));
    	params.put("detail", et_desc.getText().toString().trim());
    	params.put("goodId", commodity.getId());
    	
    	HttpClient.post("/rest/supplier/couponcard/edit", params, new MyAsyncHttpResponseHandler(this, "正在提交...") {
			
			@Override
			public void onRealSuccess(String content) {
				
				showToastMsg("次数卡修改成功");
				setResult(RESULT_OK);
				finish();
			}
		});
    }
    
    private void showServiceConfigDialog() {

        // Each call builds a new dialog view and CustomDialog; the rows use this activity as their
        // click listener, and onClick handles them.
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_choose_service_config, null);
        RelativeLayout rl_11 = (RelativeLayout) view.findViewById(R.id.rl_11);
        RelativeLayout rl_22 = (RelativeLayout) view.findViewById(R.id.rl_22);
        RelativeLayout rl_33 = (RelativeLayout) view.findViewById(R.id.rl_33);


        rl_11.setOnClickListener(this);
        rl_22.setOnClickListener(this);
        rl_33.setOnClickListener(this);

        customDialog = new CustomDialog(this, view, true, true);
        // The service list is fetched only while it is empty; in that case the fetch's success
        // handler shows the customDialog created just above.
        if (serviceConfigs.size() > 0) {
            customDialog.show();
        } else {
            getServiceConfig();
        }
    }

    private void showTimeSelectDialog() {
        View vTime = LayoutInflater.from(this).inflate(
                R.layout.dialog_choose_limited_time, null);
        ListView lv_time = (ListView) vTime.findViewById(R.id.lv_limitedTime);
        // Fixed choices in 6-month steps from 6 to 36; the chosen string is copied unchanged into
        // the limit label.
        final List<String> times = new ArrayList<>();

        times.add("6个月");
        times.add("12个月");
        times.add("18个月");
        times.add("24个月");
        times.add("30个月");
        times.add("36个月");

        TimeSelectAdapter adapter = new TimeSelectAdapter(this, times);
        lv_time.setAdapter(adapter);
        lv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_limitTime.setText(times.get(position));
                timeDialog.dismiss();
            }
        });

        // timeDialog is assigned before show, so the item listener dismisses this same instance.
        timeDialog = new CustomDialog(this, vTime, true, true);
        timeDialog.show();
    }

    private void getServiceConfig() {

        MyRequestParams params = new MyRequestParams();

        HttpClient.post("/rest/supplier/listServices", params,
                new MyAsyncHttpResponseHandler(this, "正在加载...") {

                    @Override
                    public void onRealSuccess(String content) {
                        JSONObject jsonObject = JSON.parseObject(content);
                        // Appends the parsed "data" array to the list; the dialog opens only if at
                        // least one service came back.
                        serviceConfigs.addAll(JSON.parseArray(jsonObject.getString("data"), ServiceConfig.class));

                        if (serviceConfigs != null && serviceConfigs.size() > 0) {
                            customDialog.show();
                        }
                    }
                });
    }

    /**
     * 为edittext设置监听
     *
     * @param editText
     */
    private void setTextWatcherListener(final EditText editText) {
        // Same leading-zero rule as the count field, so "0" or "08" becomes "1"; the reset and
        // cursor move are applied to et_price whatever field is passed in.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (!TextUtils.isEmpty(s.toString()) && s.toString().startsWith("0")) {
                    showToastMsg("数字输入不合法");
                    et_price.setText("1");
                    et_price.setSelection(et_price.getText().toString().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
