/*
 * Shows a full-screen popup with two linked lists, provinces on the left and the areas of the
 * chosen province on the right, and reports the picked area to MallManagerActivity. 500 ms after
 * construction a handler calls getData. It renders the province JSON cached in SharedPreferences
 * and asks the server whether that copy is current, or fetches the list when nothing is cached.
 * Replies reach onSuccess tagged 0 for the version check and 1 for the list; a fresh list is
 * cached and rendered again. Rendering fills m_city and an index-aligned m_area, then selects the
 * first province.
 */
package com.quanolix.mbcbtob.mallManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.http.HttpUtil;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.StringUtils;
import com.lib.gridpasswordview.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class MallCityWindow extends PopupWindow implements HttpUtil.CustomRequestCallback {
    MallManagerActivity m_context = null;
    /**
     * Provinces parsed from the list field under the response's data field; replaced on every
     * render.
     */
    ArrayList<ProvinceBean> m_city = null;
    ListView m_cityList = null;
    ListView m_areaList = null;
    ArrayList<ArrayList<ProvinceBean.ProvinceAreaBean>> m_area = null;
    /**
     * Areas of the province currently selected on the left; the right-hand click listener indexes
     * into it.
     */
    ArrayList<ProvinceBean.ProvinceAreaBean> m_curArea = null;

    MallCommonAdapter m_areaAdapter = null;
    CityWindowAdpater m_cityAdapter = null;

    /**
     * SharedPreferences file and key under which the whole raw city-list response string is
     * cached.
     */
    static final String CITY_FILE_CATCH = "file_city_catch";
    static final String DATA_CITY_FILE_CATCH = "file_city_catch_data";

    /**
     * areaid of the selected province, passed to the activity together with the picked area's
     * areaid; empty until a province is chosen.
     */
    String m_cityId = "";

    public MallCityWindow(MallManagerActivity context) {
        m_context = context;

        //连接到布局文件
        View conentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.mall_city_window, null);
        setContentView(conentView);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        setWidth(width);
        setHeight(height);

        conentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x90000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimTop);

        m_cityList = (ListView) conentView.findViewById(R.id.mall_manager_city);
        m_cityList.setOnItemClickListener(m_leftClick);
        m_areaList = (ListView) conentView.findViewById(R.id.mall_manager_area);
        m_areaList.setOnItemClickListener(m_rightClick);

        // Loading starts through the handler 500 ms later, not inside the constructor; m_handler
        // and both click listeners are field initializers, which Java runs before the constructor
        // body, so they already exist here.
        m_handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Handler bound to the constructing thread's looper; any message it receives triggers getData.
     */
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getData();
        }
    };


    AdapterView.OnItemClickListener m_leftClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            chooseCity(position);
        }
    };

    AdapterView.OnItemClickListener m_rightClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            m_areaAdapter.setPosition(position);
            dismiss();

            // Only an index inside m_curArea puts the area name on header button 0 and passes the
            // province and area ids to the activity; the highlight and dismiss above happen either
            // way.
            if (null != m_curArea) {
                if (position >= 0 && position < m_curArea.size()) {
                    ProvinceBean.ProvinceAreaBean area = m_curArea.get(position);
                    m_context.setHeadButton(0, area.area);
                    m_context.setCity(m_cityId, area.areaid);
                }
            }
        }
    };

    private void chooseCity(int position) {
        // A position outside m_area is ignored; otherwise the province is highlighted, its areas
        // are shown with none selected, and its areaid is recorded.
        if (position >= 0 && position < m_area.size()) {
            m_curArea = m_area.get(position);
            if (null != m_curArea) {
                m_cityAdapter.setPosition(position);
                ArrayList<String> areas = areaNames(m_curArea);
                // The right-hand adapter is created on the first choice and reused afterwards,
                // with its selection reset to -1 each time.
                if (null == m_areaAdapter) {
                    m_areaAdapter = new MallCommonAdapter(m_context, areas, -1);
                    m_areaList.setAdapter(m_areaAdapter);
                } else {
                    m_areaAdapter.setData(areas, -1);
                }

                m_cityId = "";
                // handleProvince builds m_area with one entry per m_city entry, so this check
                // passes for any index accepted above.
                if (position < m_city.size()) {
                    ProvinceBean temp = m_city.get(position);
                    m_cityId = temp.areaid;
                }
            }
        }
    }

    private void getData() {
        String provinceData = getProvinceData(m_context);
        // An empty cached string means nothing was saved, so the list is fetched; a cached copy is
        // shown at once and checked against the server.
        if (TextUtils.isEmpty(provinceData)) {
            sendRequstData();
        } else {
            handleProvince(provinceData, true);
        }
    }

    private void sendRequstData() {
        String url = URLUtils.APP_URL_SELLER + "/v1/location/city";
        RequestParams params = HttpUtil.getParams(m_context);
        params.addQueryStringParameter("code", "440000");
        sendRequest(url, params, 1);
    }

    private void sendRequest(String url, RequestParams params, int type) {
        // Every request is a POST; the type travels in CallbackParams so onSuccess can route the
        // reply.
        HttpUtil.sendRequest(url, params, HttpRequest.HttpMethod.POST, this, new HttpUtil.CallbackParams(type));
    }

    public void showPopupWindow(View parent) {
        // Calling this while the popup shows closes it, so the anchor acts as a toggle.
        if (!this.isShowing()) {
            showAsDropDown(parent, (parent.getLayoutParams().width), Util.dp2px(m_context, 1));
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, HttpUtil.CallbackParams params) {
        int type = params.m_type;
        String result = responseInfo.result;
        int code = StringUtils.getIntFromJson(result, "code");
        // Any nonzero code shows the server's msg in a toast and stops, leaving the cache and both
        // lists unchanged.
        if (0 != code) {
            String msg = StringUtils.getStringFromJson(result, "msg");
            Toast.makeText(m_context, msg, Toast.LENGTH_LONG).show();
            return;
        }

        if (type == 0) {
            handleVersionData(result);
        } else if (type == 1) {
            handleCityData(result);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    public static void saveProvinceData(Context context, String data) {
        SharedPreferences share = context.getSharedPreferences(CITY_FILE_CATCH, Context.MODE_PRIVATE);
        // commit() writes synchronously.
        share.edit().putString(DATA_CITY_FILE_CATCH, data).commit();
    }

    public static String getProvinceData(Context context) {
        SharedPreferences share = context.getSharedPreferences(CITY_FILE_CATCH, Context.MODE_PRIVATE);
        return share.getString(DATA_CITY_FILE_CATCH, "");
    }

    /**
     * Takes the whole response; list and version sit under its data field. isNeedCheck is true
     * only for cached data, while a fresh server list renders with false, so no further version
     * check follows it.
     */
    private void handleProvince(String result, boolean isNeedCheck) {
        String data = StringUtils.getStringFromJson(result, "data");
        String version = StringUtils.getStringFromJson(data, "version");
        if (isNeedCheck) {
            checkVersion(version);
        }

        m_city = StringUtils.getArrayFromJson(data, "list", ProvinceBean.class);
        // A missing or unparsable list becomes an empty one, so the loop and adapters below see
        // zero provinces rather than null.
        if (null == m_city) {
            m_city = new ArrayList<>();
        }

        m_area = new ArrayList<>();
        for (int i = 0; i < m_city.size(); ++i) {
            ProvinceBean temp = m_city.get(i);
            if (null != temp && null != temp.children) {
                m_area.add(temp.children);
            } else {
                // A province without children keeps its slot with no areas, so m_area stays
                // aligned with m_city.
                m_area.add(new ArrayList<ProvinceBean.ProvinceAreaBean>());
            }
        }

        ArrayList<String> dataStr = provinceNames(m_city);
        // The first render creates and attaches the province adapter; later renders, such as after
        // a newer list arrives, only swap its data.
        if (null == m_cityAdapter) {
            m_cityAdapter = new CityWindowAdpater(m_context, dataStr, -1, this);
            m_cityList.setAdapter(m_cityAdapter);
        } else {
            m_cityAdapter.setData(dataStr);
        }

        // Selecting province 0 fills the right list at once; with no provinces the right list is
        // left as it was.
        if (m_city.size() > 0) {
            chooseCity(0);
        }
    }

    private ArrayList<String> areaNames(ArrayList<ProvinceBean.ProvinceAreaBean> data) {
        ArrayList<String> retunData = new ArrayList<String>();
        for (int i = 0; i < data.size(); ++i) {
            ProvinceBean.ProvinceAreaBean area = data.get(i);
            retunData.add(area.area);
        }
        return retunData;
    }


    private ArrayList<String> provinceNames(ArrayList<ProvinceBean> data) {
        ArrayList<String> retunData = new ArrayList<String>();
        for (int i = 0; i < data.size(); ++i) {
            ProvinceBean province = data.get(i);
            retunData.add(province.area);
        }
        return retunData;
    }

    /**
     * Sends the cached version with the fixed code; a reply whose is_new equals 1 makes
     * handleVersionData download the full list again.
     */
    private void checkVersion(String version) {
        String url = URLUtils.APP_URL_SELLER + "/v1/location/checkCityVersion";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("code", "440000");
        params.addQueryStringParameter("version", version);
        sendRequest(url, params, 0);
    }


    private void handleCityData(String result) {
        saveProvinceData(m_context, result);
        handleProvince(result, false);
    }

    private void handleVersionData(String result) {
        String data = StringUtils.getStringFromJson(result, "data");
        int newVersion = StringUtils.getIntFromJson(data, "is_new");
        if (1 == newVersion) {
            sendRequstData();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // From API level 24 on, the height becomes the space from the anchor's visible bottom to
        // the screen bottom, minus 1 dp: a 1920 px screen, an anchor bottom at 300 px and 1 dp = 3
        // px give 1617 px. Earlier levels keep the full-screen height set in the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom - Util.dp2px(m_context, 1);
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
