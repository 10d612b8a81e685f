/*
 * Shows one topic as a non-selectable header above a paged list of its replies, and lets the user
 * play its audio, like or dislike it, report or delete it, and open a reply screen. The topic and
 * view flags come from the launching Intent's extras. Every network call goes through
 * RequestManager with a message from requestHandler, whose what code routes the result: 1 replies,
 * 4 like, 5 topic reload, 6 report, 7 delete; codes 2 and 3 only swap the play button icon. Each
 * request is kept in a field so the handler can read its result, and busy flags block duplicate
 * requests until a result arrives.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilix.android.Audio.AudioRecord;
import com.lanrilix.android.logic.http.RequestManager;
import com.lanrilix.android.logic.http.impl.DeleteTopicRequest;
import com.lanrilix.android.logic.http.impl.GetReplyRequest;
import com.lanrilix.android.logic.http.impl.GetTopicByIdRequest;
import com.lanrilix.android.logic.http.impl.LikeRequest;
import com.lanrilix.android.logic.http.impl.ReportTopicRequest;
import com.lanrilix.android.logic.uploader.FileCallBack;
import com.lanrilix.android.logic.uploader.FileTransfer;
import com.lanrilix.android.model.Reply;
import com.lanrilix.android.model.Topic;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.ui.ReplyListAdapter;

import java.io.File;
import java.net.HttpURLConnection;

public class ViewTopicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AudioRecord.OnStopCallback, AbsListView.OnScrollListener {

	private Topic topic;
	private AudioRecord audioRecord;
	private ListView replyListView;
	private ReplyListAdapter adapter;
	private TextView title;
	private boolean myself = false;
	/**
	 * True while the topic's audio file is downloading; play clicks are ignored until the download
	 * callback clears it.
	 */
	private boolean downloadingfile = false;
	private View topicContent;
	private ViewHolder holder;
	/**
	 * Next reply page to request, starting at 1; it advances only after a page loads successfully,
	 * so a failed page is requested again next time.
	 */
	private int pageIndex = 1;
	/**
	 * True while a reply page request is in flight; message 1 clears it whatever the outcome.
	 */
	private boolean reply_wait = false;
	private Intent myintent;
	private Button reply;
	private Handler requestHandler;
	private GetReplyRequest replyRequest;
	private LikeRequest likeRequest;
	private GetTopicByIdRequest getTopicByIdRequest;
	private ReportTopicRequest reportRequest;
	private DeleteTopicRequest deleteRequest;

	/**
	 * Shared by like and dislike, so only one vote request runs at a time; message 4 clears it.
	 */
	private boolean liking = false;
	/**
	 * Raised only when a report reason is picked and never reset, so each activity instance can
	 * report once.
	 */
	private int reportcount = 0;
	private int deletecount = 0;
	/**
	 * Defaults to true when the "can" extra is absent; setTopicView uses it to show or hide the
	 * view button.
	 */
	private boolean canView=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_topic_activity);
		myintent = getIntent();
		topic = (Topic) getIntent().getSerializableExtra("data");
		reply = (Button) this.findViewById(R.id.reply);
		myself = getIntent().getBooleanExtra("mine", false);
		canView=getIntent().getBooleanExtra("can", true);
		
		title = (TextView) this.findViewById(R.id.title);
		topicContent = LayoutInflater.from(getApplicationContext()).inflate(R.layout.topic_content, null);
		replyListView = (ListView) this.findViewById(R.id.reply_list_view);
		// The topic header takes list position 0, so reply positions in the ListView are one
		// higher than their adapter index.
		replyListView.addHeaderView(topicContent, null, false);
		replyListView.setHeaderDividersEnabled(false);
		adapter = new ReplyListAdapter(ViewTopicActivity.this);
		adapter.setTopic(topic);
		replyListView.setAdapter(adapter);
		replyListView.setOnScrollListener(this);
		replyListView.setOnItemClickListener(this);
		// Created in onCreate, so messages are handled on the main thread where views may be
		// updated.
		requestHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Results arriving after the activity started finishing are dropped.
				if (!isFinishing()) {
					// getInt returns 0 when the request put no "httpCode" in the message, which
					// never equals HTTP_OK.
					int httpCode = msg.getData().getInt("httpCode");
					switch (msg.what) {
					case 1:
						reply_wait = false;
						if (HttpURLConnection.HTTP_OK == httpCode) {
							if (replyRequest.getResultCode() == 0) {
								pageIndex++;
								adapter.addDatas(replyRequest.getReplies());
								adapter.notifyDataSetChanged();
								showToastMessage(replyRequest.getReplies().size() + getString(R.string.loading_reply));
							}
						}
						break;
					case 2:
						holder.play.setBackgroundResource(R.drawable.stop_selector);
						break;
					case 3:
						holder.play.setBackgroundResource(R.drawable.play_selector);
						break;
					case 4:
						liking = false;
						if (HttpURLConnection.HTTP_OK == httpCode) {
							if (likeRequest.getResultCode() == 0) {
								// reload the topic to refresh the like/dislike counts
								getTopicByIdRequest = new GetTopicByIdRequest();
								getTopicByIdRequest.setTopicId(topic.id);
								// Message 5 carries the reload result; its handler replaces topic
								// and redraws the header with the new counts.
								RequestManager.sendRequest(getApplicationContext(), getTopicByIdRequest, requestHandler.obtainMessage(5));
							}
						}
						break;
					case 5:
						if (HttpURLConnection.HTTP_OK == httpCode) {
							if (getTopicByIdRequest.getResultCode() == 0) {
								topic = getTopicByIdRequest.getTopic();
								setTopicView();
							}
						}
						
						break;
					case 6:
						if (HttpURLConnection.HTTP_OK == httpCode) {
							if (reportRequest.getResultCode() == 0) {
								Toast.makeText(getApplicationContext(), getString(R.string.report_point), Toast.LENGTH_SHORT).show();
							}
						}
						break;
						
					case 7:
					    if (HttpURLConnection.HTTP_OK == httpCode) {
					    	if (deleteRequest.getResultCode() == 0) {
					    	    // Tells the caller the topic is gone before closing this screen.
					    	    setResult(RESULT_OK, new Intent());
								ViewTopicActivity.this.finish() ;
							}
					    }
					
					}
					
				}
			}
		};
		// initView must run before setTopicView, which reads holder, and requestHandler must exist
		// before getReply obtains a message from it.
		initView();
		setTopicView();
		getReply();
		audioRecord = new AudioRecord(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("onPause", "onPause") ;
		// Stops any audio so it does not keep playing while the screen is hidden.
		audioRecord.stopPlay();
	}
	
	/**
	 * Caches the header's views once so setTopicView can rebind them on every refresh without new
	 * lookups.
	 */
	private class ViewHolder {
		TextView content;
		Button likeCount;
		Button disLikeCount;
		TextView replyCount;
		TextView visitCount;
		TextView duration;
		TextView createDate;
		Button play;
		Button report;
		Button delete;
		Button view;
	}

	private void initView() {
		holder = new ViewHolder();
		holder.content = (TextView) topicContent.findViewById(R.id.topic_content);
		holder.likeCount = (Button) topicContent.findViewById(R.id.like);
		holder.disLikeCount = (Button) topicContent.findViewById(R.id.dislike);
		holder.replyCount = (TextView) topicContent.findViewById(R.id.reply_count);
		holder.visitCount = (TextView) topicContent.findViewById(R.id.visit_count);
		holder.duration = (TextView) topicContent.findViewById(R.id.duration);
		holder.createDate = (TextView) topicContent.findViewById(R.id.create_date);
		holder.play = (Button) topicContent.findViewById(R.id.play);
		holder.report = (Button) topicContent.findViewById(R.id.report);
		holder.delete = (Button) topicContent.findViewById(R.id.delete);
		holder.view = (Button) topicContent.findViewById(R.id.view);
	}

	private void setTopicView() {

		title.setText(getString(R.string.topic_title) + topic.publisher.nickName);
		
		// Only type 1 topics get the play button and duration; for other types, visibility is left
		// as the layout sets it.
		if (topic.type == 1) {
			holder.play.setVisibility(View.VISIBLE);
			holder.duration.setVisibility(View.VISIBLE);
			holder.play.setOnClickListener(this);
		}
		TalkBoxApplication tba=(TalkBoxApplication)this.getApplication();
		// The current user's own topic shows delete instead of report; other users' topics show
		// report.
		if(topic.publisher.id.equals(tba.getMe().id)){
			holder.report.setVisibility(View.GONE);
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(this);
		}else{
			holder.report.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.GONE);
			holder.report.setOnClickListener(this);
		}

		holder.likeCount.setOnClickListener(this);
		holder.disLikeCount.setOnClickListener(this);
		holder.content.setText(topic.content);
		holder.duration.setText(topic.duration + getString(R.string.second));
		holder.createDate.setText(getString(R.string.shuoyu) + " " + topic.createDate);
		holder.likeCount.setText(String.valueOf(topic.likeCount));
		holder.disLikeCount.setText(String.valueOf(topic.dislikeCount));
		// The reply count sits between two localized strings, e.g. prefix + 5 + suffix.
		String rep = String.format("%s%s%s", getString(R.string.reply1), topic.replyCount, getString(R.string.reply2));
		holder.replyCount.setText(rep);
		holder.visitCount.setText(topic.vistCount + getString(R.string.visit));
		if(canView){
			holder.view.setVisibility(View.VISIBLE);
			holder.view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), ViewAllContainer.class);
					intent.putExtra("data", topic.publisher);
					startActivity(intent);
				}
			});
		}else{
			holder.view.setVisibility(View.GONE);
		}
	}

	/**
	 * Ignored while a page request is in flight, so fast repeated scrolls to the end send one
	 * request.
	 */
	private void getReply() {
		if (!reply_wait) {
			reply_wait = true;
			replyRequest = new GetReplyRequest();
			replyRequest.setPageIndex(pageIndex);
			replyRequest.setTopicId(topic.id);
			RequestManager.sendRequest(getApplicationContext(), replyRequest, requestHandler.obtainMessage(1));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with RESULT_CANCELED for request code 1, the reply screen, is used: the
		// returned reply is appended locally and the list jumps to it. Because the header holds
		// position 0, adapter.getCount() is the new reply's list position.
		if (data != null) {
			switch (resultCode) {
			case RESULT_CANCELED:
				switch (requestCode) {
				case 1: {
					Reply reply = (Reply) data.getSerializableExtra("data");
					adapter.addData(reply);
					adapter.notifyDataSetChanged();
					replyListView.setSelection(adapter.getCount());
				}
					break;
				}
			}
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.play:
			// Clicks during a download are ignored; otherwise the button toggles between stopping
			// playback and starting it.
			if (!downloadingfile) {
				TalkBoxApplication app = (TalkBoxApplication) getApplication();
				File voiceFile = new File(app.getAudioDir() + "/" + topic.rid);
				if (audioRecord.isPlaying()) {
					audioRecord.stopPlay();
					requestHandler.sendEmptyMessage(3);
				} else {
					if (voiceFile.exists()) {
						// Stops any earlier playback before starting the cached file.
						audioRecord.stopPlay();
						audioRecord.play(voiceFile.getAbsolutePath(), this);
						requestHandler.sendEmptyMessage(2);
					} else {
						downloadingfile = true;
						showToastMessage(getString(R.string.downloading_sound));
						// Saves the file under the audio directory named by topic.rid, the same
						// path checked above, so later clicks play it without downloading. Success
						// starts playback and sets the stop icon; failure restores the play icon.
						FileTransfer.downLoad(new FileCallBack() {

							@Override
							public void onFileTransferSuccessed(String s) {
								downloadingfile = false;
								requestHandler.sendEmptyMessage(2);
								audioRecord.play(s, ViewTopicActivity.this);
							}

							@Override
							public void onFileTransferFailed(String s) {
								requestHandler.sendEmptyMessage(3);
								downloadingfile = false;
							}

						}, topic.rUrl, app.getAudioDir(), topic.rid);
					}

				}
			}
			break;

		case R.id.delete:
			// Any later click only shows a wait toast, so the delete request is sent at most once
			// per activity instance.
			if(deletecount > 0){
				Toast.makeText(getApplicationContext(), this.getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
				return;
			}
			deletecount++;
			deleteRequest = new DeleteTopicRequest();
			deleteRequest.setTopicId(topic.id);
			RequestManager.sendRequest(getApplicationContext(), deleteRequest, requestHandler.obtainMessage(7));
			break;
		case R.id.like:
			// Like and dislike both send a LikeRequest, differing only in setLike, and both report
			// to message 4.
			if (!liking) {
				liking = true;
				likeRequest = new LikeRequest();
				likeRequest.setLike(true);
				likeRequest.setTopicId(topic.id);
				RequestManager.sendRequest(getApplicationContext(), likeRequest, requestHandler.obtainMessage(4));
			}
			break;

		case R.id.dislike:
			if (!liking) {
				liking = true;
				likeRequest = new LikeRequest();
				likeRequest.setLike(false);
				likeRequest.setTopicId(topic.id);
				RequestManager.sendRequest(getApplicationContext(), likeRequest, requestHandler.obtainMessage(4));
			}
			break;

		case R.id.report:
			if(reportcount > 0){
				Toast.makeText(getApplicationContext(), this.getString(R.string.re_report), Toast.LENGTH_SHORT).show();
				return;
			}
			// The request is built before the dialog, but reportcount rises only when a reason is
			// picked, so dismissing the dialog allows another try.
			reportRequest = new ReportTopicRequest();
			reportRequest.setTopicId(topic.id);
			new AlertDialog.Builder(this).setItems(R.array.reasons, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						reportcount++;
						reportRequest.setReason(getString(R.string.guanggao));
						RequestManager.sendRequest(getApplicationContext(), reportRequest, requestHandler.obtainMessage(6));
						break;

					case 1:
						reportcount++;
						reportRequest.setReason(getString(R.string.seqing));
						RequestManager.sendRequest(getApplicationContext(), reportRequest, requestHandler.obtainMessage(6));
						break;

					case 2:
						reportcount++;
						reportRequest.setReason(getString(R.string.zhengzhi));
						RequestManager.sendRequest(getApplicationContext(), reportRequest, requestHandler.obtainMessage(6));
						break;
					}
				}

			}).show();

			break;
		case R.id.reply:
			Intent intent = new Intent(getApplicationContext(), ReplyTopicActivity.class);
			intent.putExtra("data", topic);
			// Request code 1 is the one onActivityResult checks to append the returned reply.
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onAudioStop() {
		// Playback ending on its own restores the play icon through the handler.
		requestHandler.sendEmptyMessage(3);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (adapter != null) {
			// Stores the list positions of the first and last visible rows; the header counts as
			// position 0.
			adapter.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			adapter.visibleFirstIndex = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int status) {
		// isBusy is true only while touch-scrolling or flinging; any other state, such as idle,
		// clears it and idle also redraws the rows.
		adapter.isBusy = false;
		// With 10 replies, list positions run 0 to 10 because of the header, so a last visible
		// position of 10 equals getCount() and means the last reply is on screen.
		int itemsLastIndex = adapter.getCount();
		switch (status) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			adapter.notifyDataSetChanged();
			// scrolled to the end: load the next page of replies
			if (adapter.visibleLastIndex == itemsLastIndex) {
				getReply();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.isBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			adapter.isBusy = true;
			break;
		}

	}
}
