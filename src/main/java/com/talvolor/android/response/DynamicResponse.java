/*
 * fastjson matches these public fields by name when it parses the reply, and a missing key leaves
 * its field null.
 */
package com.talvolor.android.response;

import com.talvolor.android.base.BaseResponse;

/**
 * Reply of checkDynamicUrl.json: flag "1" means the link may be published, with its title, image
 * and link id.
 */
public class DynamicResponse extends BaseResponse {
    public String flag;
    public String title;
    public String imgurl;
    public String urlId;
}
