// Stand-in for GSYVideoPlayer 7.1.2, written for this project.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/** GSY's player classes in one view; nothing is decoded, the position follows the clock. */
public class GSYBaseVideoPlayer extends FrameLayout {
    public static final int FULLSCREEN_ID = View.generateViewId();
    protected static final int CURRENT_STATE_NORMAL = 0;
    protected static final int CURRENT_STATE_PLAYING = 2;
    protected static final int CURRENT_STATE_PAUSE = 5;
    protected static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    public final ImageView backButton = new ImageView(getContext());
    public final TextView titleTextView = new TextView(getContext());
    public final ImageView fullscreenButton = new ImageView(getContext());
    protected final FrameLayout mThumbImageViewLayout = new FrameLayout(getContext());
    protected final LinearLayout mTopContainer = new LinearLayout(getContext());
    private final ImageView mStartButton = new ImageView(getContext());

    protected int mCurrentState;
    protected String mUrl;
    protected String mTitle;
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    protected int mDuration;
    protected long mBasePosition;
    private long mStartedAt;
    protected boolean mIfCurrentIsFullscreen;
    protected VideoAllCallBack mVideoAllCallBack;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRefreshRunnable = this::refreshUi;
    private ViewGroup mFullOldParent;
    private int mFullOldIndex;
    private ViewGroup.LayoutParams mFullOldLayoutParams;

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(mThumbImageViewLayout);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        mTopContainer.addView(backButton, size, size);
        titleTextView.setTextColor(Color.WHITE);
        mTopContainer.addView(titleTextView);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setOnClickListener(v -> startWindowFullscreen(context, true, true));
        mTopContainer.addView(fullscreenButton, size, size);
        addView(mTopContainer, LayoutParams.MATCH_PARENT, size);
        mStartButton.setOnClickListener(v -> clickStartIcon(true));
        addView(mStartButton, new LayoutParams(size, size, Gravity.CENTER));
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void setUp(String url, String title) {
        onCompletion();
        mUrl = url;
        mTitle = title;
        titleTextView.setText(title);
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public boolean isInPlayingState() {
        return isPlaying() || mCurrentState == CURRENT_STATE_PAUSE;
    }

    public boolean isPlaying() {
        return mCurrentState == CURRENT_STATE_PLAYING;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public int getCurrentPositionWhenPlaying() {
        if (!isInPlayingState()) {
            return 0;
        }
        long position = mBasePosition + (isPlaying() ? SystemClock.uptimeMillis() - mStartedAt : 0);
        return (int) (mDuration > 0 ? Math.min(position, mDuration) : position);
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /**
     * Always this, since fullscreen here reuses this same view; GSYVideoPlayer returns its
     * separate fullscreen player while one is shown.
     */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    public void startPlayLogic() {
        startFrom(0);
    }

    protected void startFrom(int positionMs) {
        GSYVideoManager manager = getGSYVideoManager();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        manager.playTag = mPlayTag;
        manager.playPosition = mPlayPosition;
        mCurrentState = CURRENT_STATE_NORMAL;
        mBasePosition = positionMs;
        setStateAndUi(CURRENT_STATE_PLAYING);
        // Both callbacks fire at once, inside this call and with nothing loaded, while
        // GSYVideoPlayer calls onPrepared only later, once the media has finished preparing
        // asynchronously.
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    /** With notify false it only pauses or resumes, without callbacks. */
    protected void clickStartIcon(boolean notify) {
        if (!isInPlayingState()) {
            if (notify) {
                startPlayLogic();
            }
            return;
        }
        boolean pause = isPlaying();
        setStateAndUi(pause ? CURRENT_STATE_PAUSE : CURRENT_STATE_PLAYING);
        if (!notify || mVideoAllCallBack == null) {
            return;
        }
        if (pause && mIfCurrentIsFullscreen) {
            mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
        } else if (pause) {
            mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
        } else if (mIfCurrentIsFullscreen) {
            mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
        } else {
            mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
        }
    }

    public void onCompletion() {
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().releaseMediaPlayer();
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onVideoPause() {
        if (isPlaying()) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Moves this view over the activity's content; a second call leaves fullscreen. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored here, so no system bars are hidden, unlike
        // GSYVideoPlayer, which hides them by these flags. GSYVideoPlayer also builds and returns
        // a separate fullscreen player, where this returns the same view.
        if (mIfCurrentIsFullscreen) {
            clearFullscreenLayout();
            return this;
        }
        mFullOldParent = (ViewGroup) getParent();
        mFullOldIndex = mFullOldParent.indexOfChild(this);
        mFullOldLayoutParams = getLayoutParams();
        mFullOldParent.removeView(this);
        FrameLayout frame = new FrameLayout(context);
        frame.setId(FULLSCREEN_ID);
        frame.setClickable(true); // keeps touches from the screen below
        frame.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(frame);
        mIfCurrentIsFullscreen = true;
        setStateAndUi(mCurrentState);
        return this;
    }

    public void clearFullscreenLayout() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        ViewGroup frame = (ViewGroup) getParent();
        frame.removeView(this);
        ((ViewGroup) frame.getParent()).removeView(frame);
        mFullOldParent.addView(this, mFullOldIndex, mFullOldLayoutParams);
        mIfCurrentIsFullscreen = false;
        setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            clearFullscreenLayout();
            orientationUtils.setEnable(true);
        } else if (!mIfCurrentIsFullscreen) {
            startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        }
    }

    protected void setStateAndUi(int state) {
        if (isInPlayingState()) {
            mBasePosition = getCurrentPositionWhenPlaying();
        }
        mStartedAt = SystemClock.uptimeMillis();
        mCurrentState = state;
        mTopContainer.setVisibility(isInPlayingState() || mIfCurrentIsFullscreen ? VISIBLE : GONE);
        mThumbImageViewLayout.setVisibility(isInPlayingState() ? GONE : VISIBLE);
        mStartButton.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        refreshUi();
    }

    /** Runs every 500 ms while playing and completes playback at mDuration (ms, 0 = unknown). */
    private void refreshUi() {
        mHandler.removeCallbacks(mRefreshRunnable);
        if (isPlaying() && mDuration > 0 && getCurrentPositionWhenPlaying() >= mDuration) {
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
            }
            return;
        }
        updateUi();
        if (isPlaying()) {
            mHandler.postDelayed(mRefreshRunnable, 500);
        }
    }

    protected void updateUi() {
    }
}
