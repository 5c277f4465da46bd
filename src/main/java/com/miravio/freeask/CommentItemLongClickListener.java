/*
 * Long-pressing a comment row saves its list index and id on the activity and asks for delete
 * confirmation. The press is always reported as handled.
 */
package com.miravio.freeask;

import android.view.View;
import android.widget.AdapterView;

class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyCommentActivity activity;

    CommentItemLongClickListener(MyCommentActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // selectedPosition is written before the range check, so a press out of range still
        // changes it while selectedId keeps its previous value.
        activity.selectedPosition = position - 2;
        boolean handled;
        if (activity.selectedPosition < 0 || activity.selectedPosition >= activity.items.size())
            handled = true;
        else {
            activity.selectedId = String.valueOf(activity.items
                    .get(activity.selectedPosition).getId());
            activity.confirmDelete();
            handled = true;
        }
        return handled;
    }
}
