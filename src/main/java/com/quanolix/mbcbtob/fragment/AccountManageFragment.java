/*
 * Shows the logged-in supplier's employees in a list and lets the adapter ask for an employee to
 * be changed or deleted. onCreateView inflates the layout, finds the list with pull-to-refresh
 * turned off, builds the adapter over one shared employees list, and then requests data. Each load
 * empties that list, refills it from the response's data array, posts an EmployeeEvent with the
 * parsed list, and passes the list to the adapter. countHandle sends the change or delete request
 * and, on success, reloads the list and then shows a toast.
 */
package com.quanolix.mbcbtob.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.AccountManageAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.bean.Employee;
import com.quanolix.mbcbtob.event.EmployeeEvent;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AccountManageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, AccountManageAdapter.IAccoutHandle {

    private View view;
    private PullToRefreshListView accountListView;
    private AccountManageAdapter adapter;
    /**
     * Created once in initView and shared with the adapter; each load clears and refills this same
     * object instead of replacing it.
     */
    private List<Employee> employees = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_manage,container,false);
        // The order matters: initView needs the list view found here, and initData's response
        // handler uses the employees list and adapter that initView creates.
        findViewById();
        initView();
        initData();
        initListener();
        return view;
    }

    @Override
    protected void findViewById() {
        accountListView = (PullToRefreshListView) view.findViewById(R.id.lv_account);
        // Pulling is disabled and initListener sets no refresh listener, so data loads only
        // through requestNetData calls.
        accountListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void initView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_listview_empty, null);
        accountListView.setEmptyView(emptyView);
        employees = new ArrayList<Employee>();
        adapter = new AccountManageAdapter(getActivity(), employees,this);
        accountListView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    private void initData() {
        requestNetData();
    }

    public void requestNetData() {
        RequestParams params = new RequestParams();
        // The path is rebuilt on every call from the current user's id and stored in the shared
        // HttpClient field. getLoginUser() must already hold a user.
        HttpClient.EMPLOYEE_LIST = "/rest/supplier/"+ BaseApplication.getLoginUser().getId()+"/employee";
        // The hosting activity is cast to BaseActivity, so the fragment must be attached to one or
        // the cast throws; the string is the handler's progress text.
        HttpClient.post(HttpClient.EMPLOYEE_LIST,params, new MyAsyncHttpResponseHandler((BaseActivity) getActivity(),
                "获取数据中...") {
            @Override
            public void onRealSuccess(String content) {
                employees.clear();
                // The body must be a JSON object whose "data" field holds an array of employees;
                // the list is emptied before parsing, so a parse error leaves it empty.
                List<Employee> data = JSON.parseArray(JSON.parseObject(content).getString("data"), Employee.class);
                employees.addAll(data);
                // Subscribers get the newly parsed list, which is a separate object from
                // employees, so changes they make do not reach this adapter.
                EventBus.getDefault().post(new EmployeeEvent(data));
                adapter.setData(employees);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * type is sent as the operation field and the employee is identified by its number; on
     * success, 0 shows the "modified" toast and any other value shows the "deleted" toast.
     */
    @Override
    public void countHandle(final int type, final Employee accountResult) {
        RequestParams params = new RequestParams();
        params.add("number",accountResult.getNumber());
        params.add("operation",type+"");
        // Like the list path, this one is rebuilt on each call from the logged-in user's id and
        // stored in a shared static field.
        HttpClient.STATUS_OR_DELETE = "/rest/supplier/"+ BaseApplication.getLoginUser().getId()+"/employee/statusORdelete";
        HttpClient.post(HttpClient.STATUS_OR_DELETE,params, new MyAsyncHttpResponseHandler((BaseActivity) getActivity(), "处理中...") {
            @Override
            public void onRealSuccess(String content) {
                // The reload only starts here; the toast appears at once, before the reloaded list
                // arrives.
                requestNetData();
                if (type == 0){
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
