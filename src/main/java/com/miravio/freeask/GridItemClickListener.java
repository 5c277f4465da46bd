/*
 * Passes only the clicked grid position to HomeFragment.onGridItemClick, which uses it as an index
 * into Constants.CATEGORIES, the same list that built the grid.
 */
package com.miravio.freeask;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final HomeFragment owner;
    GridItemClickListener(HomeFragment fragment){
        owner = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        owner.onGridItemClick(position);

    }
}
