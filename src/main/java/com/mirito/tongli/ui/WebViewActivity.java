/*
 * Shows a web page in a CommonWebView with favourite and share header buttons that work as in the
 * picture gallery. The page address comes from the Intent's data URI. The news_url, news_image,
 * news_title and news_id extras feed only sharing and favouriting. onCreate reads the extras,
 * wires the buttons and loads the page, then sets the favourite icon from the id list cached by
 * CacheCenter; taps flip mIsFavored and add or remove the id there.
 */
package com.mirito.tongli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mirito.tongli.R;
import com.mirito.tongli.cache.CacheCenter;
import com.mirito.tongli.service.ServiceCenter;
import com.mirito.tongli.ui.base.BaseActivity;
import com.mirito.tongli.view.CommonWebView;

import java.util.List;

/**
 * Web加载页面。
 * 
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private CommonWebView mWebView;

    
    private String mTitle;
    private int mNewsId;
    private String mNewsUrl, mImageUrl;
    /**
     * 收藏按钮
     */
    private ImageButton mBtnFavor;
    /**
     * 是否已收藏
     */
    private boolean mIsFavored;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // initData must run first because setupView checks mNewsId; setupView follows initView,
        // which binds mBtnFavor.
        initData();
        initView();
        setupView();
    }

    private void initData() {
        Intent intent = getIntent();
        // This is -1 when no news_id extra is given, which makes setupView skip the favourite
        // lookup.
        mNewsId = intent.getIntExtra("news_id", -1);
        mNewsUrl = intent.getStringExtra("news_url");
        mImageUrl = intent.getStringExtra("news_image");
        mTitle = intent.getStringExtra("news_title");
    }
    
    private void initView() {


        mBtnFavor = (ImageButton) findViewById(R.id.header_btn_settings_right_0);
        mBtnFavor.setVisibility(View.VISIBLE);
        mBtnFavor.setOnClickListener(this);
        
        ImageView ivDivider = getDivider();
        ivDivider.setVisibility(View.VISIBLE);
        
        ImageButton btnShare = (ImageButton) findViewById(R.id.header_btn_settings);
        btnShare.setVisibility(View.VISIBLE);
        btnShare.setImageResource(R.drawable.ic_share);
        btnShare.setOnClickListener(this);
        
        mWebView = (CommonWebView) findViewById(R.id.webview);

        // 获取链接
        String url = getIntent().getDataString();

        // 加载链接
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

        // The override only forwards to the default handling, so the received title is not shown
        // anywhere.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }
    
	private void setupView() {
        // 收藏按钮
		mBtnFavor.setImageResource(R.drawable.ic_not_favor);
		if (mNewsId > 0) {
			List<Integer> favoriteIdList = CacheCenter.getFavoriteIdList();
			if (favoriteIdList != null && favoriteIdList.size() > 0
					&& favoriteIdList.contains(mNewsId)) {
                mBtnFavor.setImageResource(R.drawable.ic_favored);
                mIsFavored = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.header_btn_settings_right_0:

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
			// Integer.valueOf selects remove(Object), removing the first matching id rather than
			// the element at that index.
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
   
}
