/*
 * App-wide constants: storage paths, server endpoint URLs on one host, the local area database
 * name and version, response codes, and the shared category lists. Every field is static final and
 * is computed once when the class first loads, so the storage paths use the external storage
 * directory as it was at that moment.
 */
package com.miravio.freeask;

import android.os.Environment;

import java.util.ArrayList;

import com.miravio.freeask.model.CategoryItem;

public class Constants {
	/**
	 * Evaluated at class load; the photo cache, favourites and upload temp paths are plain
	 * subfolders of this path, and no directories are created here.
	 */
	public static final String APP_DIR=Environment.getExternalStorageDirectory().getAbsolutePath()+"/freeask";
	public static final String PHOTO_CACHE_DIR=APP_DIR+"/photo_cache";
	public static final String FAVOURITE_DIR=APP_DIR+"/my_favourite";
	public static final String UPLOAD_TEMP_DIR=APP_DIR+"/uploadtemp";
	
	/**
	 * The flags are strings, not ints, so compare them with equals against "1" and "2".
	 */
	public static final String FLAG_ENABLED="1";
	public static final String FLAG_DISABLED="2";
	
	public static final String SITE_ROOT_URL="http://clinic-host.example/";
	/**
	 * These base routes end with a slash so that an action name can be appended; most of the fixed
	 * URLs below equal a base plus an action, for example PUBLIC_API_URL plus "Login" gives
	 * LOGIN_URL. A few differ in scheme or route, so check each URL on its own when changing one.
	 */
	public static final String PUBLIC_API_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/";
	public static final String PUBLIC_CHILD_API_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/";
	public static final String UPLOAD_BASE_URL="http://clinic-host.example//newaskd/upload/";
	public static final String LOGIN_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/Login";
	public static final String AREA_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/area";
	public static final String DISEASE_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/disease";
	public static final String DISEASES_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/diseases";
	public static final String GET_ANSWER_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/Getanswer";
	public static final String DOCTOR_LIST_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/Doctor_list";
	public static final String DOCTOR_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/doctor";
	public static final String ANSWER_DISEASE_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/Answer_dis";
	/**
	 * This URL and the other answer URLs USER_ANSWER_URL and DEL_ANSWER_URL use https, while the
	 * rest use http.
	 */
	public static final String SEND_ANSWER_URL="https://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/Sendanswer";
	public static final String HOSPITAL_ID_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/Hospital_id";
	public static final String ANSWER_DETAIL_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/Answe_detailed";
	public static final String USER_ANSWER_URL="https://clinic-host.example//newaskd/upload/index.php?r=admini/api/public/User_answer";
	public static final String ARTICLE_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Article";
	public static final String ARTICLE_BANNER_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Article_banner";
	/**
	 * Unlike its neighbours, this route has no api segment, so it is not PUBLIC_CHILD_API_URL plus
	 * an action.
	 */
	public static final String ARTICLE_PAGE_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/public/article";
	public static final String REVIEW_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Review";
	public static final String GET_COMMENT_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Getcomment";
	public static final String GET_USER_COMMENT_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Getusercomment";
	public static final String COLLECT_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Collect";
	public static final String GET_COLLECT_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Getcollect";
	public static final String GET_PRAISE_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Getpraise";
	public static final String SEND_SPORT_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Sendsport";
	public static final String GET_SPORT_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Getsport";
	public static final String DEL_COLLECT_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Delcollect";
	public static final String DEL_COMMENT_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Delcomment";
	public static final String DEL_SPORT_URL="http://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Delsport";
	public static final String DEL_ANSWER_URL="https://clinic-host.example//newaskd/upload/index.php?r=admini/api/public_child/Delanswer";
	
	public static final String SOFT_LOG_URL="http://update.m.2345.com/api/?api=soft_log_input";
	
	public static final String PACKAGE_NAME="com.miravio.freeask";
	/**
	 * Puts "/data" in front of the data directory path; with the usual "/data" data directory this
	 * gives /data/data/com.miravio.freeask.
	 */
	public static final String DATA_DIR="/data"+Environment.getDataDirectory().getAbsolutePath()+"/"+PACKAGE_NAME;
	/**
	 * Passed together with DB_VERSION to AskDbHelper by LoadAreaDataRunnable to open the local
	 * area database.
	 */
	public static final String DB_NAME="china_city.db";
	public static final int DB_VERSION=3;
	// values of the "success" field in server responses
	public static final int CODE_SUCCESS=1001;
	public static final int CODE_NO_DATA=1002;
	public static final int CODE_RESULT_1003=1003;
	/**
	 * Returned when the user asks again too soon; SubmitAnswerTask answers this code with
	 * FrequencyLimitRunnable instead of a failure toast.
	 */
	public static final int CODE_LIMITED=1004;
	
	/**
	 * Built once at class load and shared by every caller; these are ordinary mutable ArrayLists,
	 * so any add or remove through them changes what every screen sees.
	 */
	public static final ArrayList<CategoryItem> CATEGORIES=new CategoryList();
	public static final ArrayList<CategoryItem> SMALL_CATEGORIES=new SmallCategoryList();
	public static final ArrayList<String> CATEGORY_NAMES=new CategoryNameList();
}
