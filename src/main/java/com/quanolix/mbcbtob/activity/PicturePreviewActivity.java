/*
 * Full-screen image pager that pages through a list of image URLs, starting at the tapped one and
 * titling each page "current/total". onCreate runs initView, which injects the views and reads the
 * launch bundle, then initDatas, which needs both the pager and the data. Only after that does
 * initListener attach the page listener. The inner PicturePreviewAdapter reads the same datas list
 * to build one image page per entry.
 */
package com.quanolix.mbcbtob.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.PicturePreviewBean;
import com.quanolix.mbcbtob.bean.PicturePreviewListBean;
import com.quanolix.mbcbtob.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * @ClassName: PicturePreviewActivity 
 * @Description: 图片预览
 *
 */
public class PicturePreviewActivity extends Activity {
	/**
	 * These fields stay null until ViewUtils.inject runs at the start of initView.
	 */
	@ViewInject(R.id.picturepreview_vp)
	private ViewPager mViewPager;
	@ViewInject(R.id.tab_actiobar_title)
	private TextView actiobarTitle;
	@ViewInject(R.id.tab_linear)
	private View tab_linear;
	@ViewInject(R.id.tab_actiobar_left)
	private LinearLayout tabActionLeft;
	@ViewInject(R.id.tab_actiobar_leftimage)
	private ImageView tab_actiobar_leftimage;

	/**
	 * Comes from the PicturePreviewBean in the launch bundle. It stays null when the bundle or
	 * bean is missing, in which case the pager is never given an adapter.
	 */
	private List<PicturePreviewListBean> datas;
	private int clickPosition = 0;
	private PicturePreviewBean bean;
	private String entranceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picturepreview_layout);
		initView();
		initDatas();
		initListener();
	}

	private void initView() {
		// Must run before any injected view is used below.
		ViewUtils.inject(this);
		// Placeholder title. changeTitle replaces it once data is present.
		actiobarTitle.setText("标题");
		tabActionLeft.setVisibility(View.VISIBLE);
		tab_actiobar_leftimage.setBackgroundResource(R.drawable.icon_return);
		tabActionLeft.setOnClickListener(tabActionLeftClick);
		tab_linear.setVisibility(View.GONE);
		getBundleDatas();
	}
	
	private void getBundleDatas() {
		// Everything to show travels in a Bundle under "picturePreviewBundle", which holds an
		// entrance-type string and a serialized PicturePreviewBean.
		Bundle bundle = getIntent().getBundleExtra("picturePreviewBundle");
		if (bundle != null) {
			entranceType = StringUtils.getStringText(bundle
					.getString("entranceTypeToPreview"));
			bean = (PicturePreviewBean) bundle
					.getSerializable("picturePreviewBean");
			if (bean != null) {
				clickPosition = bean.getClickPosition();
				datas = bean.getDatas();
			}
		}
	}

	private void initDatas() {
		if (datas != null) {
			changeTitle(clickPosition);
			// The adapter must be set before setCurrentItem, or the pager has no pages to jump to.
			mViewPager.setAdapter(new PicturePreviewAdapter(this));
			mViewPager.setCurrentItem(clickPosition);
		}
	}

	private void initListener() {
		mViewPager.setOnPageChangeListener(listener);
	}

	private View.OnClickListener tabActionLeftClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	private OnPageChangeListener listener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			changeTitle(arg0);
		}
	};

	private void changeTitle(int position) {
		// With no images the title keeps its placeholder text.
		if(datas==null || datas.size()==0){
			return;
		}
		int len = datas.size();
		// Positions are zero-based, so tapping the third of five images shows "3/5".
		String text = (position+1)+"/"+len;
		actiobarTitle.setText(text);
	}
	
	private class PicturePreviewAdapter extends PagerAdapter{
		
		private BitmapUtils mBitmapUtils;
		private Context mContext;

		public PicturePreviewAdapter(Context context){
			mContext = context;
			mBitmapUtils = new BitmapUtils(context);
			mBitmapUtils.configDefaultLoadingImage(R.drawable.image_rtyu);
		}

		@Override
		public int getCount() {
			// Reports zero pages when no data arrived.
			return datas!=null ? datas.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0==arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a fresh view inflated from item_picturepreview, showing the default
			// loading image until BitmapUtils has loaded the URL.
			View view = View.inflate(mContext, R.layout.item_picturepreview, null);
			ImageView iv = (ImageView) view.findViewById(R.id.item_picturepreview);
			PicturePreviewListBean bean = datas.get(position);
			mBitmapUtils.display(iv,StringUtils.getStringText(bean.getUrl()));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {
			// Removes the page view the pager is discarding, keeping the container in step with
			// the views added in instantiateItem.
			container.removeView((View) object);
		}
		
	}

}
