/*
 * Hides the right title controls on get_docadvice.htm and get_docknow.htm pages; on other pages it
 * passes both to swapView and shows the page title in the right text.
 */
package com.talvolor.android.web;

import com.torvenex.developtools.ViewUtils;

public class MsgWebActivity extends BaseWebActivity{
    @Override
    public void setRightText(final String pageTitle){
        if(url.contains("get_docadvice.htm") || url.contains("get_docknow.htm")){
            ViewUtils.viewGone(rightImage, rightText);
        }else{
            ViewUtils.swapView(rightImage, rightText);
            rightText.setText(pageTitle);
        }
    }
}
