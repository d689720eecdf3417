/*
 * Loads one mall order from the server and shows its totals and its first purchased item. The
 * order id and order type come from the launching Intent and are posted with the cached token to
 * the mallOrderDetail endpoint, while a loading dialog covers the request. On success, handUnOrder
 * reads code, msg and data from the JSON reply and fills the fields; a non-zero code or a network
 * failure only shows a toast. onCreate calls initView before initData because the request uses the
 * dialog and the reply writes to the injected views, and both are set up in initView.
 */
package com.quanolix.mbcbtob.order.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.order.bean.GoodsInfoBean;
import com.quanolix.mbcbtob.order.bean.GoodsListBean;
import com.quanolix.mbcbtob.order.bean.ShopMallOrderDetailBean;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.RoundImageView;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.UIUtil;
import com.quanolix.mbcbtob.view.TitleView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 商城订单详情页
 */

public class ShopMallOrderDetailActivity extends BaseActivity{
    @ViewInject(R.id.shop_order_detail_number)
    private TextView shop_order_detail_number;//订单号
    @ViewInject(R.id.shop_order_detail_paymode)
    private TextView shop_order_detail_paymode;//支付方式
    @ViewInject(R.id.shop_order_detail_date)
    private TextView shop_order_detail_date;//下单时间
    @ViewInject(R.id.shop_order_detail_total_price)
    private TextView shop_order_detail_total_price;//商品总价
    @ViewInject(R.id.shop_order_detail_postage)
    private TextView shop_order_detail_postage;//运费
    @ViewInject(R.id.shop_order_detail_coupon)
    private TextView shop_order_detail_coupon;//优惠券
    @ViewInject(R.id.shop_order_detail_u_currency)
    private TextView shop_order_detail_u_currency;//U币
    @ViewInject(R.id.shop_order_detail_actual_payment)
    private TextView shop_order_detail_actual_payment;//实际支付
    @ViewInject(R.id.shop_order_detail_goods_status)
    private TextView shop_order_detail_goods_status;//商品状态
    @ViewInject(R.id.shop_order_detail_goods_picture)
    private RoundImageView shop_order_detail_goods_picture;//商品图片
    @ViewInject(R.id.shop_order_detail_goods_name)
    private TextView shop_order_detail_goods_name;//商品名称
    @ViewInject(R.id.shop_order_detail_goods_price)
    private TextView shop_order_detail_goods_price;//商品单价
    @ViewInject(R.id.shop_order_detail_goods_num)
    private TextView shop_order_detail_goods_num;//商品数量

    /**
     * The title bar is looked up by hand in initView rather than injected.
     */
    private TitleView order_del_title;//title
    private Dialog mDialog; //提示框

