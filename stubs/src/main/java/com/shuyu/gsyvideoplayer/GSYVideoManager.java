// Stand-in for GSYVideoPlayer 7.1.2 (not served by any registry here; a renderer can't run under Robolectric): only the members this project calls.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.lang.ref.WeakReference;

/**
 * The one simulated media player. Nothing is decoded: preparing finishes on the next main-loop turn,
 * the position advances with System.currentTimeMillis() while playing, and when the duration is known
 * the listener's onAutoCompletion() is posted for the moment the position reaches it.
 */
public class GSYVideoManager implements GSYVideoViewBridge {

    private static GSYVideoManager sInstance;

    private WeakReference<GSYMediaPlayerListener> mListener;
    private WeakReference<GSYMediaPlayerListener> mLastListener;
    private String mPlayTag = "";
    private int mPlayPosition = -22;

    private long mDuration;
    private long mBasePosition;
    private long mStartedAt;
    private boolean mPrepared;
    private boolean mPlaying;
    /** Bumped on every prepare/release so stale posted callbacks do nothing. */
    private int mToken;
    private Handler mCompletionHandler;
    private Runnable mCompletionRunnable;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Tells the current player it is released (back to normal), then releases the media. */
    public static void releaseAllVideos() {
        GSYMediaPlayerListener listener = instance().listener();
        if (listener != null) {
            listener.onCompletion();
        }
        instance().releaseMediaPlayer();
    }

    public static void onPause() {
        GSYMediaPlayerListener listener = instance().listener();
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    public static void onResume() {
        GSYMediaPlayerListener listener = instance().listener();
        if (listener != null) {
            listener.onVideoResume();
        }
    }

    public static void onResume(boolean seek) {
        GSYMediaPlayerListener listener = instance().listener();
        if (listener != null) {
            listener.onVideoResume(seek);
        }
    }

    /** Leaves window fullscreen in that activity if a player is shown there; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer player = fullscreenPlayer(CommonUtil.scanForActivity(context));
        if (player == null) {
            return false;
        }
        player.onBackFullscreen();
        return true;
    }

    public static boolean isFullState(Activity activity) {
        return fullscreenPlayer(activity) != null;
    }

    private static GSYBaseVideoPlayer fullscreenPlayer(Activity activity) {
        if (activity == null) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        View frame = content == null ? null : content.findViewById(GSYBaseVideoPlayer.getFullId());
        if (frame instanceof ViewGroup && ((ViewGroup) frame).getChildCount() > 0
                && ((ViewGroup) frame).getChildAt(0) instanceof GSYBaseVideoPlayer) {
            return (GSYBaseVideoPlayer) ((ViewGroup) frame).getChildAt(0);
        }
        return null;
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return mListener == null ? null : mListener.get();
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return mLastListener == null ? null : mLastListener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        mListener = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        mLastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }

    @Override
    public String getPlayTag() {
        return mPlayTag;
    }

    @Override
    public void setPlayTag(String playTag) {
        mPlayTag = playTag == null ? "" : playTag;
    }

    @Override
    public int getPlayPosition() {
        return mPlayPosition;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    @Override
    public void prepare(String url, long durationMs) {
        resetMedia();
        mDuration = Math.max(0, durationMs);
        final int token = mToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != mToken) {
                    return;
                }
                mPrepared = true;
                GSYMediaPlayerListener listener = listener();
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
    }

    /** Stops the media and forgets the play tag/position (the listener stays, as in GSY). */
    @Override
    public void releaseMediaPlayer() {
        resetMedia();
        mPlayTag = "";
        mPlayPosition = -22;
    }

    @Override
    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        mPlaying = true;
        mStartedAt = System.currentTimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (!mPlaying) {
            return;
        }
        mBasePosition = getCurrentPosition();
        mPlaying = false;
        cancelCompletion();
    }

    @Override
    public void seekTo(long positionMs) {
        if (!mPrepared) {
            return;
        }
        mBasePosition = clamp(positionMs);
        if (mPlaying) {
            mStartedAt = System.currentTimeMillis();
            scheduleCompletion();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (!mPrepared) {
            return 0;
        }
        long position = mBasePosition;
        if (mPlaying) {
            position += System.currentTimeMillis() - mStartedAt;
        }
        return clamp(position);
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    private long clamp(long position) {
        if (position < 0) {
            return 0;
        }
        return mDuration > 0 && position > mDuration ? mDuration : position;
    }

    private void resetMedia() {
        mToken++;
        cancelCompletion();
        mDuration = 0;
        mBasePosition = 0;
        mPrepared = false;
        mPlaying = false;
    }

    private void scheduleCompletion() {
        cancelCompletion();
        if (mDuration <= 0) {
            return;
        }
        final int token = mToken;
        mCompletionHandler = new Handler(Looper.getMainLooper());
        mCompletionRunnable = new Runnable() {
            @Override
            public void run() {
                if (token != mToken || !mPlaying) {
                    return;
                }
                mBasePosition = mDuration;
                mPlaying = false;
                GSYMediaPlayerListener listener = listener();
                if (listener != null) {
                    listener.onAutoCompletion();
                }
            }
        };
        mCompletionHandler.postDelayed(mCompletionRunnable, Math.max(0, mDuration - getCurrentPosition()));
    }

    private void cancelCompletion() {
        if (mCompletionHandler != null && mCompletionRunnable != null) {
            mCompletionHandler.removeCallbacks(mCompletionRunnable);
        }
        mCompletionHandler = null;
        mCompletionRunnable = null;
    }
}
