package com.soldeno.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of one HttpManager request, on the main thread. T, the subclass's type argument, is the
 * type the JSON answer is parsed into.
 */
public abstract class ApiCallback<T> {
    public void onSuccess(T response) {
    }

    /**
     * response is the answer's body, or "" when there was none.
     */
    public void onFailure(Throwable e, String response) {
    }

    Type getResponseType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
