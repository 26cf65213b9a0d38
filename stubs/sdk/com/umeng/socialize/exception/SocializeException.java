package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng social SDK's error (the sign-in service is not rebuilt): the stand-in
 * never fails, so nothing throws it; the screens' listeners take it.
 */
public class SocializeException extends RuntimeException {
}
