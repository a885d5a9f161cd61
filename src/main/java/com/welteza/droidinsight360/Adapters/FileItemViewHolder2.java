/*
 * Binds a file-explorer entry described by FileInfo to one row or cell in a list, compact grid or
 * grid layout, using the context, item view, thumbnail view and click listeners inherited from
 * FileItemViewHolder. setCategory looks up the views for the chosen layout and records viewType.
 * bindFolderFields, bindFolderSize and bindFolderCheck then fill those views, so setCategory has
 * to run before any of them. bindFolderFields wires clicks, paints the selection highlight from
 * colorMode, and picks the thumbnail by file type, loading album art, video frames, images and
 * GIFs through Glide in the shape chosen by thumbnailQuality. The FileItem-based bind methods are
 * empty and leave the views unchanged.
 */
package com.welteza.droidinsight360.Adapters;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welteza.droidinsight360.R;
import com.welteza.droidinsight360.Utilities.FileUtils;
import com.welteza.droidinsight360.Utilities.FileUtilsExtended;

import app.model.FileInfo;
import app.model.FileItem;

import java.io.File;

final class FileItemViewHolder2 extends FileItemViewHolder{
    /**
     * These views are resolved by setCategory. The compact grid branch does not assign dateView or
     * sizeView, so only the list and grid layouts may write to them.
     */
    private TextView nameView;
    private TextView dateView;
    private TextView sizeView;
    private ImageView checkImage;
    private RelativeLayout itemLayout;

    /**
     * Selects the selection background: 0, 1 and 2 each pick their own grey, and 3 to 6 reuse the
     * shade of 1. Any other value, such as 7 or -1, leaves the row background as it was.
     */
    private int colorMode;



    /**
     * Selects the thumbnail shape: 2 crops Glide loads to a circle. With 1 or any other value,
     * images and video frames are centre-cropped, while album art and GIFs load with no transform.
     */
    private int thumbnailQuality;
    /**
     * Set only by setCategory, always to one of three layout constants; bindFolderSize reads it to
     * decide whether the date and size views exist.
     */
    private String viewType;

    /**
     * The layout name is passed only to the base constructor; this class's viewType field is
     * assigned solely inside setCategory.
     */
    FileItemViewHolder2(Context context, ItemActionListener listener, View itemView, String viewType,int colorMode, int thumbnailQuality){
        super(context, listener, itemView, viewType);
        this.colorMode = colorMode;
        this.thumbnailQuality = thumbnailQuality;
    }

    /**
     * Selected and unselected entries get the same click wiring and the same type-based thumbnail.
     * Selection only decides whether the check mark shows and which background the row gets. The
     * two branches repeat the thumbnail switch, with the small differences noted where they occur.
     */
    @Override
    protected void bindFolderFields(FileInfo fileInfo, boolean isSelected, String FileExpolorer_Folder_ColorHashMapValue, String GifThumbnail) {

        // The thumbnail and the whole row react to both click and long click, while the check mark
        // is given only the click listener here.
        thumbnail.setOnClickListener(itemClickListener);
        thumbnail.setOnLongClickListener(itemLongClickListener);
        itemLayout.setOnLongClickListener(itemLongClickListener);
        itemLayout.setOnClickListener(itemClickListener);
        checkImage.setOnClickListener(itemClickListener);


        // Selected entries show the check mark and a highlight chosen by colorMode.
        if(isSelected) {
            checkImage.setVisibility(View.VISIBLE);

            // The colour tests are separate ifs rather than else-ifs, but at most one can match a
            // given colorMode. The catch only logs, so binding still goes on to set the thumbnail.
            try{
            if (colorMode == 0) {
                itemLayout.setBackgroundColor(Color.parseColor("#d4d4d4"));
            }

            if (colorMode == 1) {
                itemLayout.setBackgroundColor(Color.parseColor("#6d6d6d"));

            }
            if (colorMode == 2) {
                itemLayout.setBackgroundColor(Color.parseColor("#575757"));
            }


                // Modes 3 to 6 all share the grey used by mode 1.
                if (colorMode == 3 || colorMode == 4 || colorMode == 5 || colorMode == 6) {
                    itemLayout.setBackgroundColor(Color.parseColor("#6d6d6d"));
                }
            }
            catch(Exception e){
                Log.d("Exception Handled","Handled");
            }



            // This is the generic file icon, used by the default case for any type without a
            // branch of its own.
            int iconResId = R.drawable.ic_file;
            // getFileType classifies the entry. Each case then sets the thumbnail either to a
            // fixed drawable or through a Glide load.
            switch (FileUtils.FileType.getFileType(fileInfo.getFile())) {
                case DIRECTORY:
                    try{


                    // The folder colour comes from an exact, case-sensitive match on the stored
                    // setting. A null setting makes equals throw, and the catch below then shows
                    // the same icon as FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW.
                    Drawable drawable;

                    if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW")) {

                        drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon);


                    } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_GREY")) {

                        drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_grey);

                    } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_BLUE")) {

