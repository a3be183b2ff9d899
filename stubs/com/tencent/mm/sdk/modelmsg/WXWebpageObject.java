/* Stand-in for the WeChat Open SDK (not served by any package registry); only what the app calls. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
