/*
 * Loads an existing car-wash product by the id of the Commodity passed in the intent, lets the
 * user edit its regular price, discount price and wash type, and posts the edit back. onCreate
 * binds the views and adds the discount-price watcher, then requests the product detail. That
 * request's callback stores generalGoods and only then calls initView, which fills the fields and
 * attaches the regular-price watcher. Tapping a wash type fetches the service list once into
 * serviceConfigs and records selectedType. The submit click checks both prices, and
 * submitAddGeneralGoods picks the service id from that list or falls back to the loaded product's
 * own service.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.Commodity;
import com.quanolix.mbcbtob.bean.GeneralGoods;
import com.quanolix.mbcbtob.bean.ServiceConfig;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能简述：修改普通商品
 */
public class GeneralGoodsModifyActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Null until the detail request succeeds; initView and the submit fallback both read it, so
	 * neither may run before that callback.
	 */
	private GeneralGoods generalGoods;
	private EditText et_originalPrice;//原价
    private EditText et_discountPrice;//优惠价
	private LinearLayout ll_careWash,ll_simpleWash;
	private ImageView iv_careWash,iv_simpleWash;
	private  TextView tv_careWash,tv_simpleWash;
	/**
	 * Taken from the "commodity" intent extra; its id is sent as goodId by both the detail request
	 * and the edit request.
	 */
	private Commodity commodity;
	/**
	 * Integer part of the regular price: initView casts "120.5" to 120, and the regular-price
	 * watcher keeps it in step, resetting it to 0 when the field is emptied.
	 */
	private int originalPrize;


	/**
	 * Filled once by getServiceConfig; submit uses index 0 for type 1 and index 1 for type 2, so
	 * the order of the server's list decides which service each option maps to.
	 */
	private List<ServiceConfig> serviceConfigs = new ArrayList<ServiceConfig>();
	/*选择的洗车类型  1:简洗    2:精洗*/
	private int selectedType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_goods_modify);
		setHead("普通商品修改", 2, -1, this);
		commodity = (Commodity)getIntent().getSerializableExtra("commodity");
		findViewById();
		// The detail is requested after findViewById so that the callback's initView finds every
		// view already bound.
		getGeneralGoodsDetail();
	}

	@Override
	protected void findViewById() {

		ll_simpleWash = (LinearLayout)findViewById(R.id.ll_simpleWash);
		ll_careWash = (LinearLayout)findViewById(R.id.ll_careWash);
		iv_simpleWash = (ImageView)findViewById(R.id.iv_simpleWash);
		iv_careWash = (ImageView)findViewById(R.id.iv_careWash);
		tv_careWash = (TextView)findViewById(R.id.tv_careWash);
		tv_simpleWash = (TextView)findViewById(R.id.tv_simpleWash);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        et_originalPrice = (EditText)findViewById(R.id.et_originalPrice);
        et_discountPrice = (EditText)findViewById(R.id.et_discountPrice);
        ll_careWash.setOnClickListener(this);
        ll_simpleWash.setOnClickListener(this);
        // The watcher rewrites the discount field in place; each setText re-enters onTextChanged
        // with the corrected text, so every branch must settle on text that no branch changes
        // again.
        et_discountPrice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			  // Only warns; the checks below still run with an empty regular price, and the
			  // comparisons that guard on it are skipped.
			  if (TextUtils.isEmpty(et_originalPrice.getText().toString())) {
				  showToastMsg("请先填写平常价");
			}
			  
              if (!TextUtils.isEmpty(et_discountPrice.getText().toString().trim())) {
            	
            	  if (s.toString().contains(".")) {
            		  // Counts the digits after the dot: for "12.345" that is 6 - 1 - 2 = 3, so
            		  // the text is cut to "12.34" and the cursor moves to its end.
            		  if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                          s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                          et_discountPrice.setText(s);
                          et_discountPrice.setSelection(s.length());
                          showToastMsg("最小单位只能为分");
                      } else if (s.toString().trim().substring(0).equals(".")) {
                          s = "0" + s;
                          et_discountPrice.setText(s);
                          et_discountPrice.setSelection(2);
                      } else if (s.toString().startsWith(".")) {
                          s = "0" + s;
                          et_discountPrice.setText(s);
                          et_discountPrice.setSelection(et_discountPrice.getText().toString().length());
                      }else if (s.toString().length() > 1 && s.toString().startsWith("0") && !".".equals(s.toString().subSequence(1, 2))) {
						  int index = s.toString().indexOf(".");

						  String subString = (String) s.toString().subSequence(0, index);

						  // 去掉整数部分的前导0
						  for (int i = 0; i < subString.length(); i++){

							  String sub_s = (String) subString.subSequence(i, i + 1);

							  if (Integer.parseInt(sub_s) > 0){

								  et_discountPrice.setText(s.toString().subSequence(i, subString.length()) + s.toString().substring(index));
								  et_discountPrice.setSelection(et_discountPrice.getText().toString().length());
								  return;
							  }
						  }
						  et_discountPrice.setText("0" + s.toString().substring(index));
						  et_discountPrice.setSelection(et_discountPrice.getText().toString().length());
						  return;

                     }else if (!TextUtils.isEmpty(et_originalPrice.getText().toString().trim()) && !TextUtils.isEmpty(s.toString().substring(0,s.toString().indexOf(".")))&&Integer.parseInt(s.toString().substring(0,s.toString().indexOf(".")))>Integer.parseInt(et_originalPrice.getText().toString().trim())) {
						  et_discountPrice.setText(et_originalPrice.getText().toString().trim());
						  et_discountPrice.setSelection(et_discountPrice.getText().toString().trim().length());
						  showToastMsg("优惠价不能高于平常价");
					  }else if(!TextUtils.isEmpty(et_originalPrice.getText().toString().trim()) && Double.parseDouble(et_discountPrice.getText().toString().trim())>Double.parseDouble(et_originalPrice.getText().toString().trim())){


	 						  et_discountPrice.setText(et_originalPrice.getText().toString().trim());
	 						  et_discountPrice.setSelection(et_discountPrice.getText().toString().trim().length());
	 						  showToastMsg("优惠价不能高于平常价");

	 					  }
	 					}  else  if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {

                          if (!s.toString().substring(1, 2).equals(".")) {
                              et_discountPrice.setText(s.subSequence(0, 1) + "." + s.subSequence(1, s.length()));
                              et_discountPrice.setSelection(et_discountPrice.getText().toString().length());
                              showToastMsg("输入的数字不合法");
                          }
                      } else if (s.toString().startsWith("00")) {
                          et_discountPrice.setText("0.1");
                          et_discountPrice.setSelection(et_discountPrice.getText().toString().length());
                          showToastMsg("输入的数字不合法");
                      }
                    else if (!TextUtils.isEmpty(et_originalPrice.getText().toString().trim()) && Double.parseDouble(et_originalPrice.getText().toString().trim())<Double.parseDouble(et_discountPrice.getText().toString().trim())) {
						  showToastMsg("优惠价不能高于平常价");
						  et_discountPrice.setText(et_originalPrice.getText().toString().trim());
						  et_discountPrice.setSelection(et_discountPrice.getText().toString().length());
					  }
                  }
                  
               
                  
                  
              }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});


	}

	@Override
	protected void initView() {

		// The cast truncates, so the regular price is always shown without decimals.
		originalPrize=(int) Double.parseDouble(generalGoods.getOriginalPrice());
		et_originalPrice.setText(String.valueOf(originalPrize));
		// Setting this text runs the discount watcher added in findViewById, so the loaded sale
		// price goes through the same clean-up and ceiling checks.
		et_discountPrice.setText(generalGoods.getSalesPrice());
		if ("普洗".equals(generalGoods.getName())) {
			selectedType = 1; 
		}else if ("精洗".equals(generalGoods.getName())) {
			selectedType = 2;
		}
		setSelectedType();
		// Attached after the fields are filled, so loading the regular price does not trigger it.
		et_originalPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the regular price also clears the discount, since the discount has no
				// ceiling without it.
				if(TextUtils.isEmpty(s.toString())){

					et_discountPrice.setText("");

					originalPrize =0;
				}else {
					// Regular prices may not start with 0; "05" is replaced by "1", which
					// re-enters this watcher once with valid text before the parse below.
					if (s.toString().startsWith("0")){
						et_originalPrice.setText("1");
						et_originalPrice.setSelection(et_originalPrice.getText().toString().length());
						showToastMsg("输入的数字不合法");
					}
					originalPrize= (int)Double.parseDouble(et_originalPrice.getText().toString().trim());
				}



			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//提交
		case R.id.btn_submit:
			final String originalPrice = et_originalPrice.getText().toString().trim();
			final String discountPrice = et_discountPrice.getText().toString().trim();


			// The empty checks come first, so the parseDouble calls further down never see an
			// empty string.
			if(TextUtils.isEmpty(originalPrice)){
				showToastMsg("请填写平常价");
			}else if (TextUtils.isEmpty(discountPrice)) {
				showToastMsg("请填写优惠价");
			}else if (("0".equals(et_discountPrice.getText().toString().trim()))||("0.".equals(et_discountPrice.getText().toString().trim()))){
				showToastMsg("请正确填写优惠价");
			}else if ((("0.0".equals(et_discountPrice.getText().toString().trim())))||(("0.00").equals(et_discountPrice.getText().toString().trim()))){

				showToastMsg("请正确填写优惠价");

			} else if (Double.parseDouble(et_discountPrice.getText().toString().trim())>Double.parseDouble(et_originalPrice.getText().toString().trim())) {
				showToastMsg("优惠价不能高于平常价");


			} else {

				submitAddGeneralGoods();
			}
			break;
			//简洗
		case R.id.ll_simpleWash:
			// The service list loads asynchronously, so selectedType changes at once while
			// serviceConfigs may still be empty; a submit in that window falls back to the
			// product's own service.
			getServiceConfig();
			selectedType = 1;
			setSelectedType();
			break;
		//精洗
		case R.id.ll_careWash:
			getServiceConfig();
			selectedType = 2;
			setSelectedType();
			break;
		//返回
		case R.id.btn_left:
			finish();
			break;
			
		default:
			break;
		}
	}

	/**
	 * 
	* 方法说明: 提交数据
	 */
	private void submitAddGeneralGoods() {
		MyRequestParams params = new MyRequestParams();
		// Each type needs its index to exist in serviceConfigs; otherwise the service already
		// stored on generalGoods is sent unchanged.
		if (selectedType == 1 && serviceConfigs.size() > 0) {
			params.put("serviceId", serviceConfigs.get(0).getId());
			params.put("ServiceName", serviceConfigs.get(0).getName());
		}else if (selectedType == 2 && serviceConfigs.size() > 1) {
			params.put("serviceId", serviceConfigs.get(1).getId());
			params.put("ServiceName", serviceConfigs.get(1).getName());
		}else {
			params.put("serviceId", generalGoods.getServiceId());
			params.put("ServiceName", generalGoods.getName());
		}
		
		params.put("norPrice", et_originalPrice.getText().toString().trim());
		params.put("salePrice", et_discountPrice.getText().toString().trim());
		params.put("goodId", commodity.getId());
		HttpClient.post("/rest/supplier/product/edit", params, new MyAsyncHttpResponseHandler(this, "正在提交...") {

			@Override
			public void onRealSuccess(String content) {
				showToastMsg("普通商品修改成功");
				// RESULT_OK tells the caller that the product changed before this screen closes.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	/**
	 * 
	* 方法说明: 获取普通商品详情
	 */
	private void getGeneralGoodsDetail(){
		MyRequestParams params = new MyRequestParams();
		params.put("goodId", commodity.getId());
		HttpClient.post("/rest/supplier/toEditProduct", params, new MyAsyncHttpResponseHandler(this, "正在加载数据..."){
			@Override
			public void onRealSuccess(String content) {
				JSONObject jsonObject = JSON.parseObject(content);
				// The payload under "data" becomes generalGoods, and initView runs only here,
				// after it is set.
				generalGoods = JSONObject.parseObject(jsonObject.getString("data"), GeneralGoods.class);
				initView();
			}
		});
	}
	
	 /**
	 * 
	* 方法说明: 设置选中类型
	 */
	private void setSelectedType(){
		// Highlights exactly one of the two options; any other selectedType leaves the views as
		// they are.
		if (selectedType == 1) {
			ll_careWash.setSelected(false);
			ll_simpleWash.setSelected(true);
			iv_careWash.setVisibility(View.INVISIBLE);
			iv_simpleWash.setVisibility(View.VISIBLE);
			tv_careWash.setTextColor(getResources().getColor(R.color.gray_text));
			tv_simpleWash.setTextColor(getResources().getColor(R.color.main_color));
		}else if (selectedType == 2) {
			ll_careWash.setSelected(true);
			ll_simpleWash.setSelected(false);
			iv_careWash.setVisibility(View.VISIBLE);
			iv_simpleWash.setVisibility(View.INVISIBLE);
			tv_simpleWash.setTextColor(getResources().getColor(R.color.gray_text));
			tv_careWash.setTextColor(getResources().getColor(R.color.main_color));
		}
	}

	/**
	 *
	 * 方法说明: 获取商品类型
	 */
	private void getServiceConfig(){
		// Fetches only while the list is empty, so after one successful load no further request is
		// made; a failed or empty response leaves it empty and the next tap retries.
		if (serviceConfigs.size() <= 0) {
			MyRequestParams params = new MyRequestParams();
			HttpClient.post("/rest/supplier/listServices", params, new MyAsyncHttpResponseHandler(this, "正在加载..."){

				@Override
				public void onRealSuccess(String content) {
					JSONObject jsonObject = JSON.parseObject(content);
					serviceConfigs.addAll(JSON.parseArray(jsonObject.getString("data"), ServiceConfig.class));
					if (serviceConfigs != null && serviceConfigs.size() > 0){
					
					}
				}


			});
		}
	}

}
