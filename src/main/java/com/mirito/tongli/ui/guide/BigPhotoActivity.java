/*
 * Full-screen photo viewer: takes the first URL of the launch intent's "image_list" string array
 * and has the shared image loader fetch it into the single ImageView. The extra must be present
 * with at least one element.
 */
package com.mirito.tongli.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.mirito.tongli.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图：显示"image_list"中的图片
 */
public class BigPhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_photo);
		String[] imageList = getIntent().getStringArrayExtra("image_list");
		ImageLoader.getInstance().displayImage(imageList[0], (ImageView) findViewById(R.id.iv_big_photo));
	}
}
