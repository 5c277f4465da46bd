/*
 * Opens the chat for a tapped question. It passes the answer id, the doctor id as a string and the
 * closed flag. It then marks the row as read and redraws the list so the unread state clears at
 * once.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class QuestionItemClickListener implements AdapterView.OnItemClickListener {
    final MyQuestionsActivity activity;

    QuestionItemClickListener(MyQuestionsActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Adapter positions run two ahead of the items list, so position 2 is items[0]. Other
        // positions are ignored.
        int index = position - 2;
        if (index >= 0 && index < activity.items.size()) {
            Intent intent = new Intent(activity, ChatActivity.class);
            MyQuestionsActivity.QuestionItem item = activity.items.get(index);
            intent.putExtra("answer_id", item.getAnswerId());
            intent.putExtra("doctor_id", Integer.toString(item.getDoctorId()));
            intent.putExtra("isClosed", item.isClosed());
            activity.startActivity(intent);
            item.setUnread(false);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
