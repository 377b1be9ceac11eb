package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's description of a new version.
 */
public class UpdateResponse {
}
