package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the chat for a tapped question; the first two rows are not data.
 */
class QuestionItemClickListener implements AdapterView.OnItemClickListener {
    final MyQuestionsActivity activity;

    QuestionItemClickListener(MyQuestionsActivity myquestionsactivity) {
        activity = myquestionsactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int position,
                            long id) {
        int i = position - 2;
        if (i >= 0 && i < activity.items.size()) {
            Intent intent = new Intent(activity, ChatActivity.class);
            MyQuestionsActivity.QuestionItem questionitem = activity.items.get(i);
            intent.putExtra("answer_id", questionitem.getAnswerId());
            // The doctor id is sent as a string, not an int.
            intent.putExtra("doctor_id", Integer.toString(questionitem.getDoctorId()));
            intent.putExtra("isClosed", questionitem.isClosed());
            activity.startActivity(intent);
            // The item is marked read only after the chat screen is started; the adapter refresh
            // then redraws the row.
            questionitem.setUnread(false);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
