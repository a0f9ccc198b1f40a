// Stand-in for GSYVideoPlayer 7.1.2 (not served by any registry here; a renderer can't run under Robolectric): only the members this project calls.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Rotation helper. There is no orientation sensor here: the enable flag is only kept; clicks and
 * backToProtVideo() request the activity's orientation.
 */
public class OrientationUtils {

    private final Activity mActivity;
    private final GSYBaseVideoPlayer mVideoPlayer;
    /** 0 = portrait, 1 = landscape. */
    private int mIsLand;
    private boolean mEnable = true;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mVideoPlayer = videoPlayer;
    }

    /** Toggles landscape/portrait (a vertical video with auto-full-with-size stays portrait). */
    public void resolveByClick() {
        if (mIsLand == 0 && mVideoPlayer != null && mVideoPlayer.isVerticalFullByVideoSize()) {
            return;
        }
        if (mIsLand == 0) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mIsLand = 1;
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = 0;
        }
    }

    /** Back to portrait; returns 500 (ms to wait, as GSY) if it was landscape, else 0. */
    public int backToProtVideo() {
        if (mIsLand > 0) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = 0;
            return 500;
        }
        return 0;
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
