// Stand-in for the Gotye IM SDK's chat message (com.gotye.api.GotyeMessage). The date is in seconds.
package com.gotye.api;

public class GotyeMessage {
    private long date;
    private long dbId;
    private long id;
    private GotyeMedia media;
    GotyeChatTarget sender;
    GotyeChatTarget receiver;
    private String text;
    private GotyeMessageType type = GotyeMessageType.GotyeMessageTypeText;
    private GotyeMessageStatus status = GotyeMessageStatus.GotyeMessageStatusCreated;
    private byte[] extraData;

    public static GotyeMessage createMessage(GotyeChatTarget sender, GotyeChatTarget receiver) {
        GotyeMessage m = new GotyeMessage();
        m.sender = sender;
        m.receiver = receiver;
        return m;
    }

    GotyeMessage copy() {
        GotyeMessage m = createMessage(sender, receiver);
        m.date = date;
        m.dbId = dbId;
        m.id = id;
        m.media = media == null ? null : media.copy();
        m.text = text;
        m.type = type;
        m.status = status;
        m.extraData = extraData;
        return m;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public GotyeMedia getMedia() {
        return media;
    }

    public void setMedia(GotyeMedia media) {
        this.media = media;
    }

    public GotyeChatTarget getSender() {
        return sender;
    }

    public GotyeChatTarget getReceiver() {
        return receiver;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public GotyeMessageType getType() {
        return type;
    }

    public void setType(GotyeMessageType type) {
        this.type = type;
    }

    public GotyeMessageStatus getStatus() {
        return status;
    }

    public void setStatus(GotyeMessageStatus status) {
        this.status = status;
    }

    public void putExtraData(byte[] data) {
        this.extraData = data;
    }

    public byte[] getExtraData() {
        return extraData;
    }
}
