/*
 * A download prompt built on BaseDialog that keeps the base buttons but replaces the content area
 * with its own inflated view. setContentStr must be called before the dialog is first created,
 * because the text is copied into the label only in onCreate.
 */
package com.seldenix.ssp.ad.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;

public class DownloadTipDialog extends BaseDialog {

    private TextView mContentTv = null;

    private String mContentStr = null;

    public DownloadTipDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the root's layout params are not applied until the view is
        // added below.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_nmssp_download_dialog, null, false);
        mContentTv = contentView.findViewById(R.id.tv_download_file_name);
        if (mContentTv != null && !TextUtils.isEmpty(mContentStr)) {
            mContentTv.setText(mContentStr);
        }

        if (mContentLayout != null) {
            // Clears whatever the base layout placed in the frame, so only this view shows.
            mContentLayout.removeAllViews();
            mContentLayout.addView(contentView);
        }
    }

    public void setContentStr(String contentStr) {
        this.mContentStr = contentStr;
    }
}
