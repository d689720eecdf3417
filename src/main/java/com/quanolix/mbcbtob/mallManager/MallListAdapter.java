/*
 * Binds MallListBean rows to list items in one of three modes fixed for the adapter by m_type.
 * getView inflates the add-son layout for mode 2 and the store layout otherwise, and caches the
 * found views in a ViewHold kept as the row tag. Each row then gets image, name and address, plus
 * stars, monthly sales and a status button in mode 0 or a cash amount in mode 1. setData swaps the
 * whole list and asks the view to redraw.
 */
package com.quanolix.mbcbtob.mallManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * <br/>功能描述：店铺列表适配器
 *
 */
public class MallListAdapter extends BaseAdapter {

    private Context m_context;
    private BitmapUtils m_bitmapUtils;

    /**
     * 保存显示的数据
     */
    private ArrayList<MallListBean> m_datas;

    /**
     * 列表类型
     * 0代表我的店铺
     * 1代表提现
     * 2代表添加子账号
     */
    private int m_type;

    /**
     * Package-private, so only code in this package creates it; the mode passed here never changes
     * afterwards.
     */
    MallListAdapter(Context context,ArrayList<MallListBean> datas,int type) {
        m_context = context;
        m_datas = datas;
        m_bitmapUtils = new BitmapUtils(context);
        //添加默认的处理
        m_bitmapUtils.configDefaultLoadingImage(R.drawable.card_circle);
        m_bitmapUtils.configDefaultLoadFailedImage(R.drawable.card_circle);

        m_type=type;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return m_datas != null ? m_datas.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return m_datas != null ? position : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null, and getView then leaves that row's texts and image
        // unbound.
        return (m_datas != null && position < m_datas.size()) ? m_datas.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHold holder = null;
        if (convertView == null) {
            holder = new ViewHold();
            //子账号创建
            if(m_type==2)
            {
                // The add-son layout fills only the three views found below the if; star, sales,
                // button and cash fields stay null, so mode 2 binds nothing else.
                convertView = LayoutInflater.from(m_context).inflate(R.layout.item_mall_add_son, parent,false);
            }else
            {
                convertView = LayoutInflater.from(m_context).inflate(R.layout.item_mall_manager, parent,false);
                holder.m_starLin=(LinearLayout) convertView.findViewById(R.id.item_mall_star);
                holder.m_sell=(TextView) convertView.findViewById(R.id.item_mall_month_seld);
                holder.m_button=(ImageView) convertView.findViewById(R.id.item_mall_button);
                holder.m_star[0]=(ImageView) convertView.findViewById(R.id.item_mall_star_01);
                holder.m_star[1]=(ImageView) convertView.findViewById(R.id.item_mall_star_02);
                holder.m_star[2]=(ImageView) convertView.findViewById(R.id.item_mall_star_03);
                holder.m_star[3]=(ImageView) convertView.findViewById(R.id.item_mall_star_04);
                holder.m_star[4]=(ImageView) convertView.findViewById(R.id.item_mall_star_05);
                holder.m_allStarLin=(RelativeLayout) convertView.findViewById(R.id.item_mall_star_rel);
                holder.m_getMonLin=(LinearLayout) convertView.findViewById(R.id.item_mall_manger_monney_lin);
                holder.m_getMonText=(TextView)convertView.findViewById(R.id.item_mall_monye);

                //如果是提现
                if(m_type==1)
                {
                    holder.m_allStarLin.setVisibility(View.GONE);
                    holder.m_getMonLin.setVisibility(View.VISIBLE);
                }else
                {
                    holder.m_allStarLin.setVisibility(View.VISIBLE);
                    holder.m_getMonLin.setVisibility(View.GONE);
                }
            }
            holder.m_img=(ImageView) convertView.findViewById(R.id.item_mall_img);
            holder.m_title=(TextView) convertView.findViewById(R.id.item_mall_titiel);
            holder.m_mallInfo=(TextView) convertView.findViewById(R.id.item_mall_info);

            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }
        MallListBean data=(MallListBean)getItem(position);
        if(data!=null)
        {
            m_bitmapUtils.display(holder.m_img, StringUtils.getStringText(data.pic));
            holder.m_title.setText(data.name);
            holder.m_mallInfo.setText(data.address);

            //如果是我的店铺
            if(m_type==0)
        	{
                holder.setStars(data.score);
                holder.m_sell.setText(String.format("月售%d单", data.sales));
                holder.setStatus( data.status);
        	}else if(m_type==1) //如果是提现
            {
                holder.m_getMonText.setText(data.cash_amount);
            }
        }
        return convertView;
    }

    /**
     * 功能：设置数据
     * @param data 需要设置的数据
     */
    public void setData(ArrayList<MallListBean> data)
    {
        // Passing null is allowed and shows an empty list, since getCount and getItem both check
        // for null.
        m_datas=data;
        notifyDataSetChanged();
    }

    /**
     * <br/>功能描述：列表优化使用的ViewHolder
     *
     */
    public class ViewHold {

        /**
         * 显示店铺图片
         */
        ImageView m_img;
        TextView m_title;
        TextView m_mallInfo;

        /**
         * 所有跟星星相关的
         */
        LinearLayout m_starLin;

        /**
         * 所有跟月售相关的
         */
        TextView m_sell;

        /**
         * 对应状态的button
         */
        ImageView m_button;

        /**
         * 所有的图片星星,最多5个
         */
        ImageView[] m_star={null,null,null,null,null};

        /**
         * 星星部分布局总体
         */
        RelativeLayout m_allStarLin;

        /**
         * 可提现金额部分
         */
        LinearLayout m_getMonLin;
        TextView m_getMonText;

        /**
         * 设置星星样式
         * @param num 需要显示的星星个数
         */
        public void setStars(int num)
        {
            // Stars below num turn red and the rest gray: num 3 gives three red and two gray, 0 or
            // less gives all gray, and 5 or more all red.
            for(int i=0;i<m_star.length; i++)
            {
                if(i<num)
                {
                    m_star[i].setImageResource(R.drawable.icon_star_red);
                }else
                {
                    m_star[i].setImageResource(R.drawable.icon_star_gray);
                }
            }
        }

        /**
         * 设置审核状态
         * @param type 需要显示的类型
         */
        public void setStatus(int type)
        {
            //这里做-1的原因是类型遍历是从1开始的
            int ty=type-1;

            int[] resouce={R.drawable.mall_list_item_button_01,
                           R.drawable.mall_list_item_button_02,
                           R.drawable.mall_list_item_button_03,
                           R.drawable.mall_list_item_button_04};
            // Status 1 to 4 maps to images 01 to 04, for example status 3 gives index 2 and
            // button_03; any other status leaves the image unchanged.
            if(ty>=0 && ty<resouce.length)
            {
                m_button.setImageResource(resouce[ty]);
            }
        }
    }
}
