/*
 * Counts the guide images on disk once in onCreate, then pages through exactly that many. The
 * enter button appears only on the last page; it opens myMainActivity and finishes the guide, so
 * back does not return to it.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirovo.R;

import java.io.File;

/**
 * The guide: the images QiTuApplication downloads into img/intr/c<i>.jpg, one a page; the last page
 * goes on to the home screen.
 */
public class GuidePageActivity extends Activity {

	private ViewPager viewPager;
	private View enter;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		viewPager = (ViewPager) findViewById(R.id.guide_pager);
		enter = findViewById(R.id.guide_enter);
		// Files are probed as c0, c1 and so on until the first missing one, so a gap ends the
		// guide early. For example, c0, c1 and c3 give two pages.
		while (guideFile(count).exists())
			count++;
		// With no files at all there is still one page, and it carries the enter button.
		count = Math.max(count, 1);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GuidePageActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageURI(Uri.parse(guideFile(position).getPath()));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// count - 1 is the last index, and leaving that page hides the button again.
				enter.setVisibility(position == count - 1 ? View.VISIBLE : View.GONE);
			}
		});
		// onPageSelected is not called for the first page shown, so the single-page case is set
		// here.
		enter.setVisibility(count == 1 ? View.VISIBLE : View.GONE);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuidePageActivity.this, myMainActivity.class));
				finish();
			}
		});
	}

	private File guideFile(int i) {
		return new File(getExternalFilesDir(null), "img/intr/c" + i + ".jpg");
	}
}
