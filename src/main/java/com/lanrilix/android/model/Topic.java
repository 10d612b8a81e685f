/*
 * Serializable topic record holding its publisher as a nested User, plus counters.
 */
package com.lanrilix.android.model;

import java.io.Serializable;

public class Topic implements Serializable {
	private static final long serialVersionUID = 3485051293083551631L;
	public String id;
	// 发布者
	public User publisher;
	public String createDate;
	/**
	 * Counters are long and default to 0 when unassigned.
	 */
	public long vistCount;
	public long likeCount;
	public long dislikeCount;
	public long replyCount;
	public int type;
	public String content;
	public String rUrl;
	public int duration;
	public int batType;
	public String rid;

}
