/*
 * Collects a times-card offer (use count, price, service type, validity period, discount and usage
 * notes) and posts it to the supplier couponcard edit endpoint, closing the host activity once the
 * server accepts it. onCreateView binds the views in findViewById before initView writes the
 * discount label, since that label must exist first. Service type and period are chosen in
 * CustomDialog popups. Their clicks come back to onClick or to a list listener, which write the
 * choice into the labels and into selectedType. The service names come from injectData, and both a
 * type pick and a submit read serviceConfigs by index.
 */
package com.quanolix.mbcbtob.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.TimeSelectAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.ServiceConfig;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.L;
import com.quanolix.mbcbtob.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 次卡的Fragment
 */
public class TimesCardFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private EditText et_times;  //次数
    private EditText et_price; //价格
    private TextView tv_washType; //类型
    private TextView tv_limitTime; //时间限制
    private TextView tv_discount;  //折扣
    private EditText et_desc;  //使用说明
    private CustomDialog timeDialog; //选择时间的dialog
    private List<ServiceConfig> serviceConfigs;
    private CustomDialog customDialog; //选择服务类型的Dialog
    /**
     * Maps onto the serviceConfigs index: 1 reads entry 0 and 2 reads entry 1, both when a type is
     * picked and when the request is built.
     */
    private int selectedType = 1; //1:第一个服务类型  2:第二个服务类型
    /**
     * Moves in steps of 0.5 between min and max. Because 0.5 is exact in a double, repeated steps
     * land exactly on values such as 9.0 or 4.5 and never drift.
     */
    private double discount = 9.5; //折扣率
    private double max = 9.5;  //最大折扣率
    private double min = 4.5;  //最小折扣率


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_times_card, container, false);
        findViewById();
        initView();
        return view;
    }

    @Override
    protected void findViewById() {
        et_times = (EditText) view.findViewById(R.id.et_times);
        et_price = (EditText) view.findViewById(R.id.et_price);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.rl_serviceConfig).setOnClickListener(this);
        view.findViewById(R.id.rl_chooseLimitTime).setOnClickListener(this);
        tv_washType = (TextView) view.findViewById(R.id.tv_washType);
        tv_limitTime = (TextView) view.findViewById(R.id.tv_limitTime);
        view.findViewById(R.id.btn_minus).setOnClickListener(this);
        view.findViewById(R.id.btn_plus).setOnClickListener(this);
        tv_discount = (TextView) view.findViewById(R.id.tv_discount);
        et_desc = (EditText) view.findViewById(R.id.et_desc);
        setTextWatcherListener(et_price);
        et_times.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any input with a leading zero, such as "05" or "0", is replaced by "1". The
                // setText call fires this watcher again with "1", which has no leading zero, so it
                // does not loop.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().startsWith("0")) {
                    et_times.setText("1");
                    showToastMsg("数字输入不合法");
                    // setText puts the cursor at the start, so it is moved back to the end of the
                    // replaced text.
                    et_times.setSelection(et_times.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void initView() {
        tv_discount.setText(discount + "折");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:   //提交
                String times = et_times.getText().toString().trim();
                String price = et_price.getText().toString().trim();
                String deadline = tv_limitTime.getText().toString().trim();
                if (TextUtils.isEmpty(times)) { //次数
                    showToastMsg("请输入次数");
                    break;
                }
                if (TextUtils.isEmpty(price)) { //价格
                    showToastMsg("请输入价格");
                    break;
                }
                // While the label still shows this prompt text, no period has been picked from the
                // dialog. Count and price are checked first, so only the first missing field is
                // reported.
                if ("请选择时间".equals(deadline)) { //时间
                    showToastMsg("请选择商品时间使用限制");
                    break;
                }
                submitAddTimesCardApply();
                break;
            case R.id.rl_serviceConfig:   //服务类型
                showServiceConfigDialog();
                break;
            case R.id.rl_chooseLimitTime:  //选择时间
                showTimeSelectDialog();
                break;
            case R.id.btn_minus:  //折扣减一位
                // This check keeps discount from going under min. For example, at 5.0 the test 5.0
                // >= 5.0 passes and the discount becomes 4.5; at 4.5 the test 4.5 >= 5.0 fails and
                // the toast shows instead.
                if (discount >= min + 0.5) {
                    discount -= 0.5;
                    tv_discount.setText(discount + "折");
                } else {
                    showToastMsg("折扣最低不能低于" + min + "折");
                }
                break;
            case R.id.btn_plus:  //折扣加一位
                // This is the mirror of the minus check. At 9.0 the test 9.0 <= 9.0 passes and the
                // discount becomes 9.5; at 9.5 the toast shows instead.
                if (discount <= max - 0.5) {
                    discount += 0.5;
                    tv_discount.setText(discount + "折");
                } else {
                    showToastMsg("折扣最高不能高于" + max + "折");
                }
                break;
            // These clicks come from rows in the dialog built by showServiceConfigDialog, which
            // registered this fragment as their listener. They rely on customDialog being the
            // dialog that is showing.
            case R.id.rl_11:  //服务类型的选择回调
                selectedType = 1;
                tv_washType.setText(serviceConfigs.get(0).getName());
                customDialog.dismiss();
                break;
            case R.id.rl_33:   //服务类型的选择回调
                selectedType = 2;
                tv_washType.setText(serviceConfigs.get(1).getName());
                customDialog.dismiss();
                break;
        }
    }

    private void showTimeSelectDialog() { //选择使用时间的dialog
        View vTime = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_limited_time, null);
        ListView lv_time = (ListView) vTime.findViewById(R.id.lv_limitedTime);
        // The list is final so the item listener can read the chosen label. Each entry ends in
        // "个月", which submitAddTimesCardApply strips off.
        final List<String> times = new ArrayList<String>();
        times.add("6个月");
        times.add("12个月");
        times.add("18个月");
        times.add("24个月");
        times.add("30个月");
        times.add("36个月");
        TimeSelectAdapter adapter = new TimeSelectAdapter(getActivity(), times);
        lv_time.setAdapter(adapter);
        lv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_limitTime.setText(times.get(position));
                timeDialog.dismiss();
            }
        });
        // The dialog is assigned before it is shown, so by the time a row is clicked, the
        // listener's timeDialog.dismiss() points at this dialog.
        timeDialog = new CustomDialog(getActivity(), vTime, true, true);
        timeDialog.show();
    }


    private void showServiceConfigDialog() {  //选择服务类型的dialog
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_service_config, null);
        RelativeLayout rl_11 = (RelativeLayout) view.findViewById(R.id.rl_11);
        RelativeLayout rl_22 = (RelativeLayout) view.findViewById(R.id.rl_22);
        RelativeLayout rl_33 = (RelativeLayout) view.findViewById(R.id.rl_33);
        rl_11.setOnClickListener(this);
        rl_22.setOnClickListener(this);
        rl_33.setOnClickListener(this);
        // The field is replaced on each open, so the rl_11 and rl_33 cases in onClick always
        // dismiss the most recently opened dialog.
        customDialog = new CustomDialog(getActivity(), view, true, true);
        customDialog.show();
    }

    /**
     * The list is stored for later index lookups, and the discount label is refreshed. This needs
     * onCreateView to have run first, because initView writes to tv_discount.
     */
    public void injectData(List<ServiceConfig> serviceConfigs) {
        this.serviceConfigs = serviceConfigs;
        initView();
    }

    private void submitAddTimesCardApply() { //提交服务器申请次卡
        MyRequestParams mParams = new MyRequestParams();
        // If selectedType is outside 1 and 2, serviceName is not put.
        if (selectedType == 1) {
            mParams.put("serviceName", serviceConfigs.get(0).getName());
        } else if (selectedType == 2) {
            mParams.put("serviceName", serviceConfigs.get(1).getName());
        }
        mParams.put("serviceAmount", et_price.getText().toString().trim());
        // The request sends the number of months only; for example, "12个月" becomes "12".
        mParams.put("servicePeriod", tv_limitTime.getText().toString().trim().replace("个月", ""));
        mParams.put("usageLimit", et_times.getText().toString().trim());
        // The request sends the current discount in text form, such as "7.5".
        mParams.put("discount", String.valueOf(discount));
        mParams.put("detail", et_desc.getText().toString().trim());

        HttpClient.post("/rest/supplier/couponcard/edit", mParams, new MyAsyncHttpResponseHandler((BaseActivity) getActivity(), "正在提交...") {
            @Override
            public void onRealSuccess(String content) {
                L.d("提现添加次数卡\t" + content);
                showToastMsg("添加次数卡成功");
                // A successful add closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    //监听文本输入框的值
    private void setTextWatcherListener(EditText editText) {
        // Whatever field is passed in, this watcher corrects et_price: a price starting with "0"
        // becomes "1" and the cursor moves to the end, just as the count watcher does.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString()) && s.toString().startsWith("0")) {
                    showToastMsg("数字输入不合法");
                    et_price.setText("1");
                    et_price.setSelection(et_price.getText().toString().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
