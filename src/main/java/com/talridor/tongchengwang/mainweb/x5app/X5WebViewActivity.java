/*
 * Shows the course web page in an X5WebView and gives this activity to the page's JavaScript under
 * the name "android". Through it the page can start sharing, open settings, bind a phone, bind
 * WeChat and upload a photo. onCreate binds the view, builds the page URL from the "userinfo"
 * preferences and creates the share callbacks. clickShare parses the page's query-style string
 * into shareMap, which the board listener later reads to build a WeChat mini program share or a
 * web share. A photo goes through permission, album pick, onActivityResult, Base64 encoding and
 * upload, and the returned URL goes back to the page through evaluateJavascript. A successful
 * WeChat binding reloads the URL.
 */
package com.talridor.tongchengwang.mainweb.x5app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.ValueCallback;
import com.talridor.tongchengwang.R;
import com.talridor.tongchengwang.about.AboutActivity;
import com.talridor.tongchengwang.base.BaseActivity;
import com.talridor.tongchengwang.base.MyApplication;
import com.talridor.tongchengwang.base.OkHttpManager;
import com.talridor.tongchengwang.base.ReqCallBack;
import com.talridor.tongchengwang.login.BindTelActivity;
import com.talridor.tongchengwang.mainweb.bean.ImageResult;
import com.talridor.tongchengwang.mainweb.bean.MiPictureHelper;
import com.talridor.tongchengwang.wechat.WechatActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 作用：X5页面
 */
public class X5WebViewActivity extends BaseActivity {
    //选择相册
    public static final int CHOOSE_PHOTO = 2;
    //绑定微信
    public static final int WX_BIND=3;
    /**
     * ButterKnife.bind in onCreate fills this field, and it stays null until that call.
     */
    @BindView(R.id.webview)
    X5WebView webView;

    // 存全局的分享数据
    private Map<String,String> shareMap;
    /**
     * Every ShareAction uses this as its callback. Only onStart does anything, and it just logs.
     */
    private UMShareListener shareListener;
    /**
     * Handles taps on the board that clickShare opens. It reads shareMap, which clickShare fills
     * in the same Runnable just before it opens the board.
     */
    private ShareBoardlistener shareBoardlistener;

