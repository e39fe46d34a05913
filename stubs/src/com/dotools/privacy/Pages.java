// Stand-in for the dotools privacy library's page screens: builds a title and a scrolling text in code.
package com.dotools.privacy;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

final class Pages {
    private Pages() {
    }

    static View build(Activity activity, String title, String text, boolean showTitle) {
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(0, 0, 0, pad);
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        root.addView(titleView);

        TextView body = new TextView(activity);
        body.setText(text);
        body.setTextSize(15);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(body);
        root.addView(scroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }
}
