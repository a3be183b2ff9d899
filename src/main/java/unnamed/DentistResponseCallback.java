/*
 * Handles a dentist-info response: on code 0 it parses returndata as a DentistResponse and writes
 * it through DentistPatientCache.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;

import renravik.cacheutils.bean.DentistResponse;

/**
 * Saves the changed dentist in the local contact cache.
 */
public class DentistResponseCallback extends ResponseCallback<BaseResponse> {

    @Override
    public void onResponse(int code, String errMessage, BaseResponse response) {
        // A non-zero code or a null response leaves the cache untouched.
        if (code == 0 && response != null) {
            DentistResponse dentist = JSON.parseObject(response.returndata, DentistResponse.class);
            if (dentist != null) {
                DentistPatientCache.saveDentist(dentist);
            }
        }
    }
}