    /**
     * The back icon on the left closes the page; the right button does nothing.
     */
    private TitleView.TitleOnclickListner listener = new TitleView.TitleOnclickListner(){
        @Override
        public void clickRightButton() {
        }

        @Override
        public void clickLeftButton() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_detail);
        // initView must run first: it injects the views and creates mDialog, and initData starts
        // the request that uses both.
        initView(); //初始化控件
        initData(); //初始化数据
    }

    @Override
    protected void findViewById() {

    }


    @Override
    protected void initView() {
        ViewUtils.inject(this);
        // A single dialog is created here, then shown and dismissed by sendRequest for the
        // request.
        mDialog = MyProgressDia.createLoadingDialog(this, "正在请求数据...");
        order_del_title = (TitleView) findViewById(R.id.head);
        order_del_title.setTitleText("订单详情");
        order_del_title.setTitleTextColor(0xff323232);//设置字体颜色
        order_del_title.setTitleLeftVisiable(true); //左边图标隐藏或显示
        order_del_title.setTitleLeftImageResource(R.drawable.icon_return);//左边图标
        order_del_title.setTitleLeftOnlickListener(listener);
    }

    /**
     * 初始化参数
     */
    private void initData() {
        String orderId = getIntent().getStringExtra("orderId");
        // If the extra is missing, orderType defaults to -1 and is sent as "-1". A missing orderId
        // extra leaves orderId null.
        int orderType = getIntent().getIntExtra("orderType",-1);
        doPostOrderDetailData(orderId,orderType);
    }

    /**
     * 参数组装
     */
    private void doPostOrderDetailData(String orderId,int orderType) {
        String url = URLUtils.APP_URL_WASHCAR + "/order/mallOrderDetail";
        // HttpUtil.getParams supplies the base parameter set; the token comes from the
        // ShareCatchUtils cache at request time.
        RequestParams params = HttpUtil.getParams(this);
        params.addBodyParameter("token", ShareCatchUtils.getInstance().getToken());
        params.addBodyParameter("orderId", orderId);
        // The int is sent as its decimal text, so an orderType of 2 becomes "2".
        params.addBodyParameter("orderType",orderType+"");
        sendRequest(url, params);
    }

    /**
     * 传递参数
     *
     * @param url
     * @param params
     */
    private void sendRequest(String url, RequestParams params) {
        // The dialog is shown before sending so it covers the whole request, and each callback
        // dismisses it.
        UIUtil.showDialog(this,mDialog);
        HttpUtils http = HttpUtil.createHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before parsing, so it closes even if the reply cannot be
                // shown.
                UIUtil.dismissDialog(ShopMallOrderDetailActivity.this,mDialog);
                handUnOrder(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UIUtil.dismissDialog(ShopMallOrderDetailActivity.this,mDialog);
                // Every failure shows the same fixed toast; error and msg are not used.
                MyToast.getInstance(ShopMallOrderDetailActivity.this).show("网络不可用请检查", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * @param result 后台返回的数据
     *               进行数据处理
     */
    private void handUnOrder(String result) {
        int code = StringUtils.getIntFromJson(result, "code");
        String msg = StringUtils.getStringFromJson(result, "msg");
        // A code of 0 means success. Any other code shows the server's msg and leaves the views
        // unchanged.
        if (code != 0) {
            MyToast.getInstance(this).show(msg, Toast.LENGTH_SHORT);
        } else {
            String data = StringUtils.getStringFromJson(result, "data");
            // If data cannot be mapped to the bean, detailBean is null and every field keeps its
            // layout text.
            ShopMallOrderDetailBean detailBean = StringUtils.getObjFromJsonString(data, ShopMallOrderDetailBean.class);
            if (detailBean != null) {
                //订单信息
                shop_order_detail_number.setText(detailBean.getOrder_id());//订单号
                shop_order_detail_paymode.setText(detailBean.getTrade_platform());//支付方式
                shop_order_detail_date.setText(detailBean.getOrder_time());//下单时间
                // Amounts are shown exactly as received, with a currency sign added. The two
                // deductions, coupon and U币, also get a minus sign, so a coupon_amount of "5" is
                // shown as "-¥5".
                shop_order_detail_total_price.setText("¥"+detailBean.getOriginal_amount());//商品总价
                shop_order_detail_postage.setText("¥"+detailBean.getFreight());//运费
                shop_order_detail_coupon.setText("-¥"+detailBean.getCoupon_amount());//优惠券
                shop_order_detail_u_currency.setText("-¥"+detailBean.getUbi_amount());//U币
                shop_order_detail_actual_payment.setText("¥"+detailBean.getPay_amount());//实际支付

                //本页仅显示第一项商品
                List<GoodsListBean> goodsList = detailBean.getGoods_info();
                // The three nested checks cover the goods_info list, the first group's goods list
                // and that list's first item. If any level is null or empty, none of the goods
                // views is set.
                if (goodsList != null&& goodsList.size()>0){
                    List<GoodsInfoBean> goodsInfoList = goodsList.get(0).getGoods();
                    if (goodsInfoList!=null&&goodsInfoList.size()>0){
                        GoodsInfoBean infoBean = goodsInfoList.get(0);
                        if (infoBean!=null){
                            shop_order_detail_goods_status.setText(infoBean.getOrder_status());//商品订单状态
                            // A new BitmapUtils is built for each reply, and it loads the icon
                            // into the picture view.
                            BitmapUtils utils = new BitmapUtils(this);
                            utils.display(shop_order_detail_goods_picture,infoBean.getIcon());//商品图片
                            shop_order_detail_goods_name.setText(infoBean.getGoods_name());//商品名称
                            shop_order_detail_goods_price.setText("¥"+infoBean.getGoods_price());//商品单价
                            // For example, a goods_num of 3 is shown as "数量：3".
                            shop_order_detail_goods_num.setText("数量：" + infoBean.getGoods_num());//商品数量
                        }
                    }
                }
            }
        }
    }
}
