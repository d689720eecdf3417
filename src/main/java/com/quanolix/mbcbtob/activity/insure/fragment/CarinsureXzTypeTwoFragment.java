/*
 * Fragment holding five insurance check boxes and three tappable rows that open a CarinsureDialog
 * list. Picking an entry writes the text to the row's label and to a public string field, then
 * checks or unchecks the row's box. Each box change sets one of the public boolean flags and
 * forwards a checked state and position to the fragment returned by getChildFragment(2) on the
 * fragment found under the tag "carinsureTwoFragment". The two seat boxes share one combined
 * position, 3.
 */
package com.quanolix.mbcbtob.activity.insure.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.insure.utils.CarinsureDialog;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.util.StringUtils;

public class CarinsureXzTypeTwoFragment extends BaseFragment implements
        View.OnClickListener {

    private View view;
    /**
     * Boxes are bound by id in findViewById; initListener gives each one a MyCheckBoxListener with
     * a fixed position from 0 to 4.
     */
    private CheckBox clssx_rb, sydsz_rb, dqx_rb, sjzwx_cb, ckzwx_cb;
    /**
     * These flags mirror the checked state of the boxes and are written only by
     * MyCheckBoxListener.onCheckedChanged.
     */
    public boolean clssxBoolean = false, // 车辆损失险
                   sydszBoolean = false,// 商业第三者责任险
                   dqxBoolean = false,// 盗抢险
                   sjzwxBoolean = false,// 司机座位险
                   ckzwxBoolean = false;// 乘客座位险
    /**
     * These hold the last text picked in the dialog for dialog flags 1, 2 and 3; they stay empty
     * until the user picks.
     */
    public String sydszString = "", sjzwxString = "", ckzwxString = "";
    private LinearLayout sydsz, sjzwx, ckzwx;
    private TextView sydsz_text, sjzwx_text, ckzwx_text;
    private CarinsureDialog carinsureDialog;
    /**
     * This is resolved once in initView; setBjmpCsx reads its child fragment at index 2.
     */
    private CarinsureTwoFragment ctf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_carinsure_xz_type_two,
                container, false);
        // findViewById must run before initListener, which dereferences the view fields it fills.
        findViewById();
        initView();
        initListener();
        return view;
    }

    @Override
    protected void initListener() {
        sydsz.setOnClickListener(this);
        sjzwx.setOnClickListener(this);
        ckzwx.setOnClickListener(this);

        // Positions 0 to 2 forward their own state; positions 3 and 4 pass flag true, so both seat
        // boxes report as one combined position.
        clssx_rb.setOnCheckedChangeListener(new MyCheckBoxListener(0));
        sydsz_rb.setOnCheckedChangeListener(new MyCheckBoxListener(1));
        dqx_rb.setOnCheckedChangeListener(new MyCheckBoxListener(2));
        sjzwx_cb.setOnCheckedChangeListener(new MyCheckBoxListener(3, true));
        ckzwx_cb.setOnCheckedChangeListener(new MyCheckBoxListener(4, true));
    }

    @Override
    protected void findViewById() {
        sydsz = (LinearLayout) view.findViewById(R.id.carinsure_type_two_sydszx_ll);
        sjzwx = (LinearLayout) view
                .findViewById(R.id.carinsure_type_two_sjzwx_ll);
        ckzwx = (LinearLayout) view
                .findViewById(R.id.carinsure_type_two_ckzwx_ll);

        sydsz_text = (TextView) view
                .findViewById(R.id.insurance_type_two_third_party_text);
        sjzwx_text = (TextView) view
                .findViewById(R.id.insurance_type_two_seat_responsibility_driver_text);
        ckzwx_text = (TextView) view
                .findViewById(R.id.insurance_type_two_seat_responsibility_people_text);

        clssx_rb = (CheckBox) view.findViewById(R.id.insurance_type_two_loss);
        sydsz_rb = (CheckBox) view
                .findViewById(R.id.insurance_type_two_third_party);
        dqx_rb = (CheckBox) view.findViewById(R.id.insurance_type_two_robbery);
        sjzwx_cb = (CheckBox) view
                .findViewById(R.id.insurance_type_two_seat_responsibility_driver);
        ckzwx_cb = (CheckBox) view
                .findViewById(R.id.insurance_type_two_seat_responsibility_people);
    }

    @Override
    protected void initView() {
        ctf = (CarinsureTwoFragment) getFragmentManager().findFragmentByTag("carinsureTwoFragment");
    }

    @Override
    public void onClick(View v) {
        // Each row passes dialog flag 1, 2 or 3, which CarinsureDialog.getDatas uses to pick the
        // string array and title.
        switch (v.getId()) {
            case R.id.carinsure_type_two_sydszx_ll:
                showDialog(sydsz_text, 1, sydsz_rb);
                break;
            case R.id.carinsure_type_two_sjzwx_ll:
                showDialog(sjzwx_text, 2, sjzwx_cb);
                break;
            case R.id.carinsure_type_two_ckzwx_ll:
                showDialog(ckzwx_text, 3, ckzwx_cb);
                break;
            default:
                break;
        }
    }

    private void showDialog(final TextView tv, final int flag,
                            final CheckBox rb) {
        // The dialog is kept in a field so that the callback below can dismiss it after a pick.
        carinsureDialog = new CarinsureDialog(getActivity(),
                new CarinsureDialog.MyOnCallBackListener() {
                    @Override
                    public void onClick(String text, int position) {
                        tv.setText(StringUtils.getStringText(text));
                        // Any flag other than 1 or 2 writes to ckzwxString, so only flags 1 to 3
                        // are meaningful here.
                        if (flag == 1) {
                            sydszString = StringUtils.getStringText(text);
                        } else if (flag == 2) {
                            sjzwxString = StringUtils.getStringText(text);
                        } else {
                            ckzwxString = StringUtils.getStringText(text);
                        }

                        // setChecked fires MyCheckBoxListener only when the state actually
                        // changes, so a pick also updates the boolean flags and calls setBjmpCsx.
                        if (StringUtils.getStringText(text).equals("未买")) {
                            rb.setChecked(false);
                        } else {
                            rb.setChecked(true);
                        }
                        carinsureDialog.dismiss();
                    }
                }, flag);

        carinsureDialog.show();
    }

    /**
     * Fetches the child at index 2 and does nothing if it is null. Otherwise it forwards the
     * position and a callback that sets whichever CheckBox it receives to isCheck.
     */
    private void setBjmpCsx(boolean isCheck, int position) {
        // 得到不计免赔险
        CarinsureXzTypeThreeFragment typeThree = (CarinsureXzTypeThreeFragment) ctf
                .getChildFragment(2);
        if (typeThree != null) {
            typeThree.setBjmpBoolean(position);
            typeThree.setBjmpCsxCheck(
                    new CarinsureXzTypeThreeFragment.CarinsureTypeCallBack() {
                        @Override
                        public void onCheck(CheckBox cb) {
                            cb.setChecked(isCheck);
                        }
                    }, position);
        }
    }

    public class MyCheckBoxListener implements
            CompoundButton.OnCheckedChangeListener {

        /**
         * The default of -1 is always overwritten, because both constructors assign position.
         */
        private int position = -1;
        private boolean flag = false;

        public MyCheckBoxListener(int position) {
            this.position = position;
        }

        public MyCheckBoxListener(int position, boolean flag) {
            this.position = position;
            this.flag = flag;
        }

        @Override
        public void onCheckedChanged(CompoundButton cb, boolean isCheck) {
            // Any position above 3 falls into the final else branch and sets ckzwxBoolean.
            if (position == 0) {
                clssxBoolean = isCheck;
            } else if (position == 1) {
                sydszBoolean = isCheck;
            } else if (position == 2) {
                dqxBoolean = isCheck;
            } else if (position == 3) {
                sjzwxBoolean = isCheck;
            } else {
                ckzwxBoolean = isCheck;
            }

            // For seat boxes, the OR of both flags is sent under position 3. For example, with the
            // driver box checked and the passenger box unchecked, true is sent. If the driver box
            // is then unchecked, false is sent.
            if (!flag) {
                setBjmpCsx(isCheck, position);
            } else {
                if (sjzwxBoolean || ckzwxBoolean) {
                    setBjmpCsx(true, 3);
                } else {
                    setBjmpCsx(false, 3);
                }
            }
        }
    }
}