    /**
     * Set in initView and used only to look up the upload URL in requestUploadImage.
     */
    private MyApplication myApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5webview);
        // This must run after setContentView and before initView, because initUrl calls
        // webView.loadUrl.
        ButterKnife.bind(this);
        initView();
        initShare();
    }

    public void initView(){
        myApplication=(MyApplication)getApplication();
        initUrl();
        initWebView();
    }

    /**
     * 根据保存的登录信息拼接并加载页面地址
     */
    public void initUrl(){
        SharedPreferences preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        //获取用户tel
        String tel=preferences.getString("tel",null);

        String unionid=preferences.getString("unionid",null);
        String loadUrl = "";

        // Openid plus unionid takes priority over tel. With openid=o1, unionid=u1 and tel=138
        // stored, the query ends "&openid=o1&unionid=u1" and tel is ignored. With only tel stored
        // it ends "&tel=138". With neither, loadUrl still runs with an empty string.
        if (preferences.getString("openid",null)!=null&&preferences.getString("unionid",null)!=null){
                loadUrl = "https://edu.coursehub.example/videobox/index.html#/?platform=android&openid="+preferences.getString("openid",null)+"&unionid="+unionid;
        }else if (tel!=null){
            loadUrl = "https://edu.coursehub.example/videobox/index.html#/?platform=android&tel="+tel;
        }else{
            loadUrl = "";
        }
        Log.d("DEV",loadUrl);
        webView.loadUrl(loadUrl);

    }

    public void initWebView(){
        // Every @JavascriptInterface method of this activity becomes callable from page scripts,
        // for example android.clickShare(str).
        webView.addJavascriptInterface(this,"android");
    }

    //友盟分享的回调
    public void initShare(){
        //设置分享的回调
        shareListener=new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("SHARE","开始啦");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };

        shareBoardlistener=new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                //设置分享标题
                String title=shareMap.get("author");

                String shareTitle;
                // The title follows these rules. With author=A and titlestr=B it is "A：B". With
                // only titlestr=B it is "B". Without titlestr it is the default slogan, whether or
                // not an author is present.
                if (title!=null){
                    if (shareMap.get("titlestr")!=null){
                        shareTitle=title+"："+shareMap.get("titlestr");
                    }else{
                        shareTitle="一人一课，一起帮助年轻人";
                    }
                }else{
                    if (shareMap.get("titlestr")!=null){
                        shareTitle=shareMap.get("titlestr");
                    }else{
                        shareTitle="一人一课，一起帮助年轻人";
                    }
                }
                //设置缩略图
                UMImage image=new UMImage(X5WebViewActivity.this,shareMap.get("imgstr"));
                //小程序分享
                UMMin globalMiniProgram=new UMMin("https://edu.coursehub.example/videobox/index.html#/");
                globalMiniProgram.setThumb(image);
                globalMiniProgram.setTitle(shareTitle);
                globalMiniProgram.setDescription("一人一课，一起帮助年轻人");
                // The mini program path gets sharestr still encoded, while the web link below
                // decodes it first. For example, sharestr=%2Fvideo%3Fid%3D5 gives the path
                // "pages/load?sharestr=%2Fvideo%3Fid%3D5" but the link
                // "...index.html#/video?id=5".
                globalMiniProgram.setPath("pages/load?sharestr="+shareMap.get("sharestr"));
                globalMiniProgram.setUserName("gh_your_mini_program_id");

                //网页分享朋友圈
                UMWeb web=new UMWeb("https://edu.coursehub.example/videobox/index.html#"+ URLDecoder.decode(shareMap.get("sharestr")));
                web.setTitle(shareTitle);
                web.setThumb(image);
                web.setDescription("一人一课，一起帮助年轻人");
                Log.e("转码","https://edu.coursehub.example/videobox/index.html#"+ URLDecoder.decode(shareMap.get("sharestr")));

                //判断点击的平台，微信分享小程序，朋友圈分享网页
                if (share_media==SHARE_MEDIA.WEIXIN){
                    // A built-in WeChat chat entry sends the mini program, while the built-in
                    // moments entry sends the web page.
                    new ShareAction(X5WebViewActivity.this).setPlatform(share_media)
                            //设置回调接口
                            .setCallback(shareListener)
                            .withMedia(globalMiniProgram)
                            //分享动作
                            .share();
                }else if (share_media==SHARE_MEDIA.WEIXIN_CIRCLE){
                    new ShareAction(X5WebViewActivity.this).setPlatform(share_media)
                            //设置回调接口
                            .setCallback(shareListener)
                            .withMedia(web)
                            //分享动作
                            .share();
                }else if (share_media==null){
                    // The custom buttons added in clickShare arrive with share_media null, so the
                    // keyword given to addButton picks the target. share_weburl sends the web page
                    // to a WeChat chat, share_circle sends it to moments, and share_wechat sends
                    // the mini program to a chat. Any other keyword shares nothing.
                    if (snsPlatform.mKeyword.equals("share_weburl")){
                        new ShareAction(X5WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                //设置回调接口
                                .setCallback(shareListener)
                                .withMedia(web)
                                //分享动作
                                .share();
                    }else if (snsPlatform.mKeyword.equals("share_circle")){
                        new ShareAction(X5WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                //设置回调接口
                                .setCallback(shareListener)
                                .withMedia(web)
                                //分享动作
                                .share();
                    }else if (snsPlatform.mKeyword.equals("share_wechat")){
                        new ShareAction(X5WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                //设置回调接口
                                .setCallback(shareListener)
                                .withMedia(globalMiniProgram)
                                //分享动作
                                .share();
                    }
                }

            }
        };
    }




    // 供HTML调用的方法

    //设置分享的事件
    @JavascriptInterface
    public void clickShare(String str){
        // Called on the bridge's thread: the board and shareMap belong to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call replaces shareMap, so the board always shares the data from the most
                // recent clickShare.
                shareMap = changeParams(str);
                //自定义分享面板
                ShareBoardConfig shareBoardConfig=new ShareBoardConfig();
                shareBoardConfig.setShareboardBackgroundColor(Color.parseColor("#F9FDFF"));
                shareBoardConfig.setCancelButtonBackground(Color.parseColor("#F9FDFF"));
                shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
                shareBoardConfig.setMenuItemBackgroundColor(Color.TRANSPARENT);
                shareBoardConfig.setCancelButtonTextColor(Color.parseColor("#A4A4A6"));
                shareBoardConfig.setCancelButtonText("取 消");

                // Each addButton call takes the label, then the keyword that onclick matches on,
                // then two icon names. The third button's keyword, share_weburl, differs from its
                // icon name, share_goodboy.
                new ShareAction(X5WebViewActivity.this)
                        .addButton("微信","share_wechat","share_wechat","share_wechat")
                        .addButton("朋友圈","share_circle","share_circle","share_circle")
                        .addButton("发送给好友","share_weburl","share_goodboy","share_goodboy")
                        .setCallback(shareListener)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open(shareBoardConfig);
            }
        });
    }


    @JavascriptInterface
    public void clickSetup(){
        // Opens AboutActivity when the page asks for settings.
        Intent intent=new Intent(getApplicationContext(), AboutActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void clickNoTel(){
        // Opens BindTelActivity so a user with no phone can bind one.
        Intent intent=new Intent(getApplicationContext(),BindTelActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void clickUnbindTel(){
        // Only tel is removed: openid and unionid stay, and the page is not reloaded here. The
        // next initUrl call, such as after a WeChat binding, builds the URL without tel. commit
        // writes the change before it returns.
        SharedPreferences.Editor editor=getSharedPreferences("userinfo",Context.MODE_PRIVATE).edit();
        editor.remove("tel");
        editor.commit();
        Log.e("清除","清除");
    }

    // 点击了选择相片
    @JavascriptInterface
    public void selectPhoto(){
        Log.e("DEV","选择图片");
        // The album opens right away if storage access is already granted, or after the user
        // grants it.
        requestPermission();
    }

    @JavascriptInterface
    public void getWXImage(){
        Log.d("DEV","点击微信信息");
        Intent intent = new Intent(getApplicationContext(),WechatActivity.class);
        // WechatActivity starts with status "wxbind". Its RESULT_OK result, when it carries a data
        // intent, makes onActivityResult call initUrl.
        intent.putExtra("status","wxbind");
        startActivityForResult(intent,WX_BIND);
    }


    /**
     * 切割参数字符串
     * @param str
     * @return
     */
    public Map<String,String> changeParams(String str){
        // For example, "a=1&b=&a=2" gives {a=2, b=""}: the -1 limit keeps an empty value after
        // "=", and a repeated key keeps its last value. With "k=x=y" the value is "x", because
        // everything after the second "=" is dropped. Values are not URL-decoded here.
        String[] arrStr=str.split("&");
        Map<String,String> paramsMap=new HashMap<>();
        for (int i=0;i<arrStr.length;i++){
            String[] item=arrStr[i].split("=",-1);
            paramsMap.put(item[0],item[1]);
        }

        return paramsMap;
    }


    private void requestPermission() {
        // Request code 1 must match case 1 in onRequestPermissionsResult, which opens the album
        // once access is granted.
        if (ContextCompat.checkSelfPermission(X5WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 权限没有授予
            ActivityCompat.requestPermissions(X5WebViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // 权限已经被授予，打开相册
            openAlbum();
        }
    }

    private void openAlbum() {
        Log.e("DEV","准备打开相册");
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
        } else {
            intent = new Intent(
                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // CHOOSE_PHOTO sends the picked image to onActivityResult.
        startActivityForResult(intent, CHOOSE_PHOTO); // 打开相册
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        switch (requestCode) {
            case 1:
                // An empty grantResult is treated like a denial and shows the toast.
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被赋予，打开相册
                    openAlbum();
                } else {
                    Toast.makeText(X5WebViewActivity.this, "你拒绝了该权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing data intent ends handling for every request code, so a WX_BIND result with
        // RESULT_OK but no data does not reload the page.
        if (data ==null){
            return;
        }
        switch (requestCode) {
            case CHOOSE_PHOTO: // 选择相册
                if (resultCode == RESULT_OK) {
                    // A picked image is turned into an upload only when the device runs API 19 or
                    // later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // 4.4及以上系统使用
                        handleImageOnKitKat(data);

                    }
                }
                break;

            case WX_BIND:   //从绑定完成来的
                Log.d("DEV","进入判断");
                if (resultCode==RESULT_OK){
                    Log.d("DEV","刷新");
                    //用于绑定微信完成后刷新页面
                    initUrl();
                }
                break;

            default:
                break;
        }
    }


    // 4.4及以上系统使用这个方法处理照片
    private void handleImageOnKitKat(Intent data) {

        Uri uri = data.getData();
        // MiPictureHelper.getPath turns the content Uri into a file path for imageToBase64 to
        // open.
        String imagePath = MiPictureHelper.getPath(this, uri);

        changeImage(imagePath);
    }

    // 通过Uri和selection获取图片路径
    private String getImagePath(Uri uri, String selection) {
        // Reads the DATA column of the first row that matches selection. It returns null when the
        // query gives no cursor or no rows, and it closes the cursor itself.
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }



    //选中图片后转码并上传
    private void changeImage(String imagePath){
        Log.e("DEV","选择地址"+imagePath);
        //当选择图片成功时
        String headBase64 = imageToBase64(imagePath);
        requestUploadImage(headBase64);
    }

    /**
     * Builds a data URI from the file. For example, a JPEG gives "data:image/jpeg;base64,"
     * followed by the file's bytes in Base64.
     */
    public static String imageToBase64(String path){
        String img=null;
        Log.e("dev","地址："+path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size and type are decoded, not the pixels, so the bitmap is never loaded into
        // memory just to learn the MIME type.
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(path, options);
        String outMimeType = options.outMimeType;

        String pic = "data:"+outMimeType+";base64,";
        Log.d("dev","图片头"+pic);

        if(TextUtils.isEmpty(path)){
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //进行Base64编码
            img = pic+Base64.encodeToString(data, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether reading succeeded or threw.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // This is null when the path was empty or reading threw, and the full data URI otherwise.
        return img;
    }

    /**
     * 用于上传图片
     */
    public void requestUploadImage(String baseFile){
        // Null when the picked file cannot be read: nothing is uploaded.
        if (baseFile==null){
            return;
        }
        Map<String, String> params = new HashMap<>();
        Log.d("DEV",baseFile);
        params.put("base64",baseFile);

        // Sends the data URI as form field "base64" to the UPLOADIMG address. The callback parses
        // the JSON reply into ImageResult and reads its data field.
        OkHttpManager.getInstance(X5WebViewActivity.this).postAsyncHttp(myApplication.getAPIUrl("UPLOADIMG"), params, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                Gson gson=new Gson();
                ImageResult imageResult=gson.fromJson(result,ImageResult.class);
                Log.e("上传结果",imageResult.getData());
                // A reply equal to the bare upload directory URL is not handed to the page. Any
                // other value goes to transmitJSPhotoUrl.
                if (!imageResult.getData().equals("https://adminapi.coursehub.example/Public/imgupload/")){
                    //接下来把图片地址传给js
                    transmitJSPhotoUrl(imageResult.getData());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("错误","上传图片错误");
            }
        });
    }

    /**
     * Backslashes must be doubled before quotes are escaped. In the reverse order, the backslash
     * added for a quote would also be doubled: it's would become it\\'s and end the JS string
     * early. With this order it's becomes it\'s. A null imgSrc becomes the text null.
     */
    public void transmitJSPhotoUrl(String imgSrc){
        // 转义后再放入js字符串
        String safeSrc = String.valueOf(imgSrc).replace("\\", "\\\\").replace("'", "\\'");
        // Calls the page's global iOSSelectedPhoto function with the URL. The callback only logs
        // and ignores the returned value.
        webView.evaluateJavascript("javascript:iOSSelectedPhoto('"+safeSrc+"')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.e("传递图片","传递成功");
            }
        });
    }

}
