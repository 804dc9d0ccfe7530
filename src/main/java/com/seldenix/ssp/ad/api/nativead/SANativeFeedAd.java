/*
 * Native feed ad handed to the app, which reads its mode and interaction type and sets its
 * listeners, the interaction listener together with a source view. The app then registers its own
 * container and clickable views, together with a NativeAdInfo, through registerView.
 */
package com.seldenix.ssp.ad.api.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.BaseAllianceAd;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdVideoListener;
import com.seldenix.ssp.ad.nativefeed.NativeAdInfo;

import java.util.List;

public interface SANativeFeedAd extends BaseAllianceAd {
    int getAdMode();

    int getAdInteractionType();

    void setNativeFeedInteractionListener(View source, SANativeFeedAdInteractionListener listener);

    void setExpressFeedAdVideoListener(SAExpressFeedAdVideoListener listener);

    void registerView(Activity context, ViewGroup container, List<View> clickViews, NativeAdInfo nativeAdInfo);
}
