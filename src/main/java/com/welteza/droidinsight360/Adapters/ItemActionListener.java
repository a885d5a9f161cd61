package com.welteza.droidinsight360.Adapters;

/**
 * Row callbacks from FileItemViewHolder; position comes from the holder's getBindingAdapterPosition().
 */
public interface ItemActionListener {
    void onItemClicked(int position);
    /**
     * FileItemViewHolder ignores the returned value.
     */
    boolean onItemSelected(int position);
}
