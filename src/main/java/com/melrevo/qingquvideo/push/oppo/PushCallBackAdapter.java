/*
 * Receives the push SDK's result callbacks and writes each outcome to the error log through
 * `showResult`, treating result code 0 as success. Registration is the only callback that does
 * more than log. On success it sends the returned register id to the server through
 * `UserService.registerPushInfo` with the type "OP_TYPE". That request's subscription is added to
 * a new `RxManager` created on the spot. Every other callback only builds a title and a detail
 * string for either the success or the failure branch.
 */
package com.melrevo.qingquvideo.push.oppo;

import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.melrevo.qingquvideo.api.UserService;
import com.melrevo.qingquvideo.http.BaseResponseSubscriber;
import com.melrevo.qingquvideo.http.RxManager;

import java.util.Arrays;
import java.util.List;

public class PushCallBackAdapter extends PushAdapter {

    @Override
    public void onRegister(int code, String registerId) {
        // Code 0 is success; on success the id is both logged and reported to the backend.
        if (code == 0) {
            showResult("注册成功", "registerId:" + registerId);
            // The server's answer is ignored on success, and errors go only to the base
            // subscriber's handling; a failed upload is not retried here.
            new RxManager().add(UserService.Companion.getInstance().registerPushInfo(registerId, "OP_TYPE").subscribe(new BaseResponseSubscriber<String>() {
                @Override
                protected void responseOnError(String errorMessage) {
                    super.responseOnError(errorMessage);
                }

                @Override
                protected void responseOnNext(String s) {

                }
            }));
        } else {
            // On failure the second argument is logged as the message, because the SDK passes it
            // through the same `registerId` parameter.
            showResult("注册失败", "code=" + code + ",msg=" + registerId);
        }

    }

    @Override
    public void onUnRegister(int code) {
        if (code == 0) {
            showResult("注销成功", "code=" + code);
        } else {
            showResult("注销失败", "code=" + code);
        }
    }

    @Override
    public void onGetAliases(int code, List<SubscribeResult> list) {
        if (code == 0) {
            // `list.toArray()` is called before formatting, so a null list on a success code would
            // throw a NullPointerException here. Each `SubscribeResult` is printed through its own
            // `toString`.
            showResult("获取别名成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
        } else {
            showResult("获取别名失败", "code=" + code);
        }

    }

    @Override
    public void onSetAliases(int code, List<SubscribeResult> list) {
        if (code == 0) {
            showResult("设置别名成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
        } else {
            showResult("设置别名失败", "code=" + code);
        }

    }

    @Override
    public void onUnsetAliases(int code, List<SubscribeResult> list) {
        if (code == 0) {
            showResult("取消别名成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
        } else {
            showResult("取消别名失败", "code=" + code);
        }
    }

    @Override
    public void onSetTags(int code, List<SubscribeResult> list) {
        if (code == 0) {
            showResult("设置标签成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
        } else {
            showResult("设置标签失败", "code=" + code);
        }

    }

    @Override
    public void onUnsetTags(int code, List<SubscribeResult> list) {
        if (code == 0) {
            showResult("取消标签成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
        } else {
            showResult("取消标签失败", "code=" + code);
        }

    }

    @Override
    public void onGetTags(int code, List<SubscribeResult> list) {
        if (code == 0) {
            showResult("获取标签成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
        } else {
            showResult("获取标签失败", "code=" + code);
        }
    }

    @Override
    public void onGetPushStatus(int code, int status) {
        // The push state is reported as normal only when both values are 0. For example, code 0
        // with status 1 falls into the error branch.
        if (code == 0 && status == 0) {
            showResult("Push状态正常", "code=" + code + ",status=" + status);
        } else {
            showResult("Push状态错误", "code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
        // This uses the same both-zero rule as the push status check above.
        if (code == 0 && status == 0) {
            showResult("通知状态正常", "code=" + code + ",status=" + status);
        } else {
            showResult("通知状态错误", "code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onSetPushTime(int code, String result) {
        // No success or failure split here; the raw code and result string are always logged
        // together.
        showResult("SetPushTime", "code=" + code + ",result:" + result);
    }

    /**
     * Every callback funnels through here. Title and content are joined with " , " and written at
     * error level under a fixed tag, so they show up even when lower log levels are filtered.
     */
    private void showResult(String title, String content) {
        Debuger.printfError("OPPO", title + " , " + content);
    }
}
