// Stand-in for the OPPO push SDK (com.coloros.mcssdk, not served by any registry here): only the members this project calls, written from its callers.
package com.coloros.mcssdk.mode;

/** An alias/tag subscription result; this stand-in never produces any (the project only prints them). */
public class SubscribeResult {
}
