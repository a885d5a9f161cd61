/*
 * Last welcome slide, showing a licence-agreement sentence with a link that can be tapped.
 * onViewCreated builds the text in a SpannableStringBuilder from a plain lead-in, an HTML anchor
 * parsed into a link span, a white colour span over just the anchor text, and a closing full stop.
 * It then sets the text on the TextView with LinkMovementMethod so that taps reach the link. Any
 * throwable in this process is caught and only logged.
 */
package com.welteza.droidinsight360.Fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welteza.droidinsight360.R;

/**
 * A Simple Fragment to store the Welcome Slide 9
 */
public final class IntroSlide9 extends Fragment {

    private RelativeLayout container;
    private TextView agreementText;

    public IntroSlide9() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.welcome_slide_9, container, false );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        container = view.findViewById( R.id.welcome_Container9 );
        agreementText = view.findViewById( R.id.textview_license_Agreement_text );

        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        try {
            spannableStringBuilder.append( "By using this app you agree with Droid Insight 360's " );
            // The start offset is taken before the anchor is appended, so the colour span below
            // covers only the link text.
            final int linkStart = spannableStringBuilder.length();
            // Html.fromHtml with a mode flag exists only from API 24 (N), so older releases use
            // the one-argument form.
            spannableStringBuilder.append( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml( "<a href=https://www.appmaker.example/eula/>EULA</a>", Html.FROM_HTML_MODE_LEGACY ) : Html.fromHtml( "<a href=https://www.appmaker.example/eula/>EULA</a>" ) );
            // The link is white. EXCLUSIVE_EXCLUSIVE keeps the full stop appended next from taking
            // the colour.
            spannableStringBuilder.setSpan( new ForegroundColorSpan( Color.WHITE ), linkStart, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            spannableStringBuilder.append( "." );
            if (agreementText != null) {
                agreementText.setText( spannableStringBuilder );
            }
            if (agreementText != null) {
                // Without LinkMovementMethod the link span is still drawn, but taps on it are not
                // handled.
                agreementText.setMovementMethod( LinkMovementMethod.getInstance() );
            }

        } catch (Throwable e) {
            Log.d( "Exception Handled", "Handled" );
        }
    }
}
