/*
 * Base holder for file and folder rows. Its constructors turn one ItemActionListener into click,
 * long-click and checkbox handlers that report the row's current binding position, and they pass
 * the category to the subclass hook setCategory. The adapter calls bindFile or bindFolder, which
 * install the handlers and mark selection on itemView, then run the subclass hooks for fields,
 * check state and size in that order. Static albumId looks up an audio file's album id in the
 * media store, and clearThumbnail stops Glide work on the thumbnail when the holder is recycled.
 */
package com.welteza.droidinsight360.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.model.FileInfo;
import app.model.FileItem;

import java.io.File;

abstract class FileItemViewHolder extends RecyclerView.ViewHolder {

    ImageView thumbnail;
    String category;

    /**
     * Package-visible handlers for subclasses: itemClickListener is the same instance as the
     * private clickListener, and itemLongClickListener also reports onItemSelected.
     */
    View.OnClickListener itemClickListener;
    View.OnLongClickListener itemLongClickListener;


    /**
     * Reports onItemSelected for the row, like a long press, not onItemClicked.
     */
    View.OnClickListener checkboxClickListener;

    /**
     * Installed on itemView by bindFile and bindFolder on every bind.
     */
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;





    final Context context;

    /**
     * Defaults the category to Gallery; setCategory is called from here, before any subclass
     * constructor body has run.
     */
    FileItemViewHolder(Context context, ItemActionListener listener, View itemView) {
        super(itemView);
        this.context = context;
        bindListeners(listener);
        category = "Gallery";
        setCategory("Gallery");
    }


    /**
     * Same wiring with a caller-chosen category, stored in the field before setCategory receives
     * it.
     */
    FileItemViewHolder(Context context,ItemActionListener listener,View itemView,String category) {
        super(itemView);
        this.context = context;
        this.category = category;
        bindListeners(listener);
        setCategory(category);
    }



    private void onCheckboxClicked(ItemActionListener listener, View v) {
        // The position is read when the click happens, so it follows later insertions and
        // removals; it is RecyclerView.NO_POSITION if the holder is not bound at that moment.
        listener.onItemSelected(getBindingAdapterPosition());
    }
    private void onItemClicked(ItemActionListener listener, View v) {
        listener.onItemClicked(getBindingAdapterPosition());
    }
    private boolean onCheckboxLongClicked(ItemActionListener listener, View v) {
        listener.onItemSelected(getBindingAdapterPosition());
        return true;
    }
    private boolean onItemLongClicked(ItemActionListener listener, View v) {
        listener.onItemSelected(getBindingAdapterPosition());
        return true;
    }
    /**
     * Each lambda captures listener, so the holder keeps reporting to the listener it was built
     * with no matter what data it is later bound to.
     */
    private void bindListeners(ItemActionListener listener) {

        checkboxClickListener = (v) -> {onCheckboxClicked(listener,v);};
        clickListener = (v) -> {onItemClicked(listener,v);};
        itemClickListener = clickListener;
        itemLongClickListener = (v) -> { return onCheckboxLongClicked(listener,v); };
        longClickListener = (v) -> { return onItemLongClicked(listener,v);} ;


    }





    /**
     * Called once from each constructor with the holder's category.
     */
    protected abstract void setCategory(String category);
    void setVisible(View view, boolean visible) {
       view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }



    protected abstract void bindFileCheck(FileItem fileItem,boolean showDetails);
    protected abstract void bindFolderCheck(FileInfo fileInfo,boolean isUpDir);

    protected abstract void bindFileFields(FileItem fileItem, boolean selected, String gifPreview);
    protected abstract void bindFolderFields(FileInfo folderInfo,boolean selected, String folderColor, String gifPreview) ;

    protected abstract void bindFileSize(FileItem fileItem);
    protected abstract void bindFolderSize(FileInfo folderInfo);





    /**
     * Selected state is set on every bind so a recycled holder does not keep the previous row's
     * highlight.
     */
    void bindFolder(FileInfo folderInfo,boolean selected,boolean showDetails,boolean isUpDir, String folderColor, String gifPreview) {
        itemView.setOnClickListener(clickListener);
        itemView.setOnLongClickListener(longClickListener);
        itemView.setSelected(selected);

        bindFolderFields(folderInfo,selected,folderColor, gifPreview);

        bindFolderCheck(folderInfo,isUpDir);

        bindFolderSize(folderInfo);

    }

    /**
     * Same sequence as bindFolder with the file hooks; showDetails goes to bindFileCheck.
     */
    void bindFile(FileItem fileItem,boolean selected, boolean showDetails, String gifPreview) {
        itemView.setOnClickListener(clickListener);
        itemView.setOnLongClickListener(longClickListener);
        itemView.setSelected(selected);

        bindFileFields(fileItem,selected,gifPreview);

        bindFileCheck(fileItem,showDetails);

        bindFileSize(fileItem);

    }

    /**
     * The media store's album id of an audio file, which names its album art
     * (content://media/external/audio/albumart/id); 0 when the media store does not list the file.
     */
    static long albumId(Context context, File file) {
        // try-with-resources allows a null cursor and closes a non-null one; with no cursor or no
        // matching row the result is 0.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ALBUM_ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{file.getPath()}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * Logs and swallows any exception Glide throws while clearing.
     */
    void clearThumbnail() {
        try
        {
            Glide.with(this.context).clear(this.thumbnail);
        }
        catch (Exception ex)
        {
            Log.d("Exception Handled","Handled");
        }
    }


}
