/*
 * A reward-video notice dialog built on BaseDialog. It swaps in its own content view, shows the
 * text from setContentStr (read only in onCreate), and fixes the height of the content area.
 */
package com.seldenix.ssp.ad.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.utils.DensityUtil;

public class RewardVideoTipDialog extends BaseDialog {

    private TextView mContentTv = null;

    private String mContentStr = null;

    public RewardVideoTipDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_nmssp_reward_video_verify_dialog, null, false);
        mContentTv = contentView.findViewById(R.id.tv_nm_reward_video_tip);
        if (mContentTv != null && !TextUtils.isEmpty(mContentStr)) {
            mContentTv.setText(mContentStr);
        }

        if (mContentLayout != null) {
            // The cast requires the frame's layout params to be LinearLayout params, which means
            // its parent in the base layout must be a LinearLayout; any other parent throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
            // Sets the frame to the pixel height that DensityUtil.dip2px returns for 137, which
            // overrides the height from the base layout.
            layoutParams.height = DensityUtil.dip2px(getContext(), 137);
            mContentLayout.setLayoutParams(layoutParams);
            mContentLayout.removeAllViews();
            mContentLayout.addView(contentView);
        }
    }

    public void setContentStr(String contentStr) {
        this.mContentStr = contentStr;
    }
}
