/*
 * Tracks a vertical drag that starts while the list is at its first item. The header is hidden by
 * a negative top padding equal to its height; it is padded into view at a third of the finger's
 * travel and switches from the pull prompt to the release prompt once fully shown. Lifting then
 * calls onRefresh, which keeps the header open until the owner calls onRefreshComplete.
 * firstItemIndex changes only through setFirstItemIndex, so the owner must keep it current.
 */
package com.lanrilix.android.talkbox.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrilix.android.talkbox.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A pull-to-refresh ListView. Its header is the "head" layout, so list positions run one ahead of
 * the adapter's rows. Pulling down from the top past the header's height and releasing starts a
 * refresh: state 2 until onRefreshComplete().
 */
public class MyListView extends ListView {
	public static final int RELEASE_TO_REFRESH = 0;
	public static final int PULL_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	/** The header moves a third of the finger's way. */
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headContentHeight;
	private int firstItemIndex;
	private int state = DONE;
	/**
	 * True while the current gesture began with the list at its top; the pull is measured from
	 * startY.
	 */
	private boolean recording;
	private int startY;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onStartRefreshing();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring with unspecified specs before any layout yields the header's natural height,
		// which DONE then uses as negative padding to hide it exactly.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);
		changeHeaderView();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setFirstItemIndex(int firstItemIndex) {
		this.firstItemIndex = firstItemIndex;
	}

	public int getState() {
		return state;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// If the list is not yet at its top on the down event, recording starts at the first
			// move made once it is.
			recording = firstItemIndex == 0;
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!recording && firstItemIndex == 0) {
				recording = true;
				startY = y;
			}
			if (recording && state != REFRESHING) {
				// For example, with a 60-pixel header a 150-pixel drag gives pulled 50,
				// PULL_TO_REFRESH and padding −10, so the header is nearly in. At 180 pixels
				// pulled is 60 and the state becomes RELEASE_TO_REFRESH.
				int pulled = (y - startY) / RATIO;
				if (pulled > 0) {
					state = pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeaderView();
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
				} else if (state != DONE) {
					state = DONE;
					changeHeaderView();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel counts as a lift, so a gesture interrupted past the threshold still
			// refreshes, while one short of it just hides the header.
			if (state == RELEASE_TO_REFRESH) {
				onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderView();
			}
			recording = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	/** Starts a refresh: shows the header spinning and calls the listener. */
	public void onRefresh() {
		state = REFRESHING;
		changeHeaderView();
		if (refreshListener != null) {
			refreshListener.onStartRefreshing();
		}
	}

	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText(getContext().getString(R.string.refresh_time)
				+ new SimpleDateFormat("HH:mm:ss").format(new Date()));
		changeHeaderView();
	}

	private void changeHeaderView() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.refresh_point2);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.refresh_point);
			break;
		case REFRESHING:
			// Zero padding holds the header fully open for as long as the refresh runs, whatever
			// the pull was.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.refresh_running);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.refresh_point);
			break;
		}
	}
}
