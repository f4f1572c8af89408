package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's share SDK (not served): a WeChat mini program to share; its url is the page shown where mini programs are not.
 */
public class UMMin extends UMWeb {
    public String path;
    public String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toText() {
        return url + "\n" + path + "\n" + userName;
    }
}
