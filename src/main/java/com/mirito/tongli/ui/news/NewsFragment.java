/*
 * Shows a paged news list that can be refreshed by pulling down or extended by pulling up. The
 * page counter is shared: pulling down resets it to 1 and clears the adapter, and pulling up
 * increments it. Each pull starts a GetNewsTask that fetches that page in the background, then
 * appends the results or steps the counter back on failure. The adapter draws each row according
 * to its news type. Tapping a row opens an image viewer for multi-image news and a web view for
 * any other type, passing detail URLs prefixed with the base url.
 */
package com.mirito.tongli.ui.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.mirito.tongli.ui.ImageViewActivity;
import com.mirito.tongli.ui.WebViewActivity;
import com.mirito.tongli.ui.base.BaseFragment;
import com.mirito.tongli.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewsFragment extends BaseFragment {

	/**
	 * Compared with News.getNewsType(); a row of any other type gets none of the type-specific
	 * image setup.
	 */
	private static final int NEWS_TYPE_LANDSCAPE = 0;// 横图文类型
	private static final int NEWS_TYPE_BROADCAST = 1;// 播报类型
	private static final int NEWS_TYPE_IMAGE = 2;// 多图类型

	private PullToRefreshListView mLvNews;
	private NewsAdapter mAdapter;
	private String url = "http://town-guide.example";
	/**
	 * One-based number of the last page requested.
	 */
	private int page = 1;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Overwritten each time a multi-image row is drawn, so it holds the image list of the last
	 * such row.
	 */
	ArrayList<String> images;// 多图数据

	@Override
	public View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		setTitle("资讯");
		initView(view);

		return view;
	}

	private void initView(View view) {
		mLvNews = (PullToRefreshListView) view.findViewById(R.id.lv_news);
		mLvNews.setMode(PullToRefreshBase.Mode.BOTH);
		mLvNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				mAdapter.clear();
				String pageText = String.valueOf(page);
				new GetNewsTask(pageText).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With pages 1 and 2 loaded this becomes 3; if that fetch fails, onPostExecute
				// sets it back to 2, so the next pull asks for page 3 again.
				page++;
				String pageText = String.valueOf(page);
				new GetNewsTask(pageText).execute();

			}

		});
		String pageText = String.valueOf(page);// 页码
		// The task starts before mAdapter is assigned below, but onPostExecute runs on the UI
		// thread after initView returns, so the adapter exists by then.
		new GetNewsTask(pageText).execute();
		mAdapter = new NewsAdapter(getContext());
		mLvNews.setAdapter(mAdapter);

		mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading through the parent lets the list resolve positions that include its
				// header rows.
				News item = (News) parent.getItemAtPosition(position);
				if (item != null) {
					Intent detailIntent;
					if (item.getNewsType() == NEWS_TYPE_IMAGE) {
						detailIntent = new Intent(getContext(), ImageViewActivity.class);
					} else {
						detailIntent = new Intent(getContext(), WebViewActivity.class);
					}
					/** 拼接URL跳转 */
					detailIntent.setData(Uri.parse(url + item.getDetailUrl()));
					/** 传数据 */
					detailIntent.putExtra("news_id", item.getId());
					detailIntent.putExtra("news_type", "资讯");
					detailIntent.putStringArrayListExtra("image", item.getImages());
					detailIntent.putExtra("news_title", item.getTitle());
					detailIntent.putExtra("news_url", url + item.getDetailUrl());
					detailIntent.putExtra("news_image", url + item.getIconUrl());

					startActivity(detailIntent);
				}
			}
		});
	}

	/**
	 * 获取新闻数据
	 */
	class GetNewsTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Page number sent to the news API; the no-argument constructor leaves it null.
		 */
		private String urlarg;
		private ArrayList<News> arrayList;

		public GetNewsTask() {
		}

		public GetNewsTask(String urlarg) {
			this.urlarg = urlarg;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Reset first so that any exception from fetching or parsing leaves null, which
			// onPostExecute treats as failure.
			arrayList = null;
			try {
				String newList = ServiceCenter.getNewsApiV1(urlarg);
				arrayList = ServiceCenter.parseJson(newList);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (arrayList != null) {
				mAdapter.addAll(arrayList);
			} else {
				// After a failed pull-down, page goes from 1 to 0, so the next pull-up asks for
				// page 1 again.
				page--;// 失败的页下次重新加载
				Utils.showError();
			}
			super.onPostExecute(result);
			// Called on success and on failure alike, so the refresh indicator always stops.
			mLvNews.onRefreshComplete();
		}
	}

	/**
	 * 
	 * 自定义适配器
	 */
	class NewsAdapter extends ArrayAdapter<News> {

		public NewsAdapter(Context context) {
			// The resource id is 0 because getView inflates its own row layout and never uses the
			// superclass's.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh;
			// Child views are looked up once per inflated row and cached in its tag for reuse.
			if (convertView == null) {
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
				vh.tvlocation = (TextView) convertView.findViewById(R.id.tv_location);// 地理位置信息是否显示
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			News item = getItem(position);
			if (item != null) {
				vh.tvTitle.setText(item.getTitle());
				vh.tvDate.setText(item.getCreateDate());
				int newsType = item.getNewsType();

				vh.tvlocation.setVisibility(View.GONE);
				// Each branch sets the visibility of both image areas, because a reused row may
				// still show another type's layout.
				if (newsType == NEWS_TYPE_LANDSCAPE) {// 横图文

					vh.threeLayout.setVisibility(View.GONE);
					vh.ivMain.setVisibility(View.VISIBLE);
					vh.ivType.setImageResource(R.drawable.ic_news_landscape);
					imageLoader.displayImage(url + item.getIconUrl(), vh.ivMain);

				}
				if (newsType == NEWS_TYPE_BROADCAST) {// 播报
					vh.threeLayout.setVisibility(View.GONE);
					vh.ivMain.setVisibility(View.VISIBLE);
					vh.ivType.setImageResource(R.drawable.ic_news_broadcast);
					/** 拼接URL */
					imageLoader.displayImage(url + item.getIconUrl(), vh.ivMain);

				}
				if (newsType == NEWS_TYPE_IMAGE) {// 多图

					vh.ivMain.setVisibility(View.GONE);
					vh.threeLayout.setVisibility(View.VISIBLE);
					images = item.getImages();
					vh.ivType.setImageResource(R.drawable.ic_news_multi_image);

					/** 复用的行先清掉中、右两张旧图 */
					imageLoader.displayImage(null, vh.ivmid);
					imageLoader.displayImage(null, vh.ivright);
					/** 获取图片个数 */
					int num = images.size();
					// Only counts of 1, 2 or 3 load images; any other count matches no case.
					switch (num) {
					case 1: {
						imageLoader.displayImage(url + images.get(0), vh.ivleft);
					}
						break;
					case 2: {
						imageLoader.displayImage(url + images.get(0), vh.ivleft);
						imageLoader.displayImage(url + images.get(1), vh.ivmid);
					}
						break;
					case 3: {
						imageLoader.displayImage(url + images.get(0), vh.ivleft);
						imageLoader.displayImage(url + images.get(1), vh.ivmid);
						imageLoader.displayImage(url + images.get(2), vh.ivright);
					}
						break;

					}
				}
			}

			return convertView;
		}

		/**
		 * Caches the child views of one row, kept in the row's tag.
		 */
		class ViewHolder {
			TextView tvTitle;
			TextView tvDate;
			TextView tvlocation;
			ImageView ivType;
			ImageView ivMain;
			ImageView ivleft;
			ImageView ivmid;
			ImageView ivright;
			LinearLayout threeLayout;

		}

	}

}
