/*
 * Shows the about layouts in a ViewPager, with one dot image per page marking the current one.
 * Every page is inflated once up front, the adapter just adds and removes those same views, and a
 * page listener relights the dots.
 */
package com.lanrilix.android.talkbox.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrilix.android.talkbox.R;

/**
 * The about pages, one dot each. Opened by the first run (extra "data" true) the last page's
 * button leads on into the app the way welcome() does; opened from More it just closes.
 */
public class AboutViewPager extends BaseActivity implements View.OnClickListener {
	private static final int[] PAGES = { R.layout.about_page1, R.layout.about_page2, R.layout.about_page3 };
	/**
	 * DOTS must match PAGES index for index, since showDot lights the dot at the selected page's
	 * position.
	 */
	private static final int[] DOTS = { R.id.dot1, R.id.dot2, R.id.dot3 };
	private View[] pages = new View[PAGES.length];
	private boolean firstRun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		firstRun = getIntent().getBooleanExtra("data", false);
		for (int i = 0; i < PAGES.length; i++) {
			pages[i] = getLayoutInflater().inflate(PAGES[i], null);
		}
		// Only the last page's button is wired, so that layout must contain button1 or this lookup
		// yields null.
		pages[PAGES.length - 1].findViewById(R.id.button1).setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The adapter's keys are the page views themselves, so identity decides which view
				// belongs to which item.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// The listener fires only on later page changes, so the first dot is lit here directly.
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < DOTS.length; i++) {
			((ImageView) findViewById(DOTS[i])).setImageResource(i == position ? R.drawable.dot_on : R.drawable.dot);
		}
	}

	@Override
	public void onClick(View v) {
		if (firstRun) {
			welcome();
		} else {
			finish();
		}
	}
}
