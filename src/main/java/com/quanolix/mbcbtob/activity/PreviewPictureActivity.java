/*
 * Shows a single image, whose URL arrives as the "picUrl" intent extra, in a DragImageView. The
 * view is given the activity and the screen dimensions before ImageLoader loads the picture into
 * it. The header's btn_left is the only click handled, and it closes the screen.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.util.ScreenUtils;
import com.quanolix.mbcbtob.view.DragImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @ClassName: PreviewPictureActivity 
 * @Description: 带缩放功能的图片预览界面
 *
 */
public class PreviewPictureActivity extends BaseActivity implements OnClickListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DragImageView preview_iv;
	/**
	 * Replaced in onCreate by the intent extra, which can be null when the launcher did not supply
	 * "picUrl".
	 */
	private String picUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_picture);
		setHead("图片预览", 2, -1, this);
		picUrl = getIntent().getStringExtra("picUrl");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		preview_iv = (DragImageView) findViewById(R.id.preview_iv);
	}

	@Override
	protected void initView() {
		// The view gets its activity and the screen width and height before any image is shown in
		// it.
		preview_iv.setmActivity(this);
        preview_iv.setScreen_W(ScreenUtils.getScreenWidth(this));
        preview_iv.setScreen_H(ScreenUtils.getScreenHeight(this));
        imageLoader.displayImage(picUrl,preview_iv);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}

}
