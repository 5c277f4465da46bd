/*
 * Shows one doctor's detail screen. onCreate reads the doctor, office and disease ids from the
 * launching intent, binds the views, makes the chat and phone buttons unclickable, and starts
 * DoctorLoadTask. On a background thread the task posts the doctor id to two server endpoints. It
 * parses the doctor reply into experts and the shared hospital field, and the disease reply into
 * departments. Back on the UI thread, showResult hides the progress view and either shows a toast
 * or builds the parallel department name and id lists, fills the views from the first expert, and
 * only then makes the buttons clickable.
 */
package com.miravio.freeask;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miravio.freeask.app.MyActivity;
import com.miravio.freeask.model.Department;
import com.miravio.freeask.model.Doctor;
import com.miravio.freeask.model.Hospital;
import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProDetailActivity extends MyActivity{
    
    private static final String TAG = "ProDetailActivity";
    
    String chatType;
    
    AsyncImageView photo;
    TextView nameView;
    TextView titleView;
    TextView introView;
    TextView replyCountView;
    TextView satisfactionView;
    TextView hospitalView;
    TextView infoView;
    LinearLayout numberLayout;
    TextView tellView;
    Button dialButton;
    LinearLayout progressLayout;
    ScrollView scrollContainer;
    Button chatButton;
    Button phoneCallButton;
    
    /**
     * Read from the intent extras in onCreate; a missing key leaves the value 0. The disease id is
     * stored under the key spelled "deseaseId".
     */
    int officeId;
    int diseaseId;
    int doctorId;
    /**
     * Set to departmentNames.size() after a successful load that also parsed departments;
     * otherwise it stays 0.
     */
    int departmentsLength;
    /**
     * Written on the background thread by loadDoctor. It stays null when the disease reply is
     * missing or fails to parse.
     */
    ArrayList<Department> departments;
    /**
     * Built in showResult together with departmentIds from the same count, so index i in both
     * lists refers to departments.get(i).
     */
    ArrayList<String> departmentNames;
    ArrayList<Integer> departmentIds;

    /**
     * Starts as an empty list and is replaced by parseExperts' result, which may be null.
     * showResult reads it to decide whether the scroll view is shown.
     */
    ArrayList<Doctor> experts;
    
    ActionBar actionBar;
    
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper.
     */
    Handler handler = new Handler();
    
    /**
     * A default instance, so fillViews can read its name even when the reply's "hosarr" array is
     * empty; parseExperts overwrites its fields.
     */
    Hospital hospital = new Hospital();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_detail);
        // The title reads "Expert details".
        setupActionBar("专家详情", ActionBarStyle.CHILD_DEFAULT);

        experts = new ArrayList<Doctor>();
        // getExtras returns null when the launching intent carries no extras, and the next line
        // would then throw. Callers must always put the ids in.
        Bundle bundle = getIntent().getExtras();
        officeId = bundle.getInt("officeId");
        diseaseId = bundle.getInt("deseaseId");
        doctorId = bundle.getInt("doctorId");

        progressLayout = (LinearLayout) findViewById(R.id.progressBarDetail);
        scrollContainer = (ScrollView) findViewById(R.id.scrollView);

        hospitalView = (TextView) findViewById(R.id.hospitalName);
        numberLayout = (LinearLayout) findViewById(R.id.proNumber);
        dialButton = (Button) findViewById(R.id.btnDial);

        photo = (AsyncImageView) findViewById(R.id.proIcon);
        photo.setDefaultImageResource(R.drawable.ic_pro_icon_preholder_big);
        nameView = (TextView) findViewById(R.id.proName);
        titleView = (TextView) findViewById(R.id.proTitle);
        introView = (TextView) findViewById(R.id.proIntro);
        infoView = (TextView) findViewById(R.id.proInfo);

        replyCountView = (TextView) findViewById(R.id.replyCount);
        satisfactionView = (TextView) findViewById(R.id.satisfaction);
        tellView = (TextView) findViewById(R.id.tellNumber);
        phoneCallButton = (Button) findViewById(R.id.btnPhoneCall);
        phoneCallButton.setOnClickListener(new ProDetailPhoneCallClickListener(this));
        dialButton.setOnClickListener(new ProDetailDialClickListener(this));
        
        chatButton = (Button) findViewById(R.id.btnChat);
        chatButton.setOnClickListener(new ProDetailChatStartClickListener(this));
        // Both buttons stay unclickable until showResult reaches its success branch, so their
        // listeners never run before a doctor has been loaded.
        chatButton.setClickable(false);
        phoneCallButton.setClickable(false);
        // From here on, all loading and view filling happens in the task's callbacks.
        new DoctorLoadTask(this, 1, true).execute();        
    }
    
    /**
     * Asks the user to tell hospital customer service which expert they want to book or what they
     * want to ask. "Back" goes to the cancel listener and "Call now" to the call listener. It is
     * package-private so listener classes in this package can open it.
     */
    final void showConsultDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle("提示");
        builder.setMessage("请告知医院客服您想要预约的专家姓名或想要咨询的问题，以便为您提供相关帮助。");
        
        builder.setPositiveButton("返回", new CallDialogCancelListener(this));
        builder.setNegativeButton("立即拨打", new CallDoctorDialogListener(this));
        
        AlertDialog dialog = builder.create();
        // A dialog shown for an activity that is already finishing can fail with a bad window
        // token. In that case the dialog is built but never shown.
        if (!this.isFinishing()){
            dialog.show();
        }
    }
    
    /**
     * Does network I/O, so it is only called from DoctorLoadTask's background thread. It posts a
     * single doctor_id form field and returns the raw reply body. loadDoctor treats a null or
     * empty body as a failure.
     */
    private String fetchDoctorInfo() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("doctor_id", Integer.toString(doctorId)));
        Log.d(TAG, "医生信息1：" + nameValuePairs.toString());
        String doctor = HttpHelper.post("http://www.askserver.example//newaskd/upload/index.php?r=admini/api/public/doctor", nameValuePairs);
        Log.d(TAG, "医生信息2：" + doctor);
        
        return doctor;
    }
    
    /**
     * Same request shape as fetchDoctorInfo, sent to the disease endpoint. The reply is parsed by
     * parseDepartments.
     */
    private String fetchDiseases() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("doctor_id", Integer.toString(doctorId)));        
        String diseases = HttpHelper.post("http://www.askserver.example//newaskd/upload/index.php?r=admini/api/public/Answer_dis", nameValuePairs);
        Log.d(TAG, "医生疾病：" + diseases);
        return diseases;
    }
    
    /**
     * Expects a JSON object with a "message" array of doctor objects and a "hosarr" array. A null
     * input returns null. A missing key or a wrong value type throws JSONException, which discards
     * any doctors already added and returns null. It also writes the activity's hospital field
     * from the background thread.
     */
    private ArrayList<Doctor> parseExperts(final String json) {
        try {
            ArrayList<Doctor> experts = null;
            if (json != null) {
                experts = new ArrayList<Doctor>();
                // If the top-level value is not an object, the cast throws ClassCastException.
                // That is not caught here; it reaches loadDoctor's catch, which returns the
                // failure code.
                JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
                JSONArray array = jsonObject.getJSONArray("message");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject doctor = array.getJSONObject(i);

                    Doctor expert = new Doctor();
                    expert.setId(doctor.getInt("id"));
                    expert.setName(doctor.getString("exp_name"));
                    expert.setLevel(doctor.getString("exp_level"));
                    expert.setDesc(doctor.getString("exp_desc"));
                    expert.setAskNum(doctor.getInt("exp_asknum"));
                    expert.setOpinion(doctor.getString("exp_opinion"));
                    // exp_pic is treated as a path relative to the server's upload directory, so
                    // the full image URL is built here by prefixing it.
                    expert.setPicUrl("http://www.askserver.example//newaskd/upload/" + doctor.getString("exp_pic"));
                    expert.setIntroduce(doctor.getString("exp_introduce"));
                    expert.setHospitalId(doctor.getInt("exp_hos_id"));
                    expert.setDeleteFlag(doctor.getInt("exp_del"));
                    experts.add(expert);
                }

                JSONArray hospitals = jsonObject.getJSONArray("hosarr");
                // Every entry writes into the same hospital object, so with two entries the second
                // one's id, name, phone and description are kept. An empty array leaves the
                // previous values.
                for (int i = 0; i < hospitals.length(); i++) {
                    JSONObject hos = hospitals.getJSONObject(i);
                    hospital.setId(hos.getInt("id"));
                    hospital.setName(hos.getString("hos_name"));
                    hospital.setPhone(hos.getString("hos_phone"));
                    hospital.setDesc(hos.getString("hos_desc"));
                }
            }
            return experts;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Turns each element of the "message" array into a Department holding id, dis_name and
     * dis_pid. An empty array gives an empty list. Because any Exception is caught, malformed
     * JSON, a missing key or a non-object top level all return null.
     */
    private ArrayList<Department> parseDepartments(String json) {
        try {
            ArrayList<Department> departments = null;
            if (json == null) {
                return null;
            }
            departments = new ArrayList<Department>();
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            JSONArray array = jsonObject.getJSONArray("message");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject disease = array.getJSONObject(i);
                Department department = new Department();
                department.setId(disease.getInt("id"));
                department.setName(disease.getString("dis_name"));
                department.setParentId(disease.getInt("dis_pid"));
                departments.add(department);
            }
            return departments;
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Copies the first `number` department names in order; 0 gives an empty list. A count above
     * the list size would throw an IndexOutOfBoundsException.
     */
    private ArrayList<String> getDepartmentNames(int number) {
        ArrayList<String> names = new ArrayList<String>();
        // Branches 1 to 11 do the same first-N copy as the loop at the end. For example, number 3
        // adds the names at indexes 0, 1 and 2.
        if (1 == number) {
            names.add(departments.get(0).getName());
        } else if (2 == number) {
            names.add(departments.get(0).getName());
            names.add(departments.get(1).getName());
        } else if (3 == number) {
            names.add(departments.get(0).getName());
            names.add(departments.get(1).getName());
            names.add(departments.get(2).getName());
        } else if (4 == number) {
            names.add(departments.get(0).getName());
            names.add(departments.get(1).getName());
            names.add(departments.get(2).getName());
            names.add(departments.get(3).getName());
        } else if (5 == number) {
            names.add(departments.get(0).getName());
            names.add(departments.get(1).getName());
            names.add(departments.get(2).getName());
            names.add(departments.get(3).getName());
            names.add(departments.get(4).getName());
        } else if (6 == number) {
            names.add(departments.get(0).getName());
            names.add(departments.get(1).getName());
            names.add(departments.get(2).getName());
            names.add(departments.get(3).getName());
            names.add(departments.get(4).getName());
            names.add(departments.get(5).getName());
        } else if (7 == number) {
            names.add(departments.get(0).getName());
            names.add(departments.get(1).getName());
            names.add(departments.get(2).getName());
            names.add(departments.get(3).getName());
            names.add(departments.get(4).getName());
            names.add(departments.get(5).getName());
            names.add(departments.get(6).getName());
        } else if (8 == number) {
            names.add(departments.get(0).getName());
            names.add(departments.get(1).getName());
            names.add(departments.get(2).getName());
            names.add(departments.get(3).getName());
            names.add(departments.get(4).getName());
            names.add(departments.get(5).getName());
            names.add(departments.get(6).getName());
            names.add(departments.get(7).getName());
        } else if (9 == number) {
            names.add(departments.get(0).getName());
            names.add(departments.get(1).getName());
            names.add(departments.get(2).getName());
            names.add(departments.get(3).getName());
            names.add(departments.get(4).getName());
            names.add(departments.get(5).getName());
            names.add(departments.get(6).getName());
            names.add(departments.get(7).getName());
            names.add(departments.get(8).getName());
        } else if (10 == number) {
            names.add(departments.get(0).getName());
            names.add(departments.get(1).getName());
            names.add(departments.get(2).getName());
            names.add(departments.get(3).getName());
            names.add(departments.get(4).getName());
            names.add(departments.get(5).getName());
            names.add(departments.get(6).getName());
            names.add(departments.get(7).getName());
            names.add(departments.get(8).getName());
            names.add(departments.get(9).getName());
        } else if (11 == number) {
            names.add(departments.get(0).getName());
            names.add(departments.get(1).getName());
            names.add(departments.get(2).getName());
            names.add(departments.get(3).getName());
            names.add(departments.get(4).getName());
            names.add(departments.get(5).getName());
            names.add(departments.get(6).getName());
            names.add(departments.get(7).getName());
            names.add(departments.get(8).getName());
            names.add(departments.get(9).getName());
            names.add(departments.get(10).getName());
        } else {
            // Handles counts above 11. A count of zero or less adds nothing.
            for (int i = 0; i < number; i++) {
                names.add(departments.get(i).getName());
            }
        }
        
        return names;
    }
    
    /**
     * Same rule as getDepartmentNames: ids for the first `number` departments. The two lists stay
     * index-aligned only while both receive the same count.
     */
    private ArrayList<Integer> getDepartmentIds(int number) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // Mirrors getDepartmentNames branch for branch, reading getId instead of getName.
        if (1 == number) {
            ids.add(departments.get(0).getId());
        } else if (2 == number) {
            ids.add(departments.get(0).getId());
            ids.add(departments.get(1).getId());
        } else if (3 == number) {
            ids.add(departments.get(0).getId());
            ids.add(departments.get(1).getId());
            ids.add(departments.get(2).getId());
        } else if (4 == number) {
            ids.add(departments.get(0).getId());
            ids.add(departments.get(1).getId());
            ids.add(departments.get(2).getId());
            ids.add(departments.get(3).getId());
        } else if (5 == number) {
            ids.add(departments.get(0).getId());
            ids.add(departments.get(1).getId());
            ids.add(departments.get(2).getId());
            ids.add(departments.get(3).getId());
            ids.add(departments.get(4).getId());
        } else if (6 == number) {
            ids.add(departments.get(0).getId());
            ids.add(departments.get(1).getId());
            ids.add(departments.get(2).getId());
            ids.add(departments.get(3).getId());
            ids.add(departments.get(4).getId());
            ids.add(departments.get(5).getId());
        } else if (7 == number) {
            ids.add(departments.get(0).getId());
            ids.add(departments.get(1).getId());
            ids.add(departments.get(2).getId());
            ids.add(departments.get(3).getId());
            ids.add(departments.get(4).getId());
            ids.add(departments.get(5).getId());
            ids.add(departments.get(6).getId());
        } else if (8 == number) {
            ids.add(departments.get(0).getId());
            ids.add(departments.get(1).getId());
            ids.add(departments.get(2).getId());
            ids.add(departments.get(3).getId());
            ids.add(departments.get(4).getId());
            ids.add(departments.get(5).getId());
            ids.add(departments.get(6).getId());
            ids.add(departments.get(7).getId());
        } else if (9 == number) {
            ids.add(departments.get(0).getId());
            ids.add(departments.get(1).getId());
            ids.add(departments.get(2).getId());
            ids.add(departments.get(3).getId());
            ids.add(departments.get(4).getId());
            ids.add(departments.get(5).getId());
            ids.add(departments.get(6).getId());
            ids.add(departments.get(7).getId());
            ids.add(departments.get(8).getId());
        } else if (10 == number) {
            ids.add(departments.get(0).getId());
            ids.add(departments.get(1).getId());
            ids.add(departments.get(2).getId());
            ids.add(departments.get(3).getId());
            ids.add(departments.get(4).getId());
            ids.add(departments.get(5).getId());
            ids.add(departments.get(6).getId());
            ids.add(departments.get(7).getId());
            ids.add(departments.get(8).getId());
            ids.add(departments.get(9).getId());
        } else if (11 == number) {
            ids.add(departments.get(0).getId());
            ids.add(departments.get(1).getId());
            ids.add(departments.get(2).getId());
            ids.add(departments.get(3).getId());
            ids.add(departments.get(4).getId());
            ids.add(departments.get(5).getId());
            ids.add(departments.get(6).getId());
            ids.add(departments.get(7).getId());
            ids.add(departments.get(8).getId());
            ids.add(departments.get(9).getId());
            ids.add(departments.get(10).getId());
        } else {
            // Handles counts above 11. A count of zero or less gives an empty list.
            for (int i = 0; i < number; i++) {
                ids.add(departments.get(i).getId());
            }
        }
        
        return ids;
    }
    
    /**
     * Requires at least one expert. showResult only calls it on success, and loadDoctor returns
     * success only when experts is non-empty. If any step throws, the exception is printed and the
     * views after that step stay unfilled.
     */
    private void fillViews(){
        try {            
            Doctor doctor = this.experts.get(0);
            // The number row is hidden in every case here, so the dial button inside it is not
            // reachable from this screen's filled state.
            this.numberLayout.setVisibility(View.GONE);
            hospitalView.setText(hospital.getName());

            // The URL was fully built in parseExperts; the placeholder set in onCreate is the
            // image's default.
            photo.setUrl(doctor.getPicUrl());

            titleView.setText(doctor.getLevel());
            nameView.setText(doctor.getName());
            introView.setText(doctor.getIntroduce());

            // The ask count is an int and needs converting before it can be used as text.
            replyCountView.setText(Integer.toString(doctor.getAskNum()));
            satisfactionView.setText(doctor.getOpinion());
            infoView.setText(doctor.getDesc());            
        } catch (Exception e) {
            e.printStackTrace();            
        }  
    }
    
    /**
     * A non-static inner class, so it reads and writes the activity's fields directly. The result
     * codes are 1 for success, 0 when the server reports no data, and -1 for every failure.
     */
    class DoctorLoadTask extends AsyncTask<Void, Void, Integer> {
        
        private final int noDataCode = 0;
        private final int successCode = 1;
        private final int failureCode = -1;
        /**
         * Used only to create the toasts in showResult.
         */
        private Context context;

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread; every network call and parse happens here.
            return loadDoctor(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread, which is why all view changes are kept in showResult.
            showResult(result);
        }

        public DoctorLoadTask(Context context, int page, boolean reload) {
            this.context = context;
        }        
        
        /**
         * Trace: an empty reply returns -1. Otherwise "success" is compared with the shared
         * constants. On success, the doctors are parsed; zero doctors gives -1. The diseases are
         * then fetched, but a missing disease reply does not fail the load. A missing "success"
         * key or any other exception is caught and also returns -1.
         */
        protected Integer loadDoctor(Void... params) {
            try {
                String json = fetchDoctorInfo();
                
                if (json == null || json.length() == 0) {
                    return failureCode;
                }
                // The reply is parsed here only to read "success"; parseExperts parses the same
                // string again from scratch.
                JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
                if (jsonObject.getInt("success") == Constants.CODE_SUCCESS) {
                    experts = parseExperts(json);                    
                    if (experts == null || (experts.isEmpty())) {
                        return failureCode;
                    }
                    String diseases = fetchDiseases();
                    // When this check fails, departments keeps its previous value, which on first
                    // load is null. The doctor still shows, with no department lists.
                    if (diseases != null && (diseases != "")) {
                        departments = parseDepartments(diseases);
                    }
                    return successCode;
                } else if (jsonObject.getInt("success") == Constants.CODE_NO_DATA) {
                    return noDataCode;
                } else {
                    return failureCode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when an exception was caught above.
            return failureCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void showResult(Integer result) {
            super.onPostExecute(result);

            // The progress view is hidden whatever the result.
            progressLayout.setVisibility(View.GONE);
            scrollContainer.setVisibility(View.VISIBLE);
            // Visibility follows experts rather than result. With no data, experts is still the
            // initial empty list, so the scroll view ends up hidden; if parsing returned null it
            // is hidden too.
            if (experts != null && experts.size() != 0) { 
                scrollContainer.setVisibility(View.VISIBLE);
            } else {
                scrollContainer.setVisibility(View.GONE);
            }
            if (result == failureCode) {
                // The message reads "Failed to get data, please try again later."
                Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (result == noDataCode) {
                // The message reads "No matching experts!"
                Toast toast = Toast.makeText(context, "没有相关的专家!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // Reached only on success, since loadDoctor returns no other value.
                if (departments != null) {
                    // Passing the full size to both builders keeps the name and id lists the same
                    // length and index-aligned. For example, 4 departments give 4 names and 4 ids,
                    // and departmentsLength becomes 4.
                    departmentNames = getDepartmentNames(departments.size());
                    departmentIds = getDepartmentIds(departments.size());
                    departmentsLength = departmentNames.size();
                }
                
                fillViews();
                
                // The buttons are enabled only after the views are filled, so their listeners see
                // loaded experts and hospital data.
                chatButton.setClickable(true);
                phoneCallButton.setClickable(true);
                
            }            
        }
    }
    
}
