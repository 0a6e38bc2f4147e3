/*
 * Where this shadow is configured, every Toast.makeText returns a toast whose getView is a
 * LinearLayout holding one TextView with the message, so screens that reach into the toast's view
 * work under Robolectric.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * On a device with the app's targetSdkVersion (below 30) a text toast has the classic view, a
 * LinearLayout holding the message TextView, which the screens center. Robolectric's Toast shadow
 * builds no view; this one adds that classic view.
 */
@Implements(Toast.class)
public class ShadowClassicToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Building on ShadowToast.makeText keeps its records, so ShadowToast.getTextOfLatestToast
        // still reports this text; only the view is added.
        Toast toast = ShadowToast.makeText(context, text, duration);
        LinearLayout layout = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        layout.addView(textView);
        toast.setView(layout);
        return toast;
    }
}
