/*
 * Callback that FileListAdapter2 fires after selectAll, reselectAll and toggleSelection change the
 * selection.
 */
package com.welteza.droidinsight360.Adapters;

public interface DataChangeListener {
    void onDataChanged();
}
