/*
 * Feeds a ViewPager from a fixed list of ready-made views: each page is added to the pager when it
 * is needed and removed when it is paged away, while the list keeps the view for reuse.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the home ad pager: one ready-made view a page, in list order.
 */
public class MainViewPagerAdapter2 extends PagerAdapter {
	private List<View> views;
	private Context context;

	public MainViewPagerAdapter2(List<View> views, Context context) {
		this.views = views;
		this.context = context;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so plain identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
