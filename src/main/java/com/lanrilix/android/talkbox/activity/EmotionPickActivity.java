/*
 * A BaseAdapter over EMOTIONS feeds the grid, with the array index serving as both position and
 * item id. The click handler indexes the same array, so a cell and its result always name the same
 * drawable. The result reaches only a caller that started this screen for one.
 */
package com.lanrilix.android.talkbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanrilix.android.talkbox.R;

/**
 * A grid of emotions. The one picked is handed back as the result's "data" (its drawable) and the
 * screen closes.
 */
public class EmotionPickActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final int[] EMOTIONS = { R.drawable.emotion_1, R.drawable.emotion_2, R.drawable.emotion_3,
			R.drawable.emotion_4, R.drawable.emotion_5, R.drawable.emotion_6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emotion_activity);
		GridView gridView = (GridView) findViewById(R.id.emotion_grid_view);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return EMOTIONS.length;
			}

			@Override
			public Object getItem(int position) {
				return EMOTIONS[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// A cell is inflated only when none is offered for reuse, and it is attached
					// to no parent yet because the grid adds the returned view itself; a reused
					// cell is simply rebound to this position's drawable.
					convertView = getLayoutInflater().inflate(R.layout.emotion_item, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.emotion)).setImageResource(EMOTIONS[position]);
				return convertView;
			}
		});
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The extra is an int, so the receiver reads it with getIntExtra.
		intent.putExtra("data", EMOTIONS[position]);
		setResult(RESULT_OK, intent);
		finish();
	}
}
