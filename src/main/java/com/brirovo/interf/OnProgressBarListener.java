/*
 * Listener that receives a progress change as a current value and its maximum.
 */
package com.brirovo.interf;

public interface OnProgressBarListener {
	public void onProgressChange(int current, int max);
}
