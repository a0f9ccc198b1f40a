// Stand-in for GSYVideoPlayer 7.1.2 (not served by any registry here; a renderer can't run under Robolectric): only the members this project calls.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/** GSY's standard player; here all of it lives in GSYBaseVideoPlayer. */
public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
