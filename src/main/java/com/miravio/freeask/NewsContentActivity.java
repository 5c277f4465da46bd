/*
 * Shows one article in a WebView, loaded by posting its id to the server, with a list of reader
 * comments underneath that are fetched with the user's id and token. Network calls for comments,
 * collecting, posting a comment and praising run on worker threads and hand results back through
 * the shared handler, which runs them on the UI thread. The comments list is the adapter's backing
 * data, and each row's praise button updates a comment in it before sending the praise request.
 * Sharing sets up the social service for two WeiXin platforms and opens its share panel, and
 * onActivityResult passes SSO results back to that service.
 */
package com.miravio.freeask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.miravio.freeask.app.MyActivity;
import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.Utils;
import com.miravio.freeask.widget.ScrollViewWithListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every field below is filled in onCreate from the launching intent's extras or from the layout,
 * and the listener and runnable classes it creates call back into its package-private methods.
 */
public class NewsContentActivity extends MyActivity {

    /**
     * Obtained once in onCreate and reused by share, configureShare and onActivityResult, so all
     * three work on the same service and config.
     */
    UMSocialService socialService;
    private static final String TAG = "NewsContentActivity";
    String newsId;
    String title;
    /**
     * Compared with "3" in onCreate: only that value keeps the corporate events area visible.
     */
    String type;
    String phoneNumber;
    String startTime;
    String endTime;
    /**
     * Overwritten by getView with the id of whichever row was bound most recently, so it follows
     * rendering order rather than user selection.
     */
    String selectedCommentId;
    Context context;
    WebView webView;
    LinearLayout progressBar;
    LinearLayout corporateEventsArea;
    LinearLayout commentArea;
    ScrollViewWithListView commentListView;
    EditText messageInput;
    Button submitButton;
    Button collectButton;
    Button shareButton;
    Button callPhoneButton;
    Button enterNameButton;
    TextView loadMoreText;
    /**
     * Shared by collect and submitComment; requestPraise cancels it in its finally block whenever
     * it is non-null.
     */
    ProgressDialog progressDialog;
    /**
     * Passed to requestComments by fetchComments; when it is null or empty the request carries no
     * time parameter.
     */
    String lastTime;
    CommentAdapter adapter;
    /**
     * Backing list for the adapter, which reads it by position in getCount and getView.
     */
    ArrayList<CommentItem> comments;
    ActionBar actionBar;

    /**
     * Created by the field initializer on the thread that builds the activity, so runnables posted
     * to it from worker threads run on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_detail);
        setupActionBar("文章内容", ActionBarStyle.CHILD_DEFAULT);
        // Without extras every string field stays null, and the article request then posts
        // "id=null".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newsId = bundle.getString("id");
            title = bundle.getString("title");
            type = bundle.getString("type");
            phoneNumber = bundle.getString("phonenumber");
            startTime = bundle.getString("starttime");
            endTime = bundle.getString("endtime");
        }

        Log.d(TAG, "newsid:" + newsId + "-newstitle:" + title + "-newstype:" + type);

        context = this;
        socialService = Utils.getSocialService(context);
        progressBar = (LinearLayout) findViewById(R.id.progressBar);
        corporateEventsArea = (LinearLayout) findViewById(R.id.corporateeventsarea);
        if (!type.equals("3")) {
            corporateEventsArea.setVisibility(View.GONE);
        }
        commentArea = (LinearLayout) findViewById(R.id.commentarea);
        commentListView = (ScrollViewWithListView) findViewById(R.id.commentlistview);
        messageInput = (EditText) findViewById(R.id.messageInput);
        submitButton = (Button) findViewById(R.id.submitButton);
        collectButton = (Button) findViewById(R.id.collectButton);
        shareButton = (Button) findViewById(R.id.shareButton);
        callPhoneButton = (Button) findViewById(R.id.callphone);
        enterNameButton = (Button) findViewById(R.id.entername);
        callPhoneButton.setOnClickListener(new CallPhoneListener(this));
        enterNameButton.setOnClickListener(new SignUpClickListener(this));
        messageInput.setOnFocusChangeListener(new InputFocusChangeListener(this));
        loadMoreText = (TextView) findViewById(R.id.tvloadmore);
        loadMoreText.setOnClickListener(new LoadMoreCommentsClickListener(this));
        collectButton.setOnClickListener(new CollectClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
        submitButton.setOnClickListener(new SubmitCommentClickListener(this));
        webView = (WebView) findViewById(R.id.contentView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHttpAuthUsernamePassword("10.0.0.172", "", "", "");
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf8");
        webView.setTag("webView");
        webView.setWebViewClient(new NewsWebViewClient(this));

        // The article page is requested with POST, with the id sent as a form body in UTF-8 bytes
        // instead of a query string.
        final String postData = "id=" + newsId;
        webView.postUrl("http://www.askserver.example//newaskd/upload/index.php?r=admini/public/article", EncodingUtils.getBytes(postData, "utf-8"));

        // The comments list is assigned before setAdapter, so the first getCount call the list
        // view makes sees an empty list rather than null.
        adapter = new CommentAdapter(this);
        comments = new ArrayList<CommentItem>();
        commentListView.setAdapter(adapter);
        loadComments();
    }

    /**
     * Disables the load-more label so it cannot start a second request, then runs the loading
     * runnable on a new thread; the reset posted in fetchComments' finally block turns the label
     * back on.
     */
    final void loadComments() {
        loadMoreText.setText("正在加载...");
        loadMoreText.setClickable(false);
        new Thread(new NewsContentLoadRunnable(this)).start();
    }

