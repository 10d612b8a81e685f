/*
 * Holds the JSON field names that the parseResponse methods use to read server replies, grouped as
 * user, reply, update, topic and voice keys. Parsers look fields up only by these names, so
 * changing a value here changes what every parser that uses it expects in the reply.
 */
package com.lanrilix.android.logic.http;

public class RequestKey
{
	public static final String USER = "UserInfo";
	public static final String USER_NICKNAME = "nickName";
	public static final String REPLY_CONTENT = "typeContent";
	public static final String REPLY_CREATEDATE = "createDate";
	public static final String REPLY_ID = "id";
	public static final String REPLY_TOPIC_ID = "topicId";// topic Id
	public static final String REPLY_PUBLISHER = "publisher";
	/**
	 * Read as the @ target's id only when a reply's type is not 0; REPLY_AT_NICKNAME is read under
	 * the same condition.
	 */
	public static final String REPLY_AT_ID = "toimei";
	public static final String REPLY_AT_NICKNAME = "tonickName";
	public static final String REPLY_TYPE = "type";

	public static final String UPDATE_DESC = "qiaokrupdatelog";
	public static final String UPDATE_DOWNLOADURL = "downloadUrl";
	public static final String FORCE_UPDATE = "forceUpdate";
	public static final String NEED_UPDATE = "needUpdate";
	public static final String TOPICS = "topic";
	/**
	 * Has the same value as TOPICS, so GetReplyRequest reads its reply array from the same field
	 * name that GetTopicByIdRequest reads its topic object from.
	 */
	public static final String REPLIES = "topic";
	public static final String TOPIC_PUBLISHER = "publisher";
	public static final String TOPIC_CREATEDATE = "createDate";
	public static final String TOPIC_COUNT = "visitCount";
	public static final String TOPIC_REPLY = "replyCount";
	public static final String TOPIC_ID = "id";
	public static final String TOPIC_CONTENT = "topicContent";
	public static final String TOPIC_LIKE = "likeCount";
	public static final String TOPIC_DISLIKE = "dislikeCount";
	public static final String TOPIC_TYPE = "topicType";
	public static final String RESULT_CODE = "resultCode";
	/**
	 * The parsers store the value under this key as the User id, both for account replies and for
	 * the publisher of topics and replies.
	 */
	public static final String IMEI = "imei";
	public static final String HTTP_CODE = "httpCode";
	public static final String TOPIC_BAT = "batType";

	/**
	 * GetTopicByIdRequest reads these three keys only for a topic whose type is 1: the path is
	 * appended to a fixed base to form rUrl, and range is parsed as an integer duration.
	 */
	public static final String RID = "voiceId";
	public static final String R_PATH = "path";
	public static final String R_DURATION = "range";
}
