package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's per-platform results of a follow.
 */
public class MultiStatus {
}
