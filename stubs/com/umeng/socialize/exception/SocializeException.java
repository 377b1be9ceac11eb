package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng social SDK's error.
 */
public class SocializeException extends Exception {
}
