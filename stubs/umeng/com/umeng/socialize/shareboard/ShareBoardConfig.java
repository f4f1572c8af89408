package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng's share SDK (not served): the share board's look. The board is
 * a plain list dialog in the system's look, so only the cancel text is used.
 */
public class ShareBoardConfig {
    public static final int BG_SHAPE_NONE = 0;

    public String cancelButtonText;

    public void setShareboardBackgroundColor(int color) {
    }

    public void setCancelButtonBackground(int color) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setMenuItemBackgroundColor(int color) {
    }

    public void setCancelButtonTextColor(int color) {
    }

    public void setCancelButtonText(String text) {
        cancelButtonText = text;
    }
}
