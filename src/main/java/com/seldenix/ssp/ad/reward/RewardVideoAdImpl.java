/*
 * Loads a reward video ad and drives its playback and callbacks. Building the object calls
 * requestAd at once. A successful response stores the ad data, creates a RewardVideoAdInstance and
 * starts preparing the video in a muted MediaPlayer. Only when the player reports prepared is the
 * price set and the load reported as succeeded. Failures at each step end in notifyLoadFailed
 * through the static report helpers. startAd opens NMRewardVideoActivity with a static reference
 * to this object, and the public show, click, complete, error and close methods forward to the
 * instance's interaction listener when one is set.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.seldenix.ssp.ad.activity.NMRewardVideoActivity;
import com.seldenix.ssp.ad.api.BaseAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.core.AdEventTracker;
import com.seldenix.ssp.ad.core.AdSession;
import com.seldenix.ssp.ad.callback.AdDataListener;
import com.seldenix.ssp.ad.request.AdDataRequest;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.SharedHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardVideoAdImpl extends RewardVideoAdLoader {
    /**
     * The ad object handed to the load listener on success. It stays null until a response is
     * parsed, which is why every callback checks it first.
     */
    public RewardVideoAdInstance adInstance = null;
    public SAAllianceAdData adData = null;
    public String price = "";

    /**
     * Static, so it is shared by all objects of this class. It is only written under one fixed
     * key, so it holds the most recently prepared player; the error listener compares against it.
     */
    public static Map<String, MediaPlayer> mediaPlayers = new HashMap<>();
    /**
     * Static and shared across objects. It is set when any player finishes and cleared again by
     * requestAd.
     */
    public static boolean videoCompleted = false;
    /**
     * Per-object guard so that onVideoComplete fires once per request, whichever of completeVideo
     * or the player's completion listener runs first. requestAd resets it.
     */
    public boolean completionHandled = false;
    public MediaPlayer mediaPlayer;


    public RewardVideoAdImpl(
            int adType, WeakReference<Activity> weakActivity, SAAllianceAdParams adParams,
            SARewardVideoAdLoadListener listener, AdSession adSession) {
        // Passes an empty appId and posId and a null config. adSession must not be null, because
        // the next line dereferences it.
        super(adType, weakActivity, "", "", adParams, listener, null, adSession);

        adSession.adLoader = this;
        // Loading begins as soon as the object is built.
        requestAd(adParams);
    }

    public final void requestAd(final SAAllianceAdParams params) {

        Log.e("ADallianceLog", "NMRewardVideoAdImpl  loadNMSplashAdRequest " + System.currentTimeMillis());

        LogX.i(this, "LocalAdType:" + adType + " appId:" + DeviceUtil.getSSPAppId() + " posId: " + params.getPosId());

        // Clears the SharedHelper preferences and both completion flags so that state from an
        // earlier ad doesn't carry into this request.
        SharedHelper.getInstance()
                .clearPreferences();
        videoCompleted = false;
        completionHandled = false;


        new AdDataRequest(params, adType, 0, new AdDataListener<SAAllianceEngineData>() {

            @Override
            public void onSuccess(SAAllianceEngineData data) {
                try {
                    // A null response counts as a load failure.
                    if (data == null) {
                        LogX.e(RewardVideoAdImpl.this, "data:");
                        reportFailure(RewardVideoAdImpl.this, "无填充");
                    } else {

                        List<SAAllianceAdData> dataList = data.getData();

                        if (dataList != null) {

                            // An empty list is reported as no fill, and the return skips playback.
                            if (dataList.size() <= 0 || data.getData().isEmpty() || data.getData() == null) {
                                LogX.e(RewardVideoAdImpl.this, "data is null:");
                                reportNoFill(RewardVideoAdImpl.this, "无填充");
                                return;
                            }

                            // Each entry replaces adData and adInstance and calls playVideo, which
                            // resets the same player. With several entries, the fields and the
                            // player end up on the last one.
                            for (final SAAllianceAdData adData : dataList) {
                                RewardVideoAdImpl.this.adData = adData;
                                setAdInstance(RewardVideoAdImpl.this, new RewardVideoAdInstance());

                                String videoUrl = RewardVideoAdImpl.this.adData.getMaterial().getVideourl();
                                //获取字符串中_的索引位置
                                String substring = videoUrl.substring(videoUrl.indexOf("_") + 1);
                                //获取字符串中.的索引位置
                                String substring2 = substring.substring(0, substring.indexOf("."));

                                startPlayback(RewardVideoAdImpl.this, videoUrl);
                            }

                        } else {

                            reportMessage(RewardVideoAdImpl.this, data.getMessage());

                        }
                    }

                } catch (Exception e) {
                    // Any exception while handling the response, such as a null material, ends
                    // here and is reported as a load failure.
                    LogX.e(RewardVideoAdImpl.this, "e:" + e);
                    reportParseError(RewardVideoAdImpl.this, "无填充");
                }
            }

            @Override
            public void onError(int code, String message) {
                LogX.e(RewardVideoAdImpl.this, "没填充或广告加载失败: code:" + code
                        + " message:"
                        + message);
                // Request errors forward the server's message as the load failure text.
                reportLoadError(RewardVideoAdImpl.this, message);
            }
        }).execute();
    }

    /**
     * The static field is set before startActivity so that the activity can reach this object's
     * callbacks. The ad data travels as an intent extra, which putExtra only accepts for
     * Serializable or Parcelable types.
     */
    public void launchRewardActivity(Activity activity) {
        //弹出激励全屏
        NMRewardVideoActivity.rewardVideoAd = this;
        Intent intent = new Intent(activity, NMRewardVideoActivity.class);
        intent.putExtra("extra_name_land_page_ad_data", this.adData);
        activity.startActivity(intent);
    }

    /**
     * Notifies the listener of the show. It then resets the shared report values: width and height
     * from the stored screen size, position 0,0 and a start timestamp that reportClick measures
     * from.
     */
    public void reportShow() {

        if (adInstance != null && adInstance.getInteractionListener() != null)
            adInstance.getInteractionListener().onAdShow();
        SharedHelper.getInstance().clearPreferences();

        SAAllianceAdParams.__LEMON__WIDTH__VALUE = SAAllianceAdParams.Screen_Width + "";
        SAAllianceAdParams.__LEMON__HEIGHT__VALUE = SAAllianceAdParams.Screen_Height + "";

        SAAllianceAdParams.__LEMON__AD__X__VALUE = "0";
        SAAllianceAdParams.__LEMON__AD__Y__VALUE = "0";
        SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
        Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
        Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE);

        reportShow("", "", adData);

        AdEventTracker.getInstance().
                track(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);
    }

    public void reportClick(Activity activity) {

        if (adInstance != null && adInstance.getInteractionListener() != null)
            adInstance.getInteractionListener().onAdClick();

        //点击埋点
        long timestamp = System.currentTimeMillis();
        SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = timestamp + "";  //上报时的时间戳
        // Whole seconds since reportShow, truncated. For example, a start at 1000 ms and a click
        // at 6500 ms give 5500 / 1000 = 5, stored as "5".
        SAAllianceAdParams.__LEMON__PROGRESS__VALUE = (int) ((timestamp - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000) + "";      //点击时对应的播放进度（秒）

        // adData must already be loaded; before a successful response it is null.
        handleClick(adData.getMaterial(), adData);
    }

    public void closeAd(Activity activity) {

        if (adInstance != null && adInstance.getInteractionListener() != null)
            adInstance.getInteractionListener().onAdClose();
        activity.finish();
    }

    /**
     * Shares the completionHandled guard with the player's completion listener, so the listener
     * hears about completion only once.
     */
    public void completeVideo(Activity activity) {
        if (!completionHandled) {
            completionHandled = true;
            if (adInstance != null && adInstance.getInteractionListener() != null) {
                adInstance.getInteractionListener().onVideoComplete();
            }
        }
    }

    /**
     * Notifies the listener of the error and then closes the activity that showed the video.
     */
    public void handleVideoError(Activity activity) {
        if (adInstance != null && adInstance.getInteractionListener() != null)
            adInstance.getInteractionListener().onVideoError();
        activity.finish();
    }

    public void verifyReward() {
        if (adInstance != null && adInstance.getInteractionListener() != null)
            adInstance.getInteractionListener().onRewardVerify();
    }

    /**
     * Goes through notifyError with an empty message, not through notifyLoadFailed like the report
     * helpers.
     */
    public void onAdFailed() {
        notifyError(ERROR_LOAD, "");
    }

    @Override
    public void startAd(Activity activity) {
        // The parent's startAd in RewardVideoAdLoader has an empty body, so the real work is
        // launching the activity.
        super.startAd(activity);

        launchRewardActivity(activity);
    }

    /**
     * Empty until onPrepared copies the price from adData. The instance handed to the app returns
     * a default price instead.
     */
    public String getPrice() {
        return price;
    }


    //////////////////////// 视频相关
    public final void playVideo(String videoUrl) {
        // One player is kept per object. reset returns an existing player to its idle state so
        // that a new data source can be set.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Registering the player under the fixed key marks it as prepared for the
                        // error listener's check.
                        mediaPlayers.put("videoUrl", mediaPlayer);

                        setPrice(RewardVideoAdImpl.this, adData.getPrice());
                        // Success is reported only once the video is playable, so the app never
                        // receives an ad whose video hasn't been prepared.
                        reportAdReady(RewardVideoAdImpl.this, adInstance);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoCompleted = true;
                        // getDuration gives milliseconds. The value is saved under "adTime" using
                        // the activity held by the weak reference.
                        int maxTime = mediaPlayer.getDuration();
                        SharedHelper.getInstance().saveInt(getActivityRef(RewardVideoAdImpl.this).get(), "adTime", maxTime);
                        // The same guard as completeVideo, so a later call there doesn't fire
                        // onVideoComplete again.
                        if (!isCompletionHandled(RewardVideoAdImpl.this)) {
                            setCompletionHandled(RewardVideoAdImpl.this, true);

                            if (getAdInstance(RewardVideoAdImpl.this) != null && getAdInstance(RewardVideoAdImpl.this).getInteractionListener() != null) {
                                getAdInstance(RewardVideoAdImpl.this).getInteractionListener().onVideoComplete();
                            }
                        }
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (getAdInstance(RewardVideoAdImpl.this) != null && getAdInstance(RewardVideoAdImpl.this).getInteractionListener() != null) {
                            getAdInstance(RewardVideoAdImpl.this).getInteractionListener().onVideoError();
                        }
                        // A video that fails before it is prepared fails the load. Returning true
                        // keeps MediaPlayer from calling the completion listener for the error.
                        if (mediaPlayers.get("videoUrl") != mp) {
                            reportFailure(RewardVideoAdImpl.this, "素材加载失败");
                        }
                        return true;
                    }
                });
            }
            // 禁音
            mediaPlayer.setVolume(0, 0);

            // Routes playback to the music stream. Both this and setDataSource must come before
            // prepareAsync.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(videoUrl);
            // Asynchronous: an exception from setup is printed and reported as a load failure.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            reportFailure(this, "素材加载失败");
        }

    }

    /**
     * Static accessors that take the object explicitly; each setter returns the value it stored.
     */
    public static RewardVideoAdInstance setAdInstance(RewardVideoAdImpl instance, RewardVideoAdInstance adInstance) {
        instance.adInstance = adInstance;
        return instance.adInstance;
    }

    public static RewardVideoAdInstance getAdInstance(RewardVideoAdImpl instance) {
        return instance.adInstance;
    }

    public static String setPrice(RewardVideoAdImpl instance, String price) {
        instance.price = price;
        return instance.price;
    }

    public static boolean setCompletionHandled(RewardVideoAdImpl instance, boolean completionHandled) {
        instance.completionHandled = completionHandled;
        return instance.completionHandled;
    }

    public static boolean isCompletionHandled(RewardVideoAdImpl instance) {
        return instance.completionHandled;
    }

    public static WeakReference<Activity> getActivityRef(RewardVideoAdImpl instance) {
        return instance.activityRef;
    }

    public static MediaPlayer getMediaPlayer(RewardVideoAdImpl instance) {
        return instance.mediaPlayer;
    }

    /**
     * Starts the player setup for the given URL on the given object.
     */
    public static void startPlayback(RewardVideoAdImpl instance, String videoUrl) {
        instance.playVideo(videoUrl);
    }

    /**
     * Every failure helper below calls notifyLoadFailed; they differ only in name and in the
     * message callers pass.
     */
    public static void reportMessage(RewardVideoAdImpl instance, String message) {
        instance.notifyLoadFailed(message);
    }

    /**
     * Reports success by passing the ad instance to notifyAdLoaded.
     */
    public static void reportAdReady(RewardVideoAdImpl instance, BaseAllianceAd ad) {
        instance.notifyAdLoaded(ad);
    }

    public static void reportNoFill(RewardVideoAdImpl instance, String message) {
        instance.notifyLoadFailed(message);
    }

    public static void reportFailure(RewardVideoAdImpl instance, String message) {
        instance.notifyLoadFailed(message);
    }

    public static void reportParseError(RewardVideoAdImpl instance, String message) {
        instance.notifyLoadFailed(message);
    }

    public static void reportLoadError(RewardVideoAdImpl instance, String message) {
        instance.notifyLoadFailed(message);
    }
}
