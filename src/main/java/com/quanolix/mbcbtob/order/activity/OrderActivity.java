/*
 * Shows a paged list of orders fetched by POST from the server, filtered by an order type and an
 * order status picked from popup windows, and opens a detail screen when a row is tapped. The type
 * popup, the status popups, pull-down refresh and load-more all go through doPostOrderList, which
 * sets the page counter and hands the request to sendRequest. The reply callback feeds
 * handleOrderListData, which fills the shared dataList and the adapter. The fields orderType,
 * orderStatus, orderTypeId and page are shared by these paths, and each filter change asks again
 * from page 1. A receive-order popup and a scan result from onActivityResult pass an order code on
 * to MallManager.
 */
package com.quanolix.mbcbtob.order.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.insure.CarinsureMainActivity;
import com.quanolix.mbcbtob.activity.mycenter.MessageCenterNewActivity;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.mallManager.MallManager;
import com.quanolix.mbcbtob.fragment.order.OrderAllAdapter;
import com.quanolix.mbcbtob.fragment.order.bean.CarWashUnSure;
import com.quanolix.mbcbtob.fragment.order.bean.Orderbean;
import com.quanolix.mbcbtob.order.view.ReceiveOrderEditWindow;
import com.quanolix.mbcbtob.order.view.ReceiveOrderWindow;
import com.quanolix.mbcbtob.util.MyProgressDia;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.quanolix.mbcbtob.util.order.OrderWindow;
import com.quanolix.mbcbtob.util.order.StatusWindow;
import com.quanolix.mbcbtob.util.order.bean.OrderItem;
import com.quanolix.mbcbtob.util.order.bean.StatusItemBean;
import com.quanolix.mbcbtob.view.MabangPullToRefresh;
import com.quanolix.mbcbtob.view.TitleView;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements View.OnClickListener, TitleView.TitleOnclickListner{


	private  TitleView orderTitleView;// 标题头
	
	/**
	 * Raw id from the type popup, starting at -1, which getOrderStatus and clickOrderStatus treat
	 * as the all-types case.
	 */
	private int orderTypeId = -1;
	
	private OrderWindow orderWindow;
	private ImageView m_status2;
	private ImageView m_status1;
	private TextView m_statusText1;
	private TextView m_statusText2;
	
	private Button addBtn;
	private TextView no_data_textview;//暂无数据
	
	// 刷新试图
	private MabangPullToRefresh mabangPullToRefresh;
	private List<CarWashUnSure> dataList;

	private LinearLayout statusBtn1;
	private LinearLayout statusBtn2;
	
	private StatusWindow washCarStatusWindow, shopMallStatusWindow;
	
	// 自动加载或者刷新
	private int page, page_total;
	
	private String orderType = "-1";//订单类型：-1 全部、0 洗车订单、10 商城订单
	private String orderStatus = "-1";//订单状态：-1 全部状态
	/**
	 * Sent as the pageSize body parameter of every list request.
	 */
	private String page_size = "10";
	
	private String token;
	private OrderAllAdapter mAdapter;
	private Dialog mDialog;
	
	private TextView order_recive_oder_text;//接受订单
	/**
	 * Filled from the "store_id" intent extra in initView and sent with every list request; stays
	 * 0 when the extra is absent.
	 */
	private int mStoreId=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderchuli);
		// The order matters: views must be bound before initView and initListener use them, and
		// initView sets the token and popups that initDatas and the listeners rely on.
		findViewById();
		initView();
		initRefreshList();
		initDatas();
		initListener();
		View back = findViewById(R.id.order_master_back);
		// m_showEdit is a field initializer, so it already exists when the receive popup is built
		// here; both receive popups use the back view as their parent.
		m_receiveOrder = new ReceiveOrderWindow(this, back, m_showEdit);
		m_receiveOrderEdit = new ReceiveOrderEditWindow(this, back);
	}

	@Override
	protected void findViewById() {
		statusBtn1 = (LinearLayout) findViewById(R.id.order_stautsbtn_one);
		statusBtn1.setOnClickListener(this);
		m_status1 = (ImageView) findViewById(R.id.order_stautsbtn_one_img);
		m_status2 = (ImageView) findViewById(R.id.order_stautsbtn_two_img);
		m_statusText1 = (TextView) findViewById(R.id.order_stautsbtn_one_text);
		m_statusText2 = (TextView) findViewById(R.id.order_stautsbtn_two_text);
		statusBtn2 = (LinearLayout) findViewById(R.id.order_stautsbtn_two);
		statusBtn2.setOnClickListener(this);
		no_data_textview = (TextView) findViewById(R.id.no_data_textview);
		addBtn = (Button) findViewById(R.id.carinsure_add_btn);
		mabangPullToRefresh = (MabangPullToRefresh) findViewById(R.id.pulltorefresh);
		
		order_recive_oder_text = (TextView) this.findViewById(R.id.order_recive_oder_text);
		order_recive_oder_text.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// Shown by sendRequest before each request and dismissed in both of its callbacks.
		mDialog = MyProgressDia.createLoadingDialog(this, "正在请求数据...");
		
		dataList = new ArrayList<CarWashUnSure>();
		
		// The token is read only here and reused by every list request that follows.
		token = ShareCatchUtils.getInstance().getToken();
		orderWindow = new OrderWindow(this, clickListener);
		// Both status popups share carClickListener, so a status picked from either one takes the
		// same path; they differ only by the second constructor argument.
		washCarStatusWindow = new StatusWindow(this, 1, carClickListener);
		shopMallStatusWindow = new StatusWindow(this, 2, carClickListener);
		
		initTitle();
		mStoreId = this.getIntent().getIntExtra("store_id", 0);
	}

	protected void initDatas() {
		doPostOrderList(token, orderType, orderStatus, true);
	}
    private void initTitle() {
    	orderTitleView = (TitleView) findViewById(R.id.fragment_order_title);
    	orderTitleView.setTitleText("订单");
    	orderTitleView.setTitleTextColor(0xFF323232);
    	orderTitleView.setTitleLeftVisiable(true);//返回
    	orderTitleView.setTitleRightVisiable(false);
    	orderTitleView.setTitleLeftImageResource(R.drawable.icon_return);
    	orderTitleView.setTitleLeftOnlickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_stautsbtn_one:
			// The arrow flips up before the popup opens, and the dismiss listener set next flips
			// it back.
			m_status1.setImageResource(R.drawable.choosebar_press_up);
			orderWindow.showPopupWindow(statusBtn1);
			// The listener is set again on every open, replacing the one set before.
			restoreTypeArrowOnDismiss();
			break;
		case R.id.order_recive_oder_text:
			m_receiveOrder.showPopupWindow(order_recive_oder_text);
			break;
		case R.id.order_stautsbtn_two:
			clickOrderStatus();
			break;
		case R.id.carinsure_add_btn:
			Intent carIntent = new Intent(this, CarinsureMainActivity.class);
			startActivity(carIntent);
			break;
		default:
			break;
		}
	}

	private void clickOrderStatus() {
		// When mall orders are chosen (orderTypeId 1) the mall status popup is shown, otherwise
		// the car wash one; each gets a dismiss listener that restores the arrow image.
		if (orderTypeId == 1) {
	        m_status2.setImageResource(R.drawable.choosebar_press_up);
	        shopMallStatusWindow.showPopupWindow(statusBtn2);
			restoreStatusArrowOnDismiss(2);
		} else {
			m_status2.setImageResource(R.drawable.choosebar_press_up);
			washCarStatusWindow.showPopupWindow(statusBtn2);	
			restoreStatusArrowOnDismiss(1);
		}
	}

	// 订单类型选择
	private AdapterView.OnItemClickListener clickListener =  new AdapterView.OnItemClickListener() {
		public void onItemClick(android.widget.AdapterView<?> parent,
				android.view.View view, int position, long id) {
			// Dropping the rows at once means a failed or empty reply leaves no rows of the
			// previous filter in dataList.
			clearData();
			orderWindow.dismiss();
			OrderItem statusOne = (OrderItem) parent.getAdapter().getItem(
					position); 
			
			// Maps the popup id to the server type: for example, picking id 1 sends orderType
			// "10", and id 0 sends "0".
			switch (statusOne.getId()) {
			case -1:
				orderType = "-1";
				break;
			case 0:
				orderType = "0";
				break;
			case 1:
				orderType = "10";
				break;
			}
			
			// orderTypeId keeps the raw popup id (-1, 0 or 1), not the server type;
			// clickOrderStatus and getOrderStatus switch on it. An id outside these values leaves
			// orderType unchanged but still stores it here.
			orderTypeId = statusOne.getId();
			// The status filter goes back to all, and its label is reset below, because each type
			// has its own status list.
			orderStatus = "-1";
			
			doPostOrderList(token, orderType, orderStatus, true);
			
			m_statusText1.setText(statusOne.getName());
			m_statusText2.setText("全部状态");
		}
    };
    
    private AdapterView.OnItemClickListener carClickListener =  new AdapterView.OnItemClickListener() {
    	public void onItemClick(android.widget.AdapterView<?> parent, 
    			android.view.View view, int position, long id)  {
    		clearData();
    		// Either status popup may be the open one, so both are checked before dismissing.
    		if (washCarStatusWindow.isShowing()) {
    			washCarStatusWindow.dismiss();
			}
   		
    		if (shopMallStatusWindow.isShowing()) {
    			shopMallStatusWindow.dismiss();
			}
    		
    		StatusItemBean statusItem = (StatusItemBean) parent.getAdapter().getItem(position);
			// The raw status id is stored first and then translated by getOrderStatus, which may
			// also change orderType.
			orderStatus = String.valueOf(statusItem.getId());
			m_statusText2.setText(statusItem.getName());
    		// For example, with type id -1 and status id 1, this yields orderStatus "0,6" and sets
    		// orderType to "0".
    		orderStatus = getOrderStatus();

    		doPostOrderList(token, orderType, orderStatus, true);
    	}
	};
	
	private void initListener() {
		addBtn.setOnClickListener(this);
		mabangPullToRefresh.setOnItemClickListener(listener);
	}
	
    private AdapterView.OnItemClickListener listener =  new AdapterView.OnItemClickListener() {
    	public void onItemClick(AdapterView<?> parent, View v, int position,
    			long id) {
    		// The row bean comes from the list adapter; a null item does nothing.
    		CarWashUnSure orderBean = (CarWashUnSure) parent.getAdapter().getItem(position);
    		if (orderBean != null) {
    			// This local orderType hides the field of the same name; 10 opens the mall detail,
    			// 0 opens the wash detail, and any other value opens nothing.
    			int orderType = StringUtils.stringToInt(orderBean.getOrder_type());
    			
    			switch (orderType) {
				case 10:
					Intent itent = new Intent(OrderActivity.this, ShopMallOrderDetailActivity.class); 
					// The order id is passed as a string and the type as an int extra.
					itent.putExtra("orderId", StringUtils.getStringText(orderBean.getOrder_id()));
					itent.putExtra("orderType", orderType); 
					startActivity(itent);
					break;
				case 0:
					Intent wash = new Intent(OrderActivity.this, WashCarOrderDetailActivity.class); 
					wash.putExtra("orderId", StringUtils.getStringText(orderBean.getOrder_id()));
					wash.putExtra("orderType", orderType); 
					startActivity(wash);
					break;
				default:
					break;
				}
    			
			}
		}
    };


	private void initRefreshList() {
		mabangPullToRefresh.init(this);
		// Only pull-down refresh is enabled; loading more comes from the last-item-visible
		// listener below.
		mabangPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 下拉刷新
		mabangPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						doPostOrderList(token, orderType, orderStatus, true);
					}
				});
		// 上拉加载更多
		mabangPullToRefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// page_total is 0 until a reply sets it, so no load-more runs before the
						// first successful reply. For example, at page 3 of 3 no request is sent.
						if (page < page_total) {
							doPostOrderList(token, orderType, orderStatus, false);
						}
					}
				});
	}
	   /**
		 * 
		 * @Description 订单列表
		 */
		private void doPostOrderList(String token, String orderType, String orderStatus, boolean isRefresh) {
			// A refresh restarts at page 1, while load-more moves to the next page before sending.
			// For example, page 2 asks for page 3, and a failure in sendRequest moves it back to
			// 2.
			if (isRefresh) {
				page = 1;
			} else {
				page += 1;
			}
			// All filters travel as body parameters of one POST.
			String url = URLUtils.APP_URL_WASHCAR + "/order/summaryOrderList";
			RequestParams params = HttpUtil.getParams(this);
			params.addBodyParameter("token", token);
			params.addBodyParameter("orderType", orderType);
			params.addBodyParameter("orderStatus", orderStatus); // 订单状态
			params.addBodyParameter("page", String.valueOf(page)); // 第几页
			params.addBodyParameter("pageSize", page_size); // 每页显示多少条
			params.addBodyParameter("store_id", mStoreId + "");      // 店铺id
			sendRequest(url, params, isRefresh);
		}
		private void sendRequest(String url, RequestParams params, final boolean isRefresh) {
			mDialog.show();
			// A new HttpUtils is created for each request.
			HttpUtils http = HttpUtil.createHttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mDialog.dismiss();
	
							// The raw response body is handed on for parsing, together with
							// whether this was a refresh.
							handleOrderListData(responseInfo.result, isRefresh);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mDialog.dismiss();
							// A failed load-more gives its page back, so the next one asks for it again.
							if (!isRefresh) {
								page -= 1;
							}
							mabangPullToRefresh.onRefreshComplete();
							MyToast.getInstance(OrderActivity.this).show("网络不可用请检查", Toast.LENGTH_SHORT);
						}
					});
		}
		private void handleOrderListData(String result, boolean isRefresh) {
			// The refresh indicator is stopped first so that it ends on every path below.
			mabangPullToRefresh.onRefreshComplete();
			int code = StringUtils.getIntFromJson(result, "code");
			// Any non-zero code shows the empty view and leaves dataList as it was.
			if (code != 0) {
				showNoDataLayout();
			} else {
				String data = StringUtils.getStringFromJson(result, "data");
				Orderbean mOrderBean = StringUtils.getObjFromJsonString(data, Orderbean.class);
				if (mOrderBean == null) {
					showNoDataLayout();
				} else {
					// page_total comes from each reply and drives both the load-more guard and
					// setHasMoreData.
					page_total = mOrderBean.getPageTotal();
					if (isRefresh) {
						// A refresh replaces the rows, while load-more appends to them.
						dataList.clear();
					}
					List<CarWashUnSure> orders = mOrderBean.getOrderInfo();
					// An empty or missing page shows the no-data view, even when earlier pages are
					// still held in dataList.
					if (orders == null || orders.size() <= 0) {
						showNoDataLayout();
					} else {
						mabangPullToRefresh.setVisibility(View.VISIBLE);
						no_data_textview.setVisibility(View.GONE);
						
						dataList.addAll(orders);
						showDatas();
						// For example, page 2 with page_total 2 reports that there is no more
						// data.
						if (page >= page_total) {
							mabangPullToRefresh.setHasMoreData(false);
						} else {
							mabangPullToRefresh.setHasMoreData(true);	
						}
					}
				}
			}
		}

		private void showNoDataLayout() {
			mabangPullToRefresh.setVisibility(View.GONE);
			no_data_textview.setVisibility(View.VISIBLE);
		}
		    /**
			 * 
			 * @Description 显示信息
			 */
			private void showDatas() {
				// The adapter is built once over dataList; later calls pass the same list to
				// changeStatue.
				if (mAdapter == null) {
					mAdapter = new OrderAllAdapter(this, dataList);
					mabangPullToRefresh.setAdapter(mAdapter);
				} else {
					mAdapter.changeStatue(dataList);
				}
			}
 
  /**
   * 
   * @Description 订单状态
   * @return
   */
	private String getOrderStatus(){
		// Turns the picked status id into the server's status list, and for all types may narrow
		// orderType as well. Status ids other than 1 and 2 pass through unchanged, while mall
		// orders always get "-1".
		switch (orderTypeId) {
		case -1:
			// All types is reset to "-1" first, then switched to wash type "0" when status 1 or 2
			// is picked.
			orderType = "-1";
			if (orderStatus.equals("1")) {//已付款
				orderStatus = "0,6";
				orderType = "0";
	        }else if(orderStatus.equals("2")){//待处理
	        	orderStatus = "2,9,10";
	        	orderType = "0";
			}
			break;
		case 0://洗车订单
			if (orderStatus.equals("1")) {//已付款
				orderStatus = "0,6";
	        }else if(orderStatus.equals("2")){//待处理
	        	orderStatus = "2,9,10";
			}
			break;
		case 1:
			orderStatus = "-1";
			break;
		}
		return orderStatus;
	}

	
	   private void restoreTypeArrowOnDismiss() {
			//设置popupwindow消失时响应的动作
    		orderWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
    			public void onDismiss() {
    				m_status1.setImageResource(R.drawable.choosebar_press_down);
    			}
    		});
		} 
	   
	   private void restoreStatusArrowOnDismiss(int flag) {
		   // Flag 1 targets the wash popup and 2 the mall popup; any other value sets no listener.
		   if (flag == 1) {
			   washCarStatusWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				    //弹窗消失时，即其他窗口被点击事再次变为如初的样子
	        		public void onDismiss() {
	        			m_status2.setImageResource(R.drawable.choosebar_press_down);
	        		}
		        });
		   } else if (flag == 2) {
			   shopMallStatusWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				    //弹窗消失时，即其他窗口被点击事再次变为如初的样子
	        		public void onDismiss() {
	        			m_status2.setImageResource(R.drawable.choosebar_press_down);
	        		}
		        });
		   }
	   }
	   
	   private void clearData() {
		   // dataList is created in initView, so the check only matters if this runs before that.
		   if (dataList != null) {
			   dataList.clear();
		   }
	   }

		@Override
		public void clickLeftButton() {
			// The left title button is the back arrow set up in initTitle.
			finish();
		}

		@Override
		public void clickRightButton() {
			Intent intent = new Intent(this, MessageCenterNewActivity.class);
			startActivityForResult(intent, 1001);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only results for the scan request that carry data are handled; an empty scan
			// result shows a toast instead of a check.
			if (requestCode == ReceiveOrderWindow.REQUEST_SCAN
					&& data != null) {
				String result = data.getStringExtra("capture_activity_result");
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(this, "扫码为空", Toast.LENGTH_SHORT).show();
				} else {
					// The non-empty scanned code is passed along with this activity.
					MallManager.getInstance().checkOrderCode(result, this);
				}
			}
		}
		private ReceiveOrderWindow m_receiveOrder = null;
		private ReceiveOrderEditWindow m_receiveOrderEdit = null;

		/**
		 * Handed to ReceiveOrderWindow in onCreate; clicking it opens the edit popup with the
		 * title view as its parent.
		 */
		View.OnClickListener m_showEdit = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_receiveOrderEdit.showPopupWindow(orderTitleView);
			}
		};
}
