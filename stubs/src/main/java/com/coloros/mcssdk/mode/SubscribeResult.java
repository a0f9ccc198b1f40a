// Plain stand-in for the OPPO push SDK (no registry serves it): the members this project calls.
package com.coloros.mcssdk.mode;

/** An alias/tag subscription result; the stand-in never produces any. */
public class SubscribeResult {
}
