/*
 * Hosts two topic lists as embedded activities in a two-page pager, under a tab header whose
 * underline follows the shown page. Each page's view is the decor view of an activity started
 * through the group's LocalActivityManager. The hot topics page is HotTopicActivity, and the
 * latest topics page is TopicListActivity with "init" false, so its first load is silent. Page
 * swipes and tab clicks both run initTab, setCurrentItem and refreshTab. refreshShown is shared
 * with other containers to turn a RESULT_OK into a delayed refresh broadcast.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrilix.android.logic.http.impl.GetTopicsRequest;
import com.lanrilix.android.talkbox.R;

import java.util.ArrayList;
import java.util.List;

public class TopicsListContainer extends ActivityGroup implements View.OnClickListener {

	/**
	 * Serves the two views built in onCreate; it never creates views, it only adds them to the
	 * pager and removes them.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> subViews;

		public MyPagerAdapter(List<View> views) {
			subViews = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(pViewPager.getChildAt(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// Fixed at two to match the two views built in onCreate.
			return 2;
		}

		/**
		 * 实例化一个条目
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			// Adds the prebuilt view and returns it as the page key, which isViewFromObject
			// matches by identity.
			pViewPager.addView(subViews.get(position));
			return subViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	};

	/**
	 * Tab ids equal page positions and the cases in initTab and refreshTab.
	 */
	private static final int TAB_HOT = 0;
	private static final int TAB_NEW = 1;

	private ViewPager containerPager;
	private RelativeLayout hotTab;
	private RelativeLayout newTab;
	private TextView lineLeft;
	private TextView lineRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topics_container);
		containerPager = (ViewPager) findViewById(R.id.viewpager);
		containerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A swipe runs the same three steps as a tab click.
				initTab(position);
				containerPager.setCurrentItem(position, true);
				refreshTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Order matters here: index 0 is the hot page and index 1 the new page, matching TAB_HOT
		// and TAB_NEW.
		List<View> subViews = new ArrayList<View>();
		subViews.add(initTab(TAB_HOT));
		subViews.add(initTab(TAB_NEW));
		containerPager.setAdapter(new MyPagerAdapter(subViews));

		hotTab = (RelativeLayout) findViewById(R.id.hot_tab);
		newTab = (RelativeLayout) findViewById(R.id.new_tab);
		hotTab.setOnClickListener(this);
		newTab.setOnClickListener(this);
		lineLeft = (TextView) findViewById(R.id.line_left);
		lineRight = (TextView) findViewById(R.id.line_right);
		containerPager.setCurrentItem(TopicsListContainer.TAB_HOT, true);
		initTab(TAB_HOT);
		refreshTab(TAB_HOT);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	/**
	 * Starts the tab's activity through the LocalActivityManager, keyed by its class name, and
	 * returns that activity's decor view. The tab-click and swipe paths discard the view, and an
	 * unknown id returns null.
	 */
	private View initTab(int tabId) {
		View subView = null;
		switch (tabId) {
		case TAB_HOT:
			Intent hotIntent = new Intent(getApplicationContext(), HotTopicActivity.class);
			hotIntent.putExtra("data", GetTopicsRequest.TYPE_NEW_REPLY);
			subView = getLocalActivityManager().startActivity(HotTopicActivity.class.getName(), hotIntent)
					.getDecorView();
			break;
		case TAB_NEW:
			Intent newIntent = new Intent(getApplicationContext(), TopicListActivity.class);
			newIntent.putExtra("init", false);
			newIntent.putExtra("data", GetTopicsRequest.TYPE_LATEST);
			subView = getLocalActivityManager().startActivity(TopicListActivity.class.getName(), newIntent).getDecorView();
			break;
		}
		return subView;
	}

	/**
	 * Shows only the chosen tab's underline: lineLeft marks the hot tab, lineRight the new tab.
	 */
	private void refreshTab(int tabId) {
		switch (tabId) {
		case TAB_HOT:
			lineLeft.setVisibility(View.VISIBLE);
			lineRight.setVisibility(View.GONE);
			break;
		case TAB_NEW:
			lineRight.setVisibility(View.VISIBLE);
			lineLeft.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			// Every list that is resumed, and so has its receiver registered, reloads.
			sendBroadcast(new Intent("com.example.action.refresh"));
			break;
		case R.id.create:
			startActivity(new Intent(getApplicationContext(), CreateTopicActivity.class));
			break;

		case R.id.hot_tab:
			initTab(TAB_HOT);
			containerPager.setCurrentItem(TopicsListContainer.TAB_HOT, true);
			refreshTab(TAB_HOT);
			break;
		case R.id.new_tab:
			initTab(TAB_NEW);
			containerPager.setCurrentItem(TopicsListContainer.TAB_NEW, true);
			refreshTab(TAB_NEW);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A topic opened from a list comes back here (TopicListActivity starts it through this
		// group).
		refreshShown(this, resultCode);
	}

	/**
	 * Hands a RESULT_OK on to the lists (this group's, MineContainer's and ViewAllContainer's): a
	 * refresh broadcast 500 ms later rather than at once, because the lists register their
	 * refresh receiver only in onResume.
	 */
	static void refreshShown(final Context context, int resultCode) {
		// Other result codes do nothing. The Handler binds to the calling thread's looper, so
		// callers run on the main thread, and the context is held until the message runs.
		if (resultCode == RESULT_OK) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					context.sendBroadcast(new Intent("com.example.action.refresh"));
				}
			}.sendEmptyMessageDelayed(1, 500);
		}
	}
}
