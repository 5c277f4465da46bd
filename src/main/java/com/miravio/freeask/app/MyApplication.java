/*
 * Process-wide holder reached through getInstance, which is set in onCreate. It tracks live
 * activities so exitApp can finish them all, keeps a lock flag and holds a weak reference to the
 * chat screen for push delivery.
 */
package com.miravio.freeask.app;

import android.app.Activity;
import android.app.Application;

import com.miravio.freeask.ChatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	private static MyApplication instance;

	private List<Activity> activities = new ArrayList<Activity>();

	// 未通过本地密码前为true（进程新启动时也是）
	private boolean locked = true;

	// 当前打开的对话界面，供推送接收时追加消息
	private WeakReference<ChatActivity> chatActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出程序：关闭所有界面
	 */
	public void exitApp() {
		// Iterates over a copy so that removeActivity calls made while finishing cannot change the
		// list being looped over.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setChatActivity(WeakReference<ChatActivity> chatActivity) {
		this.chatActivity = chatActivity;
	}

	/**
	 * 当前打开的对话界面，没有时返回null
	 */
	public ChatActivity getChatActivity() {
		// Returns null both when nothing was ever set and when the referenced chat screen has been
		// garbage-collected.
		return chatActivity == null ? null : chatActivity.get();
	}
}
