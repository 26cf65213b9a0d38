package com.brirovo.fragment;

import android.support.v4.app.Fragment;

/**
 * A pager page that loads lazily: the pager tells each page whether the user can see it, and the
 * page's lazyLoad runs when it becomes visible.
 */
public abstract class BaseFragment extends Fragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
