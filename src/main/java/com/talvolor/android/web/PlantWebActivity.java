/*
 * Loads a plant page whose address comes from a server request, and shows a submit button only
 * when the URL marks a sign-up link. initEvents sets up the WebView without the base initEvents
 * and starts the request. successObjListener builds the final URL from the response and the stored
 * dentist info, then loads it. onPageUrlChanged keeps the submit button's visibility and bookingId
 * in step with the current URL, and PlantApplyClickListener reads bookingId through getBookingId.
 */
package com.talvolor.android.web;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.find.bean.PlantResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

import renravik.cacheutils.bean.DentistResponse;

import unnamed.PlantApplyClickListener;
import unnamed.RequestHeaders;
import unnamed.SessionStore;

public class PlantWebActivity extends BaseWebActivity{

    private TextView submitButton;

    /**
     * Taken from the last URL that carried the sign-up marker; other pages leave it unchanged.
     */
    private String bookingId;

    @Override
    protected void initViews(){
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.plant_web);
        titleView = findView(R.id.web_title_content);
        rightImage = findView(R.id.web_image_right);
        rightText = findView(R.id.web_title_right);
        webView = findView(R.id.webView);
        submitButton = findView(R.id.act_web_submit);
    }

    @Override
    protected void initEvents(){
        // The base initEvents is not called, so settings, the client and the listeners are all set
        // up here.
        initWebSettings();
        webView.setWebViewClient(new PlantUrlClient());
        ViewUtils.setListenser(this, findView(R.id.web_title_back), findView(R.id.web_title_close));
        if(rightImage != null){
            rightImage.setOnTouchListener(this);
            rightText.setOnTouchListener(this);
        }
        // This only requests the plant URL; the page loads once successObjListener gets the
        // response.
        logoutUser();

        submitButton.setOnClickListener(new PlantApplyClickListener(this));
    }

    private void logoutUser(){
        NetRequest.getPlantUrl(this, this);
    }

    class PlantUrlClient extends PageClient{
        private PlantUrlClient(){
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url){
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onPageUrlChanged(String url){
        super.onPageUrlChanged(url);
        if(url.contains("_ykLinkType=baoming")){
            ViewUtils.viewVisible(submitButton);
            // Skips the eight characters of &_ykBmId plus the following equals sign and keeps the
            // rest of the URL. For example, a URL ending &_ykBmId=35 gives 35.
            bookingId = url.substring(url.indexOf("&_ykBmId") + 9, url.length());
        }else{
            ViewUtils.viewGone(submitButton);
        }
    }

    @Override
    public void successObjListener(BaseResponse t, String flag){
        super.successObjListener(t, flag);
        if(NetRequest.PLANT.equals(flag)){
            PlantResponse plantResponse = JSON.parseObject(t.returndata, PlantResponse.class);
            // Without stored dentist info nothing is loaded.
            if(!TextUtils.isEmpty(SessionStore.getDentistInfo(this))){
                DentistResponse dentistResponse = JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class);

                String finalUrl = "";
                if(!TextUtils.isEmpty(plantResponse.url)){
                    // Appends username, mobile, did and platform=android to the response url as
                    // query parameters.
                    finalUrl = plantResponse.url + "?username=" + dentistResponse.getUsername() + "&mobile=" + dentistResponse.getMobile() + "&did=" + dentistResponse.getId() + "&platform=android";
                }
                // Called directly so the submit button matches the new URL before loading. An
                // empty response url gives an empty address, which hides the button.
                onPageUrlChanged(finalUrl);
                webView.loadUrl(finalUrl, RequestHeaders.buildHeaders(this));
            }
        }
    }

    @Override
    public void errorObjListener(BaseResponse t, String errMsg, String flag){
        super.errorObjListener(t, errMsg, flag);
        if(NetRequest.PLANT.equals(flag)){
            showToast(errMsg);
        }
    }

    /**
     * Static accessor for code outside the activity, such as the submit click listener.
     */
    public static String getBookingId(PlantWebActivity plantWebActivity){
        return plantWebActivity.bookingId;
    }
}
