/*
 * Shows the share board as a plain list dialog of the added buttons and reports the tapped
 * keyword, then shares through Android's chooser with the media's title and text, where Umeng's
 * SDK draws its own board and sends to WeChat.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng's share SDK (not served). open shows the share board as a plain list dialog.
 * WeChat is an app that cannot be had here, so share hands the media to Android's share sheet.
 */
public class ShareAction {
    private final Activity activity;
    private final List<String> showWords = new ArrayList<>();
    private final List<String> keywords = new ArrayList<>();
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        showWords.add(showWord);
        keywords.add(keyword);
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void open(final ShareBoardConfig config) {
        new AlertDialog.Builder(activity)
                .setItems(showWords.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform snsPlatform = new SnsPlatform();
                        snsPlatform.mKeyword = keywords.get(which);
                        boardListener.onclick(snsPlatform, null);
                    }
                })
                .setNegativeButton(config.cancelButtonText, null)
                .show();
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, media.title)
                .putExtra(Intent.EXTRA_TEXT, media.toText());
        callback.onStart(platform);
        activity.startActivity(Intent.createChooser(send, platform.name()));
        callback.onResult(platform);
    }
}
