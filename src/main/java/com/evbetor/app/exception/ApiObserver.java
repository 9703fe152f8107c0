package com.evbetor.app.exception;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * Observer of a repository call: each value goes to onSuccess, an error goes to onFailure (and
 * from there to onError) as a code and a message. A server error carries them in its JSON body
 * ({"code": .., "message": ..}); a network failure is code -1.
 */
public abstract class ApiObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof ApiErrorException) {
            onFailure(((ApiErrorException) e).getCode(), e.getMessage());
        } else if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            int code = http.code();
            String message = http.message();
            try {
                JsonObject body = new JsonParser().parse(http.response().errorBody().string()).getAsJsonObject();
                code = body.get("code").getAsInt();
                message = body.get("message").getAsString();
            } catch (Exception ignored) {
                // not a JSON error body: the HTTP status stands
            }
            onFailure(code, message);
        } else if (e instanceof IOException) {
            onFailure(-1, "网络连接失败，请稍后重试");
        } else {
            onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(T data) {
    }

    public void onFailure(int code, String message) {
        onError(code, message);
    }

    public void onError(int code, String message) {
    }
}
