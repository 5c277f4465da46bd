/*
 * Shows one consultation thread between the user and a doctor, and lets the user add text or photo
 * messages to it. On create, LoadChatTask clears the thread's unread row and notification, posts
 * the detail request, stores the doctor and thread metadata in fields, and passes the parsed
 * messages to the UI thread through handler. Text goes out through SendMessageThread. A picked
 * photo is compressed and posted as multipart by uploadImageAnswer, which reuses the ids the load
 * step stored, so it only has real values after loading succeeds. MessageAdapter draws the shared
 * messages list, and onDestroy drops any handler posts still pending.
 */
package com.miravio.freeask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miravio.freeask.model.ChatMessage;
import com.miravio.freeask.model.DoctorInfo;
import com.miravio.freeask.app.MyActivity;
import com.miravio.freeask.app.MyApplication;
import com.miravio.freeask.util.AppUtil;
import com.miravio.freeask.util.AskDbHelper;
import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.HttpUtil;
import com.miravio.freeask.util.Utils;
import com.miravio.freeask.widget.AsyncImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChatActivity extends MyActivity  {

	/**
	 * REQUEST_PASSWORD is the request code for the password screen; REQUEST_PHOTO is the only code
	 * onActivityResult handles itself.
	 */
	private static final String TAG = "ChatActivity";
	protected static final int REQUEST_PASSWORD = 2;
	public static final int REQUEST_PHOTO = 3;



	Button submitButton = null;
	
	EditText messageInput = null;
	ListView listView = null;
	/**
	 * Backing list for MessageAdapter, which reads it by position; appendMessage adds to it.
	 */
	List<ChatMessage> messages = null;
	MessageAdapter messageAdapter = null;
	ActionBar actionBar;
	Handler handler = new Handler();
	Context context;
	/**
	 * Starts as the "answer_id" extra, which keys the unread-row delete and the notification tag.
	 * It is then replaced by the server's answer_id, which later uploads send.
	 */
	String answerId; 
	/**
	 * Local path returned by SelectPicActivity; imagePath is the compressed copy that is uploaded.
	 */
	String photoPath;
	String imagePath;
	private Button sendPicButtonView = null;
	/**
	 * These ids stay null until LoadChatTask reads them from answer_detailed; uploadImageAnswer
	 * sends them back with each photo.
	 */
	String areaProvinceId;
	String areaCityId;
	String hospitalId;
	String diseaseKindId;
	String diseaseId;
	/**
	 * Controls the preview cap in MessageAdapter, the deleted-thread check and the extra "mychat"
	 * request field.
	 */
	boolean isMyChat = false;
	//是否有对话
	boolean hasUserMessage = false;
	String answerStatus;
	String answerDeleted;
	boolean createNew = false;
	//是否已结束
	boolean isClosed = false;

	/**
	 * Set after loading finishes, whatever the result was.
	 */
	boolean dataLoaded = false;
	
	ProgressDialog progressDialog;
	int officeId;
	LinearLayout loadingLayout;
	
	/**
	 * First element of the response's doctor array; the adapter reads exp_pic and exp_name from it
	 * for doctor rows.
	 */
	JSONObject doctor;
	DoctorInfo expertInfo;
	
	LinearLayout inputArea;
	LinearLayout chatButtonArea;
	LinearLayout closeArea;
	
	Button chatButton;
	Button sendPicButton;
	Button phoneCallButton;

	String doctorId; 
	/**
	 * First ten characters of the server's lis_mes_id for the last uploaded photo.
	 */
	String sentMessageId;
	ArrayList<String> diseaseNames;
	ArrayList<Integer> diseaseIds;
	int departmentsLength;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		setupActionBar("在线咨询", ActionBarStyle.CHILD_DEFAULT);
		context = this;
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			answerId = bundle.getString("answer_id");
			createNew = bundle.getBoolean("create", false);
			// getInt gives 0 when the extra is absent, so diseaseId is then "0" until the load
			// replaces it.
			diseaseId = Integer.toString(bundle.getInt("did"));
			doctorId = bundle.getString("doctor_id");
			// An extra that is absent counts as the user's own chat; with no extras at all the
			// field keeps false.
			isMyChat = bundle.getBoolean("isMyChat", true);
			isClosed = bundle.getBoolean("isClosed", false);
			officeId=bundle.getInt("officeId");
			departmentsLength=bundle.getInt("departmentsLength");
			// The disease lists are read only when the count is positive; otherwise they are empty
			// lists, so openProDetail can call size() on them.
			if(departmentsLength > 0){
			diseaseNames=bundle.getStringArrayList("alldiseases");
			diseaseIds=bundle.getIntegerArrayList("alldiseasesno");
			Log.d(TAG, diseaseNames+" "+diseaseIds);
			}else {
				 diseaseNames=new ArrayList<String>();
				 diseaseIds=new ArrayList<Integer>();
			}
		}
		
		messageInput = (EditText) findViewById(R.id.messageInput);
		messageInput.setOnFocusChangeListener(new ChatFocusListener(this));

		submitButton = (Button)findViewById(R.id.submitButton);
		submitButton.setOnClickListener(new SubmitMessageClickListener(this));

		sendPicButtonView = (Button) findViewById(R.id.btnsendpic);
		sendPicButtonView.setOnClickListener(new PickPictureClickListener(this));

		listView = (ListView)findViewById(R.id.listview);
		// Must exist before the adapter is set, because getCount reads messages.size().
		messages = new ArrayList<>();
		messageAdapter = new MessageAdapter(this);
		listView.setAdapter(messageAdapter);
		
		loadingLayout = (LinearLayout)findViewById(R.id.progressBar);
		inputArea = (LinearLayout)findViewById(R.id.inputArea);
		chatButtonArea = (LinearLayout)findViewById(R.id.chatBtnArea);
		closeArea = (LinearLayout)findViewById(R.id.closeArea);

		phoneCallButton = (Button)findViewById(R.id.btnPhoneCall);
		phoneCallButton.setOnClickListener(new ShowContactHintClickListener(this));
		
		((Button)findViewById(R.id.btnChat)).setOnClickListener(new StartChatClickListener(this));
		
		// Loading starts before the password check, so the thread fetch runs even while the
		// password screen is open.
		new LoadChatTask(this).execute();
		Log.d(TAG, "islocked:"+MyApplication.getInstance().isLocked());
		// The password screen opens only when the app is locked and a non-empty local password is
		// stored.
		if (MyApplication.getInstance().isLocked() && Utils.getLocalPassword(context)!=null && Utils.getLocalPassword(context).length()>0) {
			Intent intent = new Intent(context, StartPassActivity.class);
			intent.putExtra("showtype", StartPassActivity.SHOW_ENTER);
			startActivityForResult(intent, REQUEST_PASSWORD);
		}
		if(createNew) {
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// Hours 23 through 8 count as off-hours. For example, 22:30 gives hour 22 and no
			// notice, while 23:05 gives 23 and shows it, which matches the 9:00-23:00 text.
			if(hour > 22 || hour < 9) {
				Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("医生工作时间：9:00-23:00。现在为非工作时间，医生可能无法及时回复您的问题，敬请谅解。您可以发送电话或QQ到对话中以方便回访。")
				.setPositiveButton("我知道了", 
						new ChatDialogDismissListener(this))
				.setCancelable(false)
				.create();
				// Showing a dialog on an activity that is already finishing would fail, so the
				// dialog is skipped then.
				if(!isFinishing()) {
					dialog.show();
				}
			}
		}
	}

	/**
	 * The dialog has two choices: return, or place the call through CallDoctorClickListener.
	 */
	final void showContactHintDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请告知医院客服您想要预约的专家姓名或想要咨询的问题，以便为您提供相关帮助。");
		builder.setPositiveButton("返回", new ChatDialogCloseListener(this));
		builder.setNegativeButton("立即拨打", new CallDoctorClickListener(this));
		AlertDialog dialog = builder.create();
		if(!isFinishing()) {
			dialog.show();
		}
	}
	final void openPicPicker() {
		startActivityForResult(new Intent(this, SelectPicActivity.class), REQUEST_PHOTO);
	}
	/**
	 * Opens the expert's detail page from expertInfo, so it needs a successful load first. The
	 * lists are attached only when non-empty, and departmentsLength carries their size.
	 */
	private void openProDetail() {
		Intent proDetailIntent=new Intent(this,ProDetailActivity.class);
		proDetailIntent.putExtra("currentid",expertInfo.getHospitalId());
		proDetailIntent.putExtra("did",diseaseId);
		proDetailIntent.putExtra("departmentsLength", diseaseNames.size());
		if(diseaseNames.size() > 0){
			proDetailIntent.putIntegerArrayListExtra("alldiseasesno", diseaseIds);
			proDetailIntent.putStringArrayListExtra("alldiseases",diseaseNames);
		}
		proDetailIntent.putExtra("eid",expertInfo.getExpertId());
		proDetailIntent.putExtra("title",expertInfo.getTitle());
		proDetailIntent.putExtra("photo",expertInfo.getPhoto());
		proDetailIntent.putExtra("userfrontname", expertInfo.getName());
		proDetailIntent.putExtra("advcn", expertInfo.getAdviceCount());
		proDetailIntent.putExtra("ocnum",expertInfo.getConsultCount());
		proDetailIntent.putExtra("manyi",expertInfo.getSatisfaction());
		proDetailIntent.putExtra("phone",expertInfo.getPhone());
		proDetailIntent.putExtra("userdepartmentid", expertInfo.getHospitalId());
		proDetailIntent.putExtra("infocn", expertInfo.getInfo());
		proDetailIntent.putExtra("usercompanyname", expertInfo.getHospitalName());
		startActivity(proDetailIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume; the weak reference lets the application reach this screen
		// without holding it in memory.
		Utils.getApp(this).setChatActivity(new WeakReference<>(this));
	}
	private void onInputChanged(String text) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		// Only a successful photo pick is handled here; every other result, including the password
		// screen's, goes to super only.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PHOTO) {
			photoPath = returnIntent.getStringExtra("photo_path");
			Log.d(TAG, "最终选择的图片=" + photoPath);
			// uploadImageAnswer's finally block closes this dialog.
			progressDialog = ProgressDialog.show(this, "", "正在上传图片...",false);
			new Thread(new UploadImageRunnable(this)).start();
		}
		super.onActivityResult(requestCode, resultCode, returnIntent);
	}
	/**
	 * Empty input only shows an alert. Otherwise the submit button is disabled and a progress
	 * dialog stays up while SendMessageThread posts the text.
	 */
	final void submitMessage() {
		String message = messageInput.getText().toString();
		if (message.length() == 0) {
			showAlert("输入内容不能为空");
		} else {
			submitButton.setClickable(false);
			progressDialog = ProgressDialog.show(this, "", "正在提交...", false);
			new SendMessageThread(this,message).start();
		}
	}
	/**
	 * Does blocking work: it compresses the image and makes a network post. Failure tips go
	 * through handler. Any failure, including compression, out-of-range substring or non-JSON
	 * reply, ends in the same tip, and the progress dialog is always closed.
	 */
	final void uploadImageAnswer() {
		try {
			// 压缩图片
			imagePath = Constants.UPLOAD_TEMP_DIR + "/" + System.currentTimeMillis() + ".png";
			AppUtil.compressImage(photoPath, imagePath);
			// 上传图片
			List<NameValuePair> nameValuePairs = new ArrayList<>();
			// Apart from the answer and user fields, the ids come from the last successful load.
			nameValuePairs.add(new BasicNameValuePair("Listans[lis_fromk]", "2"));
			nameValuePairs.add(new BasicNameValuePair("Listans[lis_vis_id]", Utils.getUserId(this)));
			nameValuePairs.add(new BasicNameValuePair("Listans[lis_pas_name]", Utils.getLoginChannel(this)));
			nameValuePairs.add(new BasicNameValuePair("Listans[id]", answerId));
			nameValuePairs.add(new BasicNameValuePair("Listans[lis_are_pid]", areaProvinceId));
			nameValuePairs.add(new BasicNameValuePair("Listans[lis_are_sid]", areaCityId));
			nameValuePairs.add(new BasicNameValuePair("Listans[lis_hos_id]", hospitalId));
			nameValuePairs.add(new BasicNameValuePair("Listans[lis_dis_kid]", diseaseKindId));
			nameValuePairs.add(new BasicNameValuePair("Listans[lis_dis_did]", diseaseId));
			// Source "1" is the patient side, and type 1 is what the adapter draws as an image
			// row; the message text is empty.
			nameValuePairs.add(new BasicNameValuePair("Listans[mes_source]", "1"));
			nameValuePairs.add(new BasicNameValuePair("Listans[mes_type]", "1"));
			nameValuePairs.add(new BasicNameValuePair("Listans[mes_message]", ""));
			nameValuePairs.add(new BasicNameValuePair("Listans[lis_exp_id]", doctorId));
			// This last pair carries the compressed file's path rather than text.
			nameValuePairs.add(new BasicNameValuePair("Listans", imagePath));
			String result = HttpUtil.postMultipart("http://www.chatservice.example//newaskd/upload/index.php?r=admini/api/public/Sendanswer", nameValuePairs);
			if (result != null) {
				try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
					if (jsonObject.getInt("success") == Constants.CODE_SUCCESS) {
						// A lis_mes_id shorter than ten characters makes substring throw, and the
						// outer catch reports it as failed.
						sentMessageId = jsonObject.getString("lis_mes_id").substring(0, 10);
						
						handler.post(new AppendMessageRunnable(this));
						
					} else {
						showTip("提交失败，请稍后再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showTip("提交失败，请稍后再试");
				}
			} else {
				showTip("提交失败，请稍后再试");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showTip("提交失败，请稍后再试");
		} finally {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		}
	}
	/**
	 * Fetches and parses the thread off the UI thread, and hands every view change to the
	 * activity's handler.
	 */
	class LoadChatTask extends AsyncTask<Void, Void, Integer> {

		Context context;
		SQLiteDatabase database;
		final ChatActivity activity = ChatActivity.this;

		/**
		 * doInBackground returns one of these codes; onPostExecute shows a toast only for EMPTY
		 * and ERROR.
		 */
		private final int RESULT_EMPTY = 0;
		private final int RESULT_SUCCESS = 1;
		private final int RESULT_ERROR =-1;
		
		public LoadChatTask(Context context) {
			this.context = context;
		}
		@Override 
		protected Integer doInBackground(Void... params) {
			try {
				// delete un-read records, cancel notifications
				AskDbHelper dbHelper = new AskDbHelper(context, Constants.DB_NAME, null, Constants.DB_VERSION);
				SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
				try {
					writableDatabase.delete("unreadquestion", "questionid=?", new String[]{answerId});
				} catch(Exception ex) {
					ex.printStackTrace();
				} finally {
					writableDatabase.close();
					dbHelper.close();
				}
				NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Clears the notification posted under this thread's id with tag answerId and id
				// 0.
				nm.cancel(answerId, 0);
				String resultString = postChatDetail(1);
				// A null reply counts as an error and an empty string means no thread; anything
				// else must parse as JSON.
				if (resultString == null) {
					return RESULT_ERROR;
				} else if (resultString.equals("")) {
					return RESULT_EMPTY;
				} else {
					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(resultString).nextValue();
						if (jsonObject.getInt("success") == Constants.CODE_SUCCESS) {
							// From here the server's thread id replaces the one passed in.
							answerId = jsonObject.getString("answer_id");
							JSONArray doctorArray = jsonObject.getJSONArray("doctor");
							// Only the first doctor is used; an empty array throws JSONException
							// and yields RESULT_ERROR.
							doctor = doctorArray.getJSONObject(0);
							expertInfo = new DoctorInfo(doctor);
							
							JSONObject answerDetail = jsonObject.getJSONArray("answer_detailed").getJSONObject(0);
							hospitalId = answerDetail.getString("ans_hos_id");
							areaProvinceId = answerDetail.getString("ans_are_pid");
							areaCityId = answerDetail.getString("ans_are_sid");
							diseaseKindId = answerDetail.getString("ans_dis_kid");
							diseaseId = answerDetail.getString("ans_dis_did");
							answerStatus = answerDetail.getString("ans_sta");
							answerDeleted = answerDetail.getString("ans_del");
							
							// A deleted own thread posts DeletedQuestionRunnable instead of the
							// messages, and the load still counts as a success.
							if(isMyChat && answerDeleted!=null && answerDeleted.equals("1")) {
								handler.post(new DeletedQuestionRunnable(this));
								
								return RESULT_SUCCESS;
							} else {
								JSONArray messageArray = jsonObject.getJSONArray("message");
								// parseMessages returns null if any entry lacks a field, and that
								// null is passed on as is.
								ArrayList<ChatMessage> data = parseMessages(messageArray);
								
								// handler was created on the main thread with the activity, so the
								// runnable runs there.
								handler.post(new ShowMessagesRunnable(this, data));
								
								return RESULT_SUCCESS;
							}
						} else {
							return RESULT_ERROR;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return RESULT_ERROR;
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				return RESULT_ERROR;
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The spinner is hidden and dataLoaded set for every result; a success shows nothing
			// more here.
			loadingLayout.setVisibility(View.GONE);
			dataLoaded = true;
			
			if (result == RESULT_ERROR) {
				Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if(result == RESULT_EMPTY) {
				Toast toast = Toast.makeText(context, "没有相关的对话!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}
		
	}
	
	/**
	 * Can be called from worker threads, because the toast is posted through handler.
	 */
	void showTip(final String tip) {
		handler.post(new ChatToastRunnable(this, tip));
	}
	public String getAnswerId() {
		return answerId;
	}
	public boolean isDataLoaded() {
		return dataLoaded;
	}
	
	/**
	 * Draws four row kinds: doctor text, user text, user image, and a single "no more" row that
	 * ends a capped preview.
	 */
	class MessageAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater inflater = null;

		private class ViewHolder {
			private AsyncImageView avatarView;
			private TextView nameView;
			private TextView contentView;
			private TextView timeView;
			private AsyncImageView imageView;
		}

		/**
		 * Threads that are not the user's own show at most this many messages.
		 */
		private final int MAX_PREVIEW_COUNT = 6;
		private final int TYPE_FROM = 0;
		private final int TYPE_TO = 1;
		private final int TYPE_NOMORE = 2;
		private final int TYPE_TO_IMAGE = 3;
		
		public MessageAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// With more than six messages in someone else's thread, the count is seven. For
			// example, 10 messages give rows 0 to 5 as messages and row 6 as the "no more" row.
			if(isMyChat || messages.size()<=MAX_PREVIEW_COUNT) {
				return messages.size();
			} else {
				return MAX_PREVIEW_COUNT + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// The cap test comes first, so the seventh row always gets the placeholder type
			// whatever that message holds.
			if(!isMyChat && position>=MAX_PREVIEW_COUNT) {
				return TYPE_NOMORE;
			}
			ChatMessage message = messages.get(position);
			// Source "2" is the doctor; any other source becomes an image row when the type is 1
			// and a text row otherwise.
			if(message.getSource().equals("2")) {
				return TYPE_FROM;
			} else {
				if (message.getType() == 1) {
					return TYPE_TO_IMAGE;
				} else {
					return TYPE_TO;
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			// Must match the four TYPE constants, which are numbered 0 to 3 as ListView expects.
			return 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			int type = getItemViewType(position);
			// ListView only hands back a recycled view of the same type, so a new holder is built
			// only for a fresh view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				switch (type) {
				case TYPE_FROM:
					convertView = inflater.inflate(R.layout.view_list_item_chat_from, null);
					break;
				case TYPE_TO:
					convertView = inflater.inflate(R.layout.view_list_item_chat_to, null);
					break;
				case TYPE_NOMORE:
					convertView = inflater.inflate(R.layout.view_list_item_chat_nomore, null);
					break;
				case TYPE_TO_IMAGE:
					convertView = inflater.inflate(R.layout.view_list_item_chat_toimg, null);
					break;
				}
				
				// The "no more" layout has no fields, so its holder stays empty and is never read.
				if(type != TYPE_NOMORE){
					Log.e("ChatActivity", "646  kaisi");
					viewHolder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
					viewHolder.nameView = (TextView)convertView.findViewById(R.id.name);
					viewHolder.avatarView = (AsyncImageView)convertView.findViewById(R.id.iv_user_image);
					viewHolder.avatarView.setDefaultImageResource(R.drawable.ic_pro_icon_preholder);
					viewHolder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
					if (type == TYPE_TO_IMAGE) {
						viewHolder.imageView = (AsyncImageView)convertView.findViewById(R.id.iv_msg_image);
						viewHolder.imageView.setDefaultImageResource(R.drawable.img_preholder2);
					} else {
						viewHolder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
					}
					Log.e("ChatActivity", "646  jieshu");
				}
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if(type != TYPE_NOMORE) {
				ChatMessage message = messages.get(position);
				viewHolder.timeView.setText(Utils.formatTimestampSafe(message.getTime(), null));
				
				// Doctor rows take the avatar and name from the doctor JSON, not from the message.
				// If a key is missing, the text set before the failing read stays.
				if(message.getSource().equals("2")) {
					try {
						viewHolder.contentView.setText(message.getMessage());
						String doctorIconUrl = "http://www.chatservice.example//newaskd/upload/" + doctor.getString("exp_pic");
						String doctorName = doctor.getString("exp_name");

						viewHolder.avatarView.setUrl(doctorIconUrl);
						viewHolder.nameView.setText(doctorName);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (type == TYPE_TO_IMAGE) {
						Log.d(TAG, "图片：http://www.chatservice.example//newaskd/upload/" + message.getImage());
						// Image paths starting with "uploads" are on the server and loaded by URL.
						// Any other path is decoded as a local file; decodeFile returns null
						// rather than throwing when it cannot read it.
						if (message.getImage().startsWith("uploads")) {
							viewHolder.imageView.setUrl("http://www.chatservice.example//newaskd/upload/"+message.getImage());
						} else {
							try {
								Bitmap bitmap = BitmapFactory.decodeFile(message.getImage());
								viewHolder.imageView.setImageBitmap(bitmap);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} 
					else {
						viewHolder.contentView.setText(message.getMessage());
					}
				}
			}
			return convertView;
		}

		
		
	}
	/**
	 * Posts the user id, token, thread id and doctor id. The "mychat" field is sent only when it
	 * is false, as the text "false".
	 */
	private String postChatDetail(int clientId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ans[vis_id]", Utils.getUserId(this)));
		nameValuePairs.add(new BasicNameValuePair("ans[vis_pas]", Utils.getToken(this)));
		nameValuePairs.add(new BasicNameValuePair("ans[answer_id]", answerId));
		nameValuePairs.add(new BasicNameValuePair("ans[doctor_id]", doctorId));
		if(!isMyChat) {
			nameValuePairs.add(new BasicNameValuePair("mychat", String.valueOf(isMyChat)));
		}
		
		String resultString = HttpHelper.post("https://www.chatservice.example//newaskd/upload/index.php?r=admini/api/public/Answe_detailed", nameValuePairs);
		// the request parameters carry the visitor password, so only the ids are logged
		Log.d(TAG, "会话内容1：answer_id=" + answerId + ", doctor_id=" + doctorId);
		// Logs the whole response body.
		Log.d(TAG, "会话内容2：" + resultString);
		return resultString;
	}
	/**
	 * Builds a GET URL from the user, disease and expert ids; expertInfo must already be loaded.
	 */
	private String getChatDetail() {
		String url = "https://www.chatservice.example//newaskd/upload/index.php?r=admini/api/public/Answe_detailed"+"?clientid="+Utils.getUserId(this)+"&did="+diseaseId+"&eid="+expertInfo.getExpertId();
		String resultString = HttpHelper.get(url);
		Log.d(TAG, "url= " + url);
		return resultString;
	}
	/**
	 * One missing or mistyped field makes the whole result null rather than a partial list.
	 */
	private ArrayList<ChatMessage> parseMessages(JSONArray messageArray) {
		ArrayList<ChatMessage> result = null;
		try {
			result = new ArrayList<>();
			int messageCount = messageArray.length();
			for (int i = 0; i < messageCount; i++) {
				JSONObject messageObject = messageArray.getJSONObject(i);
				ChatMessage message = new ChatMessage();
				message.setTime(messageObject.getString("mes_time"));
				message.setMessage(messageObject.getString("mes_message"));
				message.setId(messageObject.getString("id"));
				// 1患者 2医生
				message.setSource(messageObject.getString("mes_source"));
				if (message.getSource().equals("1")) {
					hasUserMessage = true;
				}
				message.setAnswerId(messageObject.getString("mes_ans_id"));
				message.setType(messageObject.getInt("mes_type"));
				message.setImage(messageObject.getString("mes_image"));
				result.add(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	/**
	 * The alert can only be closed by its button, which is handled by ChatDialogCancelListener.
	 */
	private void showAlert(String msg) {
		Dialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(msg)
		.setPositiveButton("我知道了", 
				new ChatDialogCancelListener(this))
		.setCancelable(false)
		.create();
		if(!isFinishing()) {
			dialog.show();
		}
	}
	/**
	 * Adds a row with source "2", so it is drawn as a doctor row with the doctor's avatar and
	 * name. It touches the adapter, so it must run on the UI thread.
	 */
	public void appendMessage(String message, String messageTime) {
		ChatMessage newMessage = new ChatMessage();
		newMessage.setTime(messageTime);
		newMessage.setMessage(message);
		newMessage.setSource("2");
		messages.add(newMessage);

		messageAdapter.notifyDataSetChanged();
		// Scrolls to the last row; in a capped preview that is the "no more" row.
		listView.setSelection(listView.getAdapter().getCount() - 1);
		
		// vibrate
		Vibrator vibrator =  (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern waits 0 ms, vibrates 500 ms, pauses 100 ms, then vibrates 250 ms; -1 means
		// no repeat.
		long [] pattern = {0,500,100,250}; 
		vibrator.vibrate(pattern,-1);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending posts so load and upload results do not touch views after destruction.
		handler.removeCallbacksAndMessages(null);
	}
}
