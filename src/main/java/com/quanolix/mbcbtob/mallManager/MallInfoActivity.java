/*
 * Shows one store's management page: it reads the store from the launching intent, then posts two
 * requests whose replies come back through onSuccess. The account reply refreshes the name, bond
 * state and business scope, and the ad reply feeds an auto-scrolling image pager. The role type
 * from ShareCatchUtils decides the flow. Role 2 gets no store id, no bond or manager access, a
 * logout button and a press-twice exit. Other roles get a back button and reach orders, bond and
 * manager pages, gated by m_bondType. A first-run guide overlay stays up until it is dismissed and
 * the choice saved.
 */
package com.quanolix.mbcbtob.mallManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.CheckVersionActivity;
import com.quanolix.mbcbtob.adapter.home.HomeImageChangeAdapter;
import com.quanolix.mbcbtob.bean.home.AdvertisementBean;
import com.quanolix.mbcbtob.bond.BondAlreadyActivity;
import com.quanolix.mbcbtob.bond.BondNoPayActivity;
import com.quanolix.mbcbtob.fragment.home.TabPersonFragment;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.order.activity.OrderActivity;
import com.quanolix.mbcbtob.order.view.ReceiveOrderEditWindow;
import com.quanolix.mbcbtob.order.view.ReceiveOrderWindow;
import com.quanolix.mbcbtob.personbusiness.ManagerTypeActivity;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.UIUtil;
import com.quanolix.mbcbtob.view.CustomAlertDialog;
import com.quanolix.mbcbtob.view.TitleView;
import com.lib.edmodo.cropper.util.ExitUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/** <br/>功能描述：商家信息页面
 *
 */
public class MallInfoActivity extends CheckVersionActivity implements View.OnClickListener, TitleView.TitleOnclickListner,HttpUtil.CustomRequestCallback{

    /**
     * 记录子账号信息
     */
    public static final int MALL_INFO_SON_ACCOONT_ID=0;

    /**
     * 标题
     */
    private TitleView m_titleView;

    /**
     * Its adapter is created only in changPic, so pages exist only after an ad list has arrived.
     */
    private ViewPager m_homeFragmentVp;// 轮播图

    private LinearLayout m_dotLayout;// 轮播图下面的虚点

    /**
     * The current ad list, replaced as a whole by each handleAd call; dot count and banner
     * rotation read its size.
     */
    private List<AdvertisementBean.AdvertisementContent> m_list;
    /**
     * Set on the first move of a touch and cleared on lift, so a drag stops the banner once rather
     * than on every move event.
     */
    private boolean isMove = false;
    private HomeImageChangeAdapter m_homeImageChangeAdapter;
    /**
     * Both are replaced with new objects on every startBanner call, so the old runnable must be
     * removed before that call, or it keeps posting on a handler no longer referenced.
     */
    private Handler m_handler;// 跟轮播图相关（为了实现每隔5秒自动轮播功能）
    private Runnable m_runble;// 跟轮播图相关（为了实现每隔5秒自动轮播功能）

    /**
     * Refund-pending notice, built on first use in gotoBond and reused after.
     */
    private CustomAlertDialog m_dialog=null;

    /**
     * 保存保证金状态
     */
    private int m_bondType;

    /**
     * 0 means no store id: requestData then sends an empty store_id; role 2 always uses 0.
     */
    private int m_mallId=0;

    /**
     * 业务种类
     */
    private TextView m_business =null;

    /**
     * Holds the armed state for the press-twice exit in pressAgainExit.
     */
    private ExitUtils m_exitUtils=new ExitUtils();

    /**
     * Built once in showLoginoutDialog and reused, so only the first call's listeners are
     * attached.
     */
    private CustomAlertDialog m_logoutDialog;

    /**
     * 显示最新的订单
     */
    private ReceiveOrderWindow m_receiveOrder=null;

    /**
     * 显示订单修改对话框
     */
    private ReceiveOrderEditWindow m_receiveOrderEdit=null;