    /**
     * Blocking network call, so it must run off the UI thread. The response is expected as an
     * object with "success" and "mes"; only when success equals CODE_SUCCESS and parsing yields at
     * least one item is an append posted to the UI thread.
     */
    final void fetchComments() {
        String response = requestComments(lastTime);
        try {
            if (response != null && response.length() > 0) {
                JSONTokener tokener = new JSONTokener(response);
                // A response that is not a JSON object fails this cast, and that failure is caught
                // by the Exception handler below, like a missing key.
                JSONObject json = (JSONObject) tokener.nextValue();
                int result = json.getInt("success");
                if (result == Constants.CODE_SUCCESS) {
                    JSONArray jsonArray = json.getJSONArray("mes");
                    final ArrayList<CommentItem> items = parseComments(jsonArray);
                    if (items != null && items.size() > 0) {
                        handler.post(new NewsContentAppendRunnable(this, items));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // the loading state is reset whatever the outcome
            handler.post(new NewsContentLoadMoreResetRunnable(this));
        }
    }

    /**
     * Sends the user id, token and article id as form fields; the optional time field is included
     * only when the argument is non-empty.
     */
    private String requestComments(String lastTime) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String uid = Utils.getUserId(context);
        String token = Utils.getToken(context);
        params.add(new BasicNameValuePair("user_id", uid));
        params.add(new BasicNameValuePair("password", token));
        params.add(new BasicNameValuePair("article_id", newsId));
        if (lastTime != null && lastTime.length() != 0) {
            params.add(new BasicNameValuePair("time", lastTime));
        }
        String response = HttpHelper.post("https://www.askserver.example//newaskd/upload/index.php?r=admini/api/public_child/Getcomment", params);
        Log.d(TAG, "新闻评论列表：" + response);
        return response;
    }

    /**
     * All or nothing: one object missing any of the six keys makes the method return null, not a
     * partial list. For example, three objects where the second lacks "rev_count" yield null,
     * while an empty array yields an empty list that callers treat as no new comments.
     */
    private ArrayList<CommentItem> parseComments(JSONArray jsonArray) {
        ArrayList<CommentItem> items = null;
        try {
            items = new ArrayList<CommentItem>();
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                CommentItem item = new CommentItem();
                item.setId(obj.getInt("id"));
                item.setContent(obj.getString("rev_word"));
                item.setTime(obj.getString("rev_time"));
                item.setArtTitle(obj.getString("rev_art_title"));
                item.setCount(obj.getString("rev_count"));
                item.setNickname(obj.getString("vis_nick"));
                items.add(item);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            items = null;
        }
        return items;
    }

    /**
     * Shows a progress dialog in the shared field, then runs the favorite request on a new thread
     * so the UI thread does not block.
     */
    final void collect() {
        progressDialog = ProgressDialog.show(this, "", "正在提交收藏...", false);
        new Thread(new NewsFavoriteRunnable(this)).start();
    }

    /**
     * Posts a fixed "2" for the source field with the user credentials and article id, and returns
     * the raw response unparsed for the caller to interpret.
     */
    final String requestCollect() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("Listans[lis_fromk]", "2"));
        String uid = Utils.getUserId(context);
        String token = Utils.getToken(context);
        params.add(new BasicNameValuePair("user_id", uid));
        params.add(new BasicNameValuePair("password", token));
        params.add(new BasicNameValuePair("article_id", newsId));
        String response = HttpHelper.post("https://www.askserver.example//newaskd/upload/index.php?r=admini/api/public_child/Collect", params);
        Log.d(TAG, "收藏文章2：" + response);
        return response;
    }

    /**
     * Safe to call from worker threads because the toast itself is shown by a runnable posted to
     * the UI handler.
     */
    void showToast(final String msg) {
        handler.post(new NewsContentToastRunnable(this, msg));
    }

