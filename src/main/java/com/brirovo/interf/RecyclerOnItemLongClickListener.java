/*
 * Listener for a long click on a view; it receives that view.
 */
package com.brirovo.interf;

import android.view.View;

public interface RecyclerOnItemLongClickListener {	
	public void OnItemLongClickListener(View view);
}
