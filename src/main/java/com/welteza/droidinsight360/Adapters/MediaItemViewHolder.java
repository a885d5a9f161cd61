/*
 * Binds one file to a grid cell in the file manager: a card with a thumbnail, a name, a detail
 * line, an external-item icon and a selection tick. setCategory finds the child views and sizes
 * the card and text from the category, expanded flag and layoutMode on MainActivity's shared stack
 * fragments. The bind methods then fill the name, the detail line and the thumbnail into the views
 * that setCategory found, so they rely on it having run first. bindFileFields also wires the click
 * listeners and switches between the selected and unselected look. Failures are caught and logged
 * throughout, so a bind leaves stale content rather than throwing.
 */
package com.welteza.droidinsight360.Adapters;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.welteza.droidinsight360.R;
import com.welteza.droidinsight360.Utilities.FileUtils;
import com.welteza.droidinsight360.Utilities.InfoUtilities;
import com.welteza.droidinsight360.activities.MainActivity;

import app.model.FileInfo;
import app.model.FileItem;

import java.io.File;

/**
 * A cell has two sources of state: colorMode and categoryName, fixed when the holder is built, and
 * the shared stack fragment state, which setCategory reads again on each call.
 */
final class MediaItemViewHolder extends FileItemViewHolder {
    private CardView cardView;
    private ImageView externalIconView;
    private TextView fileNameView;
    private TextView sizeDurationView;
    private ImageView checkTickView;
    private RelativeLayout itemLayout;
    /**
     * Read only when the cell is selected, to pick the row's background shade. Values 0, 1 and 2
     * each have their own shade.
     */
    private int colorMode;
    /**
     * Compared only with CATEGORY_VIEW_PHOTOS and CATEGORY_VIEW_VIDEOS, and only for items whose
     * isSelected flag is set. Unlike the category that setCategory reads, it does not change after
     * construction.
     */
    private String categoryName;

    /**
     * Both values are stored after super returns. setCategory reads neither of them, and
     * bindFileFields reads both.
     */
    MediaItemViewHolder(Context context, ItemActionListener itemActionListener, View itemView, int colorMode, String category) {
        super(context, itemActionListener, itemView);
        this.colorMode = colorMode;
        categoryName = category;
    }


