/*
 * Shows FileItem rows in a grid through a SortedList whose callback, SelectionManager, orders the
 * items, while selection is kept apart in a position-keyed SparseBooleanArray. Callers fill and
 * empty the list with setItems, removeItems, clearItems and deleteItem. Selection methods change
 * selectedItems, notify the affected rows and then fire updateListener. onCreateViewHolder picks a
 * media or folder holder from layoutId, and onBindViewHolder binds each row as a file or a folder
 * to match. setLayoutId must be called before the first holder is created.
 */
package com.welteza.droidinsight360.Adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.welteza.droidinsight360.R;
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper;
import com.welteza.droidinsight360.activities.MainActivity;

import app.model.FileInfo;
import app.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class FileListAdapter2 extends RecyclerView.Adapter<FileItemViewHolder> {
    private final Context context;
    /**
     * Keyed by adapter position, not by item; only true entries are stored, so size() is the
     * selected count.
     */
    private SparseBooleanArray selectedItems;
    private boolean showDetails;
    private String gifPreview;
    private int colorMode;
    private String category;
    private int spanCount;
    public SelectionManager selectionManager;
    /**
     * Boxed; onCreateViewHolder unboxes it, which throws if setLayoutId was never called.
     */
    private Integer layoutId;
    private ItemActionListener itemListener;

    /**
     * SelectionManager, as the SortedList callback, decides sort order and which items count as
     * the same, and receives the change events.
     */
    public SortedList<FileItem> items;

    private DataChangeListener updateListener;//update listener

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }
    public void setUpdateListener(DataChangeListener updateListener) {
        this.updateListener = updateListener;
    }

    public FileListAdapter2(
            Context context,
            boolean showDetails,
            String gifPreview,
            int colorMode,
            String category,
            int recyclerSpanCount
    ) {
        this.context = context;
        // SelectionManager must exist before the SortedList that takes it as callback.
        this.selectionManager = new SelectionManager(context,this);
        this.items = new SortedList<>(FileItem.class, this.selectionManager );
        this.selectedItems = new SparseBooleanArray();

        this.showDetails = showDetails;
        this.gifPreview = gifPreview;
        this.colorMode = colorMode;
        this.category = category;
        this.spanCount = recyclerSpanCount;
    }


    private boolean isSelected(int position) {
        // Positions never stored read as false.
        return selectedItems.get(position);
    }

    public void setItems(Collection<FileItem> items)
    {
        try {
            // Batching folds the inserts into one round of callback events; an item the callback
            // treats as already present is updated instead of added twice.
            this.items.beginBatchedUpdates();
            this.items.addAll(items);
        }
        finally {
            // In finally so endBatchedUpdates() still follows beginBatchedUpdates() when addAll throws.
            this.items.endBatchedUpdates();
        }
    }

    public boolean hasSelection()
    {
        return selectedItems.size() > 0;
    }

    /**
     * Exceptions from clear() are logged and swallowed; selectedItems is left untouched.
     */
    public void clearItems()
    {
        try {
           this.items.clear();
        }
        catch (Exception ex) {Log.d("Exception Handled", "Handled"); }
    }

    /**
     * Despite its name this clears the selection: rows selected beforehand are redrawn, then
     * updateListener is told.
     */
    public void reselectAll() {
        ArrayList<Integer> positions = this.getSelectedPositions();
        try
        {
            int totalCount  = this.items.size();
            int selectedCount = positions.size();
            // Only a large, fully selected list is refreshed with one range notification
            if (totalCount < 5000) {
                this.selectedItems.clear();
                for(Integer pos: positions) {
                    notifyItemChanged(pos)
                    ;
                }
            }
            else {
                // Example: 6000 items all selected give one notifyItemRangeChanged(0, 6000); 6000
                // items with 10 selected give 10 single notifications.
                if(selectedCount == totalCount) {
                    this.selectedItems.clear();
                    notifyItemRangeChanged(0,positions.size());
                }
                else
                {
                    this.selectedItems.clear();
                    for(Integer pos: positions) {
                        notifyItemChanged(pos)
                        ;
                    }
                }
            }
            // Inside the try, so a null updateListener is caught and only logged.
            updateListener.onDataChanged();
        }
        catch (Exception ex) {Log.d("Exception Handled", "Handled"); }
    }

    public FileItem getItem(int index)
    {
        // Out-of-range indexes return a new empty FileItem instead of throwing, so callers never
        // get null.
        if(!(index < 0 || index >= this.items.size())) return this.items.get(index);
        return new FileItem();
    }

    public ArrayList<FileItem> getItems()
    {
        ArrayList<FileItem> allItems = new ArrayList<>();
        // Copies in sorted order into a new list; later changes to items do not show in it.
        for(int i =0;i<getItemCount();i++)
        {
            allItems.add(getItem(i));
        }
        return allItems;
    }

    public ArrayList<File> getFiles() {
        ArrayList<File> fileList = new ArrayList<>();
        for(int i =0;i<getItemCount();i++)
        {
            fileList.add(getItem(i).getFile());
        }
        return fileList;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public ArrayList<FileItem> getSelectedItems() {
        ArrayList<FileItem> files = new ArrayList<>();
        // Scans every position, so the result follows display order and costs one pass over the
        // whole list even for one selection.
        for(int i =0;i<getItemCount();i++)
        {
            if(isSelected(i))
            {
                files.add(getItem(i));
            }
        }
        return files;
    }

    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> positions = new ArrayList<>();
        for(int i =0;i<getItemCount();i++)
        {
            if(isSelected(i))
            {
                positions.add(i);
            }
        }
        return positions;
    }

    @Override
    public void onBindViewHolder(FileItemViewHolder holder, int position) {
        FileItem item = getItem(position);
        // Explorer rows bind as folder rows: date and size texts travel in summary and mimeType,
        // and the flagged item is the parent-folder row.
        if (holder instanceof FileItemViewHolder2)
            holder.bindFolder(new FileInfo(item.getFile(), item.getName(), item.getSummary(), item.getModified(), item.getMimeType(), item.getSize(), item.getFile().isDirectory()),
                    isSelected(position), showDetails, item.isSelected(), SharedPrefsHelper.getString(context, "FILE_MANAGER_FOLDER_COLOR"), gifPreview);
        else
            holder.bindFile(item, isSelected(position), showDetails, gifPreview);
    }

    @Override
    public FileItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(layoutId, parent, false);
        FileItemViewHolder holder;
        // The media card layout gets the media holder; the explorer layouts (category carries
        // their view type) get the folder holder, with round thumbnails for circular icons
        if (layoutId == R.layout.file_manager_item_photo_video_audio)
            holder = new MediaItemViewHolder(context, itemListener, view, colorMode, category);
        else
            holder = new FileItemViewHolder2(context, itemListener, view, category, colorMode,
                    "ICON_TYPE_FILE_MANAGER_CIRCLE".equals(SharedPrefsHelper.getString(context, "ICON_TYPE_FILE_MANAGER")) ? 2 : 1);
        return holder;
    }

    @Override
    public void onViewRecycled(FileItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing Glide here stops an in-flight load for the old row before the holder shows a
        // new one.
        holder.clearThumbnail();
    }

    /*Remove All*/
    public void removeItems(Collection<FileItem> list)
    {
        try
        {
            // Items are removed one at a time; an exception stops the loop with earlier removals
            // kept, and endBatchedUpdates() still runs.
            this.items.beginBatchedUpdates();
            for(FileItem item:list)
            {
                this.items.remove(item);
            }
        }
        catch (Exception ex) {Log.d("exceptionremove","Handled exception in File List Adapter Remove All");}
        finally { this.items.endBatchedUpdates(); }

    }


    public void selectAll()
    {
        // The old selection is dropped first, so the result is exactly positions 0 to size minus
        // 1.
        this.selectedItems.clear();
        int totalCount = this.items.size();
        try
        {
            // Large lists get one range notification instead of one per item
            if (this.items.size() < 5000) {
                for (int i = 0; i < totalCount; i++) {
                    // Keys rise in order, which append handles without a search.
                    this.selectedItems.append(i, true);
                    notifyItemChanged(i)
                    ;
                }
            }
            else {
                // With 4999 items each position gets its own notifyItemChanged(i); at 5000 there is one
                // notifyItemRangeChanged(0, 5000).
                for (int i = 0; i < totalCount; i++) {
                    this.selectedItems.append(i, true);
                }
                notifyItemRangeChanged(0,totalCount);
            }
            updateListener.onDataChanged();
        }
        catch (Exception ex) {Log.d("Exception Handled", "Handled"); }
    }

    /**
     * True when any selected row's own isSelected flag is set, the flag onBindViewHolder treats as
     * the parent-folder marker.
     */
    public boolean hasSelectedFlagged()
    {
        ArrayList<FileItem> files = new ArrayList<>();
        boolean hasSelectedFlagged = false;
        int size = getSelectedItems().size();
        if(size >0){
            files = getSelectedItems();
            for(int i =0; i<size;i++)
            {
                boolean isFlagged = files.get(i).isSelected();
                if(isFlagged){
                    hasSelectedFlagged= true;
                    break;
                }
            }
        }
        return hasSelectedFlagged;
    }

    public void toggleSelection(int position) {
        if (isSelected(position)) {
            // Deleting instead of storing false keeps selectedItems.size() equal to the selected
            // count.
            selectedItems.delete(position);
        } else {
            selectedItems.append(position, true);
        }
        notifyItemChanged(position)
        ;
        // No exception is caught here, unlike selectAll and reselectAll, so updateListener must be
        // set first.
        updateListener.onDataChanged();
    }

    /**
     * When SelectionManager confirms, the list is rebuilt from a snapshot: getItems copies it,
     * clearItems empties it and setItems re-adds it in one batch; selectedItems is not changed.
     */
    public void deleteItem(int position) {
        if (selectionManager.confirmDeletion(position)) {
            ArrayList<FileItem> allItems = getItems();
            clearItems();
            setItems(allItems);
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Photos and videos, and any mode other than audio or documents, get 2 or 3 columns by
     * useTwoColumns; audio and documents use spanCount. The layout manager is set before super
     * runs.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Log.d("Onattached1","on attached recycerview set layout manager called");
        MainActivity.Companion companion = MainActivity.Companion;
        // viewMode and useTwoColumns are read from MainActivity's shared stack-fragment state each
        // time the adapter is attached.
        if(companion.getStackFragments().viewMode.equals("CATEGORY_VIEW_PHOTOS") || companion.getStackFragments().viewMode.equals("CATEGORY_VIEW_VIDEOS")) {
            if (companion.getStackFragments().useTwoColumns) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            }
        }
        else if(companion.getStackFragments().viewMode.equals("CATEGORY_VIEW_AUDIO") || companion.getStackFragments().viewMode.equals("CATEGORY_VIEW_DOCUMENTS") ) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        }
        else
        {
            if (companion.getStackFragments().useTwoColumns) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            }
        }
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of its parent.
        recyclerView.setHasFixedSize(true);
        super.onAttachedToRecyclerView(recyclerView);
    }

}
