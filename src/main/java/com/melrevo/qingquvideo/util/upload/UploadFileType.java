package com.melrevo.qingquvideo.util.upload;

// The "fileType" (1 or 2) of an OSS temporary token request.
public @interface UploadFileType {
}
