/*
 * Long-pressing a question row stores its list index and answer id on the activity and then opens
 * the delete dialog. The press is always reported as handled.
 */
package com.miravio.freeask;

import android.view.View;
import android.widget.AdapterView;

class QuestionItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyQuestionsActivity activity;

    QuestionItemLongClickListener(MyQuestionsActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // This is set before the range check, so an out-of-range press still changes it while
        // selectedId keeps its earlier value.
        activity.selectedPosition = position - 2;
        boolean handled;
        if (activity.selectedPosition < 0 || activity.selectedPosition >= activity.items.size())
            handled = true;
        else {
            activity.selectedId = activity.items
                    .get(activity.selectedPosition).getAnswerId();
            activity.showDeleteDialog();
            handled = true;
        }
        return handled;
    }
}
