// Stand-in for GSYVideoPlayer 7.1.2 (not served by any registry here; a renderer can't run under Robolectric): only the members this project calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.Locale;

/**
 * GSY's StandardGSYVideoPlayer -> ... -> GSYVideoView chain collapsed into one FrameLayout, views built
 * in code: a black "surface", a cover layer (shown unless playing/paused), a top bar (back button,
 * title), a bottom bar (time text, fullscreen button) and a centred start icon. The media itself is
 * GSYVideoManager's simulated player; this view keeps the state GSY keeps and calls back alike.
 * Window fullscreen moves this very view into a black frame on the activity's content view (a
 * placeholder keeps its old slot) and moves it back afterwards.
 */
public class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static int sFullId;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    /** Known duration in ms (0 = unknown: playback never completes by itself). */
    protected int mDuration;
    protected long mSeekOnStart;
    /** Position saved by a lifecycle pause (onVideoPause). */
    protected int mCurrentPosition;
    protected boolean mPauseByLifecycle;
    protected boolean mPauseBeforePrepared;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mAutoFullWithSize;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected VideoAllCallBack mVideoAllCallBack;

    protected FrameLayout mTextureViewContainer;
    protected FrameLayout mThumbImageViewLayout;
    protected LinearLayout mTopContainer;
    protected LinearLayout mBottomContainer;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected ImageView mFullscreenButton;
    protected ImageView mStartButton;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                mUiHandler.postDelayed(this, 500);
            }
        }
    };

    private ViewGroup mFullOldParent;
    private View mFullPlaceholder;
    private ViewGroup.LayoutParams mFullOldLayoutParams;
    private int mBackVisibilityBeforeFull;
    private boolean mFullHidStatusBar;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        mTextureViewContainer = new FrameLayout(context);
        mTextureViewContainer.setBackgroundColor(Color.BLACK);
        addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int bar = CommonUtil.dip2px(context, 40);
        mTopContainer = new LinearLayout(context);
        mTopContainer.setGravity(Gravity.CENTER_VERTICAL);
        mTopContainer.setBackgroundColor(0x66000000);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    clearFullscreenLayout();
                }
            }
        });
        mTopContainer.addView(mBackButton, new LinearLayout.LayoutParams(bar, bar));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine(true);
        mTopContainer.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTopContainer, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.TOP));

        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        mBottomContainer.setBackgroundColor(0x66000000);
        mCurrentTimeTextView = new TextView(context);
        mCurrentTimeTextView.setTextColor(Color.WHITE);
        mCurrentTimeTextView.setPadding(bar / 4, 0, 0, 0);
        mBottomContainer.addView(mCurrentTimeTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWindowFullscreen(getContext(), true, true);
            }
        });
        mBottomContainer.addView(mFullscreenButton, new LinearLayout.LayoutParams(bar, bar));
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.BOTTOM));

        mStartButton = new ImageView(context);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon(true);
            }
        });
        int start = CommonUtil.dip2px(context, 56);
        addView(mStartButton, new LayoutParams(start, start, Gravity.CENTER));

        updateBaseUi();
    }

    /** Id of the black frame that holds a player in window fullscreen. */
    public static int getFullId() {
        if (sFullId == 0) {
            sFullId = View.generateViewId();
        }
        return sFullId;
    }

    // ---- set-up (GSYVideoOptionBuilder.build) ----

    /**
     * Sets url and title and shows the normal state. If this player is playing that same url it keeps
     * playing (a list row re-bound; its tag/position are re-registered); a different url releases it first.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (isCurrentMediaListener() && isInPlayingState()) {
            if (url != null && url.equals(mUrl)) {
                mTitle = title;
                mTitleTextView.setText(title);
                getGSYVideoManager().setPlayTag(mPlayTag);
                getGSYVideoManager().setPlayPosition(mPlayPosition);
                return false;
            }
            GSYVideoManager.releaseAllVideos();
        }
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        mCurrentPosition = 0;
        mSeekOnStart = 0;
        mPauseByLifecycle = false;
        mPauseBeforePrepared = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    // ---- views ----

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getStartButton() {
        return mStartButton;
    }

    // ---- state ----

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_AUTO_COMPLETE
                && mCurrentState != CURRENT_STATE_ERROR;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Playing/paused: the media position; otherwise a position saved by a lifecycle pause, or 0. */
    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            position = (int) getGSYVideoManager().getCurrentPosition();
        }
        if (position == 0 && mCurrentPosition > 0) {
            return mCurrentPosition;
        }
        return position;
    }

    /** True when auto-full-with-size is on and the video is taller than wide (fullscreen stays portrait). */
    public boolean isVerticalFullByVideoSize() {
        return mAutoFullWithSize && mVideoHeight > mVideoWidth;
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** The player on screen: this one (fullscreen re-uses this very view). */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    protected boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    // ---- playback ----

    /** Starts this player: releases whichever player had playback and registers tag/position. */
    public void startPlayLogic() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager.listener() != null) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        mCurrentPosition = 0;
        mPauseByLifecycle = false;
        mPauseBeforePrepared = false;
        manager.prepare(mUrl, mDuration);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
    }

    /**
     * The start icon: normal/complete/error starts, playing pauses, paused resumes. With notify false
     * nothing is started and the onClick* callbacks are not called.
     */
    protected void clickStartIcon(boolean notify) {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (!notify) {
                return;
            }
            if (mVideoAllCallBack != null && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
            }
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            if (!isCurrentMediaListener()) {
                // Playback belongs to another player now: start this one over.
                if (notify) {
                    startPlayLogic();
                }
                return;
            }
            mPauseByLifecycle = false;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                getGSYVideoManager().pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                if (notify && mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                    }
                }
            } else {
                if (notify && mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                    }
                }
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
        }
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.start();
        if (mSeekOnStart > 0) {
            manager.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            onVideoPause();
        }
    }

    @Override
    public void onAutoCompletion() {
        mCurrentPosition = 0;
        mPauseByLifecycle = false;
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        }
    }

    /** Released: back to the normal state; if this player owned playback, the media is released too. */
    @Override
    public void onCompletion() {
        mCurrentPosition = 0;
        mSeekOnStart = 0;
        mPauseByLifecycle = false;
        mPauseBeforePrepared = false;
        if (isCurrentMediaListener()) {
            GSYVideoViewBridge manager = getGSYVideoManager();
            manager.setListener(null);
            manager.setLastListener(null);
            manager.releaseMediaPlayer();
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onBackFullscreen() {
        clearFullscreenLayout();
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING && isCurrentMediaListener() && getGSYVideoManager().isPlaying()) {
            mCurrentPosition = (int) getGSYVideoManager().getCurrentPosition();
            getGSYVideoManager().pause();
            mPauseByLifecycle = true;
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    /** Resumes only a pause made by onVideoPause (a user pause stays paused). */
    @Override
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE && mPauseByLifecycle && isCurrentMediaListener()) {
            mPauseByLifecycle = false;
            if (seek) {
                getGSYVideoManager().seekTo(mCurrentPosition);
            }
            getGSYVideoManager().start();
            mCurrentPosition = 0;
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Copies the playback state of from into to (url, title, tag, state, positions, callback). */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mDuration = from.mDuration;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mPauseByLifecycle = from.mPauseByLifecycle;
        to.mPauseBeforePrepared = from.mPauseBeforePrepared;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mTitleTextView.setText(from.mTitle);
        to.setStateAndUi(from.mCurrentState);
    }

    // ---- fullscreen ----

    /**
     * Shows this player over the activity's content (a second call leaves fullscreen again).
     * Returns the player shown fullscreen, i.e. this one.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mIfCurrentIsFullscreen) {
            clearFullscreenLayout();
            return this;
        }
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) getParent();
        if (content == null || parent == null) {
            return this;
        }
        mFullOldParent = parent;
        mFullOldLayoutParams = getLayoutParams();
        int index = parent.indexOfChild(this);
        parent.removeView(this);
        mFullPlaceholder = new View(getContext());
        parent.addView(mFullPlaceholder, index, mFullOldLayoutParams);

        FrameLayout frame = new FrameLayout(context);
        frame.setId(getFullId());
        frame.setBackgroundColor(Color.BLACK);
        frame.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mFullHidStatusBar = statusBar;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mIfCurrentIsFullscreen = true;
        mBackVisibilityBeforeFull = mBackButton.getVisibility();
        mBackButton.setVisibility(VISIBLE);
        setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
        }
        return this;
    }

    /** Puts the player back in its old slot and calls onQuitFullscreen. */
    protected void clearFullscreenLayout() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        ViewGroup frame = (ViewGroup) getParent();
        if (frame != null) {
            frame.removeView(this);
            if (frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
        }
        if (mFullOldParent != null) {
            int index = mFullOldParent.indexOfChild(mFullPlaceholder);
            if (index >= 0) {
                mFullOldParent.removeViewAt(index);
                mFullOldParent.addView(this, index, mFullOldLayoutParams);
            } else {
                mFullOldParent.addView(this, mFullOldLayoutParams);
            }
        }
        if (mFullHidStatusBar) {
            Activity activity = CommonUtil.scanForActivity(getContext());
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        mFullOldParent = null;
        mFullPlaceholder = null;
        mFullOldLayoutParams = null;
        mIfCurrentIsFullscreen = false;
        mBackButton.setVisibility(mBackVisibilityBeforeFull);
        setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }

    /** Landscape enters window fullscreen; portrait leaves it (unless a vertical video) and enables rotation. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else {
            if (mIfCurrentIsFullscreen && !isVerticalFullByVideoSize()) {
                clearFullscreenLayout();
            }
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }

    // ---- UI ----

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mUiHandler.removeCallbacks(mProgressRunnable);
        updateBaseUi();
        updateUiForState();
        refreshProgress();
        if (state == CURRENT_STATE_PLAYING) {
            mUiHandler.postDelayed(mProgressRunnable, 500);
        }
    }

    private void updateBaseUi() {
        boolean active = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
        mThumbImageViewLayout.setVisibility(active ? GONE : VISIBLE);
        mStartButton.setVisibility(mCurrentState == CURRENT_STATE_PREPAREING ? INVISIBLE : VISIBLE);
        mStartButton.setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Hook for subclasses, called after every state change. */
    protected void updateUiForState() {
    }

    private void refreshProgress() {
        onProgressChanged(getCurrentPositionWhenPlaying(), mDuration);
    }

    /** Hook: called on state changes and every 500 ms while playing. */
    protected void onProgressChanged(int positionMs, int durationMs) {
        mCurrentTimeTextView.setText(formatTime(positionMs) + " / " + formatTime(durationMs));
    }

    protected static String formatTime(int ms) {
        int seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mUiHandler.removeCallbacks(mProgressRunnable);
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mUiHandler.postDelayed(mProgressRunnable, 500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mUiHandler.removeCallbacks(mProgressRunnable);
        super.onDetachedFromWindow();
    }
}
