/*
 * A two-button dialog shell that subclasses extend with their own content. Callers set button
 * captions and click handlers before the dialog is first created. onCreate then inflates the
 * shared layout, applies any non-empty captions, and wires both buttons. Subclasses call
 * super.onCreate and then fill mContentLayout. Captions are read only in onCreate, but handlers
 * are looked up at click time.
 */
package com.seldenix.ssp.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;

public class BaseDialog extends Dialog {

    /**
     * Public so subclasses can place their own views here; null until onCreate runs.
     */
    public FrameLayout mContentLayout = null;
    public TextView mCancelTv = null;
    public TextView mOkTv = null;

    private String mPositiveTitle = null;
    private String mNegativeTitle = null;
    private View.OnClickListener mPositiveListener = null;
    private View.OnClickListener mNegativeListener = null;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context) {
        this( context, R.style.sa_alliance_base_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_nmssp_base_dialog);

        mContentLayout = findViewById(R.id.fl_dialog_content);
        mCancelTv = findViewById(R.id.tv_dialog_cancel);
        mOkTv = findViewById(R.id.tv_dialog_ok);
        // A null or empty title leaves the caption defined in the layout.
        if (!TextUtils.isEmpty(mNegativeTitle)) {
            mCancelTv.setText(mNegativeTitle);
        }
        if (!TextUtils.isEmpty(mPositiveTitle)) {
            mOkTv.setText(mPositiveTitle);
        }
        // The handler field is read when the click happens, so calling a setter after the dialog
        // is shown still changes which handler runs.
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(view);
                }
                // Dismiss runs after the caller's handler, and also when no handler was set, so
                // either button always closes the dialog.
                dismiss();
            }
        });
        mOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(view);
                }
                dismiss();
            }
        });
    }

    public void setPositiveListener(String okBtn, View.OnClickListener l) {
        mPositiveTitle = okBtn;
        mPositiveListener = l;
    }

    public void setPositiveListener(int okBtn, View.OnClickListener l) {
        // The resource id is resolved right away, so an unknown id throws
        // Resources.NotFoundException here rather than in onCreate.
        mPositiveTitle = getContext().getString(okBtn);
        mPositiveListener = l;
    }

    public void setNegativeListener(String cancelBtn, View.OnClickListener l) {
        mNegativeTitle = cancelBtn;
        mNegativeListener = l;
    }

    /**
     * Does the same as setNegativeListener but takes a string resource id.
     */
    public void setNegativeButton(int cancelBtn, View.OnClickListener l) {
        mNegativeTitle = getContext().getString(cancelBtn);
        mNegativeListener = l;
    }

}
