/*
 * Binds employee rows, showing name, mobile and status text, with one button that enables or
 * disables the account and one that deletes it. Each click passes an operation code and the row's
 * Employee to the IAccoutHandle given to the constructor, which does the work.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.Employee;

import java.util.List;

/**
 * 账户管理适配器
 */
public class AccountManageAdapter extends SimpleBaseAdapter<Employee> {

    /**
     * Operation codes sent to IAccoutHandle.countHandle to tell the two buttons apart.
     */
    public static final int MANAGE_ACCOUNT = 0; //管理帐户（启用，禁用）
    public static final int DELETE_ACCOUNT = 1; //删除帐户

    private IAccoutHandle accoutHandle = null;

    public AccountManageAdapter(Context context, List<Employee> employeeBeans, IAccoutHandle accoutHandle) {
        super(context, employeeBeans);
        this.accoutHandle = accoutHandle;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_account_manage;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        // Views are looked up again on every bind; the holder argument is not used here.
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
        TextView tv_state = (TextView) convertView.findViewById(R.id.tv_state);
        Button btn_ban = (Button) convertView.findViewById(R.id.btn_ban);
        Button btn_delete = (Button) convertView.findViewById(R.id.btn_delete);

        final Employee employeeBean = getItem(position);

        tv_name.setText(employeeBean.getName());
        tv_phone.setText(employeeBean.getMobile());
        tv_state.setText(employeeBean.getStatus());
        //当前状态为启用时，按钮显示禁用；反之，显示启用
        if (TextUtils.equals("Disabled", employeeBean.getStatusCode())) {
            // Only the exact code "Disabled" gives the enable label; any other code, null
            // included, gives the disable label.
            btn_ban.setText("启用");
        } else {
            btn_ban.setText("禁用");
        }

        btn_ban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // accoutHandle is called with no null check, so the constructor must get a
                // non-null handler before any click.
                accoutHandle.countHandle(MANAGE_ACCOUNT, employeeBean);
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accoutHandle.countHandle(DELETE_ACCOUNT, employeeBean);
            }
        });

        return convertView;
    }

    public interface IAccoutHandle {
        void countHandle(int accountOperate, Employee employeeBean);
    }
}
