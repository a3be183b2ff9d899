/*
 * Shows the user's card page in a WebView, with a four-item menu on the right title text: modify,
 * change style, save image and share. onItemClick dispatches the menu picks by position. Saving
 * goes through a storage permission request whose outcome is handled by separate listener classes,
 * and triggerSaveScreenshot lets outside code run the screen capture. cardUrl starts from url and
 * is rebuilt when request code 19 returns a dentist and a style. That rebuild also drops the
 * cached share view, so the next share uses the new address.
 */
package com.talvolor.android.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.talvolor.android.R;
import com.talvolor.android.utils.JumpUtils;
import com.torvenex.developtools.ViewUtils;

import renravik.cacheutils.CacheDir;
import renravik.sharetools.ShareUtils;
import renravik.sharetools.ShareView;
import renravik.viewtools.utils.ImageUtils;

import java.util.ArrayList;

import unnamed.ActionSheetDialog;
import unnamed.CardCloseClickListener;
import unnamed.CardPermissionDeniedListener;
import unnamed.CardPermissionSettingsListener;
import unnamed.DialogUtils2;
import unnamed.MenuItem2;
import unnamed.PermissionRequest;
import unnamed.RequestHeaders;
import unnamed.ServerConfig;

public final class CardActivity extends BaseWebActivity implements ActionSheetDialog.ActionSheetListener{

    /**
     * Built on the first share and reused afterwards; it is reset to null whenever cardUrl
     * changes.
     */
    private ShareView shareView2;
    private String cardUrl;

    // 供权限回调保存截图
    public static final void triggerSaveScreenshot(CardActivity activity){
        activity.showShareOrRightMenu();
    }

    @Override
    protected void initEvents(){
        super.initEvents();
        // cardUrl holds the address that gets shared; it starts from url and is replaced in
        // onActivityResult.
        cardUrl = url;
        webView.setWebViewClient(new CardPageClient());
        // The close button is hidden, and back goes through CardCloseClickListener instead of the
        // base handling.
        ViewUtils.viewGone(findView(R.id.web_title_close));
        findView(R.id.web_title_back).setOnClickListener(
                new CardCloseClickListener(this)
        );
    }

    @Override
    public boolean onTouch(View view, MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_UP){
            switch(view.getId()){
                case R.id.web_title_right:
                    // Order matters because onItemClick reads the position, not the id: index 0 is
                    // modify, 1 change style, 2 save image and 3 share.
                    ArrayList<MenuItem2> menuItemList = new ArrayList<MenuItem2>();
                    MenuItem2 modifyItem = new MenuItem2();
                    modifyItem.id = "1";
                    modifyItem.title = "修改";
                    menuItemList.add(modifyItem);
                    MenuItem2 styleItem = new MenuItem2();
                    styleItem.id = "2";
                    styleItem.title = "换个样式";
                    menuItemList.add(styleItem);
                    MenuItem2 saveItem = new MenuItem2();
                    saveItem.id = "3";
                    saveItem.title = "保存图片";
                    menuItemList.add(saveItem);
                    MenuItem2 shareItem = new MenuItem2();
                    shareItem.id = "4";
                    shareItem.title = "分享";
                    menuItemList.add(shareItem);

                    DialogUtils2.showListDialog(this, this, "更多", menuItemList);
                    break;
            }
        }
        return true;
    }

    @Override
    public void onItemClick(ActionSheetDialog dialog, String title, String id, int position){
        dialog.dismiss();
        // The position picks the action. For example, tapping the third item gives position 2 and
        // starts the permission flow.
        switch(position){
            case 0:
                JumpUtils.modifyCard(this);
                break;
            case 1:
                JumpUtils.changeCardStyle(this);
                break;
            case 2:
                // Saving the image first asks for WRITE_EXTERNAL_STORAGE, and the granted and
                // denied listeners decide what happens next.
                logoutUser();
                break;
            case 3:
                // The share view is created once with the current cardUrl and simply shown again
                // on later taps.
                if(shareView2 == null){
                    shareView2 = ShareUtils.sharePlat(this, cardUrl, "我的名片", "这是我的约个牙医名片，保存图片扫描关注吆~");
                    shareView2.show();
                }else{
                    shareView2.show();
                }
                break;
        }
    }

    private void logoutUser(){
        // Any exception while building or starting the request is reported to the user as a failed
        // save.
        try{
            PermissionRequest.with(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(new CardPermissionSettingsListener(this))
                    .onDenied(new CardPermissionDeniedListener(this))
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("保存失败");
        }
    }

    private void showShareOrRightMenu(){
        try {
            // The whole window, title bar included, is captured through the decor view's drawing
            // cache.
            View decorView = getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            Bitmap bitmap = decorView.getDrawingCache();

            String savePath = CacheDir.getCameraDir().getAbsolutePath();
            // The name is screen_ plus the current milliseconds plus .jpg, so repeated saves get
            // distinct files unless two fall in the same millisecond.
            String saveFile = "screen_" + System.currentTimeMillis() + ".jpg";
            // 保存图片
            ImageUtils.saveBitmapFile(this, savePath, saveFile, bitmap);
            showToast("保存成功，保存路径:" + savePath + "/" + saveFile);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("保存失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode){
                case 19:
                    String dentistId = data.getStringExtra("dentistId");
                    String styleId = data.getStringExtra("styleId");
                    // The new address is the base url plus the card path, with did set to
                    // dentistId and styleId joined by an underscore. For example, dentist 7 and
                    // style 2 give did=7_2.
                    cardUrl = ServerConfig.getBaseUrl() + "/yueke/appweb/get_doccard.htm?did=" + dentistId + "_" + styleId;
                    // Dropping the share view forces the next share to be built with the updated
                    // cardUrl.
                    shareView2 = null;
                    webView.loadUrl(cardUrl, RequestHeaders.buildHeaders(this));
                    break;
            }
        }
    }


    /**
     * Puts the menu label on the right title text and makes it visible at every page start, since
     * that text is the only way into the menu.
     */
    final class CardPageClient extends PageClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            super.onPageStarted(view, url, favicon);
            ViewUtils.viewVisible(rightText);
            rightText.setText("更多");
        }
    }
}
