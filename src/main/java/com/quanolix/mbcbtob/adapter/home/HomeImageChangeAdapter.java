package com.quanolix.mbcbtob.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.home.AdvertisementBean;
import com.quanolix.mbcbtob.webview.MbcbWebviewActivity;

import java.util.List;

/**
 * The banner's pages: each shows an ad's picture and a tap opens its page. With more than one ad
 * the pages go round without end (position modulo the number of ads), so the banner can keep
 * moving forward.
 */
public class HomeImageChangeAdapter extends PagerAdapter {

    private final Context context;
    private List<AdvertisementBean.AdvertisementContent> datas;
    private final BitmapUtils bitmapUtils;

    public HomeImageChangeAdapter(Context context, List<AdvertisementBean.AdvertisementContent> datas) {
        this.context = context;
        this.datas = datas;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.home_img_portrait);
    }

    public void resetDatas(List<AdvertisementBean.AdvertisementContent> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size() > 1 ? Integer.MAX_VALUE : datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdvertisementBean.AdvertisementContent ad = datas.get(position % datas.size());
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bitmapUtils.display(image, ad.getImg());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ad.getUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", ad.getUrl());
                    bundle.putString("web_title", "");
                    Intent intent = new Intent(context, MbcbWebviewActivity.class);
                    intent.putExtra("web_url_bundle", bundle);
                    context.startActivity(intent);
                }
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
