/*
 * Shows the file manager help page: it inflates the help layout, fills in the help text, and sets
 * the page's folder icon to match the folder colour stored in shared preferences. onViewCreated
 * does all the work once the view exists. It looks up both views first, then reads the preference
 * only while the fragment is attached to an activity. A stored value matching one of nine colour
 * keys selects that key's drawable, and a missing or unknown value leaves the icon from the
 * layout. An exception while loading falls back to the plain folder_icon drawable.
 */
package com.welteza.droidinsight360.Fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welteza.droidinsight360.R;
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper;

public final class HelpFileManagerFragment extends Fragment {
    /**
     * Preference value read in onViewCreated and compared as an exact, case-sensitive string
     * against the colour keys in the switch.
     */
    private String folderColor;
    private TextView helpTextView;
    /**
     * Host activity, taken from getActivity() while isAdded() is true; used both to read the
     * preference and to load drawables.
     */
    private Context context;
    private ImageView folderIconView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to viewGroup
        // itself.
        return layoutInflater.inflate(R.layout.fragment_help_4, viewGroup, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        folderIconView = view.findViewById(R.id.image_view_help_file_manager_app);
        helpTextView = view.findViewById(R.id.help_file_manager_content_textview_helpdescitem);
        // Reading preferences and loading drawables both need the activity, so a detached fragment
        // skips all of it and shows the layout as inflated.
        if (isAdded()) {
            context = getActivity();
            folderColor = SharedPrefsHelper.INSTANCE.getString(context, "FILE_MANAGER_FOLDER_COLOR");
            // findViewById returns null when the layout has no view with that id, so each use of a
            // looked-up view is guarded.
            if (helpTextView != null) {
                helpTextView.setText(R.string.filemanager_help_text_string_belowq);
            }

            try {
                // A switch on a null String throws NullPointerException, so a missing preference
                // is filtered out here and the icon stays as inflated.
                if (folderColor != null) {
                    Drawable drawable;
                    switch (folderColor) {
                        case "FILE_MANAGER_FOLDER_COLOR_BLUE":
                            drawable = ContextCompat.getDrawable(context, R.drawable.folder_icon_blue);
                            // Each case returns from onViewCreated once its icon is set, so no
                            // other case runs; without an icon view the loaded drawable is simply
                            // dropped.
                            if (folderIconView == null) return;
                            folderIconView.setImageDrawable(drawable);
                            return;
                        case "FILE_MANAGER_FOLDER_COLOR_CYAN":
                            drawable = ContextCompat.getDrawable(context, R.drawable.folder_icon_cyan);
                            if (folderIconView == null) return;
                            folderIconView.setImageDrawable(drawable);
                            return;
                        case "FILE_MANAGER_FOLDER_COLOR_GREY":
                            drawable = ContextCompat.getDrawable(context, R.drawable.folder_icon_grey);
                            if (folderIconView == null) return;
                            folderIconView.setImageDrawable(drawable);
                            return;
                        case "FILE_MANAGER_FOLDER_COLOR_PINK":
                            drawable = ContextCompat.getDrawable(context, R.drawable.folder_icon_pink);
                            if (folderIconView == null) return;
                            folderIconView.setImageDrawable(drawable);
                            return;
                        case "FILE_MANAGER_FOLDER_COLOR_TEAL":
                            drawable = ContextCompat.getDrawable(context, R.drawable.folder_icon_teal);
                            if (folderIconView == null) return;
                            folderIconView.setImageDrawable(drawable);
                            return;
                        case "FILE_MANAGER_FOLDER_COLOR_GREEN":
                            drawable = ContextCompat.getDrawable(context, R.drawable.folder_icon_green);
                            if (folderIconView == null) return;
                            folderIconView.setImageDrawable(drawable);
                            return;
                        case "FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW":
                            // The DEFAULT_YELLOW key maps to the plain folder_icon drawable, the
                            // same one the catch block falls back to.
                            drawable = ContextCompat.getDrawable(context, R.drawable.folder_icon);
                            if (folderIconView == null) return;
                            folderIconView.setImageDrawable(drawable);
                            return;
                        case "FILE_MANAGER_FOLDER_COLOR_PURPLE":
                            drawable = ContextCompat.getDrawable(context, R.drawable.folder_icon_purple);
                            if (folderIconView == null) return;
                            folderIconView.setImageDrawable(drawable);
                            return;
                        case "FILE_MANAGER_FOLDER_COLOR_RED":
                            drawable = ContextCompat.getDrawable(context, R.drawable.folder_icon_red);
                            if (folderIconView == null) return;
                            folderIconView.setImageDrawable(drawable);
                            return;
                    }

                }
            } catch (Exception e) {
                // Any exception thrown while loading or setting a colour drawable lands here and
                // shows folder_icon instead.
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.folder_icon);
                if (folderIconView != null) {
                    folderIconView.setImageDrawable(drawable);
                }
            }
        }
    }
}
