/*
 * Shows trade, payment and evaluation statistics as three fragments in one container, switched by
 * three header buttons, for a time range held in two labels. Tapping a time row sets currentItem
 * and opens a wheel date-time dialog. While the dialog is showing (dialogShow), onChanged writes
 * each wheel change into the chosen label. Confirm checks the start/end pair with
 * TimeUtils.timeAvaJudgeMet and keeps or restores the label. An accepted pick calls refreshData,
 * which copies both labels into startTime/endTime and then calls initData on all three fragments.
 */
package com.quanolix.mbcbtob.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.fragment.EvaFragment;
import com.quanolix.mbcbtob.fragment.PayFragment;
import com.quanolix.mbcbtob.fragment.TradeFragment;
import com.quanolix.mbcbtob.util.TimeUtils;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.MyAlertDialog;
import com.lib.wheelview.OnWheelChangedListener;
import com.lib.wheelview.ScreenInfo;
import com.lib.wheelview.WheelMain;
import com.lib.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataStatisticsActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

    private FragmentManager mFm = null;
    private FragmentTransaction mFt = null;

    private TradeFragment tradeFragment = null;
    private PayFragment payFragment = null;
    private EvaFragment evaFragment = null;

    private TextView tv_startTime, tv_endTime = null;
    private Button btn_trading, btn_pay, btn_evaluation;
    private Button[] btn_head;

    private WheelView yearWheelView;
    private WheelView monthWheelView;
    private WheelView dayWheelView;
    private WheelView hourWheelView;
    private WheelView minWheelView;

    private WheelMain wheelMain;
    private MyAlertDialog dialog;
    /**
     * Selects which label the dialog and onChanged write to; it starts as -2, matching neither
     * SET_START_TIME nor SET_END_TIME, so wheel changes before any row is tapped touch no label.
     */
    private int currentItem = -2;
    public static final int SET_START_TIME = 1;
    public static final int SET_END_TIME = 2;
    /**
     * Kept equal to the labels by initView and refreshData; refreshData updates them before any
     * fragment's initData runs.
     */
    public String startTime, endTime = null;
    public static final int SHOW_TRADE_PAGE = 0;
    public static final int SHOW_PAY_PAGE = 1;
    public static final int SHOW_EVALUATION_PAGE = 2;
    /**
     * True only from dialog.show() until the dismiss listener fires, so wheel changes reach the
     * labels only while the picker is open.
     */
    private boolean dialogShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_statistics);
        setHead("数据统计", 2, -1, this);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        btn_trading = (Button) findViewById(R.id.btn_trading);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_evaluation = (Button) findViewById(R.id.btn_evaluation);
        btn_head = new Button[]{btn_trading, btn_pay, btn_evaluation};
        findViewById(R.id.rl_startTime).setOnClickListener(this);
        findViewById(R.id.rl_endTime).setOnClickListener(this);
        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
    }

    @Override
    protected void initView() {
        // Both ends start at the same current time, so the first range is a single instant until
        // the user edits it.
        tv_startTime.setText(TimeUtils.getCurrentTime());
        tv_endTime.setText(TimeUtils.getCurrentTime());
        startTime = tv_startTime.getText().toString();
        endTime = tv_endTime.getText().toString();

        mFm = getSupportFragmentManager();
        tradeFragment = TradeFragment.getInstance();
        payFragment = PayFragment.getInstance();
        evaFragment = EvaFragment.getInstance();
        for (Button btn : btn_head) {
            btn.setOnClickListener(this);
        }
        // Index 0 matches SHOW_TRADE_PAGE, so the highlighted button agrees with the fragment left
        // visible by the transaction below.
        changeButtonBgColor(0);

        // All three fragments are added once and two are hidden; from then on showContent only
        // toggles visibility, so each fragment keeps its state across tab switches.
        mFm.beginTransaction()
                .add(R.id.data_statics_content, tradeFragment, "tradeFragment")
                .add(R.id.data_statics_content, payFragment, "payFragment")
                .hide(payFragment)
                .add(R.id.data_statics_content, evaFragment, "evaFragment")
                .hide(evaFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Labels are read before the fragments reload, so each initData call sees the new range in
     * startTime/endTime.
     */
    private void refreshData() {
        startTime = tv_startTime.getText().toString();
        endTime = tv_endTime.getText().toString();
        tradeFragment.initData();
        payFragment.initData();
        evaFragment.initData();
    }

    /**
     * 根据当前用户的选择，显示不同的页面
     */
    public void showContent(int position) {
        // Every fragment is hidden first, so exactly one ends up visible; a position outside 0..2
        // leaves all three hidden.
        mFt = mFm.beginTransaction();
        mFt.hide(tradeFragment);
        mFt.hide(payFragment);
        mFt.hide(evaFragment);
        if (position == SHOW_TRADE_PAGE) {
            mFt.show(tradeFragment);
        } else if (SHOW_PAY_PAGE == position) {
            mFt.show(payFragment);
        } else if (SHOW_EVALUATION_PAGE == position) {
            mFt.show(evaFragment);
        }

        mFt.commitAllowingStateLoss();
    }

    /**
     * 改变按钮的背景色
     */
    private void changeButtonBgColor(int position) {
        // Positions 0, 1 and 2 index btn_head in the order trading, pay, evaluation; any other
        // value deselects all buttons and gives them main_color text.
        for (int i = 0; i < btn_head.length; i++) {
            if (position == i) {
                btn_head[i].setSelected(true);
                btn_head[i].setTextColor(getResources().getColor(R.color.white));
            } else {
                btn_head[i].setSelected(false);
                btn_head[i].setTextColor(getResources().getColor(R.color.main_color));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_startTime:
                // currentItem must be set before showDateOptionDialog, which reads it to choose
                // the label to edit and restore.
                currentItem = SET_START_TIME;
                showDateOptionDialog("设置起始时间");
                break;
            case R.id.rl_endTime:
                currentItem = SET_END_TIME;
                showDateOptionDialog("设置结束时间");
                break;
            case R.id.btn_trading:
                changeButtonBgColor(0);
                showContent(SHOW_TRADE_PAGE);
                break;
            case R.id.btn_pay:
                changeButtonBgColor(1);
                showContent(SHOW_PAY_PAGE);
                break;
            case R.id.btn_evaluation:
                changeButtonBgColor(2);
                showContent(SHOW_EVALUATION_PAGE);
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * 获取出日期时间中的：年、月、日、时、分
     */
    private void showDateOptionDialog(String title) {
        // A new picker view, new wheels and a new WheelMain are built on every open, and this
        // activity is registered as their change listener.
        View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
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
        // Calendar.MONTH is zero-based (January is 0) and is passed to initDateTimePicker
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        // dialogShow is still false here, so any change events while the wheels are set up do not
        // overwrite the label.
        wheelMain.initDateTimePicker(year, month, day, h, m);
        // The wheels write the label as they turn (onChanged); cancel or a rejected time puts the
        // shown time back.
        final TextView shownView = SET_START_TIME == currentItem ? tv_startTime : tv_endTime;
        final String shownTime = shownView.getText().toString();

        dialog = new MyAlertDialog(this).builder()
                .setTitle(title).setView(timepickerview)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shownView.setText(shownTime);
                    }
                });
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is first put back to its value from before the dialog, undoing the
                // live preview; it changes again below only if the range check passes.
                shownView.setText(shownTime);
                if (SET_START_TIME == currentItem) {
                    // getTime() is given ":00" so the string carries seconds, matching the
                    // yyyy-MM-dd HH:mm:ss pattern that onChanged parses.
                    String selectStartTime = wheelMain.getTime() + ":00";
                    String selectEndTime = tv_endTime.getText().toString();
                    // A rejected pair returns before refreshData, so the fragments keep their old
                    // data and the label keeps the restored time.
                    if (!TimeUtils.timeAvaJudgeMet(selectStartTime, selectEndTime, 1)) {
                        showToastMsg("日期选择不合理");
                        return;
                    }

                    try {
                        if (Utils.parseToStandardForm(selectStartTime) != null) {
                            tv_startTime.setText(Utils.parseToStandardForm(selectStartTime));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (SET_END_TIME == currentItem) {
                    String selectStartTime = tv_startTime.getText().toString();
                    String selectEndTime = wheelMain.getTime() + ":00";
                    if (!TimeUtils.timeAvaJudgeMet(selectStartTime, selectEndTime, 1)) {
                        showToastMsg("日期选择不合理");
                        return;
                    }

                    try {
                        if (Utils.parseToStandardForm(wheelMain.getTime() + ":00") != null) {
                            tv_endTime.setText(Utils.parseToStandardForm(wheelMain.getTime() + ":00"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after either accepted branch, and also when currentItem matches neither
                // constant.
                refreshData();
            }
        });

        // Clearing dialogShow here covers every way the dialog closes, so later wheel events no
        // longer write to the labels.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShow = false;
            }
        });

        try {
            // The dialog's day label starts from today's weekday; onChanged later updates it from
            // the picked time.
            if (Utils.parseToDayOFWeek(System.currentTimeMillis()) != null) {
                dialog.setDay(Utils.parseToDayOFWeek(System.currentTimeMillis()));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        dialog.show();
        dialogShow = true;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Both checks are needed: wheelMain is null until the first dialog opens, and dialogShow
        // blocks updates after it closes.
        if (wheelMain != null && dialogShow) {
            if (currentItem == SET_START_TIME) {
                try {
                    if (Utils.parseToStandardForm(wheelMain.getTime() + ":00") != null) {
                        tv_startTime.setText(Utils.parseToStandardForm(wheelMain.getTime() + ":00"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (currentItem == SET_END_TIME) {
                try {
                    if (Utils.parseToStandardForm(wheelMain.getTime() + ":00") != null) {
                        tv_endTime.setText(Utils.parseToStandardForm(wheelMain.getTime() + ":00"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The picked time is parsed back into a Calendar so the dialog's day-of-week label
            // follows the wheels; a parse failure only logs and leaves the label as it was.
            if (dialog != null) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(sdf.parse(wheelMain.getTime() + ":00").getTime());
                    if (Utils.parseToDayOFWeek(calendar.getTimeInMillis()) != null) {
                        dialog.setDay(Utils.parseToDayOFWeek(calendar.getTimeInMillis()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
