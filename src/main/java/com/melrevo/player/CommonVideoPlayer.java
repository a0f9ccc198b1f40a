/*
 * Extends GSYBaseVideoPlayer by placing extra views inside its thumb layout and top container, and
 * by keeping an optional outside progress bar in step. updateUi syncs those views with the current
 * state, duration and position whenever it is called. startFrom switches on mobile-data playback
 * in PlayConfigurations when Wi-Fi is not connected, and an ExtraListener hears starts made
 * through startPlay and, on completion, the last position. cloneState copies URL, tag, position,
 * duration and state from another instance when playback moves between screens.
 */
package com.melrevo.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import imageloader.libin.com.images.loader.ImageLoader;

/** The app's player: cover image, share buttons after completion, back buttons, an outside progress bar. */
public class CommonVideoPlayer extends GSYBaseVideoPlayer {

    public interface ExtraListener {
        void stopPlayByRelease(int currentPlayingPosition);

        void startPlay();
    }

    /**
     * Field initializers run only after the base constructor returns, so these views are still
     * null during it; updateUi checks for that.
     */
    public final ImageView coverImage = new ImageView(getContext());
    private final LinearLayout mCoverShareLayout = new LinearLayout(getContext());
    /**
     * Each call adds its button to mCoverShareLayout, so that field must be declared above these
     * two.
     */
    public final View coverShareWechatView = addShareButton("微信好友");
    public final View coverShareMomentView = addShareButton("朋友圈");
    public final View shareCoverBackButton = newBackButton();
    public final View pageBackButton = newBackButton();
    private ProgressBar mOutsideProgressBar;
    private View mOutsideProgressContainer;
    private ExtraListener mExtraListener;

    public CommonVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 40dp in pixels, the square size of both back buttons.
        int size = CommonUtil.dip2px(context, 40);
        mThumbImageViewLayout.addView(coverImage);
        mThumbImageViewLayout.addView(mCoverShareLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        mThumbImageViewLayout.addView(shareCoverBackButton, size, size);
        // Index 0 puts the page back button first in the top container.
        mTopContainer.addView(pageBackButton, 0, new LayoutParams(size, size));
        updateUi();
    }

    private View addShareButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        int padding = CommonUtil.dip2px(getContext(), 12);
        button.setPadding(padding, padding, padding, padding);
        mCoverShareLayout.addView(button);
        return button;
    }

    private View newBackButton() {
        ImageView button = new ImageView(getContext());
        button.setImageResource(android.R.drawable.ic_menu_revert);
        button.setVisibility(GONE);
        return button;
    }

    public VideoAllCallBack getVideoAllCallBack() {
        return mVideoAllCallBack;
    }

    public void setExtraListener(ExtraListener extraListener) {
        mExtraListener = extraListener;
    }

    /** No surface in the stand-in. */
    public void setNeedReleaseSurface(boolean needReleaseSurface) {
    }

    /** Fits the screen width (16:9 when unknown); returns {width, height}. */
    public int[] setVideoSize(int videoWidth, int videoHeight) {
        int width = CommonUtil.getScreenWidth(getContext());
        // Keeps the video's aspect ratio at full screen width: width 1080 with a 1920x1080 video
        // gives 607 after integer division, and unknown sizes give 1080 * 9 / 16 = 607.
        int height = videoWidth > 0 && videoHeight > 0 ? width * videoHeight / videoWidth : width * 9 / 16;
        // Capped at the screen height, so a tall portrait video's player still fits the display.
        getLayoutParams().height = Math.min(height, getResources().getDisplayMetrics().heightPixels);
        requestLayout();
        return new int[]{width, getLayoutParams().height};
    }

    public void loadCoverImage(String path, int res, String title, int playCount, int durationMs) {
        // Stored so updateUi can use it as the outside progress bar's maximum.
        mDuration = durationMs;
        ImageLoader.with(getContext()).url(path).into(coverImage);
    }

    public void setProgressBar(ProgressBar progressBar, View container) {
        mOutsideProgressBar = progressBar;
        mOutsideProgressContainer = container;
        // Applies the current state to the new bar at once instead of waiting for the next state
        // change.
        updateUi();
    }

    public void startPlay(int position) {
        startFrom(position);
        if (mExtraListener != null) {
            mExtraListener.startPlay();
        }
    }

    // Starting playback off Wi-Fi allows mobile data for the rest of this run.
    @Override
    protected void startFrom(int positionMs) {
        if (!CommonUtil.isWifiConnected(getContext())) {
            PlayConfigurations.setAllow4G(true);
        }
        super.startFrom(positionMs);
    }

    public void performClickStartIcon() {
        clickStartIcon(false);
    }

    public void setSurfaceToPlay() {
        // Registers this view as the shared video manager's listener, so its callbacks come here.
        getGSYVideoManager().setListener(this);
    }

    public void cloneState(CommonVideoPlayer from) {
        mUrl = from.mUrl;
        mPlayTag = from.mPlayTag;
        mPlayPosition = from.mPlayPosition;
        mDuration = from.mDuration;
        mCurrentState = CURRENT_STATE_NORMAL;
        // The source's position is read live through getCurrentPositionWhenPlaying rather than
        // copied from a field, after the local state is reset to normal.
        mBasePosition = from.getCurrentPositionWhenPlaying();
        setStateAndUi(from.mCurrentState);
    }

    @Override
    public void onCompletion() {
        // The playing-state check and position read happen before super.onCompletion runs.
        if (mExtraListener != null && isInPlayingState()) {
            mExtraListener.stopPlayByRelease(getCurrentPositionWhenPlaying());
        }
        super.onCompletion();
    }

    @Override
    protected void updateUi() {
        if (mCoverShareLayout == null) {
            return; // called from the base constructor
        }
        // Share buttons show only in the auto-complete state.
        mCoverShareLayout.setVisibility(mCurrentState == CURRENT_STATE_AUTO_COMPLETE ? VISIBLE : GONE);
        if (mOutsideProgressBar != null) {
            // INVISIBLE rather than GONE keeps the container's space in its parent; it is hidden
            // in fullscreen and whenever the player is not in a playing state.
            mOutsideProgressContainer.setVisibility(isInPlayingState() && !mIfCurrentIsFullscreen ? VISIBLE : INVISIBLE);
            mOutsideProgressBar.setMax(mDuration);
            mOutsideProgressBar.setProgress(getCurrentPositionWhenPlaying());
        }
    }
}
