package com.sdk.utils;

import com.snail.util.SnailUtil;

/**
 * Channel facts read from the manifest once at start-up (see SnailApplication). Values are kept as
 * given, null included.
 */
public class PlatformInfo {
	private String _channelName;
	private String _channelID;
	private String _mediaID;
	private boolean _isLoginByPlatForm;
	private String _packageName;

	public PlatformInfo(String channelName, String channelId, String mediaId, Boolean isLoginByPlatform, String packageName) {
		_channelName = channelName;
		_channelID = channelId;
		_mediaID = mediaId;
		_isLoginByPlatForm = isLoginByPlatform != null && isLoginByPlatform;
		_packageName = packageName;
	}

	public String get_channelName() {
		return _channelName;
	}

	public String get_channelID() {
		return _channelID;
	}

	public String get_mediaID() {
		return _mediaID;
	}

	/**
	 * True when the build has a channel name, so login, pay and account calls go through the SDK.
	 */
	public boolean get_isLoginByPlatForm() {
		return _isLoginByPlatForm;
	}

	public String get_packageName() {
		return _packageName;
	}

	/**
	 * Read from the device on each call; "" when it cannot be read.
	 */
	public String getIMEI() {
		return SnailUtil.getIMEICode();
	}
}
