package com.melrevo.qingquvideo.util.upload;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The "fileType" of an OSS temporary token request.
 */
@IntDef({1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface UploadFileType {
}
