package com.fenbevex.huiyuntong.bean;

/**
 * One mini program entry of the main screen: its image, original id (gId), title and page path.
 */
public class WeChatBean {
    private int image;
    private String gId;
    private String title;
    private String path;

    public WeChatBean(int image, String gId, String title, String path) {
        this.image = image;
        this.gId = gId;
        this.title = title;
        this.path = path;
    }

    public int getImage() {
        return image;
    }

    public String getgId() {
        return gId;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
