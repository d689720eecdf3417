/*
 * Runs the personal-center tab: it fetches the message-center status to drive a red dot here and
 * on the home activity, and opens the message center, password reset and logout flows.
 * onCreateView calls initView before initDatas, because the first request shows mDialog and its
 * handler uses home, and initView sets both. Both server calls go through sendRequest, whose type
 * picks the handler: 1 for the message status, 2 for logout. Wherever this class sets the dot's
 * visibility itself, showing it pairs with home.setRedCircle(false) and hiding it with
 * setRedCircle(true); elsewhere both are set from a CenterMessageBean.
 */
package com.quanolix.mbcbtob.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.HomeActivity;
import com.quanolix.mbcbtob.activity.LoginActivity;
import com.quanolix.mbcbtob.activity.ResetLoginPwdActivity;
import com.quanolix.mbcbtob.activity.mycenter.CarWashMessageActivity;
import com.quanolix.mbcbtob.activity.mycenter.MessageCenterNewActivity;
import com.quanolix.mbcbtob.activity.mycenter.bean.CenterMessageBean;
import com.quanolix.mbcbtob.activity.mycenter.utils.CenterMsgManager;
import com.quanolix.mbcbtob.activity.mycenter.utils.SettingsCircleUtils;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.broadcastReceiver.PushManager;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.UIUtil;
import com.quanolix.mbcbtob.util.Utils;
import com.quanolix.mbcbtob.view.CustomAlertDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页第三个fragment
 * Registered with PushManager when the view is created, so pushes can update the message dot
 * here.
 */
public class Tab3Fragment extends BaseFragment implements View.OnClickListener {
	
