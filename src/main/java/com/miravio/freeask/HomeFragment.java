/*
 * Builds the home screen from a quick-question box, a grid of categories from Constants.CATEGORIES
 * and a banner carousel. onCreateView inflates the layout and fills the grid. onActivityCreated
 * needs the views found there; it wires the quick button and calls initBanner. initBanner hands
 * the pager adapter the same bannerList object that loadBanners later refills on a separate
 * thread, after which an AdapterIndicatorUpdater is posted to the handler. The pager's listeners
 * read bannerList, bannerPager, indicator and wrapCount straight from this fragment.
 */
package com.miravio.freeask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.miravio.freeask.widget.MyGridView;
import com.miravio.freeask.widget.MyScrollView;
import com.miravio.freeask.widget.PageIndicator;
import com.miravio.freeask.image.ImageLoader;
import com.miravio.freeask.util.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeFragment extends Fragment {
    private static final String TAG = "MainTab1Fragment";

    View rootView;
    Context context;
    MyGridView gridView;
    MyScrollView scrollView;
    EditText questionEdit;
    ImageButton quickButton;
    ViewPager bannerPager;
    BannerPagerAdapter bannerAdapter;
    List<BannerItem> bannerList;
    /**
     * Bound to the thread that constructs the fragment; loadBanners posts its UI update here from
     * its worker thread.
     */
    Handler handler = new Handler();
    PageIndicator indicator;
    int pendingCount = 0;
    /**
     * Counter kept by HomeBannerPageChangeListener for idle states on the last banner page.
     */
    int wrapCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_maintab1, container,
                false);
        // The application context, not the activity, is what the grid adapter and the banner
        // adapter are built with.
        context = getActivity().getApplicationContext();
        LayoutInflater.from(context);
        
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.quicklayout);
        // NoTouchListener returns true for every event, so touches on this layout are consumed by
        // it rather than passed up to its parent.
        linearLayout.setOnTouchListener(new NoTouchListener(this));
        quickButton = (ImageButton) rootView.findViewById(R.id.quickButton);
        questionEdit = (EditText) rootView.findViewById(R.id.quickQuestionText);

        gridView = (MyGridView) rootView.findViewById(R.id.mainGrid);
        scrollView = (MyScrollView) rootView.findViewById(R.id.mainscrollview);
        // One map per category in Constants.CATEGORIES order, so grid position equals category
        // index; the two keys bind to R.id.image and R.id.text in the order of the from array.
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < Constants.CATEGORIES.size(); i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("ItemImage", Constants.CATEGORIES.get(i).getImage());
            item.put("ItemText", Constants.CATEGORIES.get(i).getName());
            items.add(item);
        }
        int[] itemViewIds = { R.id.image, R.id.text };
        SimpleAdapter gridAdapter = new SimpleAdapter(context,
                items,
                R.layout.view_grid_item_main,
                new String[] { "ItemImage", "ItemText" },
                itemViewIds);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new GridItemClickListener(this));

        return rootView;
    }

    /**
     * Category id "0" scrolls the page back to the top instead of opening a list; any other id
     * must parse as an int, or Integer.parseInt throws.
     */
    final void onGridItemClick(int position) {
        if (Constants.CATEGORIES.get(position).getId()
                .equals("0")) {
            scrollView.fullScroll(View.FOCUS_UP);
        } else {
            Intent intent = new Intent(getActivity(),
                    OfficeChatListActivity.class);
            intent.putExtra(
                    "officeName",
                    Constants.CATEGORIES.get(position).getName());
            intent.putExtra(
                    "officeId",
                    Integer.parseInt(Constants.CATEGORIES
                            .get(position).getId()));
            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 快速提问按钮
        quickButton.setOnClickListener(new QuickQuestionClickListener(this));
        initBanner();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    // ******** 轮播图 ********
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
     * The list starts empty, so the indicator is set up with zero dots before loadBanners runs on
     * a new thread.
     */
    private void initBanner(){
        bannerPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        indicator = (PageIndicator) rootView.findViewById(R.id.pageIndicator);
        bannerList = new ArrayList<BannerItem>();
        // The adapter keeps this same list object, which loadBanners clears and refills in place.
        bannerAdapter = new BannerPagerAdapter(context, bannerList);
        bannerPager.setOnPageChangeListener(new HomeBannerPageChangeListener(this));
        bannerPager.setAdapter(bannerAdapter);
        indicator.setIndicator(bannerList.size());
        indicator.setCurrIndicator(0);
        
        new Thread(new BannerLoadTask(this)).start();
    }
    
    private String requestBannerJson(){
        String httpUrl = "http://www.service.example//newaskd/upload/index.php?r=admini/api/public_child/Article_banner";
        String bannerRet = HttpHelper.get(httpUrl);
        Log.d(TAG, "轮播图：" + bannerRet);
        return bannerRet;
    }
    
    /**
     * Runs on the banner thread. A null or empty response, or a success value other than
     * Constants.CODE_SUCCESS, leaves bannerList untouched; on success the list is cleared and
     * rebuilt from the message array in order.
     */
    final void loadBanners(){
        String bannerJson = requestBannerJson();
        if (bannerJson == null)
            return;
        // Any exception is swallowed, so a failure midway leaves bannerList holding the items
        // added before it and skips the UI update.
        try {
            if (bannerJson.length() > 0) {
                JSONObject bannerObject = (JSONObject) new JSONTokener(
                        bannerJson).nextValue();
                int result = bannerObject.getInt("success");
                if (result == Constants.CODE_SUCCESS) {
                    JSONArray messageArray = bannerObject
                            .getJSONArray("message");
                    bannerList.clear();
                    for (int i=0; i < messageArray.length(); i++) {
                        BannerItem bannerItem = new BannerItem();
                        bannerItem.setId(messageArray.getJSONObject(i).getInt("id"));
                        // Every banner gets the same fixed title, which the click listener passes
                        // to the article screen.
                        bannerItem.setTitle("内容详情");
                        bannerItem.setImageUrl("http://www.service.example//newaskd/upload/"+messageArray.getJSONObject(i).getString("adv_img"));
                        // Kept as returned; HomeBannerClickListener decides from this value
                        // whether to open a web link or the article screen.
                        bannerItem.setLinkUrl(messageArray.getJSONObject(i).getString("adv_url"));
                        bannerList.add(bannerItem);
                    }
                    // 更新顶端轮播图
                    handler.post(new AdapterIndicatorUpdater(this));
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Suppresses the deprecation warnings of the View-based instantiateItem and destroyItem
     * overloads used below.
     */
    @SuppressWarnings("deprecation")
    public class BannerPagerAdapter extends PagerAdapter {

        /**
         * One page view per item present when the adapter is built; getCount follows this list,
         * not items.
         */
        private ArrayList<View> views;
        private LayoutInflater inflater;
        Context context;
        /**
         * Gives HomeBannerClickListener access to bannerList and startActivity.
         */
        final HomeFragment fragment = HomeFragment.this;
        private ImageLoader imageLoader; 
        private List<BannerItem> items;

        public BannerPagerAdapter(Context context, List<BannerItem> imageItems) {
            this.context = context;
            items = imageItems;
            views = new ArrayList<View>();
            if (inflater == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            for (int i = 0; i < items.size(); i++) {
                views.add(inflater.inflate(R.layout.header_item, null));
            }
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the cached view for the position; the view stays in views and is re-added by
         * instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Adds the cached view for the position, loads its image scaled with FIT_XY through a new
         * ImageLoader, and attaches a click listener bound to the position; the view itself is
         * returned so isViewFromObject's identity test matches it.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            ImageView imageView = (ImageView) views.get(position).findViewById(R.id.image);
            imageLoader = new ImageLoader(context);
            imageLoader.displayImage(items.get(position).getImageUrl(), imageView, ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new HomeBannerClickListener(this, position));
            return views.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No pager state is saved, and restoreState ignores whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }
}
