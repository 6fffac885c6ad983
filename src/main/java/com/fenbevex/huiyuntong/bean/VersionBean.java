/*
 * The version check answer: two update flags, plus the latest version's content and download URL,
 * read through getters only.
 */
package com.fenbevex.huiyuntong.bean;

/**
 * The version check answer: whether to update, and the latest version.
 */
public class VersionBean {
    private boolean mustUpdate;
    private boolean shouldUpdate;
    private AppVersion appVersion;

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public boolean isShouldUpdate() {
        return shouldUpdate;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    /**
     * getAppVersion returns null until this nested object has been set.
     */
    public static class AppVersion {
        private String content;
        private String downUrl;

        public String getContent() {
            return content;
        }

        public String getDownUrl() {
            return downUrl;
        }
    }
}
