/*
 * Opens a five-wheel date-time picker dialog when the "pop" view is clicked. The wheels start from
 * the tv_time text if it matches "yyyy-MM-dd HH:mm", and from the current time if not. While the
 * dialog is open, each wheel change copies WheelMain's time into tv_time and refreshes the
 * dialog's day-of-week label through Utils.parseToDayOFWeek. dialogShow, set after show() and
 * cleared on dismiss, limits those updates to the open dialog. Confirming shows the chosen time in
 * a toast.
 */
package com.quanolix.mbcbtob.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.MyAlertDialog;
import com.lib.wheelview.JudgeDate;
import com.lib.wheelview.OnWheelChangedListener;
import com.lib.wheelview.ScreenInfo;
import com.lib.wheelview.WheelMain;
import com.lib.wheelview.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TestDialogActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    /**
     * The picker's own format (WheelMain.getTime()), so the chosen date, hour and minute come back.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private WheelView yearWheelView;
    private WheelView monthWheelView;
    private WheelView dayWheelView;
    private WheelView hourWheelView;
    private WheelView minWheelView;
    private MyAlertDialog dialog;
    private WheelMain wheelMain;
    private TextView txttime;
    /**
     * Stays false until show() returns, so any wheel event fired earlier, including any from
     * initDateTimePicker, is ignored by onChanged.
     */
    private boolean dialogShow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Binding must follow setContentView, because the views are looked up in that layout.
        findViewById();
        initView();

    }

    @Override
    protected void findViewById() {
        findViewById(R.id.pop).setOnClickListener(this);
        txttime = (TextView) findViewById(R.id.tv_time);

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop:
                showDateOption();
                break;
            default:
                break;
        }

    }

    private void showDateOption() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // A new picker view is inflated on every click, so the wheel fields, their listeners and
        // wheelMain are replaced each time the dialog opens.
        View timepickerview = inflater.inflate(R.layout.timepicker, null);
        yearWheelView = (WheelView) timepickerview.findViewById(R.id.year);
        monthWheelView = (WheelView) timepickerview.findViewById(R.id.month);
        dayWheelView = (WheelView) timepickerview.findViewById(R.id.day);
        hourWheelView = (WheelView) timepickerview.findViewById(R.id.hour);
        minWheelView = (WheelView) timepickerview.findViewById(R.id.min);
        // This activity listens to all five wheels, so onChanged runs whichever wheel moves.
        yearWheelView.addChangingListener(this);
        monthWheelView.addChangingListener(this);
        dayWheelView.addChangingListener(this);
        hourWheelView.addChangingListener(this);
        minWheelView.addChangingListener(this);
        ScreenInfo screenInfo = new ScreenInfo(TestDialogActivity.this);
        wheelMain = new WheelMain(timepickerview, true);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = txttime.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // The format is checked before parsing; empty or differently formatted text leaves the
        // calendar at the current time.
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reaches initDateTimePicker as 2.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // HOUR_OF_DAY runs from 0 to 23, which matches the 24-hour HH in the format.
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);

        wheelMain.initDateTimePicker(year, month, day, h, m);
        dialog = new MyAlertDialog(this).builder().setTitle("设置起始时间").setView(timepickerview).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), wheelMain.getTime(), Toast.LENGTH_SHORT).show();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShow = false;
            }
        });
        try {
            // Any exception while working out the day label shows a toast, but the dialog still
            // opens.
            if (Utils.parseToDayOFWeek(System.currentTimeMillis()) != null) {
                dialog.setDay(Utils.parseToDayOFWeek(System.currentTimeMillis()));
            }
        } catch (Exception e) {
            showToastMsg("yichang");
            e.printStackTrace();

        }
        dialog.show();
        // Set only after show(), so wheel updates start once the dialog is on screen.
        dialogShow = true;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // wheelMain is null until the first open, and dialogShow is false while the dialog is
        // closed; both guards stop early or late events.
        if (wheelMain != null && dialogShow) {
            txttime.setText(wheelMain.getTime());
            if (dialog != null) {
                try {
                    // This format has seconds, unlike wheelMain.getTime(), so ":00" is added
                    // before parsing; for example "… 14:30" becomes "… 14:30:00".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(sdf.parse(wheelMain.getTime() + ":00").getTime());
                    // A parse failure or any other exception is caught below; it shows a toast and
                    // leaves the label unchanged.
                    if (Utils.parseToDayOFWeek(calendar.getTimeInMillis()) != null) {
                        dialog.setDay(Utils.parseToDayOFWeek(calendar.getTimeInMillis()));
                    }
                } catch (Exception e) {
                    showToastMsg("yichang");
                    e.printStackTrace();
                }
            }

        }
    }

}
