/**
 * Stand-in for the maker's Facebook share and invite wrapper (not available here). Nothing is
 * posted: each request is logged under the tag "SnailFBShare" and reported as cancelled through
 * the callback, the way a closed Facebook dialog reports it.
 */
package snail.fb.share;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.widget.AppInviteDialog;

public class SnailFBShare {
	private static final String TAG = "SnailFBShare";

	private static FacebookCallback<Sharer.Result> mShareCallback = null;

	/**
	 * Keeps the callback that shareText reports to.
	 */
	public static void initFB(Activity activity, CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		Log.i(TAG, "initFB");
		mShareCallback = callback;
	}

	public static void facebookInvlte(Activity activity, String appLinkUrl, String previewImageUrl,
			CallbackManager callbackManager, FacebookCallback<AppInviteDialog.Result> callback) {
		Log.i(TAG, "invite " + appLinkUrl + " preview=" + previewImageUrl + ": cancelled");
		callback.onCancel();
	}

	public static void shareText(String title, String content, String imageUrl, String contentUrl) {
		Log.i(TAG, "share title=" + title + " content=" + content + " image=" + imageUrl + " url=" + contentUrl + ": cancelled");
		if (mShareCallback != null) {
			mShareCallback.onCancel();
		}
	}
}
