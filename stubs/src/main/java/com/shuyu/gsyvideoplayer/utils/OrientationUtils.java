// Stand-in for GSYVideoPlayer 7.1.2, written for this project.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/** Without a sensor: the enable flag is only kept. */
public class OrientationUtils {
    private final Activity mActivity;
    private int mIsLand;
    private boolean mEnable = true;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
    }

    public void resolveByClick() {
        mIsLand = 1 - mIsLand;
        mActivity.setRequestedOrientation(mIsLand == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public int backToProtVideo() {
        if (mIsLand == 0) {
            return 0;
        }
        resolveByClick();
        return 500;
    }

    public int getIsLand() {
        return mIsLand;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void releaseListener() {
        mEnable = false;
    }
}
