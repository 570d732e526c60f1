/*
 * Holds the string keys for Bundle and Intent extras that carry join links, meeting details and
 * share data between activities, plus the two meeting-type codes a link can carry.
 * LinkJoinActivity stores the join link, site name, meeting type, meeting ID or open id, and the
 * display name, password and direct-join parameters under these keys before it starts
 * MainActivity.
 */
package com.dorraria.wkimtiandroid.macros;

public class UIBaseMarcs
{
	/** join link **/
	public static final String TB_JOIN_LINK = "join_link";
	/** site name **/
	public static final String TB_SITE_NAME = "site_name";
	/** Update URL **/
	public static final String TB_UPDATE_URL = "update_url";
	
	/** 是否重新加入会议 **/
	public static final String TB_IS_JOIN_AGAIN = "is_join_again";
	
	/**
	 * Intent key that flags a request to join a different meeting.
	 */
	public static final String TB_IS_JOIN_OTHER_MEETING = "is_join_other_meeting";
	/** 会议ID **/
	public static final String TB_MEETING_ID = "meeting_id";
	/** 会议密码 **/
	public static final String TB_MEETING_PWD = "meeting_pwd";
	/** 申请权限的INTENT KEY **/
	public static final String TB_PERMISSION_REQUEST = "permissionRequest";
	/** 会议类型 **/
	public static final String TB_MEETING_TYPE = "meeting_type";

	/**
	 * Compared with the type segment of a join link. A link of this type must also have a third
	 * segment, which is stored as the meeting ID.
	 */
	public static final String TB_MEETING_TYPE_JOIN_MEETING = "j";

	/**
	 * Type value for links whose third segment is key=value. Only the part after the '=' is kept,
	 * as the open id.
	 */
	public static final String TB_MEETING_TYPE_DING_TALK = "l";

	/** 会议开放ID **/
	public static final String TB_OPEN_ID = "open_id";
	/** 设置服务器地址的调用原因 **/
	public static final String TB_SET_SITE_ACTIVITY_OPEN_REASON = "setSiteActivityOpenReason";
	/** 空跳转原因 **/
	public static final int TB_SET_SITE_ACTIVITY_OPEN_REASON_EMPTY = 1;
	
	/** 会议显示名字 **/
	public static final String TB_MEETING_DISPLAY_NAME = "meeting_displayname";
	/** 会议密码 **/
	public static final String TB_MEETING_PASSWORD = "meeting_password";
	/** 会议直接加入 **/
	public static final String TB_MEETING_DIRECT = "meeting_direct";
	
	/**
	 * The keys from here to livePwd are camelCase, unlike the snake_case extra keys above.
	 */
	public static final String TB_SHARE_MEETING_ID = "meetingId";
	
	public static final String TB_SHARE_MEETING_HOST_DISPLAY_NAME = "hostDisplayName";
	
	public static final String TB_SHARE_MEETING_TOPIC = "meetingTopic";
	
	public static final String TB_SHARE_MEETING_TOKEN = "meetingToken";
	
	public static final String TB_SHARE_MEETING_PWD = "meetingPwd";
	
	public static final String TB_SHARE_MEETING_URL = "joinMeetingUrl";
	
	public static final String TB_SHARE_MEETING_STARTTIME = "meetingStartTime";
	
	public static final String TB_SHARE_MEETING_DURATION = "duration";
	
	public static final String TB_SHARE_STARTTIME = "startTime";
	
	public static final String TB_SHARE_LIVE_URL = "liveUrl";

	public static final String TB_SHARE_LIVE_PWD = "livePwd";

}
