/*
 * Shows a paged list of activity entries with pull-to-refresh at both ends, and opens an entry's
 * detail page in WebViewActivity when it is tapped. The first load and each pull start a
 * GetNewsTask for the current page number. That task fetches and parses JSON off the main thread,
 * then appends the result to NewsAdapter. The page field is shared between the pull callbacks and
 * the task: pull-down resets it to 1 and empties the adapter, while pull-up advances it.
 */
package com.mirito.tongli.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirito.tongli.R;
import com.mirito.tongli.bean.News;
import com.mirito.tongli.service.ServiceCenter;
import com.mirito.tongli.ui.WebViewActivity;
import com.mirito.tongli.ui.base.BaseFragment;
import com.mirito.tongli.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ActivityFragment extends BaseFragment {

	private PullToRefreshListView mLvNews;
	
	private NewsAdapter mAdapter;
	/**
	 * Base prefix joined to each entry's relative detail and icon paths, both for the tap intent
	 * and for image loading.
	 */
	private String url = "http://wechat.example";
	
	/**
	 * Page number to request; it starts at 1 and is sent to the service as its decimal string.
	 */
	private int page = 1;
	/**
	 * Status codes compared with News.getNewsStatus() to pick the badge drawable in getView.
	 */
	private static final int ACTIVITY_NOW = 0;
	private static final int ACTIVITY_END = 1;
	private static final int ACTIVITY_NOT_BEGIN = -1;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	public View onCreateSubView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		setTitle("活动");
		
		initView(view);
		
		return view;
	}

	private void initView(View view) {
		
		mLvNews = (PullToRefreshListView) view.findViewById(R.id.lv_news);
		mLvNews.setMode(PullToRefreshBase.Mode.BOTH);
		mLvNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the page and clearing the adapter keeps old rows from staying above
				// the new page-1 results.
				page = 1;
				mAdapter.clear();
				String pageString = String.valueOf(page);
				new GetNewsTask(pageString).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page is advanced before the request, so the next pull-up asks for the page after
				// this one; a failed request steps it back.
				page++;
				String pageString = String.valueOf(page);
				new GetNewsTask(pageString).execute();
			}
		});
		
		String pageString = String.valueOf(page);
		// The first page is requested before mAdapter is assigned. This works because
		// onPostExecute runs on the main thread only after initView has returned.
		new GetNewsTask(pageString).execute();
		
		mAdapter = new NewsAdapter(getContext());
		mLvNews.setAdapter(mAdapter);
		mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				News news = (News) parent.getItemAtPosition(position);
				if(news!=null){
					Intent intent = new Intent(getContext(), WebViewActivity.class);
					// The detail address is url plus the entry's relative path, so a path "/a/7"
					// becomes url + "/a/7". The same string is sent as news_url, and the icon path
					// is joined the same way.
					intent.setData(Uri.parse(url+news.getDetailUrl()));
					intent.putExtra("news_id", news.getId());
					intent.putExtra("news_title", news.getTitle());
					Log.d("devA", news.getTitle());
					intent.putExtra("news_url", url+news.getDetailUrl());
					intent.putExtra("news_image", url+news.getIconUrl());
					intent.putExtra("news_type", "活动");
					startActivity(intent);
				}
			}
		});
	}
	
	class GetNewsTask extends AsyncTask<Void, Void, Void>{
		
		private String urlarg;
		private ArrayList<News> arrayList;
		public GetNewsTask(){
			super();
		}
		
		public GetNewsTask(String urlarg) {
			super();
			this.urlarg = urlarg;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// stays null when the request or parsing throws
			arrayList = null;
			try {
				String json = ServiceCenter.getActivityApiV1(urlarg);
				arrayList = ServiceCenter.parseJson(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A parsed list, even an empty one, is appended after the rows already shown, so pages
			// pile up in request order; only null counts as failure.
			if(arrayList!=null){
				mAdapter.addAll(arrayList);
			}else{
				page--;// the failed page is asked for again on the next pull-up
				Utils.showError();
			}
			super.onPostExecute(result);
			// Reached in both branches, so the pull indicator stops whether or not the page
			// loaded.
			mLvNews.onRefreshComplete();
		}
	}
	
	/**
	 * The resource id given to super is 0 because getView inflates item_lv_news itself.
	 */
	class NewsAdapter extends ArrayAdapter<News>{

		public NewsAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated and its views are looked up once, then cached as a ViewHolder
			// tag; a recycled row reads the holder back.
			if(convertView==null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_news, parent, false);
				
				vh = new ViewHolder();
				vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_news);
				vh.tvDate = (TextView) convertView.findViewById(R.id.tv_date_news);
				vh.ivType = (ImageView) convertView.findViewById(R.id.iv_type_news);
				vh.ivMain = (ImageView) convertView.findViewById(R.id.iv_main_image);
				vh.ivleft = (ImageView) convertView.findViewById(R.id.iv_left);
				vh.ivmid = (ImageView) convertView.findViewById(R.id.iv_mid);
				vh.ivright = (ImageView) convertView.findViewById(R.id.iv_right);
				vh.threeLayout = (LinearLayout) convertView.findViewById(R.id.iv_three);
				vh.tvlocation = (TextView) convertView.findViewById(R.id.tv_location);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			
			News item = getItem(position);
			if(item!=null){
				vh.tvTitle.setText(item.getTitle());
				vh.tvDate.setText(item.getDate());
				int status = item.getNewsStatus();
				// The three-image strip is hidden for each non-null entry. Each matching status
				// sets its badge and loads the icon into the main image; for example, status 1
				// shows ic_activity_end.
				vh.threeLayout.setVisibility(View.GONE);
				if(status==ACTIVITY_NOW){
					vh.ivType.setImageResource(R.drawable.ic_activity_now);
					imageLoader.displayImage(url+item.getIconUrl(), vh.ivMain);
				}
				if(status==ACTIVITY_END){
					vh.ivType.setImageResource(R.drawable.ic_activity_end);
					imageLoader.displayImage(url+item.getIconUrl(), vh.ivMain);
				}
				if(status==ACTIVITY_NOT_BEGIN){
					vh.ivType.setImageResource(R.drawable.ic_activity_not_begin);
					imageLoader.displayImage(url+item.getIconUrl(), vh.ivMain);
				}
			}
			
			return convertView;
		}
		
		class ViewHolder{
			TextView tvTitle;
			TextView tvDate;
			ImageView ivType;
			ImageView ivMain;
			ImageView ivleft;
			ImageView ivmid;
			ImageView ivright;
			LinearLayout threeLayout;
			TextView tvlocation;
		}
	}
}
