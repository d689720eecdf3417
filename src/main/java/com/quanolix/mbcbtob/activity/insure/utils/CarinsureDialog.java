/*
 * AlertDialog that lists strings and reports a tapped item's text and position to a
 * MyOnCallBackListener. With the three-argument constructor, type stays 0 and the list comes from
 * a string array resource chosen by flag 1 to 5. With the five-argument constructor, a non-zero
 * type shows the caller's list, titled according to other_flag 0 to 4. onCreate sets the layout,
 * binds views, loads data and then attaches the click listener; the dialog never dismisses itself.
 */
package com.quanolix.mbcbtob.activity.insure.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.insure.adapter.CarinsureDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarinsureDialog extends AlertDialog {
    private Context context;
    private ListView dialog_listview;
    private TextView text;
    private List<String> datas = new ArrayList<String>();
    private List<String> myDatas = new ArrayList<String>();
    private CarinsureDialogAdapter adapter;
    /**
     * flag applies only in resource mode and other_flag only in list mode. type defaults to 0, so
     * the first constructor always selects resource mode.
     */
    private int flag, type = 0, other_flag = 0;

    public CarinsureDialog(Context context, MyOnCallBackListener listener,
                           int flag) {
        super(context);
        this.context = context;
        this.mListener = listener;
        this.flag = flag;
    }

    // 这里 0为地区 1为承保公司 2为出险次数 3为行驶区域 4为报价公司
    public CarinsureDialog(Context context, MyOnCallBackListener listener,
                           int type, int flag, List<String> myDatas) {
        super(context);
        this.context = context;
        this.mListener = listener;
        // type must be non-zero for myDatas to be shown. With 0, initDatas calls getDatas with
        // flag still 0, which hits the default case and leaves the list empty.
        this.type = type;
        this.myDatas = myDatas;
        this.other_flag = flag;
    }

    /**
     * This must be non-null, because every item tap calls it directly.
     */
    private MyOnCallBackListener mListener;

    public interface MyOnCallBackListener {
        void onClick(String string, int selectPosition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, since findViewById resolves ids against
        // this layout.
        setContentView(R.layout.activity_carinsure_list_dialog);
        initView();
        initDatas();
        initListener();
    }

    private void initView() {
        dialog_listview = (ListView) findViewById(R.id.dialog_listview);
        text = (TextView) findViewById(R.id.dialog_title);
    }

    private void initDatas() {
        // The adapter is built here with the empty initial list, so later showDatas calls from
        // initDatas take the resetDatas branch.
        adapter = new CarinsureDialogAdapter(context, datas);
        dialog_listview.setAdapter(adapter);

        if (type == 0) {
            getDatas(flag);
        } else {
            // datas now refers to the caller's list itself, not a copy made here.
            datas = myDatas;
            // 这里 0为地区 1为承保公司 2为出险次数 3为行驶区域 4为报价公司
            switch (other_flag) {
                case 0:
                    text.setText("投保地区");
                    break;
                case 1:
                    text.setText("原承包公司");
                    break;
                case 2:
                    text.setText("上年出险次数");
                    break;
                case 3:
                    text.setText("行驶区域");
                    break;
                case 4:
                    text.setText("报价公司");
                    break;
            }
            showDatas();
        }
    }

    private void getDatas(int flag) {
        // 险种 1为第三者责任险 2为司机座位责任险 3为乘客座位责任险 4为玻璃破碎险 5为车身划痕险
        String[] attrs;
        // A flag outside 1 to 5 sets no title and shows no rows.
        switch (flag) {
            case 1:
                attrs = context.getResources().getStringArray(
                        R.array.carinsure_xianzhong_third_party_risks);
                text.setText("商业第三者险");
                showContent(attrs);
                break;
            case 2:
                attrs = context.getResources().getStringArray(
                        R.array.carinsure_xianzhong_seat_driver_liability);
                text.setText("司机座位责任险");
                showContent(attrs);
                break;
            case 3:
                attrs = context.getResources().getStringArray(
                        R.array.carinsure_xianzhong_seat_passenger_liability);
                text.setText("乘客座位责任险");
                showContent(attrs);
                break;
            case 4:
                attrs = context.getResources().getStringArray(
                        R.array.carinsure_xianzhong_glass_breakage);
                text.setText("玻璃破碎险");
                showContent(attrs);
                break;
            case 5:
                attrs = context.getResources().getStringArray(
                        R.array.carinsure_xianzhong_car_body_scratchese);
                text.setText("车身划痕险");
                showContent(attrs);
                break;
            default:
                break;
        }
    }

    private void initListener() {
        dialog_listview.setOnItemClickListener(listener);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The tapped row's item is read back from the adapter and cast to String. The dialog
            // stays open, so the callback must dismiss it if needed.
            String str = (String) parent.getAdapter().getItem(position);
            mListener.onClick(str, position);
        }
    };

    private void showContent(String[] attrs) {
        // A new list is built so the resource array's entries replace, rather than add to, the
        // previous contents.
        datas = new ArrayList<String>();
        for (int i = 0; i < attrs.length; i++) {
            datas.add(attrs[i]);
        }
        showDatas();
    }

    private void showDatas() {
        // The null branch is reached only if showDatas runs before initDatas creates the adapter.
        if (adapter == null) {
            adapter = new CarinsureDialogAdapter(context, datas);
            dialog_listview.setAdapter(adapter);
        } else {
            adapter.resetDatas(datas);
        }
    }
}
