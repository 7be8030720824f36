/*
 * Message paths shared between phone and watch, compared by exact string equality against
 * MessageEvent paths and used as paths of outgoing messages. Most /request/ paths have a matching
 * /return/ path for the reply.
 */
package com.zalnovik.wearphone;

public class CommPaths {
	/**
	 * The start message carries the "####"-joined call details built by CallService. The stop
	 * message carries no payload.
	 */
	public static final String START_ACTIVITY_PATH = "/start/ActiveCallActivity";
	public static final String STOP_ACTIVITY_PATH = "/stop/ActiveCallActivity";
	public static final String END_CALL_PATH = "/end-call";
	public static final String UPDATE_NOTIFICATION_PATH = "/update/Notification";
	public static final String TOGGLE_SPEAKERPHONE = "/toggle-speakerphone";
	public static final String SPEAKERPHONE_ON = "/speakerphone-on";
	public static final String SPEAKERPHONE_OFF = "/speakerphone-off";
	public static final String TOGGLE_MUTE = "/toggle-mute";
	public static final String MICROPHONE_MUTED = "/microphone-muted";
	public static final String MICROPHONE_UNMUTED = "/microphone-unmuted";
	/**
	 * Sending the cached contact photo is triggered by this path.
	 */
	public static final String STARTED_LISTENING_FOR_DATA = "/listening-for-data";
	public static final String STARTED_LISTENING_FOR_MESSAGES = "/listening-for-messages";
	public static final String INITIAL_UI_REFRESH = "/ui-refresh";
	public static final String UPDATE_PREFERENCE = "/update-preference";
	/**
	 * The payload is a four-byte page index, which ByteBuffer reads big-endian.
	 */
	public static final String REQUEST_RECENTS = "/request/recents";
	/**
	 * The payload is the number to dial, as text.
	 */
	public static final String REQUEST_CALL = "/request/call_number";
	public static final String REQUEST_CONTACTS = "/request/contacts";
	public static final String SHOW_AUDIO_OUTPUT_PICKER = "/audio-output-picker";
	public static final String SET_AUDIO_OUTPUT = "/set-audio-output";
	public static final String REQUEST_FAVORITES = "/request/favorites";
	/**
	 * The payload is the contact id, as text.
	 */
	public static final String REQUEST_CONTACT_DETAILS = "/request/contact";
	public static final String RETURN_RECENTS = "/return/recents";
	public static final String RETURN_FAVORITES = "/return/favorites";
	public static final String RETURN_CONTACTS = "/return/contacts";
	public static final String RETURN_CONTACT = "/return/contact";
}
