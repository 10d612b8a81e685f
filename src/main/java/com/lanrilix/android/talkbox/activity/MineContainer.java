/*
 * Hosts three embedded activities (notifications, the user's own topics and replied topics) as
 * pages of a swipeable pager. It adds a tab row, one underline per tab and a time-filter popup.
 * Each page is the decor view of an activity started through the local activity manager. The tab
 * constants double as pager positions and page-list indexes. Swipes and tab clicks both run
 * initTab, setCurrentItem and refreshTab, so the underline and the create or sort button follow
 * the shown page. The popup's all, month and week buttons highlight the choice and broadcast the
 * time filter to the replied-topics list.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrilix.android.logic.http.impl.GetMyReplyTopics;
import com.lanrilix.android.logic.http.impl.GetTopicsRequest;
import com.lanrilix.android.talkbox.R;

import java.util.ArrayList;
import java.util.List;

public class MineContainer extends ActivityGroup implements View.OnClickListener {
	private RelativeLayout mineTab;
	private RelativeLayout notifTab;
	private RelativeLayout replyTab;

	private ViewPager containerPager;

	private TextView lineLeft;
	private TextView lineRight;
	private TextView lineMiddle;

	/**
	 * Tab ids are also pager positions: onCreate fills the page list in this order, and refreshTab
	 * switches on the same values, so they must stay 0, 1 and 2 in page order.
	 */
	private final static int TAB_NOTIF = 0;
	private final static int TAB_MINE = 1;
	private final static int TAB_REPLY = 2;

	/**
	 * Content of the sort popup, inflated once in onCreate; it holds the all, month and week
	 * buttons.
	 */
	private View folderview;

	private Button allButton;
	private Button monthButton;
	private Button weekButton;

	private PopupWindow popupWindow;

	private Button createButton;
	private Button sortButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mine_container);

		containerPager = (ViewPager) findViewById(R.id.viewpager);

		createButton = (Button) findViewById(R.id.create);
		sortButton = (Button) findViewById(R.id.time);

		// Keeps the tab bar in step with swipes by running the same three steps as a tab click.
		containerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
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
		// Pages are added in tab order, so position 0 is notifications, 1 is mine and 2 is
		// replies; MyPagerAdapter reports a fixed count of 3 to match.
		List<View> subViews = new ArrayList<View>();

		subViews.add(initTab(TAB_NOTIF));
		subViews.add(initTab(TAB_MINE));
		subViews.add(initTab(TAB_REPLY));
		containerPager.setAdapter(new MyPagerAdapter(subViews));

		mineTab = (RelativeLayout) findViewById(R.id.mine_tab);
		notifTab = (RelativeLayout) findViewById(R.id.notif_tab);
		replyTab = (RelativeLayout) findViewById(R.id.reply_tab);

		mineTab.setOnClickListener(this);
		notifTab.setOnClickListener(this);
		replyTab.setOnClickListener(this);

		lineLeft = (TextView) findViewById(R.id.line_left);
		lineMiddle = (TextView) findViewById(R.id.line_middle);
		lineRight = (TextView) findViewById(R.id.line_right);

		// This must run after the underline views and the create and sort buttons are looked up,
		// because refreshTab writes to all of them.
		containerPager.setCurrentItem(TAB_NOTIF, true);
		initTab(TAB_NOTIF);
		refreshTab(TAB_NOTIF);
		// The sort popup is built once here and reused for every tap on the sort button.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		folderview = inflater.inflate(R.layout.sort_view, null);
		allButton = (Button) folderview.findViewById(R.id.all);
		monthButton = (Button) folderview.findViewById(R.id.month);
		weekButton = (Button) folderview.findViewById(R.id.week);

		// 0xff63bce4 is an opaque ARGB colour marking the selected filter, while the other two
		// buttons are white; all starts selected.
		allButton.setTextColor(0xff63bce4);
		monthButton.setTextColor(Color.WHITE);
		weekButton.setTextColor(Color.WHITE);

		allButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);

		popupWindow = new PopupWindow(folderview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that the focusable, outside-touchable popup can be
		// dismissed by a touch outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * Serves the three prebuilt activity views by position. instantiateItem adds the stored view
	 * and returns that same view as the page key, so isViewFromObject is an identity check.
	 * destroyItem removes that view from the container, while the list keeps it for the next
	 * instantiateItem.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> subViews;

		public MyPagerAdapter(List<View> views) {
			subViews = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(subViews.get(position));
		}

		@Override
		public int getCount() {
			// Must equal the number of views in subViews; a larger count would make get(position)
			// throw.
			return 3;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(subViews.get(position));
			return subViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			return container == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	/**
	 * Returns false without calling super, so no key, back included, is handled by this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Starts the embedded activity for a tab through the local activity manager, with its class
	 * name as the id, and returns its window's decor view; an unknown number returns null. The
	 * mine tab also passes GetTopicsRequest.TYPE_MINE as the data extra.
	 */
	private View initTab(int num) {
		View view = null;
		switch (num) {
		case TAB_NOTIF: {
			Intent intent = new Intent(getApplicationContext(),
					NotificationActivity.class);
			view = getLocalActivityManager().startActivity(
					NotificationActivity.class.getName(), intent)
					.getDecorView();
			break;
		}
		case TAB_MINE: {
			Intent intent = new Intent(getApplicationContext(),
					MineTopicAcitivty.class);
			intent.putExtra("data", GetTopicsRequest.TYPE_MINE);
			view = getLocalActivityManager().startActivity(
					MineTopicAcitivty.class.getName(), intent).getDecorView();
			break;
		}
		case TAB_REPLY: {
			Intent intent = new Intent(getApplicationContext(),
					MyReplyTopicListActivity.class);
			view = getLocalActivityManager().startActivity(
					MyReplyTopicListActivity.class.getName(), intent)
					.getDecorView();
			break;
		}
		default:
			break;
		}
		return view;
	}

	/**
	 * Shows exactly one underline (left, middle or right) for the tab at index. Notifications and
	 * mine show the create button, replies shows the sort button, and an unknown index changes
	 * nothing.
	 */
	private void refreshTab(int index) {
		switch (index) {
		case TAB_NOTIF: {
			lineLeft.setVisibility(View.VISIBLE);
			lineMiddle.setVisibility(View.GONE);
			lineRight.setVisibility(View.GONE);
			createButton.setVisibility(View.VISIBLE);
			sortButton.setVisibility(View.GONE);
			break;
		}
		case TAB_MINE: {
			lineMiddle.setVisibility(View.VISIBLE);
			lineLeft.setVisibility(View.GONE);
			lineRight.setVisibility(View.GONE);
			createButton.setVisibility(View.VISIBLE);
			sortButton.setVisibility(View.GONE);
			break;
		}
		case TAB_REPLY: {
			lineRight.setVisibility(View.VISIBLE);
			lineLeft.setVisibility(View.GONE);
			lineMiddle.setVisibility(View.GONE);
			sortButton.setVisibility(View.VISIBLE);
			createButton.setVisibility(View.GONE);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the tab row, refresh, create, sort and popup buttons in one switch on the view
		// id. Tab clicks repeat the swipe path, and refresh broadcasts com.example.action.refresh,
		// which the replied-topics list turns into a list refresh.
		switch (v.getId()) {
		case R.id.mine_tab: {
			initTab(TAB_MINE);
			containerPager.setCurrentItem(TAB_MINE, true);
			refreshTab(TAB_MINE);
			break;
		}
		case R.id.refresh: {
			sendBroadcast(new Intent("com.example.action.refresh"));
			break;
		}
		case R.id.notif_tab: {
			initTab(TAB_NOTIF);
			containerPager.setCurrentItem(TAB_NOTIF, true);
			refreshTab(TAB_NOTIF);
			break;
		}
		case R.id.reply_tab: {
			initTab(TAB_REPLY);
			containerPager.setCurrentItem(TAB_REPLY, true);
			refreshTab(TAB_REPLY);
			break;
		}
		case R.id.create: {
			startActivity(new Intent(getApplicationContext(),
					CreateTopicActivity.class));
			break;
		}
		case R.id.time: {
			// The popup opens just below the sort button that was tapped.
			popupWindow.showAsDropDown(v);
			break;
		}
		// "All" sends TIME_ALL with ORDERBY_ASC as its sort. Month and week send no sort extra, so a
		// receiver reading "sort" gets its own default.
		case R.id.all: {
			allButton.setTextColor(0xff63bce4);
			monthButton.setTextColor(Color.WHITE);
			weekButton.setTextColor(Color.WHITE);
			Intent intent = new Intent("com.example.action.time");
			intent.putExtra("time", GetMyReplyTopics.TIME_ALL);
			intent.putExtra("sort", GetMyReplyTopics.ORDERBY_ASC);
			sendBroadcast(intent);
			popupWindow.dismiss();
			break;
		}
		case R.id.month: {
			monthButton.setTextColor(0xff63bce4);
			allButton.setTextColor(Color.WHITE);
			weekButton.setTextColor(Color.WHITE);
			Intent intent = new Intent("com.example.action.time");
			intent.putExtra("time", GetMyReplyTopics.TIME_MONTH);
			sendBroadcast(intent);
			popupWindow.dismiss();
			break;
		}
		case R.id.week: {
			weekButton.setTextColor(0xff63bce4);
			allButton.setTextColor(Color.WHITE);
			monthButton.setTextColor(Color.WHITE);
			Intent intent = new Intent("com.example.action.time");
			intent.putExtra("time", GetMyReplyTopics.TIME_WEEK);
			sendBroadcast(intent);
			popupWindow.dismiss();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes a popup left open so that it does not stay on screen while the activity is
		// paused.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and data are ignored; only the result code is handed on.
		TopicsListContainer.refreshShown(this, resultCode);
	}
}
