// Stand-in for the Gotye voice-channel SDK (com.gotye.api.voichannel.VoiChannelAPI): in-process voice
// channels keyed by id, each with the token it was opened with, its members, their nicknames and types,
// the silenced users and a talk mode. Joining, talking and leaving are tracked and reported to the
// listeners on the main looper; no sound is captured or sent and nothing goes over the network.
package com.gotye.api.voichannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class VoiChannelAPI {
    private static final String TAG = "VoiChannelAPI";
    private static VoiChannelAPI instance;

    private static final class Channel {
        final String id;
        final String token;
        final Map<String, MemberType> members = new LinkedHashMap<>();
        final Map<String, String> nicknames = new LinkedHashMap<>();
        final Set<String> silenced = new HashSet<>();
        TalkMode mode = TalkMode.FREE;

        Channel(String id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<VoiChannelAPIListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Channel> channels = new HashMap<>();
    private String key;
    private LoginInfo loginInfo;
    private Channel current;
    // The user id the current channel was joined with.
    private String joinedAs;
    private boolean talking;

    public static synchronized VoiChannelAPI getInstance() {
        if (instance == null) {
            instance = new VoiChannelAPI();
        }
        return instance;
    }

    public synchronized void init(Context context, String key) {
        this.key = key;
        Log.d(TAG, "init " + key);
    }

    public void addListener(VoiChannelAPIListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VoiChannelAPIListener listener) {
        listeners.remove(listener);
    }

    public synchronized void setLoginInfo(LoginInfo info) {
        this.loginInfo = info;
    }

    public synchronized void joinChannel(String channelId, String token) {
        String me = loginInfo == null ? null : loginInfo.userId;
        Channel c = channelId == null ? null : channels.get(channelId);
        if (me == null || channelId == null || (c != null && c.token != null && !c.token.equals(token))) {
            post(l -> l.onJoinChannel(false));
            return;
        }
        if (current != null && current != c) {
            leave();
            post(l -> l.onExitChannel(true));
        }
        if (c == null) {
            c = new Channel(channelId, token);
            channels.put(channelId, c);
        }
        c.members.putIfAbsent(me, MemberType.MEMBER);
        c.nicknames.put(me, loginInfo.nickname == null ? me : loginInfo.nickname);
        current = c;
        joinedAs = me;
        Log.d(TAG, me + " joined channel " + channelId);
        final Channel joined = c;
        post(l -> l.onJoinChannel(true));
        for (String member : c.members.keySet()) {
            post(l -> l.onGetChannelMember(member));
        }
        final Map<String, String> nicknames = new HashMap<>(c.nicknames);
        final Map<String, MemberType> types = new HashMap<>(c.members);
        post(l -> l.onGetUserNickname(nicknames));
        post(l -> l.notifyChannelMemberTypes(types));
        post(l -> l.notifyChannelTalkMode(joined.mode));
    }

    public synchronized void exitChannel() {
        if (current == null) {
            post(l -> l.onExitChannel(false));
            return;
        }
        leave();
        post(l -> l.onExitChannel(true));
    }

    public synchronized void startTalking() {
        if (current == null) {
            post(l -> l.onError(ErrorType.NOT_IN_CHANNEL));
            return;
        }
        String me = joinedAs;
        if (current.silenced.contains(me)
                || (current.mode == TalkMode.SPEAKERS_ONLY && current.members.get(me) != MemberType.SPEAKER)) {
            post(l -> l.onError(ErrorType.NOT_ALLOWED_TO_TALK));
            return;
        }
        talking = true;
        post(l -> l.onStartTalking(me));
    }

    public synchronized void stopTalking() {
        if (current == null) {
            post(l -> l.onError(ErrorType.NOT_IN_CHANNEL));
        } else if (talking) {
            talking = false;
            String me = joinedAs;
            post(l -> l.onStopTalking(me));
        }
    }

    public synchronized void silence(String userId) {
        setSilenced(userId, true);
    }

    public synchronized void unsilence(String userId) {
        setSilenced(userId, false);
    }

    public synchronized void setChannelTalkMode(TalkMode mode) {
        if (inChannel()) {
            current.mode = mode;
            post(l -> l.notifyChannelTalkMode(mode));
            if (talking && mode == TalkMode.SPEAKERS_ONLY && current.members.get(joinedAs) != MemberType.SPEAKER) {
                stopTalking();
            }
        }
    }

    public synchronized void elevate(String userId) {
        setType(userId, MemberType.SPEAKER);
    }

    public synchronized void demote(String userId) {
        setType(userId, MemberType.MEMBER);
    }

    /**
     * Shuts the voice service down: leaves the channel without a separate report, then reports onExit.
     */
    public synchronized void exit() {
        boolean ok = key != null;
        if (current != null) {
            leave();
        }
        key = null;
        post(l -> l.onExit(ok));
    }

    private boolean inChannel() {
        if (current == null) {
            post(l -> l.onError(ErrorType.NOT_IN_CHANNEL));
        }
        return current != null;
    }

    private void setSilenced(String userId, boolean silenced) {
        if (inChannel() && current.members.containsKey(userId)) {
            if (silenced ? current.silenced.add(userId) : current.silenced.remove(userId)) {
                post(l -> l.onSilencedStateChanged(silenced, userId));
            }
            if (silenced && talking && userId.equals(joinedAs)) {
                stopTalking();
            }
        }
    }

    private void setType(String userId, MemberType type) {
        if (inChannel() && current.members.containsKey(userId)) {
            current.members.put(userId, type);
            final Map<String, MemberType> types = new HashMap<>(current.members);
            post(l -> l.notifyChannelMemberTypes(types));
        }
    }

    private void leave() {
        String me = joinedAs;
        if (talking) {
            talking = false;
            post(l -> l.onStopTalking(me));
        }
        current.members.remove(me);
        current.nicknames.remove(me);
        current.silenced.remove(me);
        if (current.members.isEmpty()) {
            channels.remove(current.id);
        }
        current = null;
        joinedAs = null;
    }

    private void post(Consumer<VoiChannelAPIListener> call) {
        main.post(() -> {
            for (VoiChannelAPIListener l : listeners) {
                call.accept(l);
            }
        });
    }
}
