/*
 * Specializes ApiCallback for string responses; its overrides only delegate to ApiCallback, so
 * logging and the error toast work the same. Its type parameter T is separate from the String
 * result type. getClassT reads T from a subclass's declaration, e.g. Bar for class Foo extends
 * StringApiCallback<Bar>.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.xutils.common.Callback;

public class StringApiCallback<T> extends ApiCallback<String> {

    public static final int STATUS_CODE_UNKOWN = 1;

    public static final String UNKOWN_ERROR_MSG = "网络错误，请稍候再试";

    public static final String MESSAGE_GET_ERROR = "获取数据失败";

    public static final String MESSAGE_NO_NET = "未连接网络，请检查网络连接";

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        super.onCancelled(cex);
    }


    @SuppressWarnings("unchecked")
    protected Class<T> getClassT() {
        Type superClass = this.getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) superClass;
            Type[] typeArgs = parameterizedType.getActualTypeArguments();
            return (Class<T>) typeArgs[0];
        }
        return null;
    }

}
