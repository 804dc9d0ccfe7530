/*
 * Fetches one banner ad, downloads its image, and then builds and shows the banner view when
 * asked. The constructor registers this object on the session and starts the request right away. A
 * successful response stores the first ad, its price and a new item, and the image callback then
 * reports that item as loaded. showBanner, reached through renderInto, needs both adData and
 * adBitmap. It inflates a layout chosen by template id, sets up show, close and click handling,
 * and writes size, position and timing values into static fields of SAAllianceAdParams.
 */
package com.seldenix.ssp.ad.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.callback.AdDataListener;
import com.seldenix.ssp.ad.common.AdStyleUtil;
import com.seldenix.ssp.ad.core.AdEventTracker;
import com.seldenix.ssp.ad.core.AdSession;
import com.seldenix.ssp.ad.image.ImageLoader;
import com.seldenix.ssp.ad.request.AdDataRequest;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.myGestureListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerAdController extends BannerAdLoader {
    /**
     * createBannerView sets these three view fields from the most recently inflated layout, and
     * showBanner reads contentImage and closeButton right after that call.
     */
    public ImageView contentImage = null;
    public ImageView closeButton = null;
    public ImageView logoView = null;
    public BannerAdItem adItem = null;
    public SAAllianceAdData adData = null;
    /**
     * Stays null until the image download succeeds, and showBanner will not show without it.
     */
    public Bitmap adBitmap = null;
    /**
     * Starts empty and takes the first ad's price once a response with data arrives.
     */
    public String price = "";

    /**
     * 构造函数
     */
    public BannerAdController(int localAdType,
                              WeakReference<Activity> weakRefActivity,
                              ViewGroup container,
                              SAAllianceAdParams adParams,
                              SABannerAdLoadListener listener, AdSession session) {
        // Empty app and position ids and a null config are passed up, while loadAd takes the
        // position id from adParams.
        super(localAdType, weakRefActivity, "", "", container, adParams, listener, null, session);
        // Set before loadAd, so the session already points at this loader when any load callback
        // arrives.
        session.adLoader = this;
        loadAd(adParams);
    }

    public final void loadAd(SAAllianceAdParams adParams) {
        LogX.i(this, "LocalAdType:" + localAdType + " appId:" + DeviceUtil.getSSPAppId() + " posId: " + adParams.getPosId());
        // Every failure path ends in notifyLoadFailed. The message is "no fill", except for a null
        // list, which passes the response's own message, and onError, which passes errMsg.
        new AdDataRequest(adParams, localAdType, 0, new AdDataListener<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData responseData) {
                try {
                    if (responseData == null) {
                        LogX.e(BannerAdController.this, "data:");
                        notifyLoadFailed("无填充");
                    } else {
                        List<SAAllianceAdData> list = responseData.getData();
                        // A null list and an empty list are handled differently: null forwards the
                        // server message, and an empty list reports no fill.
                        if (list != null) {
                            if (list.size() > 0 && !responseData.getData().isEmpty() && responseData.getData() != null) {
                                // Only the first item is loaded, so its data, price and image go
                                // together and the load is reported once.
                                for (SAAllianceAdData item : list) {
                                    adData = item;
                                    price = item.getPrice();
                                    adItem = new BannerAdItem();
                                    loadAdImage(adData);
                                    break;
                                }
                            } else {
                                LogX.e(BannerAdController.this, "data is null:");
                                notifyLoadFailed("无填充");
                            }
                        } else {
                            notifyLoadFailed(responseData.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while reading the response or starting the image
                    // download is reported as no fill, so it does not escape the callback.
                    LogX.e(BannerAdController.this, "e:" + e);
                    notifyLoadFailed("无填充");
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LogX.e(BannerAdController.this, "没填充或广告加载失败: code:" + errCode + " message:" + errMsg);
                notifyLoadFailed(errMsg);
            }
        }).execute();
    }

    public final void showBanner(ViewGroup container) {
        // A missing container or missing adData fails at once. A template id with no layout, or an
        // image that has not loaded, fails further down.
        if (container == null || adData == null) {
            notifyShowFailed("Show failure");
            return;
        }
        int restype = adData.getRestype();
        final Material material = adData.getMaterial();
        final View adView = createBannerView(material.getTempid(), restype);
        // adBitmap can still be null here if loadAdImage is pending or its download failed. By
        // this point createBannerView has already replaced the view fields.
        if (adView == null || adBitmap == null) {
            notifyShowFailed("Show failure");
            return;
        }

        // The detector only observes touches. Returning false leaves the event to the view, so its
        // click listener still fires.
        final GestureDetector gestureDetector = new GestureDetector(new myGestureListener());
        adView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        /**
         * 监听布局添加到window事件，触发展示上报
         */
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Removes itself on the first attach, so attaching the same view again repeats neither
            // the show callback nor the reports.
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                LogX.d(BannerAdController.this, "nm banner ad attach window, v: " + v
                        + "; ad: " + adItem + "; listener: " + (adItem == null ? null : adItem.getInteractionListener()));
                if (adItem != null && adItem.getInteractionListener() != null) {
                    adItem.getInteractionListener().onAdShow();
                }
                // The show report and the tracker event are sent even when no interaction listener
                // is set.
                reportShow("", "", adData);
                AdEventTracker.getInstance().track(7, 1,
                        0, String.valueOf(System.currentTimeMillis()), adData);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        // The bitmap is set and the view added only when the layout contains contentImage. Without
        // it nothing is attached, so the attach listener never fires and no show is reported.
        if (contentImage !=null){
            contentImage.setImageBitmap(adBitmap);
            if (container != null){
                // Clears any earlier banner so the container holds only this one.
                container.removeAllViews();
                container.addView(adView);

                int[] location = new int[2];
                adView.getLocationInWindow(location);

                int x = location[0];
                int y = location[1];

                // These are static fields shared by every banner, so the most recently shown
                // banner overwrites them. The start timestamp is the value the click handler
                // measures against.
                SAAllianceAdParams.__LEMON__WIDTH__VALUE = ""+this.contentImage.getDrawable().getIntrinsicWidth();
                SAAllianceAdParams.__LEMON__HEIGHT__VALUE= ""+this.contentImage.getDrawable().getIntrinsicHeight();
                SAAllianceAdParams.__LEMON__AD__X__VALUE = ""+x;
                SAAllianceAdParams.__LEMON__AD__Y__VALUE = ""+y;
                SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();

                Log.e("myGestureListenerAdPara",SAAllianceAdParams.__LEMON__WIDTH__VALUE+"   "+SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                Log.e("myGestureListenerAdPara",SAAllianceAdParams.__LEMON__AD__X__VALUE+"   "+SAAllianceAdParams.__LEMON__AD__Y__VALUE);
            }
        }
        if (closeButton != null){
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close removes only this banner's view and notifies the listener. The tracker
                    // event is sent even when no listener is set.
                    if (container !=null){
                        container.removeView(adView);
                    }
                    if (adItem != null && adItem.getInteractionListener() != null) {
                        adItem.getInteractionListener().onAdClose();
                    }
                    AdEventTracker.getInstance().track(8, 1,
		                    2, String.valueOf(System.currentTimeMillis()), adData);
                }
            });
        }

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adItem !=null && adItem.getInteractionListener() != null){
                    adItem.getInteractionListener().onAdClick();
                }
                long clickTime = System.currentTimeMillis();
                SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = ""+clickTime;
                // Progress is whole seconds since the banner was added. For example, shown at
                // 10,000 ms and clicked at 12,500 ms gives 2,500 / 1000 = 2.
                SAAllianceAdParams.__LEMON__PROGRESS__VALUE = ""+(int)((clickTime-SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE)/1000);
                handleClick(material, adData);
            }
        });
    }


    /**
     * Maps template ids "10" through "15" to fixed layouts; for example, "13" inflates the 640_100
     * layout. An empty or unknown id returns null, and then the view fields keep their earlier
     * values.
     */
    public final View createBannerView(String resTempId, int restype) {

        if (TextUtils.isEmpty(resTempId)) {
            return null;
        }
        View view = null;
        if ("10".equalsIgnoreCase(resTempId)) {
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_banner_600_300, null, false);
        } else if ("11".equalsIgnoreCase(resTempId)) {
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_banner_1280_720, null, false);
        } else if ("12".equalsIgnoreCase(resTempId)) {
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_banner_600_400, null, false);
        } else if ("13".equalsIgnoreCase(resTempId)) {
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_banner_640_100, null, false);
        } else if ("14".equalsIgnoreCase(resTempId)) {
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_banner_690_388, null, false);
        } else if ("15".equalsIgnoreCase(resTempId)) {
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_banner_600_90, null, false);
        }
        if (view == null) {
            return null;
        }
        contentImage = view.findViewById(R.id.iv_nm_banner_content);
        closeButton = view.findViewById(R.id.iv_nm_banner_close);
        logoView = view.findViewById(R.id.iv_nm_logo);
        // The label image follows restype: the text label, the logo label, or the layout's own
        // default when neither test matches.
        if (AdStyleUtil.isTextLabelType(restype)) {
            logoView.setImageResource(R.drawable.nmadssp_text_ad);
        }else if (AdStyleUtil.isLogoLabelType(restype)){
            logoView.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return view;
    }

    /**
     * On success the bitmap is stored and the item is reported as loaded; a failed download is a
     * load failure.
     */
    public void loadAdImage(SAAllianceAdData ad) {
        Material material = ad.getMaterial();
        ImageLoader.getInstance().load(material.getAdm(), new ImageLoader.ImageCallback() {
            @Override
            public void onLoaded(String imageUrl, Bitmap bitmap) {
                // The bitmap is stored before the load is reported, so a listener that calls
                // renderInto right away finds it ready.
                adBitmap = bitmap;
                notifyAdLoaded(adItem);
            }

            @Override
            public void onFailed(String imageUrl, Exception e) {
                notifyLoadFailed("素材加载失败");
            }
        });
    }

    @Override
    public void renderInto(ViewGroup parent) {
        // The base hook runs first, and then showBanner renders the ad into the same parent.
        super.renderInto(parent);
        showBanner(parent);
    }

    /**
     * 获取服务器回传的价格
     */
    public String getPrice() {
        return price;
    }
}
