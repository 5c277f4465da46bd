/*
 * Starts QuickChatStartActivity with the box's current text as the questiontext extra, then clears
 * the box; the text is read into the intent before clearing.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;

class QuickQuestionClickListener implements View.OnClickListener {
    final HomeFragment owner;
    QuickQuestionClickListener(HomeFragment fragment){
        owner = fragment;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(),
                QuickChatStartActivity.class);
        intent.putExtra("questiontext",
                owner.questionEdit.getText().toString());
        owner.startActivity(intent);
        owner.questionEdit.setText(null);

    }
}
