package com.melrevo.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrevo.base.util.Utils;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import imageloader.libin.com.images.loader.ImageLoader;

/**
 * The app's player. Adds to GSY's standard player a cover (image, title, play count and duration),
 * share buttons on the cover after playback completes, a page back button on the top bar and one on
 * the cover, an optional progress bar outside the player, and the hand-over helpers used with
 * SwitchUtil (cloneState, setSurfaceToPlay). The top and bottom bars show only while playing or
 * paused (always in fullscreen); the cover shows otherwise.
 */
public class CommonVideoPlayer extends StandardGSYVideoPlayer {

    public interface ExtraListener {
        /** Playback of this player was released while playing or paused, at that position (ms). */
        void stopPlayByRelease(int currentPlayingPosition);

        /** startPlay(position) was called. */
        void startPlay();
    }

    private ImageView mCoverImage;
    private TextView mCoverTitle;
    private TextView mCoverInfo;
    private LinearLayout mCoverShareLayout;
    private TextView mCoverShareWechatView;
    private TextView mCoverShareMomentView;
    private ImageView mShareCoverBackButton;
    private ImageView mPageBackButton;

    private ProgressBar mOutsideProgressBar;
    private View mOutsideProgressContainer;
    private ExtraListener mExtraListener;
    /** No surface exists in the stand-in player; the flag is only kept. */
    private boolean mNeedReleaseSurface = true;

    public CommonVideoPlayer(Context context) {
        this(context, null);
    }

    public CommonVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int bar = CommonUtil.dip2px(context, 40);
        int gap = CommonUtil.dip2px(context, 12);

        mCoverImage = new ImageView(context);
        mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCoverImage.setBackgroundColor(Color.BLACK);
        mThumbImageViewLayout.addView(mCoverImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setPadding(gap, gap, gap, gap);
        mCoverTitle = new TextView(context);
        mCoverTitle.setTextColor(Color.WHITE);
        mCoverTitle.setMaxLines(2);
        info.addView(mCoverTitle);
        mCoverInfo = new TextView(context);
        mCoverInfo.setTextColor(0xFFE5E5E5);
        info.addView(mCoverInfo);
        mThumbImageViewLayout.addView(info, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mCoverShareLayout = new LinearLayout(context);
        mCoverShareLayout.setGravity(Gravity.CENTER);
        mCoverShareWechatView = shareText(context, "微信好友", gap);
        mCoverShareMomentView = shareText(context, "朋友圈", gap);
        mCoverShareLayout.addView(mCoverShareWechatView);
        mCoverShareLayout.addView(mCoverShareMomentView);
        FrameLayout.LayoutParams shareParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        shareParams.topMargin = CommonUtil.dip2px(context, 80);
        mThumbImageViewLayout.addView(mCoverShareLayout, shareParams);

        mShareCoverBackButton = new ImageView(context);
        mShareCoverBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mShareCoverBackButton.setVisibility(GONE);
        mThumbImageViewLayout.addView(mShareCoverBackButton, new FrameLayout.LayoutParams(bar, bar, Gravity.TOP | Gravity.START));

        mPageBackButton = new ImageView(context);
        mPageBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mPageBackButton.setVisibility(GONE);
        mTopContainer.addView(mPageBackButton, 0, new LinearLayout.LayoutParams(bar, bar));

        updateUiForState();
    }

    private static TextView shareText(Context context, String text, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x66000000);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    public View getPageBackButton() {
        return mPageBackButton;
    }

    public View getShareCoverBackButton() {
        return mShareCoverBackButton;
    }

    public ImageView getCoverImage() {
        return mCoverImage;
    }

    public View getCoverShareWechatView() {
        return mCoverShareWechatView;
    }

    public View getCoverShareMomentView() {
        return mCoverShareMomentView;
    }

    public VideoAllCallBack getVideoAllCallBack() {
        return mVideoAllCallBack;
    }

    public void setExtraListener(ExtraListener extraListener) {
        mExtraListener = extraListener;
    }

    public void setNeedReleaseSurface(boolean needReleaseSurface) {
        mNeedReleaseSurface = needReleaseSurface;
    }

    /**
     * Fits a videoWidth x videoHeight video into the screen width (height capped at the screen
     * height; 16:9 when the size is unknown), applies it to this view and returns {width, height}.
     */
    public int[] setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        int width = CommonUtil.getScreenWidth(getContext());
        int height = videoWidth > 0 && videoHeight > 0
                ? (int) ((long) width * videoHeight / videoWidth) : width * 9 / 16;
        height = Math.min(height, getResources().getDisplayMetrics().heightPixels);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        return new int[]{width, height};
    }

    /** Loads the cover image and shows title, play count and duration on the cover. */
    public void loadCoverImage(String path, int res, String title, int playCount, int durationMs) {
        mDuration = durationMs;
        ImageLoader.with(getContext()).url(path).into(mCoverImage);
        mCoverTitle.setText(title);
        mCoverTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        mCoverInfo.setText(Utils.formatCount(playCount) + "次播放 · " + formatTime(durationMs));
    }

    /** An outside progress bar: shown while playing or paused, following the position. */
    public void setProgressBar(ProgressBar progressBar, View container) {
        mOutsideProgressBar = progressBar;
        mOutsideProgressContainer = container;
        updateUiForState();
        onProgressChanged(getCurrentPositionWhenPlaying(), mDuration);
    }

    /** Plays from position (ms). */
    public void startPlay(int position) {
        setSeekOnStart(position);
        startPlayLogic();
        if (mExtraListener != null) {
            mExtraListener.startPlay();
        }
    }

    /** Starting playback while not on Wi-Fi switches on "allow mobile data" for this run. */
    @Override
    public void startPlayLogic() {
        if (!CommonUtil.isWifiConnected(getContext())) {
            PlayConfigurations.setAllow4G(true);
        }
        super.startPlayLogic();
    }

    /** Pauses when playing, resumes when paused, otherwise does nothing; no onClick* callbacks. */
    public void performClickStartIcon() {
        clickStartIcon(false);
    }

    /** Takes over playback: GSYVideoManager now reports to this player, shown in its current state. */
    public void setSurfaceToPlay() {
        getGSYVideoManager().setListener(this);
        setStateAndUi(mCurrentState);
    }

    /** Copies url, title, tag, state, positions and callback from another player. */
    public void cloneState(CommonVideoPlayer from) {
        cloneParams(from, this);
    }

    @Override
    public void onCompletion() {
        if (mExtraListener != null
                && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            mExtraListener.stopPlayByRelease(getCurrentPositionWhenPlaying());
        }
        super.onCompletion();
    }

    @Override
    protected void updateUiForState() {
        if (mPageBackButton == null) {
            return;
        }
        boolean active = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
        int bars = active || mIfCurrentIsFullscreen ? VISIBLE : GONE;
        mTopContainer.setVisibility(bars);
        mBottomContainer.setVisibility(bars);
        mCoverShareLayout.setVisibility(mCurrentState == CURRENT_STATE_AUTO_COMPLETE ? VISIBLE : GONE);
        if (mOutsideProgressContainer != null) {
            mOutsideProgressContainer.setVisibility(active && !mIfCurrentIsFullscreen ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onProgressChanged(int positionMs, int durationMs) {
        super.onProgressChanged(positionMs, durationMs);
        if (mOutsideProgressBar != null) {
            mOutsideProgressBar.setMax(durationMs > 0 ? durationMs : 100);
            mOutsideProgressBar.setProgress(durationMs > 0 ? positionMs : 0);
        }
    }
}
