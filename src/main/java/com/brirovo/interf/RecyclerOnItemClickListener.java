/*
 * Listener for a click on a view; it receives the clicked view.
 */
package com.brirovo.interf;

import android.view.View;

public interface RecyclerOnItemClickListener {
	public void OnItemClickListener(View view);
}
