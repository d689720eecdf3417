/*
 * Shows a full-screen popup with one list of caller-supplied options, used as a state filter or a
 * sort choice depending on CommonWindow. A tap highlights the option, reports index, window type
 * and text to MallManagerActivity through clickPosition, and closes the popup. It then writes the
 * text onto header button 1 for the state window or button 2 for the sort window, while the city
 * popup uses button 0. Opening, toggling and sizing work as in MallCityWindow.
 */
package com.quanolix.mbcbtob.mallManager;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanolix.mbcbtob.R;
import com.lib.gridpasswordview.Util;

import java.util.ArrayList;

public class MallCommonWindow extends PopupWindow {

    /**
     * Decides which header button receives the chosen text.
     */
    public enum CommonWindow {
        STATE_WINDOW,
        AI_SORT_WINDOW
    }

    MallManagerActivity m_context;
    ListView m_stateList;
    MallCommonAdapter m_adpater;
    /**
     * The same list backs the adapter, so the reported item and the header text come from one
     * source.
     */
    ArrayList<String> m_data;
    CommonWindow m_type;

    public MallCommonWindow(MallManagerActivity context, ArrayList<String> data, CommonWindow windowType) {
        m_context = context;
        m_data = data;
        m_type = windowType;

        //连接到布局文件
        View conentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.window_mall_state, null);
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

        m_stateList = (ListView) conentView.findViewById(R.id.mall_state_list);
        m_stateList.setOnItemClickListener(m_listClick);
        initAdapter();
    }

    AdapterView.OnItemClickListener m_listClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            m_adpater.setPosition(position);
            m_context.clickPosition(position, m_type, (String) m_adpater.getItem(position));
            dismiss();

            // The header is updated only for an index inside m_data; clickPosition above is called
            // regardless.
            if (null != m_data) {
                if (position >= 0 && position < m_data.size()) {
                    String item = m_data.get(position);
                    if (m_type == CommonWindow.STATE_WINDOW) {
                        m_context.setHeadButton(1, item);
                    } else if (m_type == CommonWindow.AI_SORT_WINDOW) {
                        m_context.setHeadButton(2, item);
                    }
                }
            }
        }
    };

    private void initAdapter() {
        // the third entry starts out highlighted
        m_adpater = new MallCommonAdapter(m_context, m_data, 2);
        m_stateList.setAdapter(m_adpater);
    }

    public void showPopupWindow(View parent) {
        // Calling this while the popup shows closes it instead.
        if (!this.isShowing()) {
            showAsDropDown(parent, (parent.getLayoutParams().width), Util.dp2px(m_context, 1));
        } else {
            this.dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // From API level 24 on, the popup is shrunk to the space below the anchor's visible
        // bottom, minus 1 dp; earlier levels keep the full-screen height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom - Util.dp2px(m_context, 1);
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
