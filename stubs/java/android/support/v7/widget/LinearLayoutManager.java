/*
 * Stand-in for the support library's LinearLayoutManager: only marks that a RecyclerView
 * lists its items vertically, which the RecyclerView stand-in always does.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
