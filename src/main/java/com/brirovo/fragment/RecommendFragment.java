/*
 * Hosts a three-page swiper whose pages are the travel, photos and plan fragments, with a tab row
 * above it and a search button. Tapping a tab moves the pager. Each page selection recolours the
 * tabs and stores the page index in the static mSearchType, which the search button sends to
 * SearchActivity. The start page comes from Common.listType, and the page listener must be
 * registered before that page is applied so the tabs match the page shown.
 */
package com.brirovo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.adapter.MainViewPagerAdapter;
import com.brirovo.main.SearchActivity;
import com.brirovo.utils.Common;

import java.util.ArrayList;

/**
 * 主Fragment
 * 
 * 
 */
public class RecommendFragment extends Fragment implements OnClickListener {

	/**
	 * Package-private, and read by the tab click listeners below, which all drive this pager.
	 */
	ViewPager viewPager;
	private TravelFragment travelFragment;
	private PhotosFragment photosFragment;
	private PlanFragment planFragment;

	private ImageView search;
	/**
	 * The order of this list fixes the page indices: 0 travel, 1 photos, 2 plan, the same codes
	 * that mSearchType and the search extra use.
	 */
	private ArrayList<Fragment> fragmentsList;
	// 0表示搜索游记，1表示搜索美图，2表示搜索攻略
	private static int mSearchType = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recommend_fragment, container,
				false);
		viewPager = (ViewPager) view.findViewById(R.id.vp);
		// 三个切换按钮所在的布局
		LinearLayout ll_travel = (LinearLayout) view.findViewById(R.id.ll_travel);
		LinearLayout ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);
		LinearLayout ll_plan = (LinearLayout) view.findViewById(R.id.ll_plan);
		// 三个文字
		final TextView tv_travel = (TextView) view.findViewById(R.id.tv_travel);
		final TextView tvv_travel = (TextView) view
				.findViewById(R.id.tvv_travel);
		final TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		final TextView tvv_photo = (TextView) view.findViewById(R.id.tvv_photo);
		final TextView tv_plan = (TextView) view.findViewById(R.id.tv_plan);
		final TextView tvv_plan = (TextView) view.findViewById(R.id.tvv_plan);
		// 搜索按钮
		search = (ImageView) view.findViewById(R.id.search);
		// 设置监听
		search.setOnClickListener(this);

		// Each time the view is created, a new list and three new child fragments are made. The
		// adapter uses the child fragment manager, so these pages are nested in this fragment
		// rather than in the activity.
		fragmentsList = new ArrayList<Fragment>();
		// 初始化三个下边的三个fragment
		travelFragment = new TravelFragment();
		photosFragment = new PhotosFragment();
		planFragment = new PlanFragment();
		// 添加到列表中
		fragmentsList.add(travelFragment);
		fragmentsList.add(photosFragment);
		fragmentsList.add(planFragment);
		// 设置适配器
		viewPager.setAdapter(new MainViewPagerAdapter(
				getChildFragmentManager(), fragmentsList));
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The selected tab gets other_color for both its text and its bar, and the other
				// two get common_color text and a title_bar_color bar, so position 1 highlights
				// photos only. Any other position leaves the colours and mSearchType untouched.
				if (position == 0) {
					mSearchType = 0;
					tv_travel
							.setTextColor(getResources().getColor(
									R.color.other_color));
					tvv_travel.setBackgroundColor(getResources().getColor(
							R.color.other_color));
					tv_photo.setTextColor(getResources().getColor(
							R.color.common_color));
					tvv_photo.setBackgroundColor(getResources().getColor(
							R.color.title_bar_color));
					tv_plan.setTextColor(getResources().getColor(
							R.color.common_color));
					tvv_plan.setBackgroundColor(getResources().getColor(
							R.color.title_bar_color));
				} else if (position == 1) {
					mSearchType = 1;
					tv_photo
							.setTextColor(getResources().getColor(
									R.color.other_color));
					tvv_photo.setBackgroundColor(getResources().getColor(
							R.color.other_color));
					tv_travel.setTextColor(getResources().getColor(
							R.color.common_color));
					tvv_travel.setBackgroundColor(getResources().getColor(
							R.color.title_bar_color));
					tv_plan.setTextColor(getResources().getColor(
							R.color.common_color));
					tvv_plan.setBackgroundColor(getResources().getColor(
							R.color.title_bar_color));
				} else if (position == 2) {
					mSearchType = 2;
					tv_plan.setTextColor(getResources().getColor(
							R.color.other_color));
					tvv_plan.setBackgroundColor(getResources().getColor(
							R.color.other_color));
					tv_travel.setTextColor(getResources().getColor(
							R.color.common_color));
					tvv_travel.setBackgroundColor(getResources().getColor(
							R.color.title_bar_color));
					tv_photo.setTextColor(getResources().getColor(
							R.color.common_color));
					tvv_photo.setBackgroundColor(getResources().getColor(
							R.color.title_bar_color));
				}
			}

			// Scroll progress is ignored; only the settled selection matters.
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The listener is registered first so that a start page other than the current one fires
		// onPageSelected. Selecting the page already shown fires nothing, leaving the layout's
		// default colours, so mSearchType is set from the shown page here.
		viewPager.setCurrentItem(Common.listType);// 设置当前页
		mSearchType = viewPager.getCurrentItem();
		// 设置点击效果
		ll_travel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving the pager fires onPageSelected, which does the recolouring; tapping the
				// tab already shown changes nothing.
				viewPager.setCurrentItem(0);
			}
		});
		ll_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		ll_plan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the search button is registered with this listener, so any other id falls through
		// to default.
		switch (v.getId()) {
		case R.id.search:
			// 搜索功能
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			// The index is sent as a string, for example "2" when the plan page is shown. Because
			// mSearchType is static, it holds the last page selected in any instance of this
			// fragment.
			intent.putExtra("Type", mSearchType + "");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
