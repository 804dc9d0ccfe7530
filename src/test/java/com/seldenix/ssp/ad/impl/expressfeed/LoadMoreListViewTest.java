/*
 * Checks LoadMoreListView's load-more rule on 40 plain rows by calling onScrollStateChanged
 * directly. An idle state away from the end calls nothing. At the end it calls the listener once
 * and shows the footer's loading text. Further idle states do nothing until the loading flag is
 * cleared.
 */
package com.seldenix.ssp.ad.impl.expressfeed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {
    /**
     * An instance field, because the listener lambda cannot change a local variable.
     */
    private int loads = 0;

    @Test
    public void stopAtTheFooterLoadsMoreOnceUntilTheAppResetsLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LoadMoreListView list = new LoadMoreListView(activity);
        String[] rows = new String[40];
        java.util.Arrays.fill(rows, "row");
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setLoadMoreListener(() -> loads++);
        activity.setContentView(list);
        // Idling runs layout, so the list knows its visible positions before the first scroll
        // state arrives.
        shadowOf(Looper.getMainLooper()).idle();

        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, loads);
        assertEquals(View.GONE, list.footerView.loadingText.getVisibility());

        // Index 40 is one past the last row (39), which moves the list to its end.
        list.setSelection(rows.length);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads);
        assertEquals(View.VISIBLE, list.footerView.loadingText.getVisibility());

        // The flag is still set from the first load, so this repeat call must not load again.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads);
        // The list does not clear loading itself in this flow; the app resets it, and only then
        // does the next idle state at the end load again.
        list.loading = false;
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads);
    }
}