                        drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_blue);

                    } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_GREEN")) {


                        drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_green);


                    } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_LIGHT_GREEN")) {


                        drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_light_green);

                    } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_RED")) {
                        drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_red);


                    } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_CYAN")) {

                        drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_cyan);


                    } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_TEAL")) {


                        drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_teal);


                    } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_PINK")) {

                        drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_pink);

                    } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_ORANGE")) {

                        drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_orange);


                    } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_PURPLE")) {


                        drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_purple);

                    } else {
                        // An unrecognised colour value returns from the whole method. The
                        // thumbnail keeps whatever image it already held, and the check mark and
                        // highlight set above stay in place.
                        return;
                    }

                    thumbnail.setImageDrawable(drawable);
                    break;

                        }
                        catch(Exception e){
                            // Reached when the colour lookup throws, for example for a null
                            // setting; it shows the default folder icon.
                            Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon);


                            thumbnail.setImageDrawable(drawable);
                        }
                    break;
                case DOC:
                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_doc));

                    break;
                case PPT:
                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_ppt));

                    break;
                case XLS:

                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_xls));

                    break;
                case PDF:
                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_pdf));

                    break;
                case APK:

                        // A result equal to Uri.EMPTY counts as no icon and is replaced by a fixed
                        // drawable. Any other URI is loaded by Glide with no transform and no
                        // error drawable.
                        Uri apkDrawableUri = FileUtilsExtended.INSTANCE.getApkDrawableUri(fileInfo.getFile(), this.context);

                        if (!apkDrawableUri.equals(android.net.Uri.EMPTY)){
                            Glide.with(this.context)
                                    .load(apkDrawableUri)
                                    .into(thumbnail);
                        }
                        else {

                            thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.admob_device_info_act));

                        }

                    break;
                case AUDIO:

                    try {
                        Uri sArtworkUri = Uri .parse("content://media/external/audio/albumart");
                        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,albumId(this.context, fileInfo.getFile()));

                        // The inner catch only sees exceptions raised while the request is built
                        // or started. A URI that has no art behind it fails later inside Glide,
                        // which then shows the ic_audio error drawable instead.
                        try{
                            if (thumbnailQuality == 1) {
                                Glide.with(this.context)
                                        .load(albumArtUri)
                                        .error(R.drawable.ic_audio)

                                        .into(thumbnail);
                            }
                            else if(thumbnailQuality == 2) {
                                // Quality 2 crops the album art to a circle; quality 1 and every
                                // other value load it untransformed.
                                Glide.with(this.context)
                                        .load(albumArtUri)
                                        .error(R.drawable.ic_audio)
                                        .circleCrop()
                                        .into(thumbnail);
                            }
                            else {
                                Glide.with(this.context)
                                        .load(albumArtUri)
                                        .error(R.drawable.ic_audio)

                                        .into(thumbnail);
                            }
                        }
                        catch (Exception e){
                            Log.d("Loading1","exception11");
                        }


                    }
                    catch (Exception e){

                        // Reached when building the URI throws, for instance if albumId throws,
                        // and falls back to the plain audio icon.
                        thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_audio));



                    }

                    break;
                case VIDEO:


                    try{
                        // asBitmap makes Glide decode a still frame from the local video file.
                        // Quality 2 crops that frame to a circle, and every other value
                        // centre-crops it.
                        if (thumbnailQuality == 1) {

                            RequestBuilder<Bitmap> requestBuilder = Glide.with(this.context)
                                    .asBitmap()
                                    .load(Uri.fromFile(fileInfo.getFile()))
                                    .centerCrop();

                            requestBuilder.into(thumbnail);
                        }
                        else if(thumbnailQuality == 2) {

                            RequestBuilder<Bitmap> requestBuilder = Glide.with(this.context)
                                    .asBitmap()
                                    .load(Uri.fromFile(fileInfo.getFile()))
                                    .circleCrop();

                            requestBuilder.into(thumbnail);

                            }
                        else {

                            RequestBuilder<Bitmap> requestBuilder = Glide.with(this.context)
                                    .asBitmap()
                                    .load(Uri.fromFile(fileInfo.getFile()))
                                    .centerCrop();

                            requestBuilder.into(thumbnail);
                        }
                    }
                    catch(Exception e){

                            thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_video));


                    }
                    break;
                case VIDEO_MISC:


                        // Entries classed as VIDEO_MISC always get the fixed video icon, with no
                        // frame decoded.
                        thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_video));


                    break;
                case IMAGE:


                    try{
                        // Images load from a file URI: quality 2 gives a circle, and quality 1 or
                        // any other value gives a centre crop. The catch covers only exceptions
                        // raised while the request is set up, and then shows the gallery icon.
                        if (thumbnailQuality == 1) {

                            RequestBuilder<Drawable> requestBuilder = Glide.with(this.context)
                                    .load(Uri.fromFile(fileInfo.getFile()))
                                    .centerCrop();

                            requestBuilder.into(thumbnail);

                        }
                        else if(thumbnailQuality == 2) {

                            RequestBuilder<Drawable> requestBuilder = Glide.with(this.context)
                                    .load(Uri.fromFile(fileInfo.getFile()))
                                    .circleCrop();

                            requestBuilder.into(thumbnail);

                        }
                        else {

                            RequestBuilder<Drawable> requestBuilder = Glide.with(this.context)
                                    .load(Uri.fromFile(fileInfo.getFile()))
                                    .centerCrop();

                            requestBuilder.into(thumbnail);

                        }
                    }
                    catch(Exception e){

                            thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_gallery_dashboard));

                    }
                    break;
                case IMAGE_GIF:

                    try{
                        if (thumbnailQuality == 1) {

                            RequestBuilder<?> drawableRequestBuilder;
                            // Only the exact string "Yes" animates the GIF through asGif. Any
                            // other value, including "yes", shows a still frame through asBitmap.
                            // A null value throws here, and the catch below shows the gallery
                            // icon.
                            if(GifThumbnail.equals("Yes"))
                                drawableRequestBuilder = Glide.with(this.context)
                                        .asGif()
                                        .load(Uri.fromFile(fileInfo.getFile()));
                            else
                                drawableRequestBuilder = Glide.with(this.context)
                                        .asBitmap()
                                        .load(Uri.fromFile(fileInfo.getFile()));

                            drawableRequestBuilder.into(thumbnail);

                        }
                        else if(thumbnailQuality == 2) {

                            RequestBuilder<?> drawableRequestBuilder;
                            // The quality 2 path is the same, except that both the animated and
                            // the still forms are cropped to a circle.
                            if(GifThumbnail.equals("Yes"))
                                drawableRequestBuilder = Glide.with(this.context)
                                        .asGif()
                                        .load(Uri.fromFile(fileInfo.getFile()))
                                        .circleCrop();
                            else
                                drawableRequestBuilder = Glide.with(this.context)
                                        .asBitmap()
                                        .load(Uri.fromFile(fileInfo.getFile()))
                                        .circleCrop();
                            drawableRequestBuilder.into(thumbnail);

                        }
                        else {

                            RequestBuilder<?> drawableRequestBuilder;
                            // This matches quality 1: no crop, and the GIF animates only when the
                            // setting is "Yes".
                            if(GifThumbnail.equals("Yes"))
                                drawableRequestBuilder = Glide.with(this.context)
                                        .asGif()
                                        .load(Uri.fromFile(fileInfo.getFile()));
                            else
                                drawableRequestBuilder = Glide.with(this.context)
                                        .asBitmap()
                                        .load(Uri.fromFile(fileInfo.getFile()));


                            drawableRequestBuilder.into(thumbnail);

                        }
                    }
                    catch(Exception e){

                        thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_gallery_dashboard));

                    }
                    break;
                case TXT:
                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_txt));

                    break;
                case ZIP:
                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_zip));

                    break;

                default:

                    // Every type not handled above, including unclassified files, gets the generic
                    // file icon.
                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, iconResId));

            }

        }
        else {

            // Unselected entries go through the same thumbnail logic; after it, the check mark is
            // hidden and the background is cleared.
            int iconResId = R.drawable.ic_file;
            switch (FileUtils.FileType.getFileType(fileInfo.getFile())) {
                case DIRECTORY:
                    try{
                        Drawable drawable;
                        if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW")) {

                            drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon);


                        } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_GREY")) {

                            drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_grey);

                        } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_BLUE")) {

                            drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_blue);

                        } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_GREEN")) {


                            drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_green);


                        } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_LIGHT_GREEN")) {


                            drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_light_green);

                        } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_RED")) {
                            drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_red);


                        } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_CYAN")) {

                            drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_cyan);


                        } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_TEAL")) {


                            drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_teal);


                        } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_PINK")) {

                            drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_pink);

                        } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_ORANGE")) {

                            drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_orange);


                        } else if (FileExpolorer_Folder_ColorHashMapValue.equals("FILE_MANAGER_FOLDER_COLOR_PURPLE")) {


                            drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon_purple);

                        } else {
                            // Unlike in the selected branch, an unrecognised colour breaks out of
                            // the switch instead of returning. The thumbnail keeps its previous
                            // image, but the check mark is still hidden and the background still
                            // cleared below.
                            break;
                        }

                        thumbnail.setImageDrawable(drawable);
                        break;

                    }
                    catch(Exception e){
                        Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.folder_icon);


                        thumbnail.setImageDrawable(drawable);
                    }
                    break;
                case DOC:
                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_doc));

                    break;
                case PPT:
                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_ppt));

                    break;
                case XLS:

                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_xls));

                    break;
                case PDF:
                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_pdf));

                    break;
                case APK:

                    // Here the APK lookup sits inside a try. An exception from the helper, or from
                    // equals on its result, shows the fixed drawable and binding continues.
                    try {


                        Uri apkIconUri = FileUtilsExtended.INSTANCE.getApkDrawableUri(fileInfo.getFile(), this.context);

                        if (!apkIconUri.equals(android.net.Uri.EMPTY)) {
                            Glide.with(this.context)
                                    .load(apkIconUri)
                                    .into(thumbnail);
                        } else {

                            Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.admob_device_info_act);

                            thumbnail.setImageDrawable(drawable);
                        }
                    }
                    catch (Exception e){


                        thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.admob_device_info_act));

                    }
                    break;
                case AUDIO:

                    try{
                        Uri sArtworkUri = Uri .parse("content://media/external/audio/albumart");
                        // This uses the same album-art URI construction and the same two-level
                        // catch as the selected branch.
                        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,albumId(this.context, fileInfo.getFile()));

                        try{
                            if (thumbnailQuality == 1) {
                                Glide.with(this.context)
                                        .load(albumArtUri)
                                        .error(R.drawable.ic_audio)

                                        .into(thumbnail);
                            }
                            else if(thumbnailQuality == 2) {
                                Glide.with(this.context)
                                        .load(albumArtUri)
                                        .error(R.drawable.ic_audio)
                                        .circleCrop()
                                        .into(thumbnail);
                            }
                            else {
                                Glide.with(this.context)
                                        .load(albumArtUri)
                                        .error(R.drawable.ic_audio)

                                        .into(thumbnail);
                            }
                        }
                        catch (Exception e){
                            Log.d("Loading1","exception11");
                        }




                    }
                    catch(Exception e){
                        thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_audio));


                    }
                    break;
                case VIDEO:


                    try{
                        if (thumbnailQuality == 1) {

                            // Quality 1 and the fallback branch build the same centre-cropped
                            // still frame; only quality 2 differs.
                            RequestBuilder<Bitmap> requestBuilder = Glide.with(this.context)
                                    .asBitmap()
                                    .load(Uri.fromFile(fileInfo.getFile()))
                                    .centerCrop();



                            requestBuilder.into(thumbnail);

                        }
                        else if(thumbnailQuality == 2) {

                            RequestBuilder<Bitmap> requestBuilder = Glide.with(this.context)
                                    .asBitmap()
                                    .load(Uri.fromFile(fileInfo.getFile()))
                                    .circleCrop();



                            requestBuilder.into(thumbnail);

                        }
                        else {

                            RequestBuilder<Bitmap> requestBuilder = Glide.with(this.context)
                                    .asBitmap()
                                    .load(Uri.fromFile(fileInfo.getFile()))
                                    .centerCrop();



                            requestBuilder.into(thumbnail);

                        }
                    }
                    catch(Exception e){
                        thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_video));


                    }
                    break;
                case VIDEO_MISC:
                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_video));


                    break;

                case IMAGE:


                    try{
                        if (thumbnailQuality == 1) {

                            RequestBuilder<Drawable> requestBuilder = Glide.with(this.context)
                                    .load(Uri.fromFile(fileInfo.getFile()))
                                    .centerCrop();

                            requestBuilder.into(thumbnail);



                        }
                        else if(thumbnailQuality == 2) {

                            RequestBuilder<Drawable> requestBuilder = Glide.with(this.context)
                                    .load(Uri.fromFile(fileInfo.getFile()))
                                    .circleCrop();


                            requestBuilder.into(thumbnail);

                        }
                        else {

                            RequestBuilder<Drawable> requestBuilder = Glide.with(this.context)
                                    .load(Uri.fromFile(fileInfo.getFile()))
                                    .centerCrop();

                            requestBuilder.into(thumbnail);

                        }
                    }
                    catch(Exception e){

                        thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_gallery_dashboard));

                    }
                    break;
                case IMAGE_GIF:

                    try{
                        if (thumbnailQuality == 1) {

                            RequestBuilder<?> drawableRequestBuilder;
                            // The same "Yes" rule decides between an animated GIF and a still
                            // frame.
                            if(GifThumbnail.equals("Yes"))
                                drawableRequestBuilder = Glide.with(this.context)
                                        .asGif()
                                        .load(Uri.fromFile(fileInfo.getFile()));
                            else
                                drawableRequestBuilder = Glide.with(this.context)
                                        .asBitmap()
                                        .load(Uri.fromFile(fileInfo.getFile()));

                            drawableRequestBuilder.into(thumbnail);

                        }
                        else if(thumbnailQuality == 2) {

                            RequestBuilder<?> drawableRequestBuilder;
                            if(GifThumbnail.equals("Yes"))
                                drawableRequestBuilder = Glide.with(this.context)
                                        .asGif()
                                        .load(Uri.fromFile(fileInfo.getFile()))
                                        .circleCrop();
                            else
                                drawableRequestBuilder = Glide.with(this.context)
                                        .asBitmap()
                                        .load(Uri.fromFile(fileInfo.getFile()))
                                        .circleCrop();
                            drawableRequestBuilder.into(thumbnail);

                        }
                        else {

                            RequestBuilder<?> drawableRequestBuilder;
                            if(GifThumbnail.equals("Yes"))
                                drawableRequestBuilder = Glide.with(this.context)
                                        .asGif()
                                        .load(Uri.fromFile(fileInfo.getFile()));
                            else
                                drawableRequestBuilder = Glide.with(this.context)
                                        .asBitmap()
                                        .load(Uri.fromFile(fileInfo.getFile()));


                            drawableRequestBuilder.into(thumbnail);

                        }
                    }
                    catch(Exception e){

                        thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_gallery_dashboard));

                    }
                    break;
                case TXT:
                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_txt));


                    break;
                case ZIP:
                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_zip));


                    break;

                default:

                    thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, iconResId));

            }

            // INVISIBLE keeps the check mark's space in the layout, so the name and icon stay in
            // the same place whether or not the entry is selected.
            checkImage.setVisibility(View.INVISIBLE);


            try{
                // A transparent background clears any highlight that an earlier selected bind left
                // on this row.
                itemLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            catch(Exception e){
                Log.d("Exception Handled","Handled");
            }

        }
    }

    /**
     * FileItem binding does nothing in this holder; only the FileInfo methods fill the views.
     */
    @Override
    protected void bindFileFields(FileItem fileItem, boolean isSelected, String gifPreview) {
    }

    /**
     * Date and size text come from FileInfo. They are shown only in the list and grid layouts, the
     * two whose setCategory branches look up those views, so compact grid rows are left unchanged.
     * If setCategory has not run, viewType is null, and the resulting exception inside the try is
     * only logged.
     */
    @Override
    protected void bindFolderSize(FileInfo fileInfo) {
        try{
        if(viewType.equals("FILE_MANAGER_VIEW_TYPE_LIST") ||viewType.equals("FILE_MANAGER_VIEW_TYPE_GRID")  ) {
            dateView.setText(fileInfo.getDateText());
            sizeView.setText(fileInfo.getSizeText());
            setVisible(dateView, true);
            setVisible(sizeView, true);
        }
        }
        catch(Exception e){
            Log.d("Exception","Handled");
        }

    }

    /**
     * This is left empty, like the other FileItem methods.
     */
    @Override
    protected void bindFileSize(FileItem fileItem) {

    }

    /**
     * The parent-folder row shows FileUtils.getDisplayName, while other rows show the name the
     * explorer gives them.
     */
    @Override
    protected void bindFolderCheck(FileInfo fileInfo, boolean isUpDir) {
        String fileName;
        File file = fileInfo.getFile();
        if (isUpDir) {
            fileName = FileUtils.getDisplayName(file);
        } else {
            fileName = fileInfo.getName();
        }
        nameView.setText(fileName);
    }

    /**
     * Empty; the entry name is set only through bindFolderCheck.
     */
    @Override
    protected void bindFileCheck(FileItem fileItem, boolean showDetails) {
    }



    /**
     * The list and compact grid constants each select their own view ids. Any other category,
     * including unknown strings, falls to the grid layout and is recorded as
     * FILE_MANAGER_VIEW_TYPE_GRID. Each id must exist in the inflated item view, since
     * findViewById returns null for an id the layout lacks.
     */
    @Override
    protected void setCategory(String category) {
        if (category.equals("FILE_MANAGER_VIEW_TYPE_LIST")) {
            thumbnail = itemView.findViewById(R.id.list_item_image);
            nameView = itemView.findViewById(R.id.list_item_name);
            checkImage = itemView.findViewById(R.id.fileExplorerCheck_Img_list);
            dateView = itemView.findViewById(R.id.list_item_date);
            sizeView = itemView.findViewById(R.id.list_item_size);
            itemLayout = itemView.findViewById(R.id.file_Manager_Item_List_Rel_Layout);

            this.viewType = "FILE_MANAGER_VIEW_TYPE_LIST";
        }
        else if (category.equals("FILE_MANAGER_VIEW_TYPE_COMPACT_GRID")) {
            // The compact grid has no date or size views, so those two fields are not assigned on
            // this path.
            thumbnail = itemView.findViewById(R.id.Compact_item_image);
            nameView = itemView.findViewById(R.id.compact_item_name);
            checkImage = itemView.findViewById(R.id.fileExplorerCheck_Img_Compact);

            itemLayout = itemView.findViewById(R.id.file_Manager_Item_Compact_Rel_Layout);

            this.viewType = "FILE_MANAGER_VIEW_TYPE_COMPACT_GRID";
        }
        else {
            thumbnail = itemView.findViewById(R.id.grid_item_image);
            nameView = itemView.findViewById(R.id.grid_item_name);
            checkImage = itemView.findViewById(R.id.fileExplorerCheck_Img_grid);
            dateView = itemView.findViewById(R.id.grid_item_date);
            sizeView = itemView.findViewById(R.id.grid_item_size);
            itemLayout = itemView.findViewById(R.id.file_Manager_Item_Grid_Rel_Layout);
            this.viewType = "FILE_MANAGER_VIEW_TYPE_GRID";
        }
    }

}
