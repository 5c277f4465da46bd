/*
 * Builds the personal-centre tab and sends taps on its six entries to one screen each. One shared
 * PersonalItemClickListener passes the clicked view's id to onItemClick. onItemClick maps that id
 * to an Intent and starts it. Only the local-password entry adds an extra, and it picks create or
 * delete mode from whether a password is already stored.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miravio.freeask.util.Utils;

/**
 * 个人中心Tab：我的提问、我的评论、我的收藏、我的活动、本地密码、切换地区
 */
public class PersonalFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_personal, container, false);
		PersonalItemClickListener listener = new PersonalItemClickListener(this);
		rootView.findViewById(R.id.myQuestions).setOnClickListener(listener);
		rootView.findViewById(R.id.myComments).setOnClickListener(listener);
		rootView.findViewById(R.id.myCollects).setOnClickListener(listener);
		rootView.findViewById(R.id.myEvents).setOnClickListener(listener);
		rootView.findViewById(R.id.localPassword).setOnClickListener(listener);
		rootView.findViewById(R.id.changeArea).setOnClickListener(listener);
		return rootView;
	}

	/**
	 * Reached through PersonalItemClickListener with the id of the clicked entry.
	 */
	final void onItemClick(int viewId) {
		Intent intent = null;
		switch (viewId) {
		case R.id.myQuestions:
			intent = new Intent(getActivity(), MyQuestionsActivity.class);
			break;
		case R.id.myComments:
			intent = new Intent(getActivity(), MyCommentActivity.class);
			break;
		case R.id.myCollects:
			intent = new Intent(getActivity(), MyCollectActivity.class);
			break;
		case R.id.myEvents:
			intent = new Intent(getActivity(), MyEventActivity.class);
			break;
		case R.id.localPassword:
			// 未设置本地密码时创建，已设置时删除
			String password = Utils.getLocalPassword(getActivity());
			intent = new Intent(getActivity(), StartPassActivity.class);
			// A stored password that is null or has length zero counts as unset and gives
			// SHOW_CREATE; any other value gives SHOW_DELETE.
			intent.putExtra("showtype", password != null && password.length() != 0 ? StartPassActivity.SHOW_DELETE : StartPassActivity.SHOW_CREATE);
			break;
		case R.id.changeArea:
			// 不带"from"，选择后只关闭选择界面
			intent = new Intent(getActivity(), ChooseAreaActivity.class);
			break;
		}
		// Each of the six ids registered in onCreateView has a case that sets intent before this
		// call.
		startActivity(intent);
	}
}
