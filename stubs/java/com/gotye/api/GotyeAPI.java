// Stand-in for the Gotye IM SDK's entry point (com.gotye.api.GotyeAPI): a chat service kept in this
// process, with no network. Any account name may log in (the password is not checked); users, friends,
// rooms, groups and the messages sent are kept in memory. Recording writes a silent 8 kHz 16-bit mono
// WAV of the recorded length under <cache dir>/gotye/rec; sending a voice message "uploads" it by
// copying it to gotye/store, whose file: URL becomes the media URL; downloading copies it from there to
// gotye/down; playing runs for the clip's length. Results go to the listeners on the main looper:
// the sender gets onSendMessage, a logged-in receiver onReceiveMessage, and whatever reaches a user
// while logged out (messages, group invites and replies) is handed over at that user's next login.
package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class GotyeAPI {
    private static final String TAG = "GotyeAPI";
    static final int OK = 0, NOT_LOGIN = 2, ROOM_NOT_EXIST = 33, ROOM_FULL = 34, NOT_IN_ROOM = 35,
            USER_NOT_FOUND = 404, VOICE_TIME_OVER = 807, RECORDER_BUSY = 808, INVALID_ARGUMENT = 1000,
            UNKNOWN = 1100;
    private static final int ROOM_CAPACITY = 500, GROUP_CAPACITY = 200, MAX_TALK_MS = 60000;
    // 8000 samples a second, 2 bytes each: 16 bytes a millisecond after the 44-byte WAV header.
    private static final int SAMPLE_RATE = 8000, BYTES_PER_MS = SAMPLE_RATE * 2 / 1000, WAV_HEADER = 44;
    private static GotyeAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<GotyeDelegate> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, GotyeUser> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<Long, GotyeRoom> rooms = new LinkedHashMap<>();
    private final List<GotyeRoom> localRooms = new ArrayList<>();
    private final Map<Long, GotyeGroup> groups = new LinkedHashMap<>();
    private final Map<Long, GotyeMessage> messages = new HashMap<>();
    private final Map<String, List<GotyeMessage>> sessions = new HashMap<>();
    // Callbacks waiting for a user who is not logged in, by account name.
    private final Map<String, List<Consumer<GotyeDelegate>>> pending = new HashMap<>();
    private long nextUserId = 10001, nextGroupId = 1, nextMessageId = 1;
    private File baseDir;
    private String appKey;
    private boolean log = true;
    private GotyeUser loginUser;
    private GotyeChatTarget talkTarget;
    private boolean talkRealtime;
    private long talkStart;
    private int talkMaxMs;
    private final Runnable talkTimeout = () -> finishTalk(VOICE_TIME_OVER);
    private Runnable playing;

    public static synchronized GotyeAPI getInstance() {
        if (instance == null) {
            instance = new GotyeAPI();
        }
        return instance;
    }

    public synchronized int init(Context context, String appKey) {
        this.appKey = appKey;
        File cache = context == null ? null : context.getCacheDir();
        baseDir = new File(cache != null ? cache : new File(System.getProperty("java.io.tmpdir")), "gotye");
        log("init " + appKey + " files in " + baseDir);
        return OK;
    }

    public void addListener(GotyeDelegate listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GotyeDelegate listener) {
        listeners.remove(listener);
    }

    public void initIflySpeechRecognition() {
        // No speech recognition engine is present; recorded clips carry no text.
        log("speech recognition requested");
    }

    public void enableLog(boolean enable, boolean console, boolean file) {
        log = enable || console || file;
    }

    // ---- session ----

    public synchronized int login(String name, String password) {
        if (TextUtils.isEmpty(name)) {
            post(l -> l.onLogin(INVALID_ARGUMENT, null));
            return INVALID_ARGUMENT;
        }
        if (loginUser != null && !loginUser.name.equals(name)) {
            leaveSession();
        }
        loginUser = user(name);
        GotyeUser me = view(loginUser);
        log("login " + name);
        post(l -> l.onLogin(OK, me));
        List<Consumer<GotyeDelegate>> waiting = pending.remove(name);
        if (waiting != null) {
            waiting.forEach(this::post);
        }
        return OK;
    }

    public synchronized int logout() {
        if (loginUser == null) {
            post(l -> l.onLogout(NOT_LOGIN));
            return NOT_LOGIN;
        }
        log("logout " + loginUser.name);
        leaveSession();
        loginUser = null;
        post(l -> l.onLogout(OK));
        return OK;
    }

    public synchronized GotyeUser getLoginUser() {
        return loginUser == null ? null : view(loginUser);
    }

    public synchronized int isOnline() {
        return loginUser != null ? 1 : 0;
    }

    // ---- users and friends ----

    /**
     * Finds the known users whose account name and nickname contain the given parts (a blank part
     * matches all) and whose gender matches (NotSet matches all). The page index is passed through;
     * all matches come in one answer, through onGetFriendList.
     */
    public synchronized int reqSearchUserList(int pageIndex, String name, String nickname, GotyeUserGender gender) {
        List<GotyeUser> found = new ArrayList<>();
        if (loginUser != null) {
            for (GotyeUser u : users.values()) {
                if (contains(u.name, name) && contains(u.nickname, nickname)
                        && (gender == null || gender == GotyeUserGender.GotyeUserGenderNotSet || gender == u.gender)) {
                    found.add(view(u));
                }
            }
        }
        int code = loginUser == null ? NOT_LOGIN : OK;
        post(l -> l.onGetFriendList(code, found));
        return code;
    }

    public synchronized int reqAddFriend(GotyeUser user) {
        GotyeUser u = find(user);
        int code = loginUser == null ? NOT_LOGIN : u == null ? USER_NOT_FOUND : OK;
        if (code == OK) {
            friendsOf(loginUser).add(u.name);
        }
        GotyeUser answer = u == null ? user : view(u);
        post(l -> l.onAddFriend(code, answer));
        return code;
    }

    public synchronized int reqRemoveFriend(GotyeUser user) {
        GotyeUser u = find(user);
        int code = loginUser == null ? NOT_LOGIN : u == null ? USER_NOT_FOUND : OK;
        if (code == OK) {
            friendsOf(loginUser).remove(u.name);
        }
        GotyeUser answer = u == null ? user : view(u);
        post(l -> l.onRemoveFriend(code, answer));
        return code;
    }

    public synchronized int reqFriendList() {
        List<GotyeUser> list = new ArrayList<>();
        if (loginUser != null) {
            for (String name : friendsOf(loginUser)) {
                list.add(view(users.get(name)));
            }
        }
        int code = loginUser == null ? NOT_LOGIN : OK;
        post(l -> l.onGetFriendList(code, list));
        return code;
    }

    // ---- rooms ----

    /**
     * Enters the room with the room's id, opening it (with the given name) when no one has used that
     * id yet.
     */
    public synchronized int enterRoom(GotyeRoom room) {
        GotyeRoom r = room;
        int code = loginUser == null ? NOT_LOGIN : OK;
        if (code == OK) {
            r = rooms.get(room.id);
            if (r == null) {
                r = new GotyeRoom();
                r.id = room.id;
                r.name = room.name;
                r.top = room.top;
                r.icon = room.icon;
                r.capacity = ROOM_CAPACITY;
                r.gotDetail = true;
                rooms.put(r.id, r);
            }
            if (!r.members.contains(loginUser.name) && r.members.size() >= r.capacity) {
                code = ROOM_FULL;
            } else {
                r.members.add(loginUser.name);
            }
        }
        answer(code, r, (l, c, x) -> l.onEnterRoom(c, x));
        return code;
    }

    public synchronized int leaveRoom(GotyeRoom room) {
        GotyeRoom r = rooms.get(room.id);
        int code = loginUser == null ? NOT_LOGIN : r == null ? ROOM_NOT_EXIST
                : r.members.remove(loginUser.name) ? OK : NOT_IN_ROOM;
        answer(code, r == null ? room : r, (l, c, x) -> l.onLeaveRoom(c, x));
        return code;
    }

    public synchronized boolean isInRoom(GotyeRoom room) {
        GotyeRoom r = room == null ? null : rooms.get(room.id);
        return loginUser != null && r != null && r.members.contains(loginUser.name);
    }

    public synchronized int reqRoomMemberList(GotyeRoom room, int pageIndex) {
        GotyeRoom r = rooms.get(room.id);
        int code = loginUser == null ? NOT_LOGIN : r == null ? ROOM_NOT_EXIST : OK;
        List<GotyeUser> members = code == OK ? usersOf(r.members) : new ArrayList<>();
        GotyeRoom answer = r == null ? room : r;
        post(l -> l.onGetRoomMemberList(code, answer, pageIndex, members, members));
        return code;
    }

    public synchronized List<GotyeRoom> getLocalRoomList() {
        return new ArrayList<>(localRooms);
    }

    public synchronized void clearLocalRoomList() {
        localRooms.clear();
    }

    public synchronized int reqRoomList(int pageIndex) {
        int code = loginUser == null ? NOT_LOGIN : OK;
        if (code == OK) {
            localRooms.clear();
            localRooms.addAll(rooms.values());
        }
        List<GotyeRoom> list = code == OK ? new ArrayList<>(localRooms) : new ArrayList<>();
        post(l -> l.onGetRoomList(code, list));
        return code;
    }

    // ---- groups ----

    public synchronized int createGroup(GotyeGroup group, String logoPath) {
        GotyeGroup g = group;
        int code = loginUser == null ? NOT_LOGIN : OK;
        if (code == OK) {
            g = new GotyeGroup();
            g.id = nextGroupId++;
            g.name = group.name;
            g.info = group.info;
            g.capacity = GROUP_CAPACITY;
            g.ownerAccount = loginUser.name;
            g.gotDetail = true;
            if (!TextUtils.isEmpty(logoPath)) {
                g.icon = new GotyeMedia();
                g.icon.setType(GotyeMediaType.GotyeMediaTypeImage);
                g.icon.setStatus(GotyeMediaStatus.MEDIA_STATUS_DOWNLOADED);
                g.icon.setPath(logoPath);
            }
            g.members.add(loginUser.name);
            groups.put(g.id, g);
        }
        answer(code, g, (l, c, x) -> l.onCreateGroup(c, x));
        return code;
    }

    public synchronized int dismissGroup(GotyeGroup group) {
        int code = groupCode(group);
        GotyeGroup g = code == OK ? groups.remove(group.id) : group;
        answer(code, g, (l, c, x) -> l.onDismissGroup(c, x));
        return code;
    }

    public synchronized int reqSearchGroup(String name, int pageIndex) {
        List<GotyeGroup> found = new ArrayList<>();
        for (GotyeGroup g : groups.values()) {
            if (contains(g.name, name)) {
                found.add(g);
            }
        }
        int code = loginUser == null ? NOT_LOGIN : OK;
        List<GotyeGroup> list = code == OK ? found : new ArrayList<>();
        post(l -> l.onSearchGroupList(code, list, list, pageIndex));
        return code;
    }

    public synchronized int kickoutGroupMember(GotyeGroup group, GotyeUser user) {
        int code = groupCode(group);
        GotyeGroup g = code == OK ? groups.get(group.id) : group;
        GotyeUser u = find(user);
        if (code == OK) {
            code = u != null && g.members.remove(u.name) ? OK : USER_NOT_FOUND;
        }
        int result = code;
        GotyeUser kicked = u == null ? user : view(u);
        post(l -> l.onKickoutGroupMember(result, g, kicked));
        return code;
    }

    public synchronized int joinGroup(GotyeGroup group) {
        int code = groupCode(group);
        GotyeGroup g = code == OK ? groups.get(group.id) : group;
        if (code == OK) {
            g.members.add(loginUser.name);
        }
        answer(code, g, (l, c, x) -> l.onJoinGroup(c, x));
        return code;
    }

    public synchronized int leaveGroup(GotyeGroup group) {
        int code = groupCode(group);
        GotyeGroup g = code == OK ? groups.get(group.id) : group;
        if (code == OK) {
            g.members.remove(loginUser.name);
        }
        answer(code, g, (l, c, x) -> l.onLeaveGroup(c, x));
        return code;
    }

    /**
     * The invitee gets onReceiveGroupInvite (at once, or at the next login) and joins with joinGroup.
     */
    public synchronized int inviteUserToGroup(GotyeUser user, GotyeGroup group, String message) {
        int code = groupCode(group);
        GotyeUser u = find(user);
        if (code == OK && u == null) {
            code = USER_NOT_FOUND;
        }
        GotyeNotify notify = new GotyeNotify();
        notify.setSender(loginUser);
        notify.setFrom(code == OK ? groups.get(group.id) : group);
        if (code == OK) {
            GotyeGroup g = groups.get(group.id);
            GotyeUser from = loginUser;
            deliver(u.name, l -> l.onReceiveGroupInvite(OK, g, from, message));
        }
        answer(code, notify, (l, c, x) -> l.onSendNotify(c, x));
        return code;
    }

    /**
     * Answers the join request of notify's sender for notify's group: on agreement the sender becomes
     * a member; the sender is told through onReceiveReplayJoinGroup.
     */
    public synchronized int replyJoinGroup(GotyeNotify notify, String message, boolean agree) {
        GotyeChatTarget from = notify.from;
        GotyeGroup g = from == null ? null : groups.get(from.id);
        GotyeUser u = find(notify.sender);
        int code = loginUser == null ? NOT_LOGIN : g == null ? INVALID_ARGUMENT : u == null ? USER_NOT_FOUND : OK;
        if (code == OK) {
            if (agree) {
                g.members.add(u.name);
            }
            GotyeUser me = loginUser;
            deliver(u.name, l -> l.onReceiveReplayJoinGroup(OK, g, me, message, agree));
        }
        answer(code, notify, (l, c, x) -> l.onSendNotify(c, x));
        return code;
    }

    public synchronized List<GotyeGroup> getLocalGroupList() {
        return myGroups();
    }

    public synchronized int reqGroupList() {
        int code = loginUser == null ? NOT_LOGIN : OK;
        List<GotyeGroup> list = myGroups();
        post(l -> l.onGetGroupList(code, list));
        return code;
    }

    public synchronized int reqGroupMemberList(GotyeGroup group, int pageIndex) {
        int code = groupCode(group);
        GotyeGroup g = code == OK ? groups.get(group.id) : group;
        List<GotyeUser> members = code == OK ? usersOf(g.members) : new ArrayList<>();
        post(l -> l.onGetGroupMemberList(code, g, pageIndex, members, members));
        return code;
    }

    // ---- voice recording ----

    /**
     * Starts recording a voice message for the target. Recording ends with stopTalk, or by itself
     * after maxMs (then reported with code 807).
     */
    public synchronized int startTalk(GotyeChatTarget target, WhineMode mode, boolean realtime, int maxMs) {
        int code = loginUser == null ? NOT_LOGIN : target == null ? INVALID_ARGUMENT
                : talkTarget != null ? RECORDER_BUSY : OK;
        GotyeChatTarget known = resolve(target);
        GotyeChatTarget t = known != null ? known : target;
        if (code == OK) {
            talkTarget = t;
            talkRealtime = realtime;
            talkStart = SystemClock.uptimeMillis();
            talkMaxMs = maxMs > 0 ? maxMs : MAX_TALK_MS;
            main.postDelayed(talkTimeout, talkMaxMs);
        }
        int type = t == null || t.type == null ? 0 : t.type.ordinal();
        post(l -> l.onStartTalk(code, realtime, type, t));
        return code;
    }

    /**
     * Ends the recording and reports the recorded clip as an audio message in onStopTalk. Without a
     * recording under way there is nothing to report.
     */
    public synchronized int stopTalk() {
        return talkTarget == null ? INVALID_ARGUMENT : finishTalk(OK);
    }

    private synchronized int finishTalk(int code) {
        if (talkTarget == null) {
            return INVALID_ARGUMENT;
        }
        main.removeCallbacks(talkTimeout);
        int ms = (int) Math.min(SystemClock.uptimeMillis() - talkStart, talkMaxMs);
        GotyeMessage m = GotyeMessage.createMessage(loginUser, talkTarget);
        m.setType(GotyeMessageType.GotyeMessageTypeAudio);
        m.setText("");
        GotyeMedia media = new GotyeMedia();
        media.setType(GotyeMediaType.GotyeMediaTypeAudio);
        media.setDuration(ms);
        m.setMedia(media);
        try {
            File f = File.createTempFile("rec_", ".wav", dir("rec"));
            writeSilentWav(f, ms);
            media.setPath(f.getPath());
            media.setStatus(GotyeMediaStatus.MEDIA_STATUS_DOWNLOADED);
        } catch (IOException e) {
            Log.w(TAG, "recording not written", e);
            code = UNKNOWN;
        }
        talkTarget = null;
        int result = code;
        boolean realtime = talkRealtime;
        post(l -> l.onStopTalk(result, m, realtime));
        return code;
    }

    // ---- messages ----

    /**
     * Sends to the message's receiver: a user (found by name), a room the sender is in, or a group
     * (found by id). A voice clip must exist at the media path. The sender's onSendMessage carries the
     * service's copy with id, date and status Sent; every receiver but the sender gets its own copy
     * with status Unread and, for a voice clip, only the URL to download from.
     */
    public synchronized int sendMessage(GotyeMessage message) {
        GotyeMessage m = message.copy();
        int code = OK;
        Set<String> to = new LinkedHashSet<>();
        if (loginUser == null) {
            code = NOT_LOGIN;
        } else {
            m.sender = loginUser;
            GotyeChatTarget r = resolve(m.receiver);
            if (r instanceof GotyeUser) {
                to.add(r.name);
            } else if (r instanceof GotyeRoom) {
                to.addAll(((GotyeRoom) r).members);
                code = to.remove(loginUser.name) ? OK : NOT_IN_ROOM;
            } else if (r instanceof GotyeGroup) {
                to.addAll(((GotyeGroup) r).members);
                to.remove(loginUser.name);
            } else {
                code = m.receiver instanceof GotyeRoom ? ROOM_NOT_EXIST : INVALID_ARGUMENT;
            }
            if (r != null) {
                m.receiver = r;
            }
            m.setId(nextMessageId++);
            m.setDbId(m.getId());
            m.setDate(System.currentTimeMillis() / 1000);
            if (code == OK && m.getType() == GotyeMessageType.GotyeMessageTypeAudio) {
                code = upload(m);
            }
        }
        m.setStatus(code == OK ? GotyeMessageStatus.GotyeMessageStatusSent
                : GotyeMessageStatus.GotyeMessageStatusSendingFailed);
        int result = code;
        post(l -> l.onSendMessage(result, m));
        if (code == OK) {
            log("message " + m.getId() + " from " + loginUser.name + " to " + to);
            messages.put(m.getId(), m);
            sessions.computeIfAbsent(key(m.receiver), k -> new ArrayList<>()).add(m);
            for (String name : to) {
                GotyeMessage copy = m.copy();
                copy.setStatus(GotyeMessageStatus.GotyeMessageStatusUnread);
                if (copy.getType() == GotyeMessageType.GotyeMessageTypeAudio) {
                    copy.getMedia().setPath(null);
                    copy.getMedia().setStatus(GotyeMediaStatus.MEDIA_STATUS_DEFAULT);
                }
                if (loginUser.name.equals(name)) {
                    post(l -> l.onReceiveMessage(copy));
                } else {
                    pendingFor(name).add(l -> l.onReceivePushMessage(copy));
                }
            }
        }
        return code;
    }

    /**
     * Sends the message to the given user instead of its own receiver.
     */
    public synchronized int sendMessageToOther(GotyeMessage message, GotyeUser user) {
        GotyeMessage m = message.copy();
        m.receiver = user;
        return sendMessage(m);
    }

    public synchronized List<GotyeMessage> getMessageList(GotyeChatTarget target, boolean more) {
        GotyeChatTarget t = resolve(target);
        List<GotyeMessage> list = t == null || loginUser == null ? null : sessions.get(key(t));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Copies the message's voice clip from its URL (or, for a message this service sent, the stored
     * URL found by message id) into gotye/down and reports the message with the local path.
     */
    public synchronized int downloadMediaInMessage(GotyeMessage message) {
        GotyeMessage m = message.copy();
        GotyeMedia media = m.getMedia() != null ? m.getMedia() : new GotyeMedia();
        m.setMedia(media);
        String url = media.getUrl();
        GotyeMessage stored = messages.get(m.getId());
        if (TextUtils.isEmpty(url) && stored != null && stored.getMedia() != null) {
            url = stored.getMedia().getUrl();
            media.setUrl(url);
        }
        int code;
        if (TextUtils.isEmpty(url)) {
            code = exists(media.getPath()) ? OK : INVALID_ARGUMENT;
        } else {
            try {
                File src = new File(URI.create(url));
                File dst = new File(dir("down"), src.getName());
                Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
                media.setPath(dst.getPath());
                code = OK;
            } catch (IOException | IllegalArgumentException e) {
                Log.w(TAG, "download failed: " + url, e);
                code = UNKNOWN;
            }
        }
        media.setStatus(code == OK ? GotyeMediaStatus.MEDIA_STATUS_DOWNLOADED
                : GotyeMediaStatus.MEDIA_STATUS_DOWNLOAD_FAILED);
        int result = code;
        post(l -> l.onDownloadMedia(result, media));
        post(l -> l.onDownloadMediaInMessage(result, m));
        return code;
    }

    // ---- playback ----

    /**
     * Plays the message's local voice clip (it must be downloaded first) for the clip's length:
     * onPlayStart, onPlaying each second with the position in milliseconds, then onPlayStop. A new
     * play stops the one under way.
     */
    public synchronized int playMessage(GotyeMessage message) {
        String path = message.getMedia() == null ? null : message.getMedia().getPath();
        GotyeMessage stored = messages.get(message.getId());
        if (!exists(path) && stored != null && stored.getMedia() != null) {
            path = stored.getMedia().getPath();
        }
        if (!exists(path)) {
            post(l -> l.onPlayStart(INVALID_ARGUMENT, message));
            return INVALID_ARGUMENT;
        }
        stopPlay();
        long length = Math.max(0, (new File(path).length() - WAV_HEADER) / BYTES_PER_MS);
        post(l -> l.onPlayStart(OK, message));
        playing = new Runnable() {
            private long position;

            @Override
            public void run() {
                synchronized (GotyeAPI.this) {
                    if (playing != this) {
                        return;
                    }
                    if (position >= length) {
                        playing = null;
                        post(l -> l.onPlayStop(OK));
                        return;
                    }
                    long step = Math.min(1000, length - position);
                    position += step;
                    int at = (int) position;
                    post(l -> l.onPlaying(OK, at));
                    main.postDelayed(this, step);
                }
            }
        };
        main.post(playing);
        return OK;
    }

    public synchronized int stopPlay() {
        if (playing == null) {
            return INVALID_ARGUMENT;
        }
        main.removeCallbacks(playing);
        playing = null;
        post(l -> l.onPlayStop(OK));
        return OK;
    }

    // ---- helpers ----

    private interface Answer<T> {
        void call(GotyeDelegate listener, int code, T value);
    }

    private <T> void answer(int code, T value, Answer<T> answer) {
        post(l -> answer.call(l, code, value));
    }

    private void post(Consumer<GotyeDelegate> call) {
        main.post(() -> {
            for (GotyeDelegate l : listeners) {
                call.accept(l);
            }
        });
    }

    /** Runs the callback now for the logged-in user, or keeps it for the user's next login. */
    private void deliver(String name, Consumer<GotyeDelegate> call) {
        if (loginUser != null && loginUser.name.equals(name)) {
            post(call);
        } else {
            pendingFor(name).add(call);
        }
    }

    private List<Consumer<GotyeDelegate>> pendingFor(String name) {
        return pending.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Logged out users leave their rooms, their recording and their playback. */
    private void leaveSession() {
        for (GotyeRoom r : rooms.values()) {
            r.members.remove(loginUser.name);
        }
        if (talkTarget != null) {
            main.removeCallbacks(talkTimeout);
            talkTarget = null;
        }
        stopPlay();
    }

    /** The directory record for an account name; every name is a valid account. */
    private GotyeUser user(String name) {
        GotyeUser u = users.get(name);
        if (u == null) {
            u = new GotyeUser();
            u.id = nextUserId++;
            u.name = name;
            u.nickname = name;
            u.gotDetail = true;
            users.put(name, u);
        }
        return u;
    }

    /** Finds a user by account name, or by id when the name is blank. */
    private GotyeUser find(GotyeUser user) {
        if (user == null) {
            return null;
        }
        if (!TextUtils.isEmpty(user.name)) {
            return user(user.name);
        }
        for (GotyeUser u : users.values()) {
            if (u.id == user.id) {
                return u;
            }
        }
        return null;
    }

    private GotyeUser view(GotyeUser u) {
        u.friend = loginUser != null && friendsOf(loginUser).contains(u.name);
        return u;
    }

    private Set<String> friendsOf(GotyeUser u) {
        return friends.computeIfAbsent(u.name, k -> new LinkedHashSet<>());
    }

    private List<GotyeUser> usersOf(Set<String> names) {
        List<GotyeUser> list = new ArrayList<>();
        for (String name : names) {
            list.add(view(user(name)));
        }
        return list;
    }

    private List<GotyeGroup> myGroups() {
        List<GotyeGroup> list = new ArrayList<>();
        for (GotyeGroup g : groups.values()) {
            if (loginUser != null && g.members.contains(loginUser.name)) {
                list.add(g);
            }
        }
        return list;
    }

    private int groupCode(GotyeGroup group) {
        return loginUser == null ? NOT_LOGIN : group == null || !groups.containsKey(group.id) ? INVALID_ARGUMENT : OK;
    }

    /** The service's own record of a target the caller built (users by name, rooms and groups by id). */
    private GotyeChatTarget resolve(GotyeChatTarget t) {
        if (t instanceof GotyeUser) {
            return find((GotyeUser) t);
        } else if (t instanceof GotyeRoom) {
            return rooms.get(t.id);
        } else if (t instanceof GotyeGroup) {
            return groups.get(t.id);
        }
        return null;
    }

    /** The conversation a message belongs to: the room, the group, or the pair of users. */
    private String key(GotyeChatTarget t) {
        if (t instanceof GotyeRoom) {
            return "room:" + t.id;
        } else if (t instanceof GotyeGroup) {
            return "group:" + t.id;
        }
        String a = loginUser.name, b = t.name;
        return "user:" + (a.compareTo(b) < 0 ? a + "/" + b : b + "/" + a);
    }

    /** Puts the voice clip into the service's store and gives the media its URL there. */
    private int upload(GotyeMessage m) {
        GotyeMedia media = m.getMedia();
        if (media == null || !exists(media.getPath())) {
            return INVALID_ARGUMENT;
        }
        try {
            File stored = new File(dir("store"), "msg_" + m.getId() + ".wav");
            Files.copy(new File(media.getPath()).toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            media.setUrl(stored.toURI().toString());
            media.setStatus(GotyeMediaStatus.MEDIA_STATUS_DOWNLOADED);
            return OK;
        } catch (IOException e) {
            Log.w(TAG, "upload failed", e);
            return UNKNOWN;
        }
    }

    private File dir(String name) {
        if (baseDir == null) {
            baseDir = new File(System.getProperty("java.io.tmpdir"), "gotye");
        }
        File d = new File(baseDir, name);
        d.mkdirs();
        return d;
    }

    /** A PCM WAV of ms milliseconds of silence (no microphone is read). */
    private static void writeSilentWav(File f, int ms) throws IOException {
        int data = ms * BYTES_PER_MS;
        ByteBuffer b = ByteBuffer.allocate(WAV_HEADER + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        Files.write(f.toPath(), b.array());
    }

    private static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    private static boolean contains(String value, String part) {
        return TextUtils.isEmpty(part) || (value != null && value.contains(part));
    }

    private void log(String text) {
        if (log) {
            Log.d(TAG, text);
        }
    }
}
