/*
 * Turns each xUtils string reply into exactly one onResponse call. Empty text and any parse
 * failure report the unknown code with the fixed get-error message. Errors and cancellations
 * report it with the unknown-error message. A parsed reply passes on its own code and desc, and
 * data is null in every failure case.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.base.BaseResponse;
import com.torvenex.developtools.tools.TextTools;

import org.xutils.common.Callback;

/**
 * Reads the server envelope {"status":{"code","desc"},"returndata":...} and hands the code, the
 * desc and returndata (as T) to onResponse; a failed or cancelled request arrives as code 1.
 */
public abstract class ResponseCallback<T> extends StringApiCallback<T> {

    @Override
    public void onSuccess(String result) {
        if (TextTools.isEmpty(result)) {
            onResponse(STATUS_CODE_UNKOWN, MESSAGE_GET_ERROR, null);
            return;
        }
        super.onSuccess(result);
        int code;
        String desc;
        T data;
        try {
            JSONObject jo = JSON.parseObject(result);
            // A missing status object leaves status null, so the next line throws and the reply is
            // reported as a parse failure.
            JSONObject status = jo.getJSONObject("status");
            code = status.getIntValue("code");
            desc = status.getString("desc");
            data = parseData(jo.getString("returndata"));
        } catch (Exception e) {
            onResponse(STATUS_CODE_UNKOWN, MESSAGE_GET_ERROR, null);
            return;
        }
        // Kept outside the try so that an exception from the subclass's onResponse is not caught
        // and reported as a second response.
        onResponse(code, desc, data);
    }

    @SuppressWarnings("unchecked")
    private T parseData(String returndata) {
        Class<T> clazz = getClassT();
        if (clazz == String.class) {
            return (T) returndata;
        }
        if (clazz == null || clazz == BaseResponse.class) {
            BaseResponse response = new BaseResponse();
            response.returndata = returndata;
            return (T) response;
        }
        return JSON.parseObject(returndata, clazz);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        onResponse(STATUS_CODE_UNKOWN, UNKOWN_ERROR_MSG, null);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        super.onCancelled(cex);
        onResponse(STATUS_CODE_UNKOWN, UNKOWN_ERROR_MSG, null);
    }

    public abstract void onResponse(int code, String errorTip, T data);
}
