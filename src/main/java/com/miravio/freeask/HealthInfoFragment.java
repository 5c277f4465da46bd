/*
 * Shows the health news feed: a pull-to-refresh XListView whose header is a banner ViewPager with
 * a page indicator. onActivityCreated wires the adapters and listeners over the shared newsItems
 * and banners lists, then starts a refresh-mode LoadNewsTask that also fetches banners. The task
 * does the HTTP requests and JSON parsing on a worker thread and hands parsed lists back through
 * runnables posted to uiHandler. Its onPostExecute ends the list's refresh state and picks a toast
 * from the result code. Pull gestures go to a RefreshListener built with this fragment.
 */
package com.miravio.freeask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravio.freeask.image.ImageLoader;
import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.Utils;
import com.miravio.freeask.widget.AsyncImageView;
import com.miravio.freeask.widget.PageIndicator;
import com.miravio.freeask.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HealthInfoFragment extends Fragment {
	private static final String TAG = "HealthTab1Fragment";

    private static int instanceCount = 0;
    
    Context context;
	View contentView;

	/**
	 * These are the outcome codes fetchNews returns. EMPTY means the server answered with no items
	 * or with a code other than CODE_SUCCESS. SUCCESS means items were posted to the list. ERROR
	 * covers a missing response, bad item data, an exception, or an unknown mode.
	 */
	private static final int RESULT_EMPTY = 0;
	private static final int RESULT_SUCCESS = 1;
	private static final int RESULT_ERROR = -1;
	
	int pageNo = 0;
	/**
	 * Sent as adv_cate_id with every article request, so it selects which category the feed shows.
	 */
	String categoryId = "1";
	
	private LinearLayout progressBar;
	
	private LayoutInflater layoutInflater;
	
    LayoutInflater viewInflater;

    XListView listView;
	NewsAdapter newsAdapter;
	List<NewsItem> newsItems;
	
	private View headerView;
	ViewPager bannerPager;
	PageIndicator pageIndicator;
	BannerPagerAdapter bannerAdapter;
    List<BannerItem> banners;
    
	private Handler handler;
	/**
	 * Created during field initialisation, which happens on the main thread. Runnables posted to
	 * it from the worker thread therefore run on the UI thread, where adapter data may be changed.
	 */
	private Handler uiHandler = new Handler();
	
    private int refreshCount = 0;

    String lastTime;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.viewInflater = inflater;
	    contentView = inflater.inflate(R.layout.fragment_healthtab1, container, false);
	    return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        context = getActivity();
        
        newsItems = new ArrayList<NewsItem>();
        banners = new ArrayList<BannerItem>();
        
		if (layoutInflater == null) {
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

	    progressBar = (LinearLayout) contentView.findViewById(R.id.health_news_progressBar);

        listView = (XListView) contentView.findViewById(R.id.lv);
        listView.setDividerHeight(0);
        listView.setPullLoadEnable(true);
        // The header is inflated with the inflater saved in onCreateView. It is added before
        // setAdapter, the order older ListView versions require for header views.
        headerView = viewInflater.inflate(R.layout.viewpager_main, null);
        
        listView.addHeaderView(headerView);
        
        // The adapter shares the banners list. Its constructor inflates one page view per banner
        // present at that moment, and the list is still empty here.
        bannerAdapter = new BannerPagerAdapter(context, banners);
        
        bannerPager = (ViewPager) headerView.findViewById(R.id.viewpager);
        bannerPager.setAdapter(bannerAdapter);
        
        pageIndicator = (PageIndicator) headerView.findViewById(R.id.pageIndicator);
        
        newsAdapter = new NewsAdapter(context, newsItems);
        
        listView.setAdapter(newsAdapter);
        
        // 设置刷新事件监听器
        listView.setXListViewListener(new RefreshListener(this));
        
        handler = new Handler();
        
        
        // 列表行点击事件
        listView.setOnItemClickListener(new NewsItemClickListener(this));

        // ViewPager页面切换事件
        bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));

        // banners is empty at this point, so the indicator is set up with zero entries.
        pageIndicator.setIndicator(banners.size());
        pageIndicator.setCurrIndicator(0);
        
        // 开始加载数据
        new LoadNewsTask(getActivity(), 1, true).execute();

	}

	/**
	 * 停止刷新列表
	 */
    final void finishListRefresh() {
		// A single method serves both task modes, so it stops both the pull-down and the load-more
		// animation. It then labels the refresh time with a fixed "just now" text.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	/**
	 * 调用文章列表的API接口 : /api/public_child/Article
	 */
	private String requestArticles(String lastTime) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("adv_cate_id", categoryId));
		// A time parameter is added only for a non-empty lastTime. Mode 1 passes "" and gets the
		// newest page; mode 2 passes the lastTime field, and a null value also leaves time out.
		if (lastTime != null && lastTime.length() != 0) {
			nameValuePairs.add(new BasicNameValuePair("time", lastTime));
		}
		
		// Whatever HttpHelper.post yields is returned as is. Callers treat null or an empty string
		// as a failed request.
		String jsonString = HttpHelper.post("http://www.qa-service.example//newaskd/upload/index.php?r=admini/api/public_child/Article", nameValuePairs);
		Log.d(TAG, "新闻列表：" + jsonString);

		return jsonString;
	}
	
	/**
	 * Converts each element of the message array into a NewsItem and needs all six keys. One
	 * missing or mistyped key turns the whole result into null rather than a partial list, which
	 * fetchNews reports as RESULT_ERROR. An empty array yields an empty list.
	 */
	private ArrayList<NewsItem> parseNewsItems(JSONArray itemsJson) {
		ArrayList<NewsItem> items = null;
		try {
			items = new ArrayList<NewsItem>();
			int size = itemsJson.length();
			for (int i = 0; i < size; i++) {
				JSONObject itemJson = itemsJson.getJSONObject(i);
				NewsItem newsItem = new NewsItem();
				newsItem.setId(itemJson.getInt("id"));
				newsItem.setCateId(itemJson.getInt("adv_cate_id"));
				newsItem.setTime(itemJson.getString("adv_time"));
				newsItem.setTitle(itemJson.getString("adv_title"));
				newsItem.setImage(itemJson.getString("adv_image"));
				newsItem.setDesc(itemJson.getString("adv_desc"));
				items.add(newsItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}
	
	
	private String requestBanners() {
		String jsonString = HttpHelper.get("http://www.qa-service.example//newaskd/upload/index.php?r=admini/api/public_child/Article_banner");
		Log.d(TAG, "轮播图：" + jsonString);

		return jsonString;
	}
	
	/**
	 * Runs on the worker thread inside fetchNews. On a success code it clears banners, refills it
	 * with each adv_img prefixed by the upload base URL, and posts RefreshBannersRunnable. Any
	 * failure is only printed. A non-object response or a bad code leaves banners untouched, but
	 * an error partway through the loop leaves the entries added after clear().
	 */
	private void loadBanners() {
		String jsonString = requestBanners();
		if (jsonString != null && jsonString.length() > 0) {
			JSONObject jsonObj = null;
			try {
				JSONTokener jsonParser = new JSONTokener(jsonString);
				jsonObj = (JSONObject) jsonParser.nextValue();
				if (jsonObj.getInt("success") == Constants.CODE_SUCCESS) {
					JSONArray bannersJson = jsonObj.getJSONArray("message");
					banners.clear();
					for (int i = 0; i < bannersJson.length(); i++) {
						BannerItem bannerItem = new BannerItem();
						bannerItem.setId(bannersJson.getJSONObject(i).getInt("id"));
						bannerItem.setTitle("内容详情");
						bannerItem.setImageUrl("http://www.qa-service.example//newaskd/upload/" + bannersJson.getJSONObject(i).getString("adv_img"));
						bannerItem.setLinkUrl(bannersJson.getJSONObject(i).getString("adv_url"));
						banners.add(bannerItem);
					}
					uiHandler.post(new RefreshBannersRunnable(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Holder for one banner as loadBanners builds it. imageUrl already holds the full address, and
	 * every title is the same fixed text.
	 */
	class BannerItem {
		int id;
		String title;
		String imageUrl;
		String linkUrl;
		public void setId(int id) {
			this.id = id;
		}
		public int getId() {
			return id;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTitle() {
			return title;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}
		public String getLinkUrl() {
			return linkUrl;
		}
	}
	
	/**
	 * Mode 1 reloads the first page and replaces the list; mode 2 requests items after lastTime
	 * and appends them. loadBanners adds the banner request to a mode 1 run and also suppresses
	 * its success toast.
	 */
	public class LoadNewsTask extends AsyncTask<Void, Void, Integer> {

		// 供外部的Runnable访问所属的Fragment
		final HealthInfoFragment fragment = HealthInfoFragment.this;

		private Context context;
		private int mode;
		boolean loadBanners;

		public LoadNewsTask(Context context, int mode, boolean loadBanners) {
			this.context = context;
			this.mode = mode;
			this.loadBanners = loadBanners;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// onPostExecute runs on the UI thread, so showResult may touch views and show toasts.
			showResult(result);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return fetchNews(params);
		}

		protected void showResult(Integer result) {
			super.onPostExecute(result);
			// The initial loading panel is hidden and any pull animation is ended, whatever the
			// result.
			progressBar.setVisibility(View.GONE);
			
			finishListRefresh();

			if (mode == 1) {
				Utils.getCurrentDateTime();
				if (result == RESULT_ERROR) {
					Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (result == RESULT_SUCCESS) {
					// A run that also loaded banners, like the first one started in
					// onActivityCreated, shows no success toast.
					if (!loadBanners) {
						Toast toast = Toast.makeText(context, "刷新成功!",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			} else if (mode == 2) {
				// Load-more stays quiet on success and on empty results; only errors are reported.
				if (result == RESULT_ERROR) {
					Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}

		/**
		 * This is the worker-thread body. Trace for mode 1: a response with success equal to
		 * CODE_SUCCESS and three valid items parses to 3 items, loads banners, posts
		 * SetNewsItemsRunnable and returns RESULT_SUCCESS. The same response with an empty message
		 * array returns RESULT_EMPTY, and a null response returns RESULT_ERROR.
		 */
		protected Integer fetchNews(Void... params) {

			try {

				if (mode == 1) {
					String jsonString = requestArticles("");
					if (jsonString != null && jsonString.length() != 0) {
						JSONTokener jsonParser = new JSONTokener(jsonString);
						JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
						if (jsonObj.getInt("success") == Constants.CODE_SUCCESS) {
							JSONArray itemsJson = jsonObj.getJSONArray("message");

							ArrayList<NewsItem> items = parseNewsItems(itemsJson);

							// Banners are fetched even when item parsing failed, because the null
							// check on items comes after this call.
							if (loadBanners) {
								loadBanners();
							}
							if (items == null) {
								return RESULT_ERROR;
							}

							if (items != null && items.size() > 0) {
								// The list goes to the UI thread inside a runnable instead of
								// being changed here, because newsItems backs the adapter.
								uiHandler.post(new SetNewsItemsRunnable(this, items));
								return RESULT_SUCCESS;
							}
						}
						// Reached for an empty item list and for any success code other than
						// CODE_SUCCESS.
						return RESULT_EMPTY;
					} else {
						return RESULT_ERROR;
					}
				} else if (mode == 2) {
					// Pages by lastTime. If lastTime was never set, the request is the same as the
					// mode 1 first-page request.
					String jsonString = requestArticles(lastTime);
					if (jsonString != null && jsonString.length() != 0) {
						JSONTokener jsonParser = new JSONTokener(jsonString);
						JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
						if (jsonObj.getInt("success") == Constants.CODE_SUCCESS) {
							JSONArray itemsJson = jsonObj.getJSONArray("message");

							ArrayList<NewsItem> items = parseNewsItems(itemsJson);
							if (items == null) {
								return RESULT_ERROR;
							}

							if (items != null && items.size() > 0) {
								uiHandler.post(new AppendNewsItemsRunnable(this, items));
								return RESULT_SUCCESS;
							}
						}
						return RESULT_EMPTY;
					} else {
						return RESULT_ERROR;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached after a caught exception, including a ClassCastException when the top-level
			// JSON is not an object, or for a mode other than 1 or 2.
			return RESULT_ERROR;
		}
	}

	/**
	 * Adapter over the shared newsItems list. It alternates two row layouts by position and binds
	 * title, description and an image loaded from a URL.
	 */
	public class NewsAdapter extends BaseAdapter {

		private Context context = null;

		private LayoutInflater inflater;

		private List<NewsItem> items;

		private final int viewTypeOdd = 1;

		private final int viewTypeEven = 2;

		public NewsAdapter(Context context, List<NewsItem> items) {
			this.context = context;
			this.items = items;
			
			if (inflater == null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0; 
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
	        // ListView needs every getItemViewType value to be below this count. Types 1 and 2 are
	        // used, so 3 covers them and type 0 goes unused.
	        return 3;
	    }

	    @Override
	    public int getItemViewType(int position) {
            // Position 0 gives viewTypeOdd and view_list_item_news, and position 1 gives
            // viewTypeEven and view_list_item_news1, so rows alternate layouts.
            return position % 2 == 0 ? viewTypeOdd : viewTypeEven;
	    }
	    
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewsViewHolder viewHolder = null;
			if (convertView == null) {
                View view = null;
                if(getItemViewType(position) == viewTypeOdd) {
                    view = inflater.inflate(R.layout.view_list_item_news, null);
                }
                else {
                    view = inflater.inflate(R.layout.view_list_item_news1, null);
                }

                viewHolder = createViewHolder(view);
                
                view.setTag(viewHolder);
                convertView = view;
            } else {
                // ListView recycles a view only into a row of the same view type, so the stored
                // holder always matches this layout.
                viewHolder = (NewsViewHolder) convertView.getTag();
            }

            bindView(viewHolder, position);

            return convertView;			
		}

		private void bindView(NewsViewHolder viewHolder, int position) {
			// Leaves the row unbound when the list is empty.
			if (items != null && items.size() > 0) {
				NewsItem item = items.get(position);
                // Item images are stored as paths relative to the upload base URL.
                viewHolder.image.setUrl("http://www.qa-service.example//newaskd/upload/" + item.getImage());
                viewHolder.title.setText(item.getTitle());
                viewHolder.desc.setText(item.getDesc());
            }
        }

		private NewsViewHolder createViewHolder(View view) {
			NewsViewHolder viewHolder = new NewsViewHolder();
            
            viewHolder.image =  (AsyncImageView) view.findViewById(R.id.newsitem_image);
            viewHolder.image.setDefaultImageResource(R.drawable.img_preholder2);
            
            viewHolder.title =  (TextView) view.findViewById(R.id.newsitem_title);
            viewHolder.desc =  (TextView) view.findViewById(R.id.newsitem_desc);
            return viewHolder;
        }
        
        public class NewsViewHolder {
        	AsyncImageView image;
            TextView title;
            TextView desc;
        }
	}

	class NewsItem {
		
		int id;
        int cateId;
        String time;
        String title;
        String image;
        String desc;
        public int getId() {
        	return id;
        }
        public void setId(int id) {
        	this.id = id;
        }
        public int getCateId() {
        	return cateId;
        }
        public void setCateId(int cateId) {
        	this.cateId = cateId;
        }
        public String getTime() {
        	return time;
        }
        public void setTime(String time) {
        	this.time = time;
        }
        public String getTitle() {
        	return title;
        }
        public void setTitle(String title) {
        	this.title = title;
        }
        public String getImage() {
        	return image;
        }
        public void setImage(String image) {
        	this.image = image;
        }
        public String getDesc() {
        	return desc;
        }
        public void setDesc(String desc) {
        	this.desc = desc;
        }
    }
	
	/**
	 * Pager over header_item views inflated in the constructor, one per banner. instantiateItem
	 * attaches the view for a position, loads its image, wires its click, and returns the view
	 * itself as the page key.
	 */
	public class BannerPagerAdapter extends PagerAdapter {

		Context context;
		final HealthInfoFragment fragment = HealthInfoFragment.this;
        private List<BannerItem> banners;
		private ArrayList<View> pageViews;

        private LayoutInflater inflater;
		
		public BannerPagerAdapter(Context context, List<BannerItem> banners) {

			this.context = context;
			this.banners = banners;
			
			pageViews = new ArrayList<View>();
            
            if (inflater == null) {
            	inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            
            for (int i = 0; i < banners.size(); i++) {
            	pageViews.add(inflater.inflate(R.layout.header_item, null));
            }
		}
		
		@Override
		public int getCount() {
			// The count follows pageViews, which is fixed at construction, not the current size of
			// banners.
			return pageViews != null ? pageViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The identity check works because instantiateItem returns the page view itself.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// The default PagerAdapter answer is POSITION_UNCHANGED, so notifyDataSetChanged keeps
			// existing pages instead of rebuilding them.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));

			ImageView imageView = (ImageView) pageViews.get(position).findViewById(R.id.image);

            // A new ImageLoader is created each time a page is instantiated and kept in the field.
            imageLoader = new ImageLoader(context);
            imageLoader.displayImage(banners.get(position).getImageUrl(), imageView, ImageView.ScaleType.FIT_XY);

            // The listener gets the adapter and the position, so the tapped banner is looked up
            // when the click happens.
            imageView.setOnClickListener(new HealthBannerClickListener(this, position));
			
			return pageViews.get(position);
		}

		private ImageLoader imageLoader;

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no state for this adapter.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
	
	int bannerLoopCount;
}
