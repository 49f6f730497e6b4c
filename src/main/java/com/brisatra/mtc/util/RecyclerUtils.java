/*
 * Gives a RecyclerView a vertical linear layout and, when asked, a divider between rows.
 */
package com.brisatra.mtc.util;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerUtils {

    /**
     * A vertical list, with a line between rows when divider is true.
     */
    public static void setupRecyclerView(Context context, RecyclerView recyclerView, boolean divider) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (divider) {
            // Each call adds another decoration, so calling this twice on one list draws doubled
            // dividers.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
    }
}
