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
import com.welteza.droidinsight360.activities.MainActivity;

import app.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter over a SortedList of FileItem that uses selectionManager as its callback. Selection is
 * kept apart from the items, keyed by adapter position in selectedItems.
 */
public class FileListAdapter2 extends RecyclerView.Adapter<FileItemViewHolder> {
    private final Context context;
    /**
     * Keys are adapter positions and only true values are stored, so size() equals the number of
     * selected rows.
     */
    private SparseBooleanArray selectedItems;
    private boolean showDetails;
    private String sortKey;
    private int viewMode;
    private String folderName;
    private int spanCount;
    public SelectionManager selectionManager;
    /**
     * Boxed: setLayoutId must be called before the first onCreateViewHolder, or unboxing a null
     * layoutId there throws NullPointerException.
     */
    private Integer layoutId;
    private ItemActionListener itemListener;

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
            String sortKey,
            int viewMode,
            String folderName,
            int recyclerSpanCount
    ) {
        this.context = context;
        this.selectionManager = new SelectionManager(context,this);
        // selectionManager is the SortedList callback, so it has to be built first.
        this.items = new SortedList<>(FileItem.class, this.selectionManager );
        this.selectedItems = new SparseBooleanArray();

        this.showDetails = showDetails;
        this.sortKey = sortKey;
        this.viewMode = viewMode;
        this.folderName = folderName;
        this.spanCount = recyclerSpanCount;
    }


    private boolean isSelected(int position) {
        return selectedItems.get(position);
    }

    /**
     * Adds to the current contents without removing any; deleteItem calls clearItems first to
     * replace them.
     */
    public void setItems(Collection<FileItem> items)
    {
        try {
            this.items.g();
            this.items.addAll(items);
        }
        finally {
            // In finally so j() still follows g() when addAll throws.
            this.items.j();
        }
    }

    public boolean hasSelection()
    {
        return selectedItems.size() > 0;
    }

    public void clearItems()
    {
        // Any exception is logged and swallowed, so callers get no sign that clearing failed.
        try {
           this.items.h();
        }
        catch (Exception ex) {Log.d("Exception Handled", "Handled"); }
    }

    public void reselectAll() {
        // Positions are read before selectedItems is cleared, because getSelectedPositions is
        // derived from that map.
        ArrayList<Integer> positions = this.getSelectedPositions();
        try
        {
            int totalCount  = this.items.t();
            int selectedCount = positions.size();
            // Only a large, fully selected list is refreshed with one range notification
            if (totalCount < 5000) {
                this.selectedItems.clear();
                for(Integer pos: positions) {
                    n(pos)
                    ;
                }
            }
            else {
                if(selectedCount == totalCount) {
                    this.selectedItems.clear();
                    // Here positions.size() equals totalCount, so the range spans the whole list.
                    p(0,positions.size());
                }
                else
                {
                    this.selectedItems.clear();
                    for(Integer pos: positions) {
                        n(pos)
                        ;
                    }
                }
            }
            updateListener.onDataChanged();
        }
        catch (Exception ex) {Log.d("Exception Handled", "Handled"); }
    }

    /**
     * An out-of-range index such as -1 or the item count returns a new empty FileItem instead of
     * throwing.
     */
    public FileItem getItem(int index)
    {
        FileItem defaultItem = new FileItem();
        if(!(index < 0 || index >= this.items.t())) return this.items.m(index);
        return defaultItem;
    }

    /**
     * A new list in adapter order; changing it does not change the adapter.
     */
    public ArrayList<FileItem> getItems()
    {
        ArrayList<FileItem> allItems = new ArrayList<>();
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

    /**
     * Scans every position, so each call costs one pass over the list.
     */
    public ArrayList<FileItem> getSelectedItems() {
        ArrayList<FileItem> files = new ArrayList<>();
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
        holder.bindFile(getItem(position), isSelected(position), showDetails, sortKey);
    }

    @Override
    public FileItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, parent, false);
        FileItemViewHolder holder;
        // Both layouts use the same holder type
        if (layoutId == R.layout.file_manager_item_photo_video_audio)
            holder = new MediaItemViewHolder(context, itemListener, view, viewMode, folderName);
        else
            holder = new MediaItemViewHolder(context, itemListener, view, viewMode, folderName);
        return holder;
    }

    @Override
    public void B(FileItemViewHolder holder) {
        super.B(holder);
        holder.loadThumbnail();
    }

    /*Remove All*/
    public void removeItems(Collection<FileItem> list)
    {
        try
        {
            // Items are removed one at a time; an exception stops the loop with earlier removals
            // kept, and j() still runs.
            this.items.g();
            for(FileItem item:list)
            {
                this.items.q(item);
            }
        }
        catch (Exception ex) {Log.d("exceptionremove","Handled exception in File List Adapter Remove All");}
        finally { this.items.j(); }

    }


    public void selectAll()
    {
        // Cleared first so the map ends up holding exactly positions 0 to totalCount-1, appended
        // in ascending order.
        this.selectedItems.clear();
        int totalCount = this.items.t();
        try
        {
            // Large lists get one range notification instead of one per item
            if (this.items.t() < 5000) {
                for (int i = 0; i < totalCount; i++) {
                    this.selectedItems.append(i, true);
                    n(i)
                    ;
                }
            }
            else {
                // With 4999 items each position gets its own n(i); at 5000 there is one p(0,
                // 5000).
                for (int i = 0; i < totalCount; i++) {
                    this.selectedItems.append(i, true);
                }
                p(0,totalCount);
            }
            updateListener.onDataChanged();
        }
        catch (Exception ex) {Log.d("Exception Handled", "Handled"); }
    }

    /**
     * True when any selected row's FileItem reports isSelected(); with no selection it is false.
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
            // Deleting rather than storing false keeps getSelectedCount equal to the number of
            // selected rows.
            selectedItems.delete(position);
        } else {
            selectedItems.append(position, true);
        }
        n(position)
        ;
        // setUpdateListener must have been called; a null listener throws here, while selectAll
        // and reselectAll catch and log it.
        updateListener.onDataChanged();
    }

    public void deleteItem(int position) {
        if (selectionManager.confirmDeletion(position)) {
            // The snapshot must be taken before clearItems, which empties the list it would be
            // read from.
            ArrayList<FileItem> allItems = getItems();
            clearItems();
            setItems(allItems);
        }
    }
    @Override
    public int getItemCount() {
        return items.t();
    }

    /**
     * Photos and videos, and any mode other than audio or documents, get 2 or 3 columns by
     * useTwoColumns; audio and documents use spanCount. The layout manager is set before super.t
     * runs.
     */
    @Override
    public void t(RecyclerView recyclerView) {
        Log.d("Onattached1","on attached recycerview set layout manager called");
        MainActivity.Companion companion = MainActivity.Companion;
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
        recyclerView.setHasFixedSize(true);
        super.t(recyclerView);
    }

}
