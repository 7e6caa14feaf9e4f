// Stand-in for the Gotye IM SDK's media item (com.gotye.api.GotyeMedia): a message's voice clip or an
// icon. url is where the service keeps it, path the local copy.
package com.gotye.api;

public class GotyeMedia {
    private GotyeMediaType type;
    private GotyeMediaStatus status;
    private String url;
    private String path;
    private String pathEx;
    private int duration;

    public GotyeMedia() {
    }

    GotyeMedia copy() {
        GotyeMedia m = new GotyeMedia();
        m.type = type;
        m.status = status;
        m.url = url;
        m.path = path;
        m.pathEx = pathEx;
        m.duration = duration;
        return m;
    }

    public GotyeMediaType getType() {
        return type;
    }

    public void setType(GotyeMediaType type) {
        this.type = type;
    }

    public GotyeMediaStatus getStatus() {
        return status;
    }

    public void setStatus(GotyeMediaStatus status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathEx() {
        return pathEx;
    }

    public void setPathEx(String pathEx) {
        this.pathEx = pathEx;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
