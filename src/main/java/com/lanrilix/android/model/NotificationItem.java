/*
 * Serializable notification record whose public fields callers read and assign directly.
 */
package com.lanrilix.android.model;

import java.io.Serializable;

public class NotificationItem implements Serializable {
	private static final long serialVersionUID = 1399923518811291633L;

    public String fromImei;
	public String nickName;
	public String date;
	public String content;
	public String id;
	public String topicId;
	
	/**
	 * Defaults to 0 until assigned.
	 */
	public int status=0;
    
}
