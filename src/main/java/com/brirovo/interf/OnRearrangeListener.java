/*
 * Listener that receives an item's move from one position to another.
 */
package com.brirovo.interf;

public interface OnRearrangeListener {
	public void onRearrange(int from, int to);
}
