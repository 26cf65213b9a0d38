package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's error of a fix (the location source is the device): a fix
 * handed on from Android's LocationManager carries error code 0, no error.
 */
public class AMapLocationException extends Exception {
	private final int errorCode;

	AMapLocationException(int errorCode) {
		super("location error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
