/*
 * Checks the order of calls inside NativeFeedAdImpl.registerView, using an anonymous subclass that
 * records what its two hooks receive. bindAdInfo must receive the info first. By the time
 * bindViews runs, getContainer must already return the container that was passed in, and the click
 * view list must arrive as the same object.
 */
package com.seldenix.ssp.ad.nativefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeFeedAdImplTest {
    @Test
    public void registerViewBindsTheInfoKeepsTheContainerThenBindsTheClickViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> bound = new ArrayList<>();
        // Both hooks are overridden, so only their order and arguments are observed; no real
        // binding happens.
        NativeFeedAdImpl ad = new NativeFeedAdImpl() {
            @Override
            public void bindAdInfo(NativeAdInfo nativeAdInfo) {
                bound.add(nativeAdInfo);
            }

            @Override
            public void bindViews(List<View> clickViews) {
                bound.add(getContainer());
                bound.add(clickViews);
            }
        };
        FrameLayout container = new FrameLayout(activity);
        List<View> clickViews = Collections.singletonList(new View(activity));
        NativeAdInfo info = new NativeAdInfo();

        ad.registerView(activity, container, clickViews, info);
        // Three entries means each hook ran exactly once.
        assertEquals(3, bound.size());
        assertSame(info, bound.get(0));
        assertSame(container, bound.get(1));
        assertSame(clickViews, bound.get(2));
    }
}
