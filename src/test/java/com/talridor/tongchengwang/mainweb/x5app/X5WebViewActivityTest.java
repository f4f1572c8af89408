/*
 * Exercises the main web page under Robolectric: every test starts from a freshly launched main
 * activity whose API host is a MockWebServer, drives the page's native hooks (share, photo upload,
 * about, phone binding, WeChat sign-in) and checks started intents, dialogs, toasts, saved user
 * info and what the WebView last loaded or evaluated.
 */
package com.talridor.tongchengwang.mainweb.x5app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talridor.tongchengwang.R;
import com.talridor.tongchengwang.about.AboutActivity;
import com.talridor.tongchengwang.base.MyApplication;
import com.talridor.tongchengwang.login.BindTelActivity;
import com.talridor.tongchengwang.mainweb.bean.MiPictureHelper;
import com.talridor.tongchengwang.wechat.WechatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.util.Map;

import javax.imageio.ImageIO;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The page's jobs, each from the app's start, with a test's API server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class X5WebViewActivityTest {
    /**
     * The page address the tests expect the main page to build on; loaded addresses are this plus
     * "/?platform=android..." and shares append their path to it.
     */
    static final String PAGE = "https://edu.coursehub.example/videobox/index.html#";
    /**
     * Folder the upload replies point into; the photo test expects the full address, quote
     * escaped, handed to the page.
     */
    static final String FOLDER = "https://adminapi.coursehub.example/Public/imgupload/";
    static final String SLOGAN = "一人一课，一起帮助年轻人";
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences userinfo = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    final MockWebServer server = new MockWebServer();
    X5WebViewActivity main;

    @Before
    public void start() {
        // The host is saved before launch so uploads reach the mock server; its root URL ends in
        // "/", which the joined API path needs.
        app.getSharedPreferences("settings", 0).edit().putString("api_host", server.url("/").toString()).commit();
        main = launch(null);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    static X5WebViewActivity launch(Intent intent) {
        return Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
    }

    static WebView page(X5WebViewActivity activity) {
        // getView gives the system WebView behind the X5 view; Robolectric's shadow of it records
        // loaded addresses and evaluated JavaScript.
        return (WebView) activity.webView.getView();
    }

    static String loaded(X5WebViewActivity activity) {
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    /** Runs the main looper until a line is logged under tag, as callbacks come from other threads. */
    static void awaitLog(String tag) throws InterruptedException {
        // Waits at most 400 × 25 ms = 10 s, idling the main looper each round so posts from
        // network threads run; on timeout it returns quietly and the next assertion fails.
        for (int i = 0; i < 400 && ShadowLog.getLogsForTag(tag).isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // App start and main page

    @Test
    public void appStartInitialisesX5() throws Exception {
        assertEquals(MyApplication.class, app.getClass());
        awaitLog("app");
        // The first line logged under "app" must read " 内核加载 false", leading space included.
        assertEquals(" 内核加载 false", ShadowLog.getLogsForTag("app").get(0).msg);
    }

    @Test
    public void pageAddressFollowsSavedUser() {
        assertEquals("", loaded(main));
        assertTrue(page(main).getSettings().getJavaScriptEnabled());
        userinfo.edit().putString("tel", "138").putString("openid", "o1").commit();
        // With tel 138 and openid o1 but no unionid, the address carries only tel=138.
        assertEquals(PAGE + "/?platform=android&tel=138", loaded(launch(null)));
        userinfo.edit().putString("unionid", "u1").commit();
        // Once unionid is saved too the address switches to openid and unionid although tel is
        // still saved, so the pair of ids takes precedence.
        assertEquals(PAGE + "/?platform=android&openid=o1&unionid=u1", loaded(launch(null)));
    }

    @Test
    public void bindingUnbindsOnce() {
        assertNotNull(main.webView);
        Unbinder unbinder = ButterKnife.bind(main);
        unbinder.unbind();
        assertNull(main.webView);
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }

    // Share

    /** Opens the board for the page's data from another thread, taps button i and gives the share sheet's intent. */
    Intent tap(String data, int i) throws Exception {
        // clickShare runs on its own thread as a JavaScript bridge call would; joining and then
        // idling the main looper lets the board appear before it is tapped.
        Thread bridge = new Thread(() -> main.clickShare(data));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The next started activity is the chooser intent that the tapped button's share produced.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        return shadowOf(main).getNextStartedActivity();
    }

    static String shared(Intent chooser, String extra) {
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(extra);
    }

    @Test
    public void shareBoardSharesWebPageAndMiniProgram() throws Exception {
        // sharestr arrives URL-encoded: "%2Fcourse%3Fid%3D7" decodes to "/course?id=7", which web
        // shares append to PAGE.
        String data = "author=Ann&titlestr=Go&imgstr=https://img.example/a.png&sharestr=%2Fcourse%3Fid%3D7";
        Intent circle = tap(data, 1);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"微信", "朋友圈", "发送给好友"}, shadowOf(board).getItems());
        assertEquals("取 消", board.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Item 1 (朋友圈) maps to WEIXIN_CIRCLE, while items 0 and 2 both map to WEIXIN.
        assertEquals("WEIXIN_CIRCLE", circle.getStringExtra(Intent.EXTRA_TITLE));
        // With both author and title the subject is author and title joined by a full-width colon.
        assertEquals("Ann：Go", shared(circle, Intent.EXTRA_SUBJECT));
        assertEquals(PAGE + "/course?id=7", shared(circle, Intent.EXTRA_TEXT));

        Intent friend = tap(data, 2);
        assertEquals("WEIXIN", friend.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(PAGE + "/course?id=7", shared(friend, Intent.EXTRA_TEXT));

        Intent mini = tap(data, 0);
        assertEquals("WEIXIN", mini.getStringExtra(Intent.EXTRA_TITLE));
        // The mini-program text lists PAGE + "/", a path carrying sharestr still encoded, and the
        // program's user name, one per line.
        assertEquals(PAGE + "/\npages/load?sharestr=%2Fcourse%3Fid%3D7\ngh_your_mini_program_id",
                shared(mini, Intent.EXTRA_TEXT));
    }

    @Test
    public void shareTitleFallsBackToSlogan() throws Exception {
        // A title alone is used as is; without a title the slogan is used, even when an author is
        // given.
        assertEquals("Go", shared(tap("titlestr=Go&sharestr=%2F", 1), Intent.EXTRA_SUBJECT));
        assertEquals(SLOGAN, shared(tap("author=Ann&sharestr=%2F", 1), Intent.EXTRA_SUBJECT));
        assertEquals(SLOGAN, shared(tap("sharestr=%2F", 1), Intent.EXTRA_SUBJECT));
    }

    @Test
    public void changeParamsKeepsLastValueSecondPartAndEmptyValue() {
        // Duplicate keys keep the last value, "b=c=d" keeps only "c", the second part of the
        // split, and a bare "e=" gives an empty string.
        Map<String, String> params = main.changeParams("a=1&a=2&b=c=d&e=");
        assertEquals("2", params.get("a"));
        assertEquals("c", params.get("b"));
        assertEquals("", params.get("e"));
    }

    // Photo

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoIsUploadedAndHandedToPage() throws Exception {
        // The reply's address holds a single quote, to check it is escaped once placed inside the
        // page's JavaScript.
        server.enqueue(new MockResponse().setBody("{\"data\":\"" + FOLDER + "ab'c.png\"}"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.selectPhoto();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File png = File.createTempFile("photo", ".png");
        png.deleteOnExit();
        // A real 2×2 PNG is written so the file handed back is a decodable image.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The form is URL-encoded, so it is decoded before checking that the base64 field carries
        // a PNG data URL.
        String form = URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8");
        assertTrue(form, form.startsWith("base64=data:image/png;base64,"));
        awaitLog("上传结果");
        // The page gets iOSSelectedPhoto with the address in single quotes and its own quote
        // escaped as \'.
        assertEquals("javascript:iOSSelectedPhoto('" + FOLDER + "ab\\'c.png')",
                shadowOf(page(main)).getLastEvaluatedJavascript());
    }

    @Test
    public void refusedPermissionOpensNoPicker() {
        main.selectPhoto();
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("你拒绝了该权限", ShadowToast.getTextOfLatestToast());
        // The only started activity is the permission request from selectPhoto; the queue is then
        // empty, so no picker opened after the denial.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unreadableFolderOnlyOrFailedUploadCallsNothing() throws Exception {
        // A file Uri naming no readable file must not reach the server: the request count below
        // stays at two, both from the direct uploads.
        main.onActivityResult(X5WebViewActivity.CHOOSE_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///none.png")));
        // A reply whose data is only the folder, with no file name, must not be handed to the
        // page.
        server.enqueue(new MockResponse().setBody("{\"data\":\"" + FOLDER + "\"}"));
        main.requestUploadImage("data:image/png;base64,AA==");
        awaitLog("上传结果");
        // A 500 reply fails the upload; the test waits for a line under "错误" before counting
        // requests.
        server.enqueue(new MockResponse().setResponseCode(500));
        main.requestUploadImage("data:image/png;base64,AA==");
        awaitLog("错误");
        assertEquals(2, server.getRequestCount());
        assertNull(shadowOf(page(main)).getLastEvaluatedJavascript());
    }

    @Test
    public void pathOfFileAndContentUris() {
        assertEquals("/sdcard/a.png", MiPictureHelper.getPath(app, Uri.parse("file:///sdcard/a.png")));
        Uri content = Uri.parse("content://photos/7");
        assertNull(MiPictureHelper.getPath(app, content));
        shadowOf(app.getContentResolver()).setCursor(content, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return "/sdcard/b.png";
            }

            @Override
            public void close() {
            }
        });
        assertEquals("/sdcard/b.png", MiPictureHelper.getPath(app, content));
    }

    // Account screens

    @Test
    public void setupOpensAbout() {
        main.clickSetup();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The test expects the app name 一人一课 and version 1.0 to fill the format as "一人一课 版本 1.0".
        assertEquals("一人一课 版本 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void bindTelSavesTelAndReloadsPage() {
        main.clickNoTel();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BindTelActivity.class.getName(), intent.getComponent().getClassName());
        Activity bind = Robolectric.buildActivity(BindTelActivity.class, intent).setup().get();
        bind.findViewById(R.id.bind).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(userinfo.contains("tel"));

        ((EditText) bind.findViewById(R.id.tel)).setText("13800000000");
        bind.findViewById(R.id.bind).performClick();
        assertTrue(bind.isFinishing());
        // The intent BindTelActivity started relaunches the main page, which then loads with the
        // saved tel.
        assertEquals(PAGE + "/?platform=android&tel=13800000000", loaded(launch(shadowOf(bind).getNextStartedActivity())));
    }

    @Test
    public void unbindTelRemovesTel() {
        userinfo.edit().putString("tel", "138").commit();
        launch(null).clickUnbindTel();
        assertFalse(userinfo.contains("tel"));
        assertEquals("", loaded(launch(null)));
    }

    /** Opens the WeChat sign-in from the page, answers its dialog with button and hands its result back. */
    void signIn(String account, int button) {
        main.getWXImage();
        // getWXImage must start a screen for result with WX_BIND; it is built here as
        // WechatActivity from that same intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(X5WebViewActivity.WX_BIND, started.requestCode);
        Activity wechat = Robolectric.buildActivity(WechatActivity.class, started.intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(account);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wechat.isFinishing());
        // The code and intent WechatActivity set are handed to the main page as an
        // onActivityResult would deliver them.
        shadowOf(main).receiveResult(started.intent, shadowOf(wechat).getResultCode(), shadowOf(wechat).getResultIntent());
    }

    @Test
    public void wechatBindSavesIdsAndReloadsPage() {
        signIn("ann", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(userinfo.contains("openid"));
        assertEquals("", loaded(main));

        signIn("ann", DialogInterface.BUTTON_POSITIVE);
        // After OK the same main page reloads with the ids just saved; they are read back because
        // they derive from the account typed.
        assertEquals(PAGE + "/?platform=android&openid=" + userinfo.getString("openid", null)
                + "&unionid=" + userinfo.getString("unionid", null), loaded(main));
    }
}
