package com.melrevo.qingquvideo.util.upload;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The "type" (upload scene) of an OSS temporary token request.
 */
@IntDef({1, 2, 3})
@Retention(RetentionPolicy.SOURCE)
public @interface UploadSceneType {
}
