package com.melrevo.qingquvideo.bean;

/**
 * Extra data of a response envelope; no fields are read.
 */
public class ExtData {
}
