package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's share SDK (not served): a web page to share. The share sheet takes its title and text alone.
 */
public class UMWeb {
    public final String url;
    public String title;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }

    /** What the share carries as text. */
    public String toText() {
        return url;
    }
}