    /**
     * Order matters: getData() must run before requestData(), because the account request sends
     * the m_mallId read from the intent.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_mall_info);
        findViewById();
        initView();
        initPage();
        getData();
        requestData();

        View back = findViewById(R.id.mall_info_back_window_ground);
        // m_showEdit is a field initializer, so it is already set when this runs; it reads
        // m_receiveOrderEdit only at click time, after the next line has assigned it.
        m_receiveOrder = new ReceiveOrderWindow(this,back, m_showEdit);
        m_receiveOrderEdit=new ReceiveOrderEditWindow(this,back);
        //检查新手引导
        checkGuide();
    }

    @Override
    protected void findViewById() {
        m_homeFragmentVp = (ViewPager) findViewById(R.id.homefragment_vp);
        m_dotLayout=(LinearLayout)findViewById(R.id.dot_layout);

        LinearLayout order = (LinearLayout) findViewById(R.id.mall_manager_info_order);
        order.setOnClickListener(this);
        LinearLayout wei = (LinearLayout) findViewById(R.id.mall_manager_info_wei);
        wei.setOnClickListener(this);
        LinearLayout xian = (LinearLayout) findViewById(R.id.mall_manager_info_xian);
        xian.setOnClickListener(this);
        LinearLayout ma = (LinearLayout) findViewById(R.id.mall_info_manager);
        ma.setOnClickListener(this);
        LinearLayout mabond = (LinearLayout) findViewById(R.id.mall_info_promise);
        mabond.setOnClickListener(this);

        m_business =(TextView) findViewById(R.id.mall_info_sale);
    }

    @Override
    protected void initView() {
        TitleView m_title = (TitleView) findViewById(R.id.mall_manager_info_title);
        m_title.setTitleText("店铺管理");
        m_titleView=m_title;

        TextView receive=(TextView)findViewById(R.id.mall_manager_message_text);
        receive.setOnClickListener(this);

        // Role 2 gets no back arrow and instead sees the manager_add_type_info button, which
        // onClick routes to the logout dialog.
        if(ShareCatchUtils.getInstance().getRoleType()!=2)
        {
            m_title.setTitleLeftVisiable(true);
            m_title.setTitleLeftImageResource(R.drawable.icon_return);
            m_title.setTitleLeftOnlickListener(this);
        }else
        {
            Button addSon=(Button)findViewById(R.id.manager_add_type_info);
            addSon.setVisibility(View.VISIBLE);
            addSon.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_manager_message_text:  //点击最新订单
                clickRecevieText(v);
                break;
            case R.id.mall_manager_info_order://管理订单，跳转到订单界面
                Intent toOrder=new Intent(this, OrderActivity.class);
                // Role 2 sends 0 here, since getData clears m_mallId for that role.
                toOrder.putExtra("store_id",m_mallId);
                startActivity(toOrder);
                break;
            case R.id.mall_manager_info_wei:
            case R.id.mall_manager_info_xian:
                MyToast.getInstance(this).show("即将上线，敬请期待", Toast.LENGTH_SHORT);
                break;
            case R.id.mall_info_manager://店铺管理
                gotoManager();
                break;
            case R.id.mall_info_promise://店铺保证金
                gotoBond();
                break;
            case R.id.manager_add_type_info://退出登录
                showLoginoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 功能：点击最新订单
     * @param v 最新订单View
     */
    private void clickRecevieText(View v)
    {
        m_receiveOrder.showPopupWindow(v);
        // Opening the latest orders counts as finishing the guide, so the overlay is hidden and
        // the flag saved if it was still pending.
        boolean isCheck = ShareCatchUtils.getInstance().getGuideCode();
        //检查新手引导更新记录
        if(isCheck==false)
        {
            finishGuide();
        }
    }

