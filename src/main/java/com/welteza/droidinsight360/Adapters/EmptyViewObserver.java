/*
 * Swaps a RecyclerView with an empty-state view, showing whichever fits the adapter's item count.
 * The check runs once from the constructor, then again on full changes, insertions and removals;
 * item-change and move events leave visibility as it is.
 */
package com.welteza.droidinsight360.Adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyViewObserver extends RecyclerView.AdapterDataObserver {

    private final RecyclerView recyclerView;
    private final View emptyView;

    public EmptyViewObserver(RecyclerView recyclerView, TextView emptyView) {
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Nothing changes while either view or the adapter is missing, so visibility stays as the
        // layout set it.
        if (emptyView == null || recyclerView==null || recyclerView.getAdapter() == null)
            return;

        boolean isEmpty = recyclerView.getAdapter().getItemCount() == 0;

        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onChanged() {
        updateEmptyState();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        updateEmptyState();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        updateEmptyState();
    }
}
