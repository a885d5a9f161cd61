package com.welteza.droidinsight360.Adapters;

/**
 * Row callbacks from FileItemViewHolder; itempos comes from the holder's getBindingAdapterPosition().
 */
public interface ItemActionListener {
    void onItemClicked(int itempos);
    /**
     * FileItemViewHolder ignores the returned value.
     */
    boolean onItemSelected(int itempos);
}
