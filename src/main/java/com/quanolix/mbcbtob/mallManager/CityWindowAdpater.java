/*
 * Adapts a list of province names for the left column of the city popup and highlights one row.
 * MallCityWindow creates it, feeds names through setData and moves the highlight with setPosition;
 * both calls trigger a redraw, and getView then colors the row whose index equals the stored
 * position.
 */
package com.quanolix.mbcbtob.mallManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;

import java.util.List;

public class CityWindowAdpater extends BaseAdapter {

    private Context m_context;
    private List<String> m_datas;
    /**
     * Index of the highlighted row; -1, which the popup passes at first, matches no row, so
     * nothing is highlighted.
     */
    private int m_position = -1;

    private MallCityWindow m_window;

    CityWindowAdpater(Context context, List<String> datas, int position, MallCityWindow window) {
        m_context = context;
        m_datas = datas;
        m_position = position;
        m_window = window;
    }

    @Override
    public int getCount() {
        return null != m_datas ? m_datas.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return null != m_datas ? position : 0;
    }

    @Override
    public Object getItem(int position) {
        return (null != m_datas && position < m_datas.size()) ? m_datas.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView holder = null;
        // A row is inflated only when the list offers no recycled view; the TextView itself is
        // kept as the tag so recycled rows skip the lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.item_mall_city_adpter, parent, false);
            holder = (TextView) convertView.findViewById(R.id.item_mall_manger_city_text);
            convertView.setTag(holder);
        } else {
            holder = (TextView) convertView.getTag();
        }

        // Both branches set text and background color, so a recycled view that was highlighted is
        // reset when it shows another row.
        if (position == m_position) {
            holder.setTextColor(m_context.getResources().getColor(R.color.color_unlogin_text));
            holder.setBackgroundColor(m_context.getResources().getColor(R.color.f7f7f7));
        } else {
            holder.setTextColor(m_context.getResources().getColor(R.color.three_three));
            holder.setBackgroundColor(m_context.getResources().getColor(R.color.dfdfdf));
        }

        String province = (String) getItem(position);
        holder.setText(province);

        return convertView;
    }

    public void setPosition(int position) {
        m_position = position;
        notifyDataSetChanged();
    }


    public void setData(List<String> datas) {
        m_datas = datas;
        notifyDataSetChanged();
    }
}
