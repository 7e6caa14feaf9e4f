/*
 * Holds the upload endpoints for native dumps, Google dumps and game logs, plus a file size limit,
 * each starting from a built-in default. Every URL setter ignores null or empty input, so a
 * missing config value leaves the default in place, while the size setter accepts any int.
 */
package com.sdk.define;

public class LogConfig {
    /**
     * Native dumps and game logs each pair a base URL with a file endpoint under that same path.
     */
    private String AndroidNativeDumpServer = "http://crashlog.example/crashlog/api/app";
    private String AndroidNativeDumpFile = "http://crashlog.example/crashlog/api/app/file";
    private String GoogleDumpFile = "http://crashlog.example/crashlog/api/file/uploadFile";
    private String GoogleDumpLog = "http://crashlog.example/crashlog/api/file/uploadLog";

    private String GameLogServer = "http://crashlog.example/crashlog/api/net";
    private String GameLogFile = "http://crashlog.example/crashlog/api/net/upload";

    /**
     * 8 * 1024 = 8192 bytes.
     */
    private int MaxFileSize = 8 * 1024; //8kb

    public int getMaxFileSize() {
        return MaxFileSize;
    }

    /**
     * No range check: zero or negative values are stored as given.
     */
    public void setMaxFileSize(int maxFileSize) {
        MaxFileSize = maxFileSize;
    }

    public String getAndroidNativeDumpServer() {
        return AndroidNativeDumpServer;
    }

    public void setAndroidNativeDumpServer(String androidNativeDumpServer) {
        // Null or "" keeps the current URL; e.g. setAndroidNativeDumpServer("") leaves the
        // default. Other strings, even blank ones like " ", are stored.
        if (androidNativeDumpServer != null && !androidNativeDumpServer.isEmpty()) {
            AndroidNativeDumpServer = androidNativeDumpServer;
        }
    }

    public String getAndroidNativeDumpFile() {
        return AndroidNativeDumpFile;
    }

    public void setAndroidNativeDumpFile(String androidNativeDumpFile) {
        if (androidNativeDumpFile != null && !androidNativeDumpFile.isEmpty()) {
            AndroidNativeDumpFile = androidNativeDumpFile;
        }
    }

    public String getGoogleDumpFile() {
        return GoogleDumpFile;
    }


    public void setGoogleDumpFile(String googleDumpFile) {
        if (googleDumpFile != null && !googleDumpFile.isEmpty()) {
            GoogleDumpFile = googleDumpFile;
        }
    }

    public String getGoogleDumpLog() {
        return GoogleDumpLog;
    }

    public void setGoogleDumpLog(String googleDumpLog) {
        if (googleDumpLog != null && !googleDumpLog.isEmpty()) {
            GoogleDumpLog = googleDumpLog;
        }
    }

    public String getGameLogServer() {
        return GameLogServer;
    }

    public void setGameLogServer(String gameLogServer) {
        if (gameLogServer != null && !gameLogServer.isEmpty()) {
            GameLogServer = gameLogServer;
        }
    }

    public String getGameLogFile() {
        return GameLogFile;
    }

    public void setGameLogFile(String gameLogFile) {
        if (gameLogFile != null && !gameLogFile.isEmpty()) {
            GameLogFile = gameLogFile;
        }
    }
}