    /**
     * Must be called on the UI thread. The dialog is shown only while the activity is not
     * finishing, because showing a dialog on a window that is being torn down fails.
     */
    private void showDialog(String message) {
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("我知道了", new NewsContentDialogCancelListener(this))
                .setCancelable(false)
                .create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Only an empty string is rejected; text of spaces alone passes, and the raw text goes to
     * SubmitCommentTask on a new thread.
     */
    final void submitComment() {
        String content = messageInput.getText().toString();
        if (content.length() == 0) {
            showDialog("输入内容不能为空");
            return;
        }
        progressDialog = ProgressDialog.show(this, "", "正在提交评论...", false);
        new Thread(new SubmitCommentTask(this, content)).start();
    }

    /**
     * Runs on a PraiseRunnable thread. The success toast appears only when "success" equals
     * CODE_SUCCESS; a null response, bad JSON, any other code or any exception all end in the same
     * failure toast.
     */
    private void requestPraise(int commentId) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String uid = Utils.getUserId(context);
            String token = Utils.getToken(context);
            params.add(new BasicNameValuePair("user_id", uid));
            params.add(new BasicNameValuePair("password", token));
            params.add(new BasicNameValuePair("review_id", String.valueOf(commentId)));
            String response = HttpHelper.post("https://www.askserver.example//newaskd/upload/index.php?r=admini/api/public_child/Getpraise", params);
            Log.d(TAG, "点赞：" + response);
            if (response != null) {
                JSONTokener tokener = new JSONTokener(response);
                try {
                    JSONObject json = (JSONObject) tokener.nextValue();
                    if (json.getInt("success") == Constants.CODE_SUCCESS) {
                        showToast("点赞成功");
                        // Returning here still runs the finally block, so the dialog is cancelled
                        // on success as well.
                        return;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            showToast("提交失败，请稍后再试");
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("提交失败，请稍后再试");
        } finally {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        }
    }

    /**
     * Builds two share contents with the same title, link and launcher icon, one for the WeiXin
     * chat target and one for its circle target, and registers both with the service before
     * opening the panel.
     */
    final void share() {
        configureShare();
        final String targetTitle = title;
        final String targetUrl = "http://www.askserver.example//newaskd/upload/index.php?r=admini/public/article&id=" + newsId;

        WeiXinShareContent shareContent = new WeiXinShareContent();
        shareContent.setShareContent(targetTitle);
        shareContent.setTitle(targetTitle);
        shareContent.setTargetUrl(targetUrl);
        shareContent.setShareImage(new UMImage(context, R.drawable.ic_launcher));
        socialService.setShareMedia(shareContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(targetTitle);
        circleMedia.setTitle(targetTitle);
        // For the circle target the link is set on the image as well as on the content.
        UMImage image = new UMImage(context, R.drawable.ic_launcher);
        image.setTargetUrl(targetUrl);
        circleMedia.setShareImage(image);
        circleMedia.setTargetUrl(targetUrl);
        socialService.setShareMedia(circleMedia);

        // Both platforms must be registered with their app id before openShare, or they cannot be
        // offered in the panel.
        socialService.getConfig().supportWXPlatform(context, "YOUR_WEIXIN_APP_ID", "http://www.umeng.com/social").setWXTitle("为民问医生");
        // 支持微信朋友圈
        socialService.getConfig().supportWXCirclePlatform(context, "YOUR_WEIXIN_APP_ID", "http://www.umeng.com/social").setCircleTitle("为民问医生");
        socialService.openShare(this, false);
    }

    /**
     * Enables SMS and mail sharing and limits the listed platforms to the two WeiXin targets.
     */
    private void configureShare() {
        SocializeConfig config = socialService.getConfig();
        config.setShareSms(true);
        config.setShareMail(true);
        config.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * Request codes that do not belong to an SSO handler return null and are ignored, so other
     * activity results pass through untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler sso = socialService.getConfig().getSsoHandler(requestCode);
        if (sso != null) {
            sso.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * One comment row. The praise count is kept as the raw string from the server, and canPraise
     * starts true per instance, so the one-praise limit lasts only as long as this object.
     */
    class CommentItem {
        int id;
        String content;
        String time;
        String count;
        String artTitle;
        String nickname;
        boolean canPraise = true;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getArtTitle() {
            return artTitle;
        }

        public void setArtTitle(String artTitle) {
            this.artTitle = artTitle;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public boolean canPraise() {
            return canPraise;
        }

        public void setCanPraise(boolean canPraise) {
            this.canPraise = canPraise;
        }
    }

    /**
     * Loads the first page of comments, always with an empty time, and reports one of three
     * outcomes to the UI thread.
     */
    public class LoadCommentsTask extends AsyncTask<Void, Void, Integer> {
        private final int RESULT_EMPTY = 0;
        private final int RESULT_SUCCESS = 1;
        private final int RESULT_ERROR = -1;
        private Context context;
        final NewsContentActivity activity = NewsContentActivity.this;

        public LoadCommentsTask(Context context) {
            super();
            this.context = context;
        }

        /**
         * Null response or a non-success code gives RESULT_ERROR; an empty string or an empty
         * parsed list gives RESULT_EMPTY; a non-empty list posts the list update and gives
         * RESULT_SUCCESS. For example, {"success":CODE_SUCCESS,"mes":[]} ends as RESULT_EMPTY,
         * while any parsing exception ends as RESULT_ERROR.
         */
        protected Integer loadInBackground(Void... params) {
            int result = RESULT_ERROR;
            try {
                String response = requestComments("");
                if (response == null) {
                    return result;
                } else if (!response.equals("")) {
                    JSONTokener tokener = new JSONTokener(response);
                    JSONObject json = (JSONObject) tokener.nextValue();
                    int code = json.getInt("success");
                    if (code != Constants.CODE_SUCCESS) {
                        return result;
                    }
                    JSONArray jsonArray = json.getJSONArray("mes");
                    final ArrayList<CommentItem> items = parseComments(jsonArray);
                    if (items != null && items.size() > 0) {
                        //使用handler.post(runnable)是在UI线程中执行
                        handler.post(new NewsCommentListUpdateRunnable(this, items));
                        return RESULT_SUCCESS;
                    }
                }
                result = RESULT_EMPTY;
            } catch (Exception ex) {
                ex.printStackTrace();
                result = RESULT_ERROR;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        /**
         * Only RESULT_EMPTY produces the centered "no comments" toast; success and error finish
         * silently.
         */
        protected void showResult(Integer result) {
            super.onPostExecute(result);
            if (result != RESULT_ERROR && result == RESULT_EMPTY) {
                Toast toast = Toast.makeText(context, "没有相关的评论!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

    }

    class CommentAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public CommentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        /**
         * Rows read the comments list directly in getView, so nothing here relies on getItem
         * returning an object.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored as the view's tag, so findViewById
         * runs only when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_list_item_news_comment, parent, false);
                holder = new ViewHolder();
                holder.contentView = (TextView) convertView.findViewById(R.id.comment_item_content);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.comment_item_nickname);
                holder.timeView = (TextView) convertView.findViewById(R.id.comment_item_time);
                holder.dingButton = (Button) convertView.findViewById(R.id.comment_item_ding);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommentItem comment = comments.get(position);
            holder.contentView.setText(comment.getContent());
            holder.nicknameView.setText(comment.getNickname());
            holder.timeView.setText(Utils.formatTimestampSafe(comment.getTime(), null));
            String countText = comment.getCount();
            // Treats null, an empty string and the text "null" (what JSON null becomes through
            // getString) all as zero, so a missing count shows as "顶(0)".
            if (countText == null || countText.equals("null") || countText.length() == 0) {
                countText = "0";
            }
            holder.dingButton.setText("顶(" + countText + ")");
            selectedCommentId = String.valueOf(comment.getId());
            // A new listener is attached on every bind so the button always refers to the position
            // this row is currently showing.
            holder.dingButton.setOnClickListener(new PraiseClickListener(position));
            return convertView;
        }

        public class ViewHolder {
            TextView contentView;
            TextView nicknameView;
            TextView timeView;
            Button dingButton;
        }
    }

    /**
     * Captures the row position at bind time and looks the comment up in the list again when
     * clicked.
     */
    class PraiseClickListener implements View.OnClickListener {

        private int position;

        PraiseClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View view) {
            CommentItem comment = comments.get(position);
            // The flag is cleared before the request so a second tap is refused at once. The count
            // is bumped locally first: "5" becomes "6", and an unparsable value counts as 0, so it
            // becomes "1". The list is then redrawn and the network call runs on its own thread.
            if (comment.canPraise()) {
                comment.setCanPraise(false);
                int count = 0;
                try {
                    count = Integer.parseInt(comment.getCount());
                } catch (Exception ex) {
                }
                comment.setCount(String.valueOf(count + 1));
                adapter.notifyDataSetChanged();
                new Thread(new PraiseRunnable(comment.getId())).start();
            } else {
                showToast("您已经顶过这条评论");
            }
        }
    }

    /**
     * Carries only the comment id into the worker thread, where requestPraise does the posting and
     * reports back through toasts.
     */
    class PraiseRunnable implements Runnable {
        private int commentId;

        PraiseRunnable(int id) {
            commentId = id;
        }

        @Override
        public void run() {
            requestPraise(commentId);
        }
    }

}
