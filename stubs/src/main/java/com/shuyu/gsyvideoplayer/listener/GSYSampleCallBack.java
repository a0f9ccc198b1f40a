// Stand-in for GSYVideoPlayer 7.1.2, written for this project.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onStartPrepared(String url, Object... objects) { }

    @Override
    public void onPrepared(String url, Object... objects) { }

    @Override
    public void onClickStop(String url, Object... objects) { }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) { }

    @Override
    public void onClickResume(String url, Object... objects) { }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) { }

    @Override
    public void onAutoComplete(String url, Object... objects) { }

    @Override
    public void onQuitFullscreen(String url, Object... objects) { }
}