    @Override
    protected void setCategory(String category) {
        // Every view field is assigned here. The bind methods dereference these fields, so a bind
        // before this call fails and is absorbed by their catch blocks.
        cardView = itemView.findViewById(R.id.cardViewPhotoVideoCardView);
        thumbnail = itemView.findViewById(R.id.filemanager_photo_video_audio_imageview);
        fileNameView = itemView.findViewById(R.id.filemanager_photo_video_audio_filename);
        sizeDurationView = itemView.findViewById(R.id.filemanager_photo_video_audio_filesizeduration_tv);
        externalIconView = itemView.findViewById(R.id.filemanager_photo_video_audio_is_external_img);
        itemLayout = itemView.findViewById(R.id.itemViewRelativeLayout_photos_media);
        checkTickView = itemView.findViewById(R.id.filemanager_photo_video_audio_check_image_tick);


        // The category is read from the shared state on each call, so a recycled cell takes the
        // sizes for the current screen. It must be non-null, because equals is called on it.
        if(MainActivity.Companion.getStackFragments().category.equals("CATEGORY_VIEW_PHOTOS") || MainActivity.Companion.getStackFragments().category.equals("CATEGORY_VIEW_VIDEOS")){
            if(!MainActivity.Companion.getStackFragments().expanded){
                try {
                    // Width follows the parent and height is a fixed dp value that dpToPx turns
                    // into pixels for this screen. The params are FrameLayout params, so they
                    // describe the card inside a FrameLayout parent.
                    FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,InfoUtilities.INSTANCE.dpToPx(154, context));
                    // A 1dp margin on all four sides leaves a thin gap between neighbouring cards.
                    int margin = InfoUtilities.INSTANCE.dpToPx(1, context);
                    params.setMargins(margin,margin,margin,margin);
                    cardView.setLayoutParams(params);
                }
                catch (Exception e){
                    Log.d("Exception Handled", "Handled");
                }
                // Sizes are in sp, so they scale with the user's font-size setting on top of the
                // chosen value.
                fileNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                sizeDurationView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.9f);
            }
            else {
                try {
                    FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,InfoUtilities.INSTANCE.dpToPx(190, context));
                    int margin = InfoUtilities.INSTANCE.dpToPx(1, context);
                    params.setMargins(margin,margin,margin,margin);
                    cardView.setLayoutParams(params);
                }
                catch (Exception e){
                    Log.d("Exception Handled", "Handled");
                }
                fileNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                sizeDurationView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.9f);
            }
        }
        else if(MainActivity.Companion.getStackFragments().category.equals("CATEGORY_VIEW_AUDIO") || MainActivity.Companion.getStackFragments().category.equals("CATEGORY_VIEW_DOCUMENTS")){
            // Higher layoutMode values give shorter cards here: 2 gives 190dp, 3 gives 154dp and 4
            // gives 120dp.
            if(MainActivity.stackFragments.layoutMode == 2){
                try {
                    FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,InfoUtilities.INSTANCE.dpToPx(190, context));
                    int margin = InfoUtilities.INSTANCE.dpToPx(1, context);
                    params.setMargins(margin,margin,margin,margin);
                    cardView.setLayoutParams(params);
                }
                catch (Exception e){
                    Log.d("Exception Handled", "Handled");
                }
                fileNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                sizeDurationView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.9f);
            }
            else if(MainActivity.stackFragments.layoutMode == 3){
                try {
                    FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,InfoUtilities.INSTANCE.dpToPx(154, context));
                    int margin = InfoUtilities.INSTANCE.dpToPx(1, context);
                    params.setMargins(margin,margin,margin,margin);
                    cardView.setLayoutParams(params);
                }
                catch (Exception e){
                    Log.d("Exception Handled", "Handled");
                }
                fileNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                sizeDurationView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.9f);
            }
            else if(MainActivity.stackFragments.layoutMode == 4){
                try {
                    FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,InfoUtilities.INSTANCE.dpToPx(120, context));
                    int margin = InfoUtilities.INSTANCE.dpToPx(1, context);
                    params.setMargins(margin,margin,margin,margin);
                    cardView.setLayoutParams(params);
                }
                catch (Exception e){
                    Log.d("Exception Handled", "Handled");
                }
                fileNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                sizeDurationView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.5f);
            }
            else {
                try {
                    FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,InfoUtilities.INSTANCE.dpToPx(154, context));
                    int margin = InfoUtilities.INSTANCE.dpToPx(1, context);
                    params.setMargins(margin,margin,margin,margin);
                    cardView.setLayoutParams(params);
                }
                catch (Exception e){
                    Log.d("Exception Handled", "Handled");
                }
                fileNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                sizeDurationView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.9f);
            }
        }
        else {
            if(!MainActivity.Companion.getStackFragments().expanded){
                try {
                    FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,InfoUtilities.INSTANCE.dpToPx(154, context));
                    int margin = InfoUtilities.INSTANCE.dpToPx(1, context);
                    params.setMargins(margin,margin,margin,margin);
                    cardView.setLayoutParams(params);
                }
                catch (Exception e){
                    Log.d("Exception Handled", "Handled");
                }
                fileNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                sizeDurationView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.9f);
            }
            else {
                try {
                    FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,InfoUtilities.INSTANCE.dpToPx(190, context));
                    int margin = InfoUtilities.INSTANCE.dpToPx(1, context);
                    params.setMargins(margin,margin,margin,margin);
                    cardView.setLayoutParams(params);
                }
                catch (Exception e){
                    Log.d("Exception Handled", "Handled");
                }
                fileNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                sizeDurationView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.9f);
            }
        }
    }

    @Override
    protected void bindFileCheck(FileItem fileItem, boolean showDetails) {

        try{
            fileNameView.setText(fileItem.isSelected() ? fileItem.getName() : FileUtils.getDisplayName(fileItem.getFile()));
        }
        catch (Exception e){
            Log.d("Exception Handled", "Handled");
        }
    }

    @Override
    protected void bindFolderCheck(FileInfo fileInfo, boolean isUpDir) {

    }

    @Override
    protected void bindFileSize(FileItem fileItem) {
        try{
            sizeDurationView.setText(fileItem.getMimeType());
            if(fileItem.isHidden())
                externalIconView.setVisibility(View.VISIBLE);
            else
                externalIconView.setVisibility(View.GONE);
        }
        catch (Exception e){
            Log.d("Exception Handled", "Handled");
        }
    }

    @Override
    protected void bindFolderSize(FileInfo fileInfo) {

    }

    @Override
    protected void bindFolderFields(FileInfo fileInfo, boolean selected, String folderColor, String gifPreview) {

    }

    @Override
    protected void bindFileFields(FileItem fileItem, boolean selected, String gifPreview) {
        try{
            // The tick, row and thumbnail share the base click listener. Long press is attached
            // only to the row and the thumbnail.
            checkTickView.setOnClickListener(itemClickListener);
            itemLayout.setOnLongClickListener(itemLongClickListener);
            itemLayout.setOnClickListener(itemClickListener);
            thumbnail.setOnClickListener(itemClickListener);
            thumbnail.setOnLongClickListener(itemLongClickListener);
            File file = fileItem.getFile();

            // The selected parameter drives the selection look. fileItem.isSelected() is a
            // separate flag that only decides how the thumbnail source is picked below.
            if (selected) {
                checkTickView.setVisibility(View.VISIBLE);
                try{
                    if(colorMode == 0)
                        itemLayout.setBackgroundColor(Color.parseColor("#D7D7D7"));
                    if(colorMode == 1)
                        itemLayout.setBackgroundColor(Color.parseColor("#424242"));
                    if(colorMode == 2)
                        itemLayout.setBackgroundColor(Color.parseColor("#616161"));
                    // Modes 3 to 6 share one shade. A colorMode outside 0 to 6 sets no colour, so
                    // the background from the previous bind remains.
                    if(colorMode == 3 || colorMode == 4 || colorMode == 5 || colorMode == 6)
                        itemLayout.setBackgroundColor(Color.parseColor("#6d6d6d"));
                }
                catch (Exception e){
                    Log.d("Exception Handled","Handled");
                }
                // The thumbnail shrinks to 84% to mark selection. The unselected branch puts it
                // back to 1, so a recycled view does not stay shrunk.
                thumbnail.setScaleX(0.84f);
                thumbnail.setScaleY(0.84f);
                // Here the category, not the file type, picks the load. Photos and videos both
                // decode a bitmap from the file, and each falls back to its own icon.
                if(fileItem.isSelected()){
                    if(categoryName.equals("CATEGORY_VIEW_PHOTOS")){
                        try{
                            Glide.with(context).asBitmap().load(Uri.fromFile(fileItem.getFile())).into(thumbnail);
                        }
                        catch (Exception e){
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gallery_dashboard));
                        }
                    }
                    else if(categoryName.equals("CATEGORY_VIEW_VIDEOS")){
                        try{
                            Glide.with(context).asBitmap().load(Uri.fromFile(fileItem.getFile())).into(thumbnail);
                        }
                        catch (Exception e){
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_videofilesdashboard));
                        }
                    }
                }
                else {
                    // getFileType classifies the file. Each case either starts a Glide load or
                    // sets a fixed drawable, and a load that throws falls back to the icon for
                    // that kind of file.
                    switch (FileUtils.FileType.getFileType(fileItem.getFile())){
                        case IMAGE_GIF:
                            try{
                                // The gifPreview value "Yes" chooses the asGif() request for GIFs,
                                // and anything else uses asBitmap().
                                if(gifPreview.equals("Yes")){

                                    Glide.with(  context)
                                            .asGif()
                                            .load(Uri.fromFile(file))
                                            .into(thumbnail);
                                }
                                else {
                                    Glide.with(context)
                                            .asBitmap()
                                            .load(Uri.fromFile(file))
                                            .into(thumbnail);

                                }
                            }
                            catch (Exception e){
                                thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gallery_dashboard));
                            }
                            break;
                        case IMAGE:
                            try{
                                // Without asBitmap, Glide chooses the decoder itself for this
                                // file.
                                Glide.with(context)
                                        .load(Uri.fromFile(file))
                                        .into(thumbnail);
                            }
                            catch (Exception e){
                                thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gallery_dashboard));
                            }
                            break;

                        // These files are never decoded, so they always show the video icon.
                        case VIDEO_MISC:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_videofilesdashboard));
                            break;

                        case VIDEO:
                            try{
                                // asBitmap on a local video makes Glide decode a single still
                                // frame as the thumbnail.
                                Glide.with(context).asBitmap().load(Uri.fromFile(file)).into(thumbnail);
                            }
                            catch (Exception e){
                                thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_videofilesdashboard));
                            }
                            break;

                        case AUDIO:
                            try{
                                // album art looked up through the media store, with the audio icon as fallback
                                Uri audio = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId(context, file));
                                Glide.with(context)
                                        .load(audio)
                                        .error(R.drawable.ic_audio)
                                        .into(thumbnail);
                            }
                            catch (Exception e){
                                thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_audio));
                            }
                            break;
                        case MISC_FILE:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_file));
                            break;
                        case DOC:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_doc));
                            break;
                        case PPT:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ppt));
                            break;
                        case XLS:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_xls));
                            break;

                        case PDF:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pdf));
                            break;

                        case TXT:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_txt));
                            break;

                        // Any file type without its own case gets the gallery icon.
                        default:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gallery_dashboard));

                    }
                }
            }
            else {

                // Undoes the 84% scale of the selected branch.
                thumbnail.setScaleX(1f);
                thumbnail.setScaleY(1f);
                if(fileItem.isSelected()){
                    if(categoryName.equals("CATEGORY_VIEW_PHOTOS")){
                        try{
                            Glide.with(context).asBitmap().load(Uri.fromFile(fileItem.getFile())).into(thumbnail);
                        }
                        catch (Exception e){
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gallery_dashboard));
                        }
                    }
                    else if(categoryName.equals("CATEGORY_VIEW_VIDEOS")){
                        try{
                            Glide.with(context).asBitmap().load(Uri.fromFile(fileItem.getFile())).into(thumbnail);
                        }
                        catch (Exception e){
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_videofilesdashboard));
                        }
                    }
                }
                else {
                    // Uses the same type-to-thumbnail mapping as the selected branch, only in a
                    // different case order, which changes nothing because each case breaks. Keep
                    // the two switches in step when adding a type.
                    switch (FileUtils.FileType.getFileType(file)){
                        case IMAGE_GIF:
                            try{
                                if(gifPreview.equals("Yes")){

                                    Glide.with(  context)
                                            .asGif()
                                            .load(Uri.fromFile(file))
                                            .into(thumbnail);
                                }
                                else {
                                    Glide.with(context)
                                            .asBitmap()
                                            .load(Uri.fromFile(file))
                                            .into(thumbnail);

                                }
                            }
                            catch (Exception e){
                                thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gallery_dashboard));
                            }
                            break;
                        case IMAGE:
                            try{
                                Glide.with(context)
                                        .load(Uri.fromFile(file))
                                        .into(thumbnail);
                            }
                            catch (Exception e){
                                thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gallery_dashboard));
                            }

                            break;
                        case AUDIO:
                            try{
                                // Album art for audio is loaded the same way as in the selected
                                // branch.
                                Uri audio = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId(context, file));
                                Glide.with(context)
                                        .load(audio)
                                        .error(R.drawable.ic_audio)
                                        .into(thumbnail);
                            }
                            catch (Exception e){
                                thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_audio));
                            }

                            break;
                        case VIDEO_MISC:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_videofilesdashboard));
                            break;
                        case VIDEO:
                            try{
                                Glide.with(context).asBitmap().load(Uri.fromFile(file)).into(thumbnail);
                            }
                            catch (Exception e){
                                thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_videofilesdashboard));
                            }
                            break;

                        case TXT:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_txt));
                            break;
                        case DOC:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_doc));
                            break;
                        case PPT:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ppt));
                            break;
                        case XLS:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_xls));
                            break;

                        case PDF:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pdf));
                            break;
                        case MISC_FILE:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_file));
                            break;
                        default:
                            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gallery_dashboard));
                    }
                }
                // Set after the thumbnail is chosen. Clearing the background to transparent
                // removes any shade left by a selected bind.
                checkTickView.setVisibility(View.GONE);
                try{
                    itemLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                catch (Exception e){
                    Log.d("Exception Handled","Handled");
                }
            }

        }
        catch (Exception e){
            // Reached when something throws outside the inner handlers, for example a null file.
            // It redoes only the tick and background, so the thumbnail, scale and listeners stay
            // as far as the failed pass set them.
            try{
                if (selected) {
                    checkTickView.setVisibility(View.VISIBLE);
                    try {
                        // This path has shades only for modes 0, 1 and 2. For any other colorMode
                        // the tick shows, but the background keeps its previous colour.
                        if(colorMode == 0)
                            itemLayout.setBackgroundColor(Color.parseColor("#D7D7D7"));
                        if(colorMode == 1)
                            itemLayout.setBackgroundColor(Color.parseColor("#424242"));
                        if(colorMode == 2)
                            itemLayout.setBackgroundColor(Color.parseColor("#616161"));

                    } catch (Exception exception){
                        Log.d("Exception Handled","Handled");
                    }
                } else {
                    checkTickView.setVisibility(View.GONE);
                    try {
                        itemLayout.setBackgroundColor(Color.TRANSPARENT);
                    } catch (Exception exception){
                        Log.d("Exception Handled","Handled");
                    }
                }
            }
            catch (Exception ef){
                // A second failure here, such as a view that setCategory never found, is logged as
                // well, so bindFileFields never throws to its caller.
                Log.d("Exception Handled","Handled");
            }
        }

    }
}
