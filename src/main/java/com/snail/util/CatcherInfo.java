package com.snail.util;

/**
 * What a crash report carries besides the stack trace: where to send it and which game, channel
 * and role it came from. One instance per process.
 */
public class CatcherInfo {
	private static CatcherInfo mInstance = null;

	private String mErrorUrl;
	private String mUploadFileUrl;
	private String mGameId;
	private String mChannelName;
	private String mRoleName;

	public static synchronized CatcherInfo getInstance() {
		if (mInstance == null) {
			mInstance = new CatcherInfo();
		}
		return mInstance;
	}

	private CatcherInfo() {
	}

	public String getErrorUrl() {
		return mErrorUrl;
	}

	/**
	 * Where crash reports are posted.
	 */
	public void setErrorUrl(String errorUrl) {
		mErrorUrl = errorUrl;
	}

	/**
	 * Where native dump files are uploaded.
	 */
	public void setUploadFileUrl(String uploadFileUrl) {
		mUploadFileUrl = uploadFileUrl;
	}

	public String getGameId() {
		return mGameId;
	}

	public void setGameId(String gameId) {
		mGameId = gameId;
	}

	public String getChannelName() {
		return mChannelName;
	}

	public void setChannelName(String channelName) {
		mChannelName = channelName;
	}

	public String getRoleName() {
		return mRoleName;
	}

	public void setRoleName(String roleName) {
		mRoleName = roleName;
	}
}
