/*
 * Turns an HTTP response body into the callback's type argument. The constructor reads T from the
 * concrete subclass's generic superclass. parseNetworkResponse then returns the raw body when T is
 * String and parses it with Gson for any other type.
 */
package com.base.http.callback;

import com.base.log.Logger;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class ResponseCallback<T> extends BaseCallback<T> {
    public Type mType;
    public ResponseCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * Throws when the subclass extends ResponseCallback without a type argument. Only the first
     * argument is taken, e.g. List<Foo> for a subclass of ResponseCallback<List<Foo>>.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // An OkHttp body can be read only once, so it is kept in a string that serves both the log
        // line and the parse.
        String string = response.body().string();
        try {
            Logger.e("https", response.request().url().host() + "网络返回:" + string);
        } catch (Exception e) {
            Logger.e("https", "网络返回:" + string);
            e.printStackTrace();
        }
        if (mType == String.class) {
            return (T) string;
        } else {
            T bean = new Gson().fromJson(string, mType);
            return bean;
        }
    }

}
