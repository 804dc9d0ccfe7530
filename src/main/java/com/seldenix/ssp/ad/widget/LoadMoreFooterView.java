/*
 * A footer row for a list: a progress spinner and a loading label, centred, both hidden when the
 * view is built. showLoading reveals both at once. Nothing in this class hides them again, so a
 * caller that needs them gone sets their visibility through the public fields.
 */
package com.seldenix.ssp.ad.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;

/**
 * Footer of a LoadMoreListView: empty until showLoading, then a spinner and the loading text.
 */
public class LoadMoreFooterView extends LinearLayout {
    public final ProgressBar progressBar;
    public final TextView loadingText;

    public LoadMoreFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        // GONE rather than INVISIBLE, so the footer takes up no space until showLoading runs. The
        // list test checks that the label is GONE before the first load.
        progressBar.setVisibility(View.GONE);
        loadingText = new TextView(context);
        loadingText.setText(R.string.nm_loading);
        loadingText.setVisibility(View.GONE);
        addView(progressBar);
        addView(loadingText);
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
    }
}
