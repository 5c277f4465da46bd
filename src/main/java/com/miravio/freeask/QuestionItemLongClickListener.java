package com.miravio.freeask;

import android.view.View;
import android.widget.AdapterView;

/**
 * Starts the delete flow for a long-pressed question.
 */
class QuestionItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyQuestionsActivity activity;

    QuestionItemLongClickListener(MyQuestionsActivity myquestionsactivity) {
        activity = myquestionsactivity;
    }

    public boolean onItemLongClick(AdapterView adapterview, View view,
                                   int i, long l) {
        activity.selectedPosition = i - 2;
        boolean flag;
        // Out-of-range rows still report the long press as handled.
        if (activity.selectedPosition < 0 || activity.selectedPosition >= activity.items.size())
            flag = true;
        else {
            // The answer id is used as the delete key, matching the unread record and notification
            // tag.
            activity.selectedId = activity.items
                    .get(activity.selectedPosition).getAnswerId();
            activity.showDeleteDialog();
            flag = true;
        }
        return flag;
    }
}
