package com.welteza.droidinsight360.Adapters;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.welteza.droidinsight360.Utilities.SharedPrefsHelper;
import com.welteza.droidinsight360.activities.MainActivity;

import app.model.FileItem;

import java.io.File;

/**
 * The SortedList callback of FileListAdapter2. It keeps the parent-folder row first, then folders,
 * then files by name (SORT_FILES_BY), or the recents timeline newest first, and passes every
 * change on to the adapter. confirmDeletion deletes the file of a row from storage.
 */
public class SelectionManager extends SortedListAdapterCallback<FileItem> {

    private final Context context;
    private final FileListAdapter2 adapter;

    public SelectionManager(Context context, FileListAdapter2 adapter) {
        super(adapter);
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public int compare(FileItem o1, FileItem o2) {
        if (o1.isSelected() != o2.isSelected()) return o1.isSelected() ? -1 : 1;
        if (MainActivity.stackFragments.viewMode.equals("CATEGORY_VIEW_RECENTS_TIMELINE")) {
            int byTime = Long.compare(o2.getFile().lastModified(), o1.getFile().lastModified());
            if (byTime != 0) return byTime;
        }
        boolean dir1 = o1.getFile().isDirectory();
        if (dir1 != o2.getFile().isDirectory()) return dir1 ? -1 : 1;
        int byName = o1.getFile().getName().compareToIgnoreCase(o2.getFile().getName());
        if (byName == 0) byName = o1.getFile().getPath().compareTo(o2.getFile().getPath());
        String sortBy = SharedPrefsHelper.getString(context, "SORT_FILES_BY");
        return sortBy != null && sortBy.endsWith("_DESCENDING") ? -byName : byName;
    }

    @Override
    public boolean areContentsTheSame(FileItem oldItem, FileItem newItem) {
        return oldItem.getName().equals(newItem.getName()) && oldItem.getSize() == newItem.getSize()
                && oldItem.getSummary().equals(newItem.getSummary()) && oldItem.isSelected() == newItem.isSelected();
    }

    @Override
    public boolean areItemsTheSame(FileItem item1, FileItem item2) {
        return item1.getFile().getPath().equals(item2.getFile().getPath());
    }

    /**
     * Deletes the file or folder of the row at position (after the user confirmed it) and takes
     * the row out of the list. True when it is gone from storage.
     */
    public boolean confirmDeletion(int position) {
        FileItem item = adapter.getItem(position);
        if (!delete(item.getFile())) {
            Log.d("SelectionManager", "Could not delete " + item.getFile().getPath());
            return false;
        }
        adapter.items.removeItemAt(position);
        return true;
    }

    private boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete();
    }
}
