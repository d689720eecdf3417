/*
 * Lets a supplier edit one employee's permissions. The full permission list is loaded when the
 * view is created, the employees arrive through an EventBus event, and choosing one from a dialog
 * loads that employee's permission identifiers. Both loads post to the same permission endpoint,
 * the per-employee one adding the employee number; the results fill permissionLists and
 * OneMemberPermissionLists, which PermissionAdapter receives. Tapping a row toggles its identifier
 * in OneMemberPermissionLists, and sureChangePermissionMethod, called from outside, posts that
 * list as a JSON array string for currentEmployee. The fragment registers with EventBus when its
 * view is created and unregisters when the view is destroyed.
 */
package com.quanolix.mbcbtob.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.EmployeeDialogAdapter;
import com.quanolix.mbcbtob.adapter.PermissionAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.Employee;
import com.quanolix.mbcbtob.bean.Permission;
import com.quanolix.mbcbtob.event.EmployeeEvent;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.view.CustomDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class PermissionSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 获取全局权限列表
     */
    public static final int GET_ALL_PERMISSION = 0;
    /**
     * 获取单个员工权限列表
     */
    public static final int GET_ONE_MEMBER_PERMISSION = 1;

    private View view;

    private RelativeLayout choose_account = null;
    private ListView permission_listview = null;

    private List<Permission> permissionLists = null;
    /**
     * Identifiers of the chosen employee's permissions: filled from the server, edited by row taps
     * and sent as the new permission list. It is handed to PermissionAdapter at construction and
     * after each employee load.
     */
    private ArrayList<String> OneMemberPermissionLists = null;
    private PermissionAdapter permissionAdapter = null;

    private List<Employee> employees = null;
    /**
     * Stays null until a chosen employee's permissions have loaded and is set back to null
     * whenever a new employee is picked; saving is refused while it is null.
     */
    private Employee currentEmployee = null;

    private TextView current_choose_account = null;
    private TextView permission_no_data_tv = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_permission_setting, container, false);
        // Undone in onDestroyView, so employee events reach this fragment only while its view
        // exists.
        EventBus.getDefault().register(this);
        findViewById();
        initView();
        initListener();
        // initData comes after initView because the response callback fills lists and an adapter
        // that initView creates.
        initData();
        return view;
    }

    @Override
    protected void findViewById() {
        permission_listview = (ListView) view.findViewById(R.id.permission_listview);
        choose_account = (RelativeLayout) view.findViewById(R.id.choose_account);
        current_choose_account = (TextView) view.findViewById(R.id.current_choose_account);
        permission_no_data_tv = (TextView) view.findViewById(R.id.permission_no_data_tv);
    }

    @Override
    protected void initView() {
        permissionLists = new ArrayList<>();
        OneMemberPermissionLists = new ArrayList<>();
        employees = new ArrayList<>();

        permissionAdapter = new PermissionAdapter(getActivity(), permissionLists, OneMemberPermissionLists);
        permission_listview.setAdapter(permissionAdapter);
    }

    @Override
    protected void initListener() {
        choose_account.setOnClickListener(this);
        permission_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The box and the list are changed only when they agree; if the box is checked but
                // the identifier is missing, or the reverse, neither changes and the row is just
                // redrawn.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.permission_select);
                Permission checkPermission = permissionLists.get(position);
                if (checkBox.isChecked() && OneMemberPermissionLists.contains(checkPermission.getIdentifier())) {    //说明这个员工有这个权限且要取消选中
                    checkBox.setChecked(false);
                    OneMemberPermissionLists.remove(checkPermission.getIdentifier());
                } else if (!checkBox.isChecked() && !OneMemberPermissionLists.contains(checkPermission.getIdentifier())) {  //说明这个员工没有这个权限但要选中
                    checkBox.setChecked(true);
                    OneMemberPermissionLists.add(checkPermission.getIdentifier());
                }

                permissionAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // The "0" is never sent, since only the per-employee type adds the number to the request.
        getPermissionMethod(GET_ALL_PERMISSION, "0");
    }


    /**
     * 获取全局和单个员工的权限
     */
    private synchronized void getPermissionMethod(final int type, final String number) {
        RequestParams params = new RequestParams();
        // Without a number the endpoint is asked for the full list; with one, for that employee's
        // permissions.
        if (GET_ONE_MEMBER_PERMISSION == type) {
            params.add("number", number);
        }

        // The path is rebuilt from the logged-in supplier's id on every call and stored in the
        // shared HttpClient field before posting.
        HttpClient.ALL_PERMISSION = "/rest/supplier/" + BaseApplication.getLoginUser().getId() + "/employee/permission";
        HttpClient.post(HttpClient.ALL_PERMISSION, params, new MyAsyncHttpResponseHandler((BaseActivity) getActivity(), "获取数据中...") {
            @Override
            public void onRealSuccess(String content) {

                if (GET_ALL_PERMISSION == type) {
                    // After the full list loads the no-data text is made visible; it is hidden
                    // again only when an employee's permissions load.
                    showPermission(false);
                    // Cleared and refilled in place, so the positions used by the row click
                    // handler match the list passed to setData.
                    permissionLists.clear();
                    permissionLists.addAll(JSON.parseArray(JSON.parseObject(content).getString("data"), Permission.class));
                    permissionAdapter.setData(permissionLists);

                } else {
                    showPermission(true);
                    // Cleared first, so the identifiers reflect only this employee and none of the
                    // edits left from the previous one.
                    OneMemberPermissionLists.clear();
                    List<Permission> permissions = JSON.parseArray(JSON.parseObject(content).getString("data"), Permission.class);
                    for (Permission item : permissions) {
                        OneMemberPermissionLists.add(item.getIdentifier());
                    }
                    permissionAdapter.setOneMemberPermissionLists(OneMemberPermissionLists);
                    // The employee is recorded with their permissions, so a save never pairs one
                    // employee with another's list.
                    for (Employee item : employees) {
                        // If no employee has this number, currentEmployee stays null and saving
                        // stays refused; with duplicate numbers the last match wins.
                        if (item.getNumber().equals(number)) {
                            currentEmployee = item;
                        }
                    }
                }
            }
        });
    }

    public void sureChangePermissionMethod() {
        // Nothing is sent until the employee picked in the dialog has their permissions loaded.
        if (currentEmployee == null) {
            showToastMsg("请先选择职工再操作");
        } else {
            RequestParams params = new RequestParams();
            // Both fields carry the same employee number.
            params.add("pass_number", currentEmployee.getNumber());
            params.add("number", currentEmployee.getNumber());
            // Example: identifiers a and b give the value ["a","b"], and an empty list gives [].
            params.add("permList", GetNewPermListParam());

            HttpClient.EDIT_PERMISSION = "/rest/supplier/" + BaseApplication.getLoginUser().getId() + "/employee/permission/edit";
            HttpClient.post(HttpClient.EDIT_PERMISSION, params, new MyAsyncHttpResponseHandler((BaseActivity) getActivity(), "获取数据中...") {
                @Override
                public void onRealSuccess(String content) {
                    showToastMsg("权限设置成功");
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_account:
                showChooseAccoutSelectDialog();
                break;
        }
    }

    /**
     * 获取传过来的员工信息
     */
    public void onEventMainThread(EmployeeEvent event) {
        // EventBus calls this on the main thread by its method name; the employee list is replaced
        // whole, and the dialog later indexes into it.
        employees.clear();
        employees.addAll(event.getEmployeeBeans());
    }

    /**
     * 显示选择账号对话框
     */
    private void showChooseAccoutSelectDialog() {
        // An empty list means no event has arrived yet or it carried no employees; a toast is
        // shown instead of the dialog.
        if (employees != null && employees.size() != 0) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_limited_time, null);
            ((TextView) dialogView.findViewById(R.id.dialog_title)).setText("请选择员工");
            ListView allEmployees_lv = (ListView) dialogView.findViewById(R.id.lv_limitedTime);
            allEmployees_lv.setAdapter(new EmployeeDialogAdapter(getActivity(), employees));
            final CustomDialog allEmployeesDialog = new CustomDialog(getActivity(), dialogView, true, true);
            allEmployees_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    allEmployeesDialog.dismiss();
                    Employee employeeResult = employees.get(position);
                    current_choose_account.setText(employeeResult.getName());
                    currentEmployee = null;   //选中的员工在其权限返回后记录

                    // Until this employee's permissions arrive nothing can be saved, so the
                    // previous permission list is never saved onto them.
                    getPermissionMethod(GET_ONE_MEMBER_PERMISSION, employeeResult.getNumber());
                }
            });
            allEmployeesDialog.show();
        } else {
            showToastMsg("没有职工可选择");
        }
    }

    /**
     * 获取用来修改权限的字符串参数
     */
    private String GetNewPermListParam() {
        StringBuilder permList = new StringBuilder();
        permList.append("[");

        for (int i = 0; i < OneMemberPermissionLists.size(); i++) {
            // The last element also closes the array, so no trailing comma is written.
            if (OneMemberPermissionLists.size() - 1 == i) {
                permList.append("\"").append(OneMemberPermissionLists.get(i)).append("\"]");
            } else {
                permList.append("\"").append(OneMemberPermissionLists.get(i)).append("\"").append(",");
            }
        }
        //没有选中任何权限时也要闭合数组
        if (OneMemberPermissionLists.isEmpty()) {
            permList.append("]");
        }

        return permList.toString();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView; a recreated view registers again.
        EventBus.getDefault().unregister(this);
    }

    private void showPermission(boolean show) {
        // true hides the no-data text and false shows it.
        if (show) {
            permission_no_data_tv.setVisibility(View.GONE);
        } else {
            permission_no_data_tv.setVisibility(View.VISIBLE);
        }
    }

}
