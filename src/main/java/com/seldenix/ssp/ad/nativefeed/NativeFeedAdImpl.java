/*
 * Base native feed ad that holds the container, ad info, listeners, mode and interaction type.
 * registerView calls bindAdInfo, setContainer and bindViews in that order. Both bind hooks are
 * empty here for subclasses to override, and because the container is set first, bindViews can
 * already read it. adMode and interactionType report -1 until their setters are called.
 */
package com.seldenix.ssp.ad.nativefeed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdVideoListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAd;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdInteractionListener;
import com.seldenix.ssp.ad.base.BaseAd;

import java.util.List;

public class NativeFeedAdImpl extends BaseAd implements SANativeFeedAd {

    public ViewGroup container;

    public NativeAdInfo adInfo;
    public SANativeFeedAdInteractionListener interactionListener = null;

    public int adMode = -1;
    public int interactionType = -1;
    public SAExpressFeedAdVideoListener expressVideoListener;

    @Override
    public int getAdMode() {
        return this.adMode;
    }

    @Override
    public int getAdInteractionType() {
        return interactionType;
    }

    @Override
    public void setNativeFeedInteractionListener(View source, SANativeFeedAdInteractionListener nativeFeedAdInteractionListener) {
        interactionListener = nativeFeedAdInteractionListener;
    }

    @Override
    public void setExpressFeedAdVideoListener(SAExpressFeedAdVideoListener expressFeedAdVideoListener) {
        expressVideoListener = expressFeedAdVideoListener;
    }

    public NativeFeedAdImpl() {
    }

    @Override
    public void registerView(Activity context, ViewGroup container, List<View> clickViews, NativeAdInfo nativeAdInfo) {
        bindAdInfo(nativeAdInfo);
        setContainer(container);
        bindViews(clickViews);
    }

    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }

    public void setAdInteractionType(int type) {
        this.interactionType = type;
    }

    public SANativeFeedAdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    public NativeAdInfo getAdInfo() {
        return adInfo;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void bindAdInfo(NativeAdInfo nativeAdInfo) {
        //子类继承实现
    }

    public void bindViews(List<View> clickViews) {
        //子类继承实现
    }
}
