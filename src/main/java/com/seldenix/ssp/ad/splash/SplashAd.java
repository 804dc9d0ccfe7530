/*
 * Loads one splash ad and then shows it in a container as either an image or a video with a skip
 * countdown. The constructor starts the request at once. The first returned ad is kept in
 * saAllianceAdData; when it has no video URL its image is fetched into bitmap first, and then the
 * base loader is told the ad loaded. Later, showInContainer calls showAd, which inflates the
 * layout, binds the view fields, wires the touch, click, attach, skip and sound handlers, and
 * starts countDownHandler. Size, position and time values are written to static fields of
 * SAAllianceAdParams, which every ad shares.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.common.AdStyleUtil;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.callback.AdDataListener;
import com.seldenix.ssp.ad.request.AdDataRequest;
import com.seldenix.ssp.ad.image.ImageLoader;
import com.seldenix.ssp.ad.core.AdEventTracker;
import com.seldenix.ssp.ad.core.AdSession;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.myGestureListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashAd extends SplashAdLoader {
    /**
     * The view fields below are reassigned by inflateSplashView on each showAd, so they point at
     * the most recently inflated layout.
     */
    public ImageView contentImage = null;

    public RelativeLayout videoContainer = null;
    public VideoView videoView = null;

    public TextView countDownText = null;
    public ImageView audioSwitch = null; // 仅Video广告时可见，可切换静音/播放状态
    public ImageView logoImage = null;

    /**
     * Set by requestAd from the first returned entry and read by showAd and the click, attach and
     * skip handlers; while it is null, showAd reports a show failure.
     */
    public SAAllianceAdData saAllianceAdData = null;
    public SplashAdView splashView = null;

    /**
     * Filled by the image loader in loadMaterial and drawn only for templates "1" and "2".
     */
    public Bitmap bitmap = null;

    /**
     * Tracks whether the video is audible so the audio switch knows which way to flip; the video
     * always starts muted.
     */
    public boolean soundOn = false;
    /**
     * Set when the video is prepared and cleared on an ad click, so a second click skips the mute
     * step.
     */
    public MediaPlayer mediaPlayer = null;
    /**
     * Seconds left on screen. Each tick shows the value and then lowers it by one, so the text
     * reads 5, 4, 3, 2, 1, 0 and onAdTimeOver fires on the tick that shows 0, about five seconds
     * after the first tick.
     */
    public volatile AtomicInteger countDown = new AtomicInteger(5); // 显示5秒
    public String price = "";
    /**
     * Uses the no-argument Handler constructor, so ticks run on the looper of the thread that
     * builds this object.
     */
    public Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countDownText != null) {
                countDownText.setText(countDown.get() + " " + activityRef.get().getResources().getString(R.string.nm_skip_tip));
            }
            if (countDown.get() == 0) { // 倒计时完成，隐藏Splash
                if (splashView != null && splashView.getInteractionListener() != null) {
                    splashView.getInteractionListener().onAdTimeOver();
                }
            } else {
                countDown.decrementAndGet();
                // Schedules the next tick; this ends only when the count reaches 0 or the skip
                // button removes all pending messages.
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public SplashAd(int engineAdType,
                    WeakReference<Activity> applicationActivityRef,
                    ViewGroup viewGroup,
                    int height,
                    SAAllianceAdParams params,
                    SASplashAdLoadListener adListener,
                    AdSession splashAdSession) {
        super(engineAdType, applicationActivityRef, "", "", viewGroup, height, params, adListener, null, splashAdSession);
        // Registers this loader with the session before the request starts.
        splashAdSession.adLoader = this;
        requestAd(params);
    }

    public final void requestAd(final SAAllianceAdParams params) {
        LogX.i(this, "LocalAdType:" + adType + " appId:" + DeviceUtil.getSSPAppId() + " posId: " + params.getPosId());
        // Every outcome of the request ends in either loadMaterial or notifyLoadFailed. A null
        // response, a null list, an empty list and any thrown exception all count as failures.
        new AdDataRequest(params, adType, 0, new AdDataListener<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData engineData) {
                try {
                    // A null response is reported as no fill and not treated as an error from the
                    // request itself.
                    if (engineData == null) {
                        LogX.e(SplashAd.this, "data:");
                        notifyLoadFailed("无填充");
                        return;
                    }
                    List<SAAllianceAdData> adDataList = engineData.getData();
                    if (adDataList == null) {
                        notifyLoadFailed(engineData.getMessage());
                    } else {
                        if (adDataList.size() <= 0 || engineData.getData().isEmpty() || engineData.getData() == null) {
                            LogX.e(SplashAd.this, "data is null:");
                            notifyLoadFailed("无填充");
                            return;
                        }

                        // Only the first entry is loaded, so the fields that showAd reads and the
                        // one load callback belong to the same ad.
                        for (SAAllianceAdData wrappedAdData : adDataList) {
                            saAllianceAdData = wrappedAdData;
                            splashView = new SplashAdView();

                            loadMaterial(saAllianceAdData);
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogX.e(SplashAd.this, "e:" + e);
                    notifyLoadFailed("无填充");
                }
            }

            @Override
            public void onError(int code, String message) {
                LogX.e(SplashAd.this, "没填充或广告加载失败: code:" + code + " message:" + message);
                // Passes the request's own message on to the load listener.
                notifyLoadFailed(message);
            }
        }).execute();
    }

    /**
     * Needs a loaded ad. A null ad, a null container or an empty template id each end in
     * notifyShowFailed, and nothing is added to the container.
     */
    public final void showAd(ViewGroup viewGroup) {
        if (saAllianceAdData == null || viewGroup == null) {
            notifyShowFailed("Show failure");
            return;
        }
        int restype = saAllianceAdData.getRestype();
        Material material = saAllianceAdData.getMaterial();
        String templateId = material.getTempid(); // 图片\视频等素材类型
        // Also binds the view fields that the rest of this method reads, so it must run before any
        // of them are used.
        final View view = inflateSplashView(templateId, restype);
        if (view == null) {
            notifyShowFailed("Show failure");
            return;
        }
        // The detector only observes touches; returning false leaves the event to the click
        // listener below.
        GestureDetector gestureDetector = new GestureDetector(new myGestureListener());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }

        });


        // Show callbacks and the show report fire on the first attach only, once per ad.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                if (splashView != null && splashView.getInteractionListener() != null) {
                    splashView.getInteractionListener().onAdShow();
                }
                reportShow("", "", saAllianceAdData);
                AdEventTracker.getInstance().track(7, 1, 0, String.valueOf(System.currentTimeMillis()), saAllianceAdData);

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mutes a playing video before the click is handed off.
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                    audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                    soundOn = false;
                    mediaPlayer = null;
                }

                if (splashView != null && splashView.getInteractionListener() != null) {
                    splashView.getInteractionListener().onAdClick();
                }
                long clickTime = System.currentTimeMillis();
                // Click values go into static fields. Progress is whole seconds since the start
                // timestamp: a start of 10000 ms and a click at 13500 ms give 3.
                SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = clickTime + "";
                SAAllianceAdParams.__LEMON__PROGRESS__VALUE = "" + (int) ((clickTime - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000);
                handleClick(material, saAllianceAdData);
            }
        });

        // Only template ids "1" to "4" are placed; any other id leaves the container untouched and
        // starts no countdown, though the skip listener is still set.
        if ("1".equalsIgnoreCase(templateId) || "2".equalsIgnoreCase(templateId)) { // 图片
            contentImage.setImageBitmap(bitmap);
            if (viewGroup != null) {
                // Clears the container so the splash is its only child.
                viewGroup.removeAllViews();
                viewGroup.addView(view);
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];

                // Width and height come from the drawable's intrinsic size, meaning the decoded
                // bitmap's size and not the size of the view on screen.
                SAAllianceAdParams.__LEMON__WIDTH__VALUE = contentImage.getDrawable().getIntrinsicWidth() + "";
                SAAllianceAdParams.__LEMON__HEIGHT__VALUE = contentImage.getDrawable().getIntrinsicHeight() + "";
                SAAllianceAdParams.__LEMON__AD__X__VALUE = x + "";
                SAAllianceAdParams.__LEMON__AD__Y__VALUE = y + "";
                // Marks the moment the image is placed; click progress is measured from here.
                SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE);

            }
            updateVisibility(templateId);
            // The time argument is an uptime of 1000 ms, which has already passed, so the first
            // tick runs as soon as the looper reaches it.
            countDownHandler.sendEmptyMessageAtTime(0, 1000);
        } else if ("3".equalsIgnoreCase(templateId) || "4".equalsIgnoreCase(templateId)) { // 视频
            videoView.setVideoURI(Uri.parse(material.getVideourl()));

            // Stretches the video to all four edges of its parent.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            videoView.setLayoutParams(rl);
            videoView.setBackgroundColor(Color.TRANSPARENT);
            videoView.setMediaController(null); // 关闭视频内置控制器
            videoView.requestFocus();

            if (viewGroup != null) {
                viewGroup.removeAllViews();
                viewGroup.addView(view);
            }

            updateVisibility(templateId);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // The player exists only from this point, so the size values, playback, the
                    // countdown and the sound switch are all set up here and not earlier.
                    mediaPlayer = player;
                    player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    // Sets a 1 ms duration and then fades the video container to full opacity.
                    videoContainer.animate().setDuration(1);
                    videoContainer.animate().alpha(1.f);

                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];
                    // For video, the size is the VideoView's measured size on screen.
                    SAAllianceAdParams.__LEMON__WIDTH__VALUE = videoView.getWidth() + "";
                    SAAllianceAdParams.__LEMON__HEIGHT__VALUE = videoView.getHeight() + "";
                    SAAllianceAdParams.__LEMON__AD__X__VALUE = x + "";
                    SAAllianceAdParams.__LEMON__AD__Y__VALUE = y + "";
                    SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                    Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                    Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE);
                    videoView.start();
                    // For video, the countdown starts only once playback can begin, so buffering
                    // time does not count against the five seconds.
                    countDownHandler.sendEmptyMessageAtTime(0, 1000);
                    // Starts muted, and soundOn is set to match.
                    player.setVolume(0, 0);
                    soundOn = false;
                    audioSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap flips the volume, the icon and soundOn.
                            if (soundOn) {
                                player.setVolume(0, 0);
                                audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                                soundOn = false;
                            } else {
                                player.setVolume(1, 1);
                                audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
                                soundOn = true;
                            }
                        }

                    });

                    // Reports that the video started playing.
                    notifyState(1, ""); // 开始播放视频
                }
            });
            // 播放出错
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Reports both a show failure and an error state; returning false lets
                    // VideoView fall back to its own error handling.
                    notifyShowFailed("Show failure");
                    notifyState(2, "");
                    return false;
                }
            });
        }

        // 点击了跳过按钮
        countDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops pending ticks so onAdTimeOver does not also fire after a skip.
                countDownHandler.removeCallbacksAndMessages(null);
                if (splashView != null && splashView.getInteractionListener() != null) {
                    splashView.getInteractionListener().onAdSkip();
                }

                // Reports the skip together with its time.
                AdEventTracker.getInstance().track(8, 1, 1, String.valueOf(System.currentTimeMillis()), saAllianceAdData);

            }
        });
    }

    /**
     * An empty template id returns null and nothing is inflated. Otherwise a fresh layout is
     * inflated on each call and every view field is rebound to it.
     */
    public final View inflateSplashView(String templateId, int restype) {
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }
        // Inflated without a parent, so layout params come from the container at addView.
        View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_splash, null, false);
        contentImage = view.findViewById(R.id.iv_nm_splash_content);
        videoContainer = view.findViewById(R.id.layout_nm_splash_video);
        videoView = view.findViewById(R.id.vv_nm_splash_video);
        countDownText = view.findViewById(R.id.tv_nm_splash_count_down);
        logoImage = view.findViewById(R.id.iv_nm_logo);
        audioSwitch = view.findViewById(R.id.iv_nm_splash_audio_switch);

        // The label image is chosen by restype; when it is neither a text nor a logo label, the
        // layout's own image stays.
        if (AdStyleUtil.isTextLabelType(restype)) {
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdStyleUtil.isLogoLabelType(restype)) {
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return view;
    }

    public final void updateVisibility(String templateId) {
        // Exceptions are caught and printed, so a missing view does not stop the show.
        try {
            if ("1".equalsIgnoreCase(templateId) || "2".equalsIgnoreCase(templateId)) { // 图片
                audioSwitch.setVisibility(View.GONE); // 图片不显示音量开关
                videoContainer.setVisibility(View.GONE); // 隐藏视频
                contentImage.setVisibility(View.VISIBLE); // 显示图片
            } else if ("3".equalsIgnoreCase(templateId) || "4".equalsIgnoreCase(templateId)) {
                contentImage.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                audioSwitch.setVisibility(View.VISIBLE); // Video广告时可见，可切换静音/播放状态
            }
            // The countdown text and logo are shown for both image and video templates.
            countDownText.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-null video URL marks the ad as loaded at once, without fetching the video. Otherwise
     * the image at getAdm is fetched first, and load success is reported only after it arrives.
     */
    public final void loadMaterial(final SAAllianceAdData saAllianceAdData) {
        Material material = saAllianceAdData.getMaterial();
        if (material.getVideourl() != null) {
            notifyAdLoaded(splashView);
            price = saAllianceAdData.getPrice();
        } else {
            ImageLoader.getInstance().load(material.getAdm(), new ImageLoader.ImageCallback() {
                @Override
                public void onLoaded(String imgUrl, final Bitmap bitmap) {
                    SplashAd.this.bitmap = bitmap;
                    price = saAllianceAdData.getPrice();
                    notifyAdLoaded(splashView);
                }

                @Override
                public void onFailed(String imgUrl, Exception e) {
                    notifyLoadFailed("素材加载失败");
                    // A failed image fetch ends in a load failure followed by an error state.
                    notifyState(2, "");
                }
            });
        }
    }

    @Override
    public void showInContainer(ViewGroup viewGroup) {
        // Base work runs first; the ad itself is then built and placed by showAd.
        super.showInContainer(viewGroup);
        showAd(viewGroup);
    }

    public String getPrice() {
        return price;
    }
}
