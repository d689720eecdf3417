/*
 * Shows the third coverage page: two optional covers chosen through a dialog (blpsx, csghx) and
 * five waiver checkboxes (bjmp) numbered 0..4. Each waiver box is guarded by a
 * BjmpOnCheckedChangeListener that refuses a check, with a toast, unless its matching main-cover
 * flag is true. Those flags reach the listeners only through setBjmpBoolean(int), which reads
 * public fields of the type-two page for indexes 0..3 and this page's csghx choice for index 4.
 * initView finds the parent CarinsureTwoFragment by the tag "carinsureTwoFragment" and takes page
 * 1 from it. So that fragment must already be registered under that tag, with its pages created,
 * before this view is built.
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
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.insure.utils.CarinsureDialog;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.StringUtils;

public class CarinsureXzTypeThreeFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private LinearLayout blpsx_ll, csghx_ll;
    private TextView blpsx_text, csghx_text;
    /**
     * blpsx_checkbox and csghx_checkbox mirror the dialog choices, while the five bjmp_ boxes are
     * the waivers at positions 0 to 4 in the order listed.
     */
    private CheckBox bjmp_csx, bjmp_sydsz, bjmp_dqx, bjmp_csryx, bjmp_csghx, blpsx_checkbox, csghx_checkbox;

    private CarinsureDialog carinsureDialog;
    private CarinsureTwoFragment ctf;
    private CarinsureXzTypeTwoFragment typeTwo;
    /**
     * These main-cover flags are copied into the listeners by value, so changing a field alone
     * does not change what a listener allows; setBjmpBoolean(int) pushes each new value
     * explicitly.
     */
    private boolean clssxBool = false;
    private boolean sydszBool = false;
    private boolean dqxBool = false;
    private boolean sjzwxBool = false;
    private boolean ckzwxBool = false;
    private boolean csryxBool = false;
    private boolean blpsxBool = false;
    private boolean csghxBool = false;
    private boolean zrsxxBool = false;
    private boolean ssxxssxBool = false;
    /**
     * Accepted waiver states, written only through setBjmpBoolean(int, boolean), so a check that
     * the gate refused never sets them.
     */
    private boolean bjmp_csxbool = false;
    private boolean bjmp_sydszrbool = false;
    private boolean bjmp_dqxbool = false;
    private boolean bjmp_csryxbool = false;
    private boolean bjmp_csghxbool = false;
    private String sydszStr = "";
    /**
     * Hold the position last chosen in the blpsx and csghx dialogs; 0 until a choice is made.
     */
    private int blpsxInt = 0;
    private int csghxInt = 0;

    /**
     * Kept as fields so setBjmpBoolean(int) can reopen or close a gate after the listeners are
     * attached.
     */
    private BjmpOnCheckedChangeListener changeListener1;
    private BjmpOnCheckedChangeListener changeListener2;
    private BjmpOnCheckedChangeListener changeListener3;
    private BjmpOnCheckedChangeListener changeListener4;
    private BjmpOnCheckedChangeListener changeListener5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_carinsure_xz_type_three, container, false);
        findViewById();
        initView();
        initData();
        initListener();
        return view;
    }

    @Override
    protected void findViewById() {
        blpsx_ll = (LinearLayout) view.findViewById(R.id.insure_type_three_blpsx_ll);
        csghx_ll = (LinearLayout) view.findViewById(R.id.insureance_type_three_csghx_ll);
        blpsx_text = (TextView) view.findViewById(R.id.insurance_type_three_glass_breakage_text);
        csghx_text = (TextView) view.findViewById(R.id.insurance_type_three_car_body_scratches_text);
        blpsx_checkbox = (CheckBox) view.findViewById(R.id.insurance_type_three_glass_breakage_checkbox);
        csghx_checkbox = (CheckBox) view.findViewById(R.id.insurance_type_three_car_body_scratches_checkbox);
        bjmp_csx = (CheckBox) view.findViewById(R.id.insurance_type_three_car_loss_checkbox);
        bjmp_sydsz = (CheckBox) view.findViewById(R.id.insurance_type_three_car_third_party_checkbox);
        bjmp_dqx = (CheckBox) view.findViewById(R.id.insurance_type_three_robbery_checkbox);
        bjmp_csryx = (CheckBox) view.findViewById(R.id.insurance_type_three_car_people_sear_checkbox);
        bjmp_csghx = (CheckBox) view.findViewById(R.id.insurance_type_cheshen_checkbox);
    }

    @Override
    protected void initView() {
        // The tag lookup goes through this fragment's own manager, which is where
        // CarinsureTwoFragment registers the pager pages, and getChildFragment(1) returns null
        // until that fragment's initView has run.
        ctf = (CarinsureTwoFragment) getFragmentManager().findFragmentByTag("carinsureTwoFragment");
        typeTwo = (CarinsureXzTypeTwoFragment) ctf.getChildFragment(1);
        // All flags are still false here, so every waiver box refuses a check until
        // setBjmpBoolean(int) updates its listener.
        changeListener1 = new BjmpOnCheckedChangeListener(clssxBool, bjmp_csx, 0);
        changeListener2 = new BjmpOnCheckedChangeListener(sydszBool, bjmp_sydsz, 1);
        changeListener3 = new BjmpOnCheckedChangeListener(dqxBool, bjmp_dqx, 2);
        changeListener4 = new BjmpOnCheckedChangeListener(csryxBool, bjmp_csryx, 3);
        changeListener5 = new BjmpOnCheckedChangeListener(csghxBool, bjmp_csghx, 4);
    }

    private void initData() {

    }

    @Override
    protected void initListener() {
        blpsx_ll.setOnClickListener(this);
        csghx_ll.setOnClickListener(this);
        // Position 0 only records the blpsx state. Position 1 also receives bjmp_csghx, so the
        // waiver follows the csghx choice.
        blpsx_checkbox.setOnCheckedChangeListener(new MyOnCheckedChangeListener(0));
        csghx_checkbox.setOnCheckedChangeListener(new MyOnCheckedChangeListener(1, bjmp_csghx));
        bjmp_csx.setOnCheckedChangeListener(changeListener1);
        bjmp_sydsz.setOnCheckedChangeListener(changeListener2);
        bjmp_dqx.setOnCheckedChangeListener(changeListener3);
        bjmp_csryx.setOnCheckedChangeListener(changeListener4);
        bjmp_csghx.setOnCheckedChangeListener(changeListener5);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The flags 4 and 5 are passed to the dialog, and showDialog also uses them to decide
            // which position field to update.
            case R.id.insure_type_three_blpsx_ll:
                showDialog(blpsx_text, 4, blpsx_checkbox);
                break;
            case R.id.insureance_type_three_csghx_ll:
                showDialog(csghx_text, 5, csghx_checkbox);
                break;
        }
    }

    /**
     * 设置不计免赔界面上的checkbox
     */
    public void setBjmpCsxCheck(CarinsureTypeCallBack callBack, int position) {
        if (position == 0) {
            callBack.onCheck(bjmp_csx);
        } else if (position == 1) {
            callBack.onCheck(bjmp_sydsz);
        } else if (position == 2) {
            callBack.onCheck(bjmp_dqx);
        } else if (position == 3) {
            callBack.onCheck(bjmp_csryx);
        }
    }

    /**
     * 设置boolean值，控制不计免赔checkbox是否能点击
     */
    public void setBjmpBoolean(int index) {
        switch (index) {
            case 0:
                clssxBool = typeTwo.clssxBoolean;
                changeListener1.setHasMainInsurance(clssxBool);
                break;
            case 1:
                sydszBool = typeTwo.sydszBoolean;
                changeListener2.setHasMainInsurance(sydszBool);
                break;
            case 2:
                dqxBool = typeTwo.dqxBoolean;
                changeListener3.setHasMainInsurance(dqxBool);
                break;
            case 3:
                sjzwxBool = typeTwo.sjzwxBoolean;
                ckzwxBool = typeTwo.ckzwxBoolean;
                if (sjzwxBool || ckzwxBool) {
                    csryxBool = true;
                } else {
                    csryxBool = false;
                }
                changeListener4.setHasMainInsurance(csryxBool);
                break;
            case 4:
                changeListener5.setHasMainInsurance(csghxBool);
                break;
        }
    }

    /**
     * 记录不计免赔checkbox的选中状态
     */
    private void setBjmpBoolean(int position, boolean isChecked) {
        if (isChecked) {
            if (position == 0) {
                bjmp_csxbool = true;
            } else if (position == 1) {
                bjmp_sydszrbool = true;
            } else if (position == 2) {
                bjmp_dqxbool = true;
            } else if (position == 3) {
                bjmp_csryxbool = true;
            } else if (position == 4) {
                bjmp_csghxbool = true;
            }
        } else if (position == 0) {
            bjmp_csxbool = false;
        } else if (position == 1) {
            bjmp_sydszrbool = false;
        } else if (position == 2) {
            bjmp_dqxbool = false;
        } else if (position == 3) {
            bjmp_csryxbool = false;
        } else if (position == 4) {
            bjmp_csghxbool = false;
        }
    }


    /**
     * One instance per waiver box, carrying its gate flag, the box it guards and its position for
     * setBjmpBoolean.
     */
    private class BjmpOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private boolean isHasMainInsurance = false;
        private CheckBox cb;
        private int position = -1;

        public BjmpOnCheckedChangeListener(boolean isHasMainInsurance, CheckBox cb, int position) {
            this.isHasMainInsurance = isHasMainInsurance;
            this.cb = cb;
            this.position = position;
        }

        public void setHasMainInsurance(boolean isHasMainInsurance) {
            this.isHasMainInsurance = isHasMainInsurance;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // 判断是否有相对应的主险,如果没有,则提示，并取消checkbox
                if (!isHasMainInsurance) {
                    MyToast.getInstance(getActivity()).show("亲，同时购买相应主险，才可购买该附加险哦", Toast.LENGTH_SHORT);
                    // Unchecking fires this listener again with isChecked false, which runs the
                    // else branch and clears the stored waiver flag for this position.
                    cb.setChecked(false);
                } else {
                    setBjmpBoolean(position, true);
                }
            } else {
                setBjmpBoolean(position, false);
            }
        }

    }

    /**
     * Lets a caller act on one of the waiver checkboxes chosen by position through
     * setBjmpCsxCheck.
     */
    public interface CarinsureTypeCallBack {
        public void onCheck(CheckBox cb);
    }

    /**
     * Listener for the two dialog-backed checkboxes. The one-argument constructor leaves cb null,
     * which is only safe for positions that never touch cb.
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position;
        private CheckBox cb;

        public MyOnCheckedChangeListener(int position) {
            this.position = position;
        }

        public MyOnCheckedChangeListener(int position, CheckBox cb) {
            this.position = position;
            this.cb = cb;
        }

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
            if (position == 0) {
                blpsxBool = isChecked;
            } else if (position == 1) {
                // Order matters: csghxBool and gate 4 are updated before bjmp_csghx is changed. So
                // checking csghx opens the gate first, and the waiver check passes and is
                // recorded; unchecking closes it and records false.
                csghxBool = isChecked;
                setBjmpBoolean(4);
                cb.setChecked(isChecked);
            } else if (position == 2) {
                zrsxxBool = isChecked;
            } else if (position == 3) {
                ssxxssxBool = isChecked;
            }
        }
    }

    /**
     * The dialog shows the list selected by flag. On a choice it sets the label, stores the
     * position, and checks rb unless the label equals the dialog's not-bought entry. That
     * setChecked fires the box's listener, so a csghx choice also moves bjmp_csghx.
     */
    private void showDialog(final TextView tv, final int flag, final CheckBox rb) {
        carinsureDialog = new CarinsureDialog(getActivity(), new CarinsureDialog.MyOnCallBackListener() {
            @Override
            public void onClick(String str, int position) {
                tv.setText(StringUtils.getStringText(str));
                if (flag == 4) {
                    blpsxInt = position;
                } else if (flag == 5) {
                    csghxInt = position;
                }
                if (StringUtils.getStringText(str).equals("未买")) {
                    rb.setChecked(false);
                } else {
                    rb.setChecked(true);
                }
                // carinsureDialog is assigned before the user can choose, so this dismisses the
                // dialog that produced the callback; each showDialog call replaces the field.
                carinsureDialog.dismiss();
            }
        }, flag);
        carinsureDialog.show();
    }


}
