/*
 * Stand-in for a VK API request (see com.vk.sdk.VKSdk). No server is reached: users.get is
 * answered on the main thread for the current access token's user (the stand-in user), with
 * the fields asked for among id, first_name, last_name and sex; without a token, or for any other
 * method, onError. Requests can be registered by id, as the SDK lets them be passed around.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VKRequest {
    private static final Map<Long, VKRequest> registered = new HashMap<>();
    private static long lastId;

    /**
     * Neither flag is read in this stub, unlike the VK SDK, where they change how the request is
     * sent.
     */
    public boolean secure;
    public boolean useSystemLanguage;

    private final String methodName;
    private final VKParameters parameters;
    private long registeredId;

    public VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    public long registerObject() {
        synchronized (registered) {
            registeredId = ++lastId;
            registered.put(registeredId, this);
        }
        return registeredId;
    }

    public void unregisterObject() {
        synchronized (registered) {
            registered.remove(registeredId);
        }
    }

    public static VKRequest getRegisteredRequest(long id) {
        synchronized (registered) {
            return registered.get(id);
        }
    }

    public void executeWithListener(final VKRequestListener listener) {
        final VKResponse response = new VKResponse();
        response.request = this;
        VKError error = null;
        VKAccessToken token = VKSdk.getAccessToken();
        if (token == null) {
            error = new VKError(VKError.VK_API_ERROR, "no access token");
        } else if (!"users.get".equals(methodName)) {
            error = new VKError(VKError.VK_API_ERROR, "unknown method " + methodName);
        } else {
            response.json = usersGet(token);
        }
        final VKError answerError = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answerError != null) {
                listener.onError(answerError);
            } else {
                listener.onComplete(response);
            }
        });
    }

    private JSONObject usersGet(VKAccessToken token) {
        Object fields = parameters.get("fields");
        String wanted = "," + (fields == null ? "" : fields.toString().replace(" ", "")) + ",";
        try {
            JSONObject user = new JSONObject().put("id", Long.parseLong(token.userId));
            if (wanted.contains(",first_name,")) {
                user.put("first_name", VKSdk.FIRST_NAME);
            }
            if (wanted.contains(",last_name,")) {
                user.put("last_name", VKSdk.LAST_NAME);
            }
            if (wanted.contains(",sex,")) {
                user.put("sex", 0);
            }
            return new JSONObject().put("response", new JSONArray().put(user));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public enum VKProgressType {
        Download,
        Upload
    }

    /**
     * This stub never calls onProgress or attemptFailed, while the VK SDK reports load progress
     * and failed retry attempts through them.
     */
    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }

        public void onProgress(VKProgressType progressType, long bytesLoaded, long bytesTotal) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }
    }
}