    private RelativeLayout rl_respassword;// 修改登录密码
    private View view;
    private CustomAlertDialog dialog;
    private Dialog mDialog;
    private RelativeLayout rl_message_center;
    private ImageView redcircle;
    private CenterMessageBean centerMsg;
    /**
     * The hosting activity, cast in initView; attaching this fragment to any other activity fails
     * with a ClassCastException there.
     */
    private HomeActivity home;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_personal_info, container, false);
        findViewById();
        initView();
        initDatas();
        initListener();
        showOrHiddenResetPasswordRl();//显示与隐藏修改密码
        // Runs last, after every view field above has been set.
        PushManager manager = PushManager.getInstance();
        manager.setTab3Fragment(this);
        return view;
	}
    /**
     * 通知fragment有新消息更新
     */
    public void updateNewMessage(){
    	redcircle.setVisibility(View.VISIBLE);
    	home.setRedCircle(false);
    }
    
    /**
     * 点击了消息中心，进行处理
     * @param info 为"0"时跳转车务通消息
     */
    public void clickNewMessage(String info){
    	// info must not be null, since equals is called on it; the dot is hidden whatever its
    	// value is.
    	redcircle.setVisibility(View.GONE);
    	home.setRedCircle(true);
		//跳转车务通消息
		if (info.equals("0")) {
			// 跳转页面
			Intent toIntent = new Intent(getActivity(),
					CarWashMessageActivity.class);
			toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(toIntent);
		}
    }
    
    @Override
    protected void initListener() {
    	rl_message_center.setOnClickListener(this);
    	rl_respassword.setOnClickListener(this);
		
	}
    
    /**
     * Runs during onCreateView, so the loading dialog appears as soon as the tab's view is built.
     */
    private void initDatas() {
    	String token = SharedPreferenceUtils.getString("token", "");
		// 加载消息中心
    	doPostCenterMessage(token);
	}
    

    @Override
    protected void findViewById() {
    	rl_respassword = (RelativeLayout) view.findViewById(R.id.rl_respassword);
    	// The logout row gets its listener here and is not kept in a field; onClick still
    	// recognizes it by its id.
    	view.findViewById(R.id.rl_exitsetting).setOnClickListener(this);
		
		rl_message_center = (RelativeLayout) view
				.findViewById(R.id.rl_message_center);
		redcircle = (ImageView) view.findViewById(R.id.messagecenter_redcircle);
    }

    @Override
    public void onClick(View v) {
    	Intent intent;
        switch (v.getId()) {
		case R.id.rl_message_center:
			intent = new Intent(getActivity(),MessageCenterNewActivity.class);
			// The child's result comes back to onActivityResult, which checks for a result code of
			// 1001, not this request code.
			startActivityForResult(intent, 1001);
			break;
        case R.id.rl_respassword:// 修改登录密码
			startActivity(new Intent(getActivity(), ResetLoginPwdActivity.class));
			break;
		case R.id.rl_exitsetting:
			showLoginoutDialog();
			break;
		default:
			break;
		}
    }
    
	/**
	 * 加载消息中心
	 * 
	 * @param token
	 */
	public void doPostCenterMessage(String token) {
		String url = URLUtils.APP_URL_WASHCAR + "/message/getMsgItem";
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		sendRequest(url, params, 1);
	}
	/**
	 * 发送请求
	 * 
	 * @param url
	 * @param params
	 * @param type
	 */
	private void sendRequest(String url, RequestParams params, final int type) {
		// One dialog serves both request types, and each callback dismisses it only if it is still
		// showing.
		mDialog.show();
		HttpUtils http = HttpUtil.createHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String arg1) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// A duration of 0 is Toast.LENGTH_SHORT; the message is the same for both
						// request types.
						MyToast.getInstance(getActivity()).show(
								"网络不可用请检查", 0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// Any other type is ignored once the dialog is closed.
						if (type == 1) {
							// 消息中心，加载消息状态的回调
							handCenterMessage(responseInfo.result);
						} else if (type == 2) {
							// 退出登录的回调
							handAppExit(responseInfo.result);
						}
					}
				});
	}
	/**
	 * 处理消息中心消息状态的回调结果
	 * 
	 * @param result
	 */
	private void handCenterMessage(String result) {
		int code = StringUtils.getIntFromJson(result, "code");
		String msg = StringUtils.getStringFromJson(result, "msg");
		if (code != 0) {
			MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
		} else {
			// The data member is pulled out as a string and parsed again into the bean, which is
			// kept in centerMsg so onResume can apply it again.
			String data = StringUtils.getStringFromJson(result, "data");
			centerMsg = StringUtils.getObjFromJsonString(
					data, CenterMessageBean.class);
			// When the code is 0 but the bean is null, the server's msg is shown.
			if (centerMsg == null) {
				MyToast.getInstance(getActivity()).show(msg,
						Toast.LENGTH_SHORT);
			} else {
				// 设置圆点
				SettingsCircleUtils.settingRedCircle(centerMsg, redcircle);
				//设置首页小圆点
				home.setRedCircle(centerMsg);
			}
		}
	}
    /**
     * 解析 退出应用
     * 
     * @param result
     */
    private void handAppExit(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws when code or msg is missing, and the catch only prints the trace,
            // so a malformed reply shows no message and UIUtil.clean is not called.
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if (!code.equals("0")) {
                MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
            } else {
                // 清除信息，回到登录页
                UIUtil.clean();
                MyToast.getInstance(getActivity()).show("退出成功",Toast.LENGTH_SHORT);
                UIUtil.skipToNextActivity(getActivity(), LoginActivity.class, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
    @Override
    protected void initView() {
        mDialog = MyProgressDia.createLoadingDialog(getActivity(), "正在请求数据...");
        home = (HomeActivity) getActivity();
    }
    
    private void showLoginoutDialog() {
        dialog = new CustomAlertDialog(getActivity(), "", "确定退出登录吗？", "取消",
                "确定", new DialogListener(), new DialogListener(), false);
        dialog.show();
    }  
    
    /**
     * A single class serves both buttons; it acts on which values 0 and 1 and ignores any other.
     */
    private final class DialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            switch (which) {
            case 0:
                //取消
                dialog.dismiss();
                break;
            case 1:
                //确定
                //退出
                String token = SharedPreferenceUtils.getString("token", "");
                // The dialog is dismissed right after the request is sent, so it closes before the
                // server answers; the reply is handled through sendRequest type 2.
                doPostAppExit(token, "1", "1");
                dialog.dismiss();
                break;
            default:
                break;
            }
        }
    }
	/**
	 * 退出登录
	 * 
	 * @param token
	 * @param clientType 平台类型
	 * @param userType 用户类型
	 */
	public void doPostAppExit(String token, String clientType, String userType) {
		// Logout posts under APP_URL, while the message request uses APP_URL_WASHCAR.
		String url = URLUtils.APP_URL + "/passport/user/logout";
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("client_type", clientType);
		params.addBodyParameter("user_type", userType);
		sendRequest(url, params, 2);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1001 is handled. getInt returns 0 when count is absent, so a bundle
		// without count hides the dot, and a negative count leaves both dots unchanged.
		if (resultCode == 1001) {
			if (data != null) {
				Bundle extras = data.getBundleExtra("isNoneBundle");
				if (extras != null) {
					int count = extras.getInt("count");
					if (count == 0) {
						redcircle.setVisibility(View.GONE);
						home.setRedCircle(true);
					} else if(count>0){
						redcircle.setVisibility(View.VISIBLE);
						home.setRedCircle(false);
					}
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A push being shown overrides the stored status; before the first message response
		// arrives centerMsg is null and neither branch changes the dots.
		boolean showingPush = CenterMsgManager.getInstance().isShowingPush();
		if (showingPush) {
			redcircle.setVisibility(View.GONE);
			home.setRedCircle(true);
		} else if (centerMsg != null) {
			// 设置圆点
			SettingsCircleUtils.settingRedCircle(centerMsg, redcircle);
			home.setRedCircle(centerMsg);
		}
	}
	
    public void showOrHiddenResetPasswordRl() {
        // The password row is visible only when Utils.isBoss returns true.
        boolean isBoss = Utils.isBoss();
        if (isBoss) {
            rl_respassword.setVisibility(View.VISIBLE);
        } else {
            rl_respassword.setVisibility(View.GONE);
        }
    }
}
