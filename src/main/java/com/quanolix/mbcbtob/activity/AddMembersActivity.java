/*
 * Collects a new staff member's name, phone, job number and initial password, checks them locally,
 * and posts them to an add endpoint built from the signed-in user's id. On success it parses the
 * returned employee record and hands it back to the calling screen with a refresh flag through
 * setResult, then closes. onCreate must inflate the layout and run findViewById before
 * initListener, because the listener is attached to the button field that findViewById fills.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.badoo.mobile.util.WeakHandler;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.Waiter;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.CustomEditText;

import java.util.Set;

/**
 *    AddMembersActivity 添加员工
 */
public class AddMembersActivity extends BaseActivity implements View.OnClickListener {
	/* 姓名 */
	private CustomEditText iv_name_et;
	/* 手机号码 */
	private EditText iv_phone_et;
	/* 员工编号 */
	private EditText iv_jobNumber_et;
	/* 初始密码 */
	private EditText iv_pwd_et = null;
	/* 添加员工按钮 */
	private Button add_member_bt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_member);
		setHead("添加员工", 2, -1, this);
		this.findViewById();
		this.initView();
		this.initListener();
	}

	private void initListener() {
		add_member_bt.setOnClickListener(this);
	}


	@Override
	protected void findViewById() {
		iv_name_et = (CustomEditText)this.findViewById(R.id.iv_name_et);
		iv_phone_et = (EditText)this.findViewById(R.id.iv_phone_et);
		iv_jobNumber_et = (EditText)this.findViewById(R.id.iv_jobNumber_et);
		iv_pwd_et = (EditText)this.findViewById(R.id.iv_pwd_et);
		add_member_bt = (Button)this.findViewById(R.id.add_member_bt);
	}
	@Override
	protected void initView() {
	}
	private void addMemberMethod(){
		final String name = iv_name_et.getText().toString().trim();
		final String phone = iv_phone_et.getText().toString().trim();
		String jobNumber = iv_jobNumber_et.getText().toString().trim();
		final String pwd = iv_pwd_et.getText().toString().trim();
		// Every field is trimmed first, so input made only of spaces counts as empty; the job
		// number is only checked for emptiness, not for format.
		if(TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(jobNumber) || TextUtils.isEmpty(pwd)){
			showToastMsg("信息不能为空");
			return;
		}
		if(!Utils.isPhoneNumber(phone)){
			showToastMsg("请正确输入手机号码");
			return;
		}
		// The length is taken after trimming: "12345" (5 characters) is rejected and "123456"
		// passes.
		if(pwd.length()<6){
			showToastMsg("密码不能少于6位");
			return;
		}
		MyRequestParams params = new MyRequestParams();
		params.add("name", name);
		params.add("mobile", phone);
		params.add("number", jobNumber);
		params.add("password", pwd);
		// The shared static path is rewritten on every submit with the current user's id, so id 42
		// gives "/rest/supplier/42/add".
		HttpClient.ADD_EMPLOYEE = "/rest/supplier/"+ BaseApplication.getLoginUser().getId()+"/add";
		HttpClient.post(HttpClient.ADD_EMPLOYEE, params, new MyAsyncHttpResponseHandler(this, "获取数据中...") {
			@Override
			public void onRealSuccess(String content) {
				showToastMsg("增加成员成功");
				//员工添加成功后把结果返回给上一页面,刷新数据
				JSONObject json1 = JSON.parseObject(content);
				// The employee record arrives as a string under data.employeeInfo and is parsed a
				// second time into a Waiter.
				JSONObject json = json1.getJSONObject("data");
				Waiter waiter = JSON.parseObject(json.getString("employeeInfo"), Waiter.class);
				Intent intent = new Intent();
				// The waiter extra is only added when parsing yields an object, while
				// refreshMemberList is always set so the caller can reload its list either way.
				if(waiter != null){
					intent.putExtra("waiter", waiter);
				}
				intent.putExtra("refreshMemberList", true);
				// The result is set before finish() so that the previous activity's
				// onActivityResult receives RESULT_OK together with this intent.
				AddMembersActivity.this.setResult(RESULT_OK, intent);

				// The alias is posted to the handler instead of being set inline, so finish()
				// below runs before it. The alias stays the signed-in user's own phone, as this
				// device is theirs, and the callback result is ignored.
				new WeakHandler().post(new Runnable() {
					@Override
					public void run() {
						// 调用 Handler 来异步设置别名
						JPushInterface.setAlias(getApplicationContext(), BaseApplication.getLoginUser().getPhone(), new TagAliasCallback() {
							@Override
							public void gotResult(int i, String s, Set<String> set) {

							}
						});
					}
				});
				AddMembersActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// btn_left and btn_right belong to the header that setHead wires to this listener;
		// add_member_bt starts the submit.
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_right:
			this.showToastMsg("more");
			break;
		case R.id.add_member_bt:
			//添加员工方法
			addMemberMethod();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
