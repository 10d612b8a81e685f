/*
 * Serializable reply record; publisher and toUser hold nested User objects, serialized along with
 * it.
 */
package com.lanrilix.android.model;

import java.io.Serializable;

public class Reply implements Serializable {
	private static final long serialVersionUID = -4709727468870451275L;
	public String id;
	public User publisher;
	public String crateDate;
	public String content;
	/**
	 * Defaults to 0.
	 */
	public int type = 0;
	public String topicId;
	public User toUser;
}
