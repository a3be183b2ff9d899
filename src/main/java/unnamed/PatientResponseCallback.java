/*
 * Response handler that acts only on code 0 with a non-null response. It parses returndata as a
 * Patient with fastjson and stores any non-null result through DentistPatientCache.savePatient;
 * all other responses are dropped.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;

import renravik.cacheutils.bean.Patient;

/**
 * Saves the changed patient in the local contact cache.
 */
public class PatientResponseCallback extends ResponseCallback<BaseResponse> {

    @Override
    public void onResponse(int code, String errMessage, BaseResponse response) {
        if (code == 0 && response != null) {
            Patient patient = JSON.parseObject(response.returndata, Patient.class);
            if (patient != null) {
                DentistPatientCache.savePatient(patient);
            }
        }
    }
}