    private void initPage() {
        // 滑动页面监听
        m_homeFragmentVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIntroAndDot();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 触摸监听
        m_homeFragmentVp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        if (!isMove) {
                            stopBanner();
                            isMove = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A lift can come without a move (a flick the pager takes over at
                        // once), so the old timer is stopped here too.
                        stopBanner();
                        startBanner();
                        isMove = false;
                        break;
                    default:
                        break;
                }
                // Returning false lets the ViewPager still receive and handle the touch for
                // swiping.
                return false;
            }
        });

    }

    /**
     * 更新广告图片下面的虚点
     */
    private void initDots() {
        if (m_dotLayout != null) {
            m_dotLayout.removeAllViews();
            for (int i = 0; i < m_list.size(); i++) {
                View view = new View(this);
                // Sizes are in pixels: each dot is 8x8 with a 5-pixel gap before every dot but the
                // first; with 3 ads the row is 8+5+8+5+8 = 34 pixels wide.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
                if (i != 0) {
                    params.leftMargin = 5;
                }
                view.setLayoutParams(params);
                // The selector switches the dot's look by enabled state, which updateIntroAndDot
                // sets for the current page.
                view.setBackgroundResource(R.drawable.selector_dot);
                m_dotLayout.addView(view);
            }
        }
    }

    /**
     * 更新广告图片下的小点（dot）
     */
    private void updateIntroAndDot() {
        // 获取实际的页码
        if (m_list.size() > 1) {

            m_dotLayout.setVisibility(View.VISIBLE);
            // The modulo maps the pager position onto an ad index: position 7 with 3 ads selects
            // dot 1.
            int currentPage = m_homeFragmentVp.getCurrentItem() % m_list.size();
            // 更新dot的状态
            for (int i = 0; i < m_dotLayout.getChildCount(); i++) {
                m_dotLayout.getChildAt(i).setEnabled(i == currentPage);
            }
        }else
        {
            // No image or a single one has no dots to switch between, so the row is hidden.
            m_dotLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Safe to call before any banner exists, since m_handler stays null until startBanner runs
     * with more than one ad.
     */
    public void stopBanner() {
        if (m_handler != null) {
            m_handler.removeCallbacks(m_runble);
        }
    }

    public void startBanner() {
        // 根据当前页码，通过handler每隔5秒自动轮播
        if (m_list != null && m_list.size() > 1) {

            m_handler = new Handler();
            m_runble = new Runnable() {
                @Override
                public void run() {
                    int currentItem = m_homeFragmentVp.getCurrentItem();
                    currentItem++;
                    // Advances one page per tick, and the runnable re-posts itself every 5000 ms
                    // until stopBanner removes it.
                    m_homeFragmentVp.setCurrentItem(currentItem); // 步增
                    m_handler.postDelayed(m_runble, 5000);
                }
            };
            m_handler.postDelayed(m_runble, 5000);
        }
    }

    /**
     * 功能：从上一个界面获取信息
     */
    private void getData()
    {
        Intent data=getIntent();

        String strName=data.getStringExtra("name");
        TextView mall_name=(TextView)findViewById(R.id.mall_info_name);
        mall_name.setText(StringUtils.getStringText(strName));

        TextView mall_state=(TextView)findViewById(R.id.mall_info_state);
        String statusText = data.getStringExtra("statusText");
        mall_state.setText(StringUtils.getStringText(statusText));
        //保证金状态: the list's store status (1 unpaid, 2 refund asked, 3/4 paid) as a bond state
        int status = data.getIntExtra("status",0);
        // Worked values: status 1 gives 0 (unpaid), 2 gives 2 (refund pending), 3 or 4 gives 1
        // (paid); a missing extra defaults to 0.
        m_bondType = status == 2 ? 2 : status >= 3 ? 1 : 0;

        m_mallId=data.getIntExtra("mallId",0);

        // Role 2 is never tied to a store id, whatever the intent carried.
        if(ShareCatchUtils.getInstance().getRoleType()==2)
        {
            m_mallId=0;
        }
    }

    /**
     * 功能：切换图片
     * @param list 轮播需要的图片
     */
    private void changPic(List<AdvertisementBean.AdvertisementContent> list)
    {
        // Dots are rebuilt first so updateIntroAndDot finds one child per ad to enable or disable.
        initDots();
        if (m_homeImageChangeAdapter == null) {
            m_homeImageChangeAdapter = new HomeImageChangeAdapter(this, list);
            m_homeFragmentVp.setAdapter(m_homeImageChangeAdapter);
            updateIntroAndDot();
            // Only the first load resets to page 0; later loads keep the pager position and swap
            // the data in place.
            m_homeFragmentVp.setCurrentItem(0);
        } else {
            updateIntroAndDot();
            // 重新设置数据
            m_homeImageChangeAdapter.resetDatas(list);
        }

        // Stop before start because startBanner makes a new handler and runnable; skipping this
        // would leave the old one scrolling too.
        stopBanner();
        startBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending runnable so it stops re-posting after the page is gone.
        stopBanner();
    }

    @Override
    public void clickLeftButton() {
        finish();
    }

    @Override
    public void clickRightButton() {

    }

    /**
     * 功能：跳转到保证金界面
     */
    private void gotoBond()
    {
        int roleType = ShareCatchUtils.getInstance().getRoleType();
        if(roleType==2)
        {
            MyToast.getInstance(this).show("亲，你没有权限进行该操作~", Toast.LENGTH_SHORT);
        }else
        {
            // Branches follow m_bondType: 0 opens the unpaid page, 2 shows the pending-refund
            // notice, and any other value opens the paid page that starts a refund.
            if(m_bondType==0)//未缴纳保证金
            {
                Bundle bundle=new Bundle();
                bundle.putInt("type",0);
                bundle.putInt("store_id",m_mallId);

                // The Bundle is passed under the key bond_bundle, holding type 0 and the store id.
                UIUtil.skipToNextActivity(this, BondNoPayActivity.class, bundle,"bond_bundle",false);

            }else if(m_bondType==2)//正在退保证金
            {
                if(m_dialog==null)
                {
                    m_dialog=new CustomAlertDialog(this, "", "退款审核中，审核通过后我们市场代表将会跟您联系", "", "好",null,m_clickOk, false);
                }
                m_dialog.show();
            }else//已经缴费保证金，进行退保证金的操作
            {
                Intent bond=new Intent(this,BondAlreadyActivity.class);
                //传递ID
                bond.putExtra("store_id",m_mallId);
                startActivity(bond);

            }
        }
    }

    /**
     * 功能 ：跳转到店铺管理
     */
    private void gotoManager()
    {
        int roleType = ShareCatchUtils.getInstance().getRoleType();
        if(roleType==2)
        {
            MyToast.getInstance(this).show("亲，你没有权限进行该操作~", Toast.LENGTH_SHORT);
        }else
        {
            // Any non-zero bond state, including a pending refund (2), is allowed into store
            // management; only unpaid (0) is refused.
            if(m_bondType==0)//未缴纳保证金
            {
                MyToast.getInstance(this).show("亲，你没有权限进行该操作~", Toast.LENGTH_SHORT);
            }else//保证金，还有退还保证金到操作缴纳，认为都可以进入店铺管理
            {
                Intent intent =new Intent(this,ManagerTypeActivity.class);
                //传递ID
                intent.putExtra("mallId",m_mallId);
                startActivity(intent);
            }
        }
    }

    /**
     * 功能：获取主账号信息
     */
    private void requestData()
    {
        //获取主账号信息
        String url = URLUtils.APP_URL_SELLER + "/member/home/my";
        // Both requests share sendRequest; the int given there (0 here, 1 for ads) is how
        // onSuccess tells the replies apart.
        RequestParams params = HttpUtil.getParams(this);
        String token = ShareCatchUtils.getInstance().getToken();
        params.addBodyParameter("token", token);
        if(m_mallId==0)
        {
            params.addBodyParameter("store_id", "");
        }else
        {
            params.addBodyParameter("store_id", m_mallId+"");
        }

        sendRequest(url, params, 0);

        //获取广告信息
        url = URLUtils.APP_URL_SELLER + "/v1/home/getAd";
        params = HttpUtil.getParams(this);
        sendRequest(url, params,1);
    }

    /**
     * 功能：统一的Post请求，但是如果有多个回调，则在请求是，手动对逻辑进行分离
     * @param url 请求地址
     * @param params 请求参数
     * @param callback 请求回调参数
     */
    private void sendRequest(String url,RequestParams params,int callback)
    {
        // The int is wrapped in a CallbackParams and handed back to onSuccess as m_type.
        HttpUtil.sendRequest(url, params, HttpRequest.HttpMethod.POST, this, new HttpUtil.CallbackParams(callback));
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, HttpUtil.CallbackParams callbackParams) {
        int type = callbackParams.m_type;
        String result = responseInfo.result;
        // Only code 0 is treated as success; any other code shows the reply's msg field as a long
        // toast, whichever request it answers.
        if(StringUtils.getIntFromJson(result, "code")==0)//返回正常
        {
            if(type==0)//店铺信息
            {
                String mallData = StringUtils.getStringFromJson(result, "data");
                String strName=StringUtils.getStringFromJson(mallData, "name");
                TextView mall_name=(TextView)findViewById(R.id.mall_info_name);
                mall_name.setText(StringUtils.getStringText(strName));

                TextView mall_state=(TextView)findViewById(R.id.mall_info_state);
                // A bond_state that does not parse as a number becomes 0, which gotoBond and
                // gotoManager treat as unpaid.
                m_bondType=StringUtils.stringToInt(StringUtils.getStringFromJson(mallData, "bond_state"), 0);
                String statusText= StringUtils.getStringFromJson(mallData, "bond_state_text");
                mall_state.setText(StringUtils.getStringText(statusText));

                String businessScope=StringUtils.getStringFromJson(mallData, "business_scope");
                m_business.setText(businessScope);
            }else if(type==1)
            {
                handleAd(result);
            }else if(type==2)//退出登录
            {
                // Type 2 is the logout reply sent from showLoginoutDialog; TabPersonFragment
                // handles the app exit from it.
                TabPersonFragment.handAppExit(result, this);
            }
        }else
        {
            String msg = StringUtils.getStringFromJson(result, "msg");
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    /**
     *  处理广告请求返回
     * @param result 广告请求返回的数据
     */
    private void handleAd(String result)
    {
        ArrayList<AdBean> list = StringUtils.getArrayFromJson(result, "data", AdBean.class);
        // When data cannot be read as a list nothing changes, so the pager keeps the previous ads.
        if(list!=null)
        {
            m_list=new ArrayList<AdvertisementBean.AdvertisementContent>();
            for(int i=0;i<list.size();i++)
            {
                AdBean ad=list.get(i);
                // Null entries are skipped, so m_list can hold fewer items than the reply.
                if(ad!=null)
                {
                    AdvertisementBean.AdvertisementContent content=new AdvertisementBean.AdvertisementContent();
                    content.setId(ad.id);
                    content.setImg(ad.img);
                    content.setUrl(ad.url);

                    m_list.add(content);
                }
            }
            changPic(m_list);
        }
    }

    /**
     * 功能：展示退出登录的对话框
     */
    private void showLoginoutDialog()
    {
        DialogInterface.OnClickListener leftListen=new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_logoutDialog.dismiss();
            }
        };
        DialogInterface.OnClickListener rightListen=new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_logoutDialog.dismiss();
                //退出
                String url = URLUtils.APP_URL + "/passport/user/logout";
                RequestParams params = HttpUtil.getParams(MallInfoActivity.this);
                String token = ShareCatchUtils.getInstance().getToken();
                params.addBodyParameter("token", token);
                params.addBodyParameter("client_type","1");
                params.addBodyParameter("user_type", "1");

                // Sent with callback type 2 so onSuccess hands the reply to the logout handler.
                sendRequest(url, params,2);
            }
        };

        if(m_logoutDialog==null)
        {
            m_logoutDialog=new CustomAlertDialog(this, "","确定退出登录吗？","取消", "确定", leftListen, rightListen , false);
        }
        m_logoutDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            // Role 2 consumes the back key for the press-twice exit; other roles finish and then
            // still pass the key to super.
            if(ShareCatchUtils.getInstance().getRoleType()==2)
            {
                pressAgainExit();
                return true;
            }
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * 功能：提示退出应用
     */
    private void pressAgainExit()
    {
        // A second press while m_exitUtils reports isExit closes the app; otherwise the toast
        // shows and doExitInThreeSecond arms the next press.
        if(m_exitUtils.isExit())
        {
            exit();
        }else
        {
            showToastMsg("再按一次退出应用");
            m_exitUtils.doExitInThreeSecond();
        }
    }

    /**
     * 点击后显示订单修改窗口
     */
    private View.OnClickListener m_showEdit=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The edit window anchors to the title bar, not to the view that was clicked.
            m_receiveOrderEdit.showPopupWindow(m_titleView);
        }
    };


    DialogInterface.OnClickListener m_clickOk=new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only closes the refund-pending notice; nothing else happens on confirm.
            m_dialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to the scan request that carry data are handled; "capture_activity_result"
        // holds the scanned text.
        if(requestCode==ReceiveOrderWindow.REQUEST_SCAN && data!=null)
        {
            String result=data.getStringExtra("capture_activity_result");
            if(TextUtils.isEmpty(result))
            {
                Toast.makeText(this, "扫码为空", Toast.LENGTH_SHORT).show();
            }else
            {
                // A non-empty scan result goes to MallManager to check the order code with this
                // activity.
                MallManager.getInstance().checkOrderCode(result,this);
            }
        }
    }
    /**
     * 功能：检查引导是否需要显示
     */
    private void checkGuide()
    {
        boolean isCheck = ShareCatchUtils.getInstance().getGuideCode();
        // The overlay shows only while the saved guide flag is false; once finishGuide saves true
        // it never shows again.
        if(isCheck==false)
        {
            RelativeLayout mall_info_guide=(RelativeLayout)findViewById(R.id.mall_info_guide);
            // With a listener set, the overlay takes taps that would reach views under it; its own
            // id matches no case in m_guideLis, so tapping it does nothing.
            mall_info_guide.setOnClickListener(m_guideLis);
            mall_info_guide.setVisibility(View.VISIBLE);
            Button btn=(Button)findViewById(R.id.mall_info_close_guide);
            btn.setOnClickListener(m_guideLis);
        }
    }

    /**
     * 完成点击
     */
    private void finishGuide()
    {
        //记录引导已完成
        ShareCatchUtils.getInstance().setGuideCode(true);
        //隐藏引导视图
        RelativeLayout mall_info_guide=(RelativeLayout)findViewById(R.id.mall_info_guide);
        mall_info_guide.setVisibility(View.GONE);
    }

    private View.OnClickListener m_guideLis=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId())
            {
                // Only the close button ends the guide here; other ids fall through without
                // action.
                case R.id.mall_info_close_guide:
                    finishGuide();
                    break;
            }
        }
    };
}
