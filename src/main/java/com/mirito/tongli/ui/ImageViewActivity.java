/*
 * Shows the pictures of one news item as a swipeable gallery with a caption area, a favourite
 * toggle and a share button. onCreate reads the item's id, title and links from the launching
 * Intent, wires the header buttons and starts GetNewsTask, then sets the favourite icon from the
 * favourite id list cached by CacheCenter. The task fetches the picture list and a count off the
 * main thread. Its onPostExecute builds one ImageView per picture, fills the caption for the
 * current page and installs the page listener and the adapter. Favouriting adds or removes this
 * item's id in the CacheCenter list.
 */
package com.mirito.tongli.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.tongli.R;
import com.mirito.tongli.bean.ImageNews;
import com.mirito.tongli.cache.CacheCenter;
import com.mirito.tongli.service.ServiceCenter;
import com.mirito.tongli.ui.base.BaseActivity;
import com.mirito.tongli.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */

public class ImageViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from parseJsonCount on the task's worker thread and shown after the 阅读量 label, so on
     * screen it is a read count; it stays 0 if the fetch fails.
     */
    private int count = 0; // 总看图数
	private int nowpage = 0; // 当前图片
    private ViewPager viewPager = null; // 滑动看图
    /**
     * One view per entry of imageNewsList, in the same order, so a pager position indexes both
     * lists; it is filled only in onPostExecute.
     */
    private ArrayList<ImageView> pageview = new ArrayList<ImageView>(); // 图片集合
    private RelativeLayout upLabelLayout = null; // 布局
    private ArrayList<ImageNews> imageNewsList; // 图片数组

	private TextView mTvDesc, mTvTime, mTvTotal, mTvPageNo, mTvTitle, mTvReadCount;
	private String mTitle;
   private int mNewsId;
    /**
     * url is the prefix joined directly in front of each picture's getPhotoUrl() value; no
     * separator is inserted between them.
     */
    private String mNewsUrl, mImageUrl , url="http://app-server.example";
    /**
     * 收藏按钮
     */
    private ImageButton mBtnFavor;
    /**
     * 是否已收藏
     */
    private boolean mIsFavored;
    protected ImageLoader imageLoader = ImageLoader.getInstance();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		// The order matters: initData sets mNewsId, which initView passes to GetNewsTask, and
		// setupView needs mBtnFavor, which initView binds.
		initData();
        initView();
		setupView();
		
	}

	private void setupView() {
        // 收藏按钮
		mBtnFavor.setImageResource(R.drawable.ic_not_favor);
		// mNewsId is -1 when the Intent has no news_id extra; any id of 0 or less skips the lookup
		// and leaves the not-favoured icon.
		if (mNewsId > 0) {
			List<Integer> favoriteIdList = CacheCenter.getFavoriteIdList();
			if (favoriteIdList != null && favoriteIdList.size() > 0
					&& favoriteIdList.contains(mNewsId)) {
                mBtnFavor.setImageResource(R.drawable.ic_favored);
                mIsFavored = true;
			}
		}
	}

	// 初始化，绑定监听事件
	private void initView() {

		viewPager = (ViewPager) findViewById(R.id.viewpager); // 初始化绑定

        // 收藏按钮
        mBtnFavor = (ImageButton) findViewById(R.id.header_btn_settings_right_0);
        mBtnFavor.setVisibility(View.VISIBLE);
		mBtnFavor.setOnClickListener(this);

        upLabelLayout = (RelativeLayout) findViewById(R.id.up_label);
        upLabelLayout.setBackgroundColor(Color.BLACK); // 背景色

        ImageView ivDivider = getDivider();
        ivDivider.setVisibility(View.VISIBLE);
        
        ImageButton btnShare = (ImageButton) findViewById(R.id.header_btn_settings);
        btnShare.setVisibility(View.VISIBLE);
        btnShare.setImageResource(R.drawable.ic_share);
        btnShare.setOnClickListener(this);

		// The task starts before the caption TextViews below are bound; this works because
		// onPostExecute runs on the main thread, which cannot reach it until onCreate has
		// returned.
		new GetNewsTask(String.valueOf(mNewsId)).execute();
		// 内容绑定
		mTvDesc = (TextView) findViewById(R.id.textView);
		mTvTime = (TextView) findViewById(R.id.texttime);
		mTvTotal = (TextView) findViewById(R.id.textmax);
		mTvPageNo = (TextView) findViewById(R.id.textno);
		mTvTitle = (TextView) findViewById(R.id.texttitle);
		mTvReadCount = (TextView) findViewById(R.id.account);

	}



	private void initData() {
		Intent intent = getIntent();
        mNewsId = intent.getIntExtra("news_id", -1);
		mNewsUrl = intent.getStringExtra("news_url");
		mImageUrl = intent.getStringExtra("news_image");
		mTitle = intent.getStringExtra("news_title");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.header_btn_settings_right_0:

			// mIsFavored is set by setupView and flipped by these two methods, and it decides
			// which action a tap takes.
			if (mIsFavored) {
				unFavor();
			} else {
				doFavor();
			}

			break;
		case R.id.header_btn_settings:
			ServiceCenter.Share(this,mTitle, "http://app-server.example/", mNewsUrl, mImageUrl);
			break;
		}

	}

	private void unFavor() {
		mIsFavored = false;
		mBtnFavor.setImageResource(R.drawable.ic_not_favor);

		List<Integer> favoriteIdList = CacheCenter.getFavoriteIdList();
		if (favoriteIdList != null && favoriteIdList.size() > 0
				&& favoriteIdList.contains(mNewsId)) {
			// Integer.valueOf selects List.remove(Object), which deletes the first element equal
			// to the id; passing the bare int would remove by index instead.
			favoriteIdList.remove(Integer.valueOf(mNewsId));
			CacheCenter.cacheFavoriteIdList(favoriteIdList);
		}
	}

	private void doFavor() {
		mIsFavored = true;
		mBtnFavor.setImageResource(R.drawable.ic_favored);
		List<Integer> favoriteIdList = CacheCenter.getFavoriteIdList();
		favoriteIdList.add(mNewsId);
		CacheCenter.cacheFavoriteIdList(favoriteIdList);
	}

	/**
	 * An inner, non-static task, so it writes the activity's imageNewsList and count directly.
	 * urlarg is the news id as text, for example "-1" when none was passed.
	 */
	class GetNewsTask extends AsyncTask<Void, Void, Void> 
	{
		 private String urlarg;
	     

	    public GetNewsTask(String param) {
	    	urlarg = param ;
	    }
		public GetNewsTask() {
		}
		@Override
		protected void onPreExecute() 
		{
	            super.onPreExecute();
	    }
		@Override
		protected Void doInBackground(Void... params) {
			try {
                // If the request or either parse throws, the exception is only printed and the
                // fields keep their earlier values, so a first failure leaves imageNewsList null
                // and onPostExecute reports an error.
                String json = ServiceCenter.getImagesApiV1(urlarg) ;
                Log.d("imageview",json);
                imageNewsList = ServiceCenter.parseJson2(json);
		        count = ServiceCenter.parseJsonCount(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if(imageNewsList != null)
			{
                // Each view loads its picture asynchronously through ImageLoader; FIT_XY stretches
                // the bitmap to the view bounds without keeping its aspect ratio.
                for (int i = 0; i < imageNewsList.size(); i++) {
                	ImageView photoView = new ImageView(getBaseContext())  ;                  
                    imageLoader.displayImage(url+imageNewsList.get(i).getPhotoUrl(),photoView);
                    photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                    pageview.add(photoView);
                }
				mTvTitle.setText(mTitle);    //标题显示
				// Together with mTvPageNo this reads as "current/total", e.g. "3" and "/8".
				mTvTotal.setText("/"+imageNewsList.size()); //图片数显示
				mTvPageNo.setText(String.valueOf(nowpage+1));
				if (nowpage < imageNewsList.size()) { // 空图集没有当前图片
					mTvDesc.setText(imageNewsList.get(nowpage).getDesc());
					String timeString =  ServiceCenter.ChangeTime(imageNewsList.get(nowpage).getCreateAt());
					mTvTime.setText(timeString);
				}
				mTvReadCount.setText("阅读量:"+count);
			}
            else
            {
                Utils.showError();
            }
			// The listener and adapter are installed even after a failed fetch; pageview is then
			// empty, so the pager has no pages.
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// position is 0-based, so selecting position 2 shows "3" before the "/total"
					// label, and the description and time switch to that entry.
					nowpage = position;
					mTvPageNo.setText(String.valueOf(nowpage+1));      //信息跟随一动
					mTvDesc.setText(imageNewsList.get(nowpage).getDesc());
					String timeString =  ServiceCenter.ChangeTime(imageNewsList.get(nowpage).getCreateAt());
					mTvTime.setText(timeString);
					
				}
			});

			// The pages are the prebuilt views themselves: instantiateItem adds the stored view
			// and returns it as the page key, and isViewFromObject matches keys by identity.
			PagerAdapter mPagerAdapter = new PagerAdapter() {

				@Override
				public int getCount() {
					return pageview.size();
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				// This only detaches the view; it stays in pageview and is added again when the
				// pager needs that position.
				@Override
				public void destroyItem(View container, int position,
						Object object) {
					((ViewPager) container).removeView(pageview.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(pageview.get(position));
					return pageview.get(position);
				}
			};

			viewPager.setAdapter(mPagerAdapter);

		}

	}


}
