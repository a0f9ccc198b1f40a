/*
 * An empty class that declares no fields and no methods.
 */
package com.melrevo.qingquvideo.bean;

public class VideoSimpleDetail {
}
