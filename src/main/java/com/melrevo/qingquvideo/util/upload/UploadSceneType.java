package com.melrevo.qingquvideo.util.upload;

// The "type" (upload scene 1, 2 or 3) of an OSS temporary token request.
public @interface UploadSceneType {
}
