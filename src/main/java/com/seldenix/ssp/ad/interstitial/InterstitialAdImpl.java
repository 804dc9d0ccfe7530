/*
 * Loads one interstitial ad and later shows it in a dialog. The constructor registers itself on
 * the session and starts the request at once. The first returned ad is kept, a fresh instance is
 * created for it, and its image is fetched; only when the image arrives are the bitmap and price
 * stored and the load listener told. A later onActivity call builds a layout from the template id,
 * shows it in a dialog that only the close button can dismiss, and wires the show, close and click
 * callbacks. adData, adInstance and bitmap are the state shared between the load and show steps.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.common.AdStyleUtil;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.callback.AdDataListener;
import com.seldenix.ssp.ad.request.AdDataRequest;
import com.seldenix.ssp.ad.image.ImageLoader;
import com.seldenix.ssp.ad.image.ImageLoader.ImageCallback;
import com.seldenix.ssp.ad.core.AdEventTracker;
import com.seldenix.ssp.ad.core.AdSession;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.view.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class InterstitialAdImpl extends InterstitialAdLoader {

    public ImageView closeButton = null;
    public RoundedImageView contentImage = null;
    public ImageView logoImage = null;
    public Dialog dialog = null;
    public SAAllianceAdData adData = null;
    public InterstitialAdInstance adInstance = null;
    public Bitmap bitmap = null;
    /**
     * Stays empty until the image callback copies the ad's price.
     */
    public String price = "";

    public InterstitialAdImpl(int adType, WeakReference<Activity> context, SAAllianceAdParams adParams,
                              SAInterstitialAdLoadListener interstitialAdLoadListener, AdSession adSession) {
        super(adType, context, "", "", adParams, interstitialAdLoadListener, null, adSession);
        // The session points at this loader before the request starts, so it is already set when
        // callbacks arrive.
        adSession.adLoader=this;
        loadAd(adParams);
    }

    public String getPrice() {
        return price;
    }

    public final void loadAd(final SAAllianceAdParams adParams) {
        LogX.i(this,"LocalAdType:" + adType + " appId:" + DeviceUtil.getSSPAppId() + " posId: " + adParams.getPosId());
        //调用广告加载请求接口
        new AdDataRequest(adParams, adType, 0, new AdDataListener<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData result) {
                try {
                    // A null result is reported as a load failure with the same message used for
                    // an empty list.
                    if (result == null) {
                        LogX.e(InterstitialAdImpl.this,"data:");
                        notifyLoadFailed("无填充");
                    } else {
                        List<SAAllianceAdData> adList = result.getData();
                        if (adList != null) {
                            // Only the first item is loaded, so adData, the bitmap and the one
                            // load callback all belong to the same ad.
                            if (adList.size() > 0 && !result.getData().isEmpty() && result.getData() != null) {
                                // The break ends the loop after its first pass, so any further ads
                                // in the list are ignored.
                                for(SAAllianceAdData adData: adList){
                                    InterstitialAdImpl.this.adData = adData;
                                    // A new instance is made per load; it is passed to the load
                                    // listener and read again at show time for its interaction
                                    // listener.
                                    adInstance = new InterstitialAdInstance();

                                    loadMaterial(InterstitialAdImpl.this.adData);
                                    break;
                                }
                            } else {
                                LogX.e(InterstitialAdImpl.this,"data is null:");
                                notifyLoadFailed("无填充");
                            }
                        } else {
                            // A null list is reported with the server's own message from the
                            // result.
                            notifyLoadFailed(result.getMessage());
                        }

                    }
                } catch (Exception e) {
                    // Any exception thrown while the response is handled, including one from
                    // starting the image load, becomes a load failure.
                    LogX.e(InterstitialAdImpl.this,"e:"+e);
                    notifyLoadFailed("无填充");
                }
            }

            @Override
            public void onError(int code, String message) {
                LogX.e(InterstitialAdImpl.this,"没填充或广告加载失败: code:" + code + " message:" + message);
                notifyLoadFailed(message);
            }
        }).execute();
    }

    public final void showAdView(Activity activity) {
        // bitmap is set only in the image callback, so calling this before loading completes
        // reports a show failure.
        if(adData!=null&&bitmap!=null&&activity!=null) {
            int restype = adData.getRestype();

            final Material material = adData.getMaterial();

            // Besides building the view, this assigns closeButton, contentImage and logoImage,
            // which the steps below depend on.
            View adView = createAdView(material.getTempid(), restype);
            if(adView==null){
                notifyShowFailed("Show failure");
                return;
            }

            // The show callback and show reports fire when the dialog actually attaches the view
            // to a window, not when showing is requested.
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if(adInstance!=null&&adInstance.getInteractionListener()!=null){
                        adInstance.getInteractionListener().onAdShow();
                    }
                    reportShow("","", adData);
                    AdEventTracker.getInstance().track(7,1,0,String.valueOf(System.currentTimeMillis()),adData);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });

            // The dialog is created and shown only when the layout provided the content image
            // view.
            if (contentImage != null) {
                contentImage.setImageBitmap(bitmap);

                dialog = createDialog(activity);
                dialog.setContentView(adView);
                dialog.show();
            }
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the field makes a second tap skip the dismiss.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        if(adInstance!=null&&adInstance.getInteractionListener()!=null){

                            adInstance.getInteractionListener().onAdDismiss();
                        }

                        AdEventTracker.getInstance().track(8,1,2,String.valueOf(System.currentTimeMillis()),adData);
                    }
                });
            }
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adInstance!=null&&adInstance.getInteractionListener()!=null){
                        adInstance.getInteractionListener().onAdClick();
                    }
                    // Clicks anywhere on the ad view, not only on the image, go to the click
                    // handler.
                    handleClick(material,adData);
                }
            });
        }else{
            notifyShowFailed("Show failure");
        }
    }

    /**
     * Template "16" selects the landscape layout and "17" the portrait one; any other id returns
     * null, which showAdView reports as a show failure. Layouts are inflated with the loader's
     * activity reference, not the activity passed to showAdView.
     */
    public final View createAdView(String tempid, int styleType) {
        View adView = null;
        if ("16".equalsIgnoreCase(tempid)) {
            adView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_interstitial_landscape_1280_720, null, false);
        } else if ("17".equalsIgnoreCase(tempid)) {
            adView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_interstitial_portrait_720_1280, null, false);
        }
        if (adView == null) {
            return null;
        }

        closeButton = adView.findViewById(R.id.iv_nm_interstitial_close);
        contentImage = adView.findViewById(R.id.iv_nm_interstitial_content);
        logoImage = adView.findViewById(R.id.iv_nm_logo);

        // The label image depends on the resource type; when neither check matches, the layout's
        // own image is kept.
        if (AdStyleUtil.isTextLabelType(styleType)) {
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdStyleUtil.isLogoLabelType(styleType)) {
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
        }


        return adView;
    }


    public final Dialog createDialog(final Activity activity) {
        // onBackPressed is overridden to do nothing, and together with
        // setCanceledOnTouchOutside(false) this leaves the close button as the only way to
        // dismiss.
        Dialog dialog = new Dialog(activity) {

            @Override
            public void onBackPressed() {
                // back key does not close the ad
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The material's adm value is used as the image URL. Success stores the bitmap and price and
     * then reports the load; failure reports a load failure and leaves bitmap null.
     */
    public void loadMaterial(final SAAllianceAdData data) {
        Material material = data.getMaterial();
        ImageLoader.getInstance().load(material.getAdm(), new ImageCallback() {
            @Override
            public void onLoaded(String url, Bitmap bitmap) {
                InterstitialAdImpl.this.bitmap = bitmap;
                InterstitialAdImpl.this.price = data.getPrice();
                notifyAdLoaded(adInstance);
            }

            @Override
            public void onFailed(String url, Exception e) {
                notifyLoadFailed("素材加载失败");
            }
        });
    }


    /**
     * Receiving an activity is what triggers display, after the base handling has run.
     */
    @Override
    public void onActivity(Activity activity) {
        super.onActivity(activity);
        showAdView(activity);
    }
}
