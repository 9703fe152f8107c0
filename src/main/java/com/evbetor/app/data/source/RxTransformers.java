package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Surplus;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.net.HttpURLConnection;

import retrofit2.HttpException;

/**
 * Steps shared by the repository's server calls.
 */
final class RxTransformers {
    private RxTransformers() {
    }

    /**
     * A call refused for its token (HTTP 401) is made once more after the token is renewed by
     * refresh; a failed renewal ends the call with its error.
     */
    static <T> ObservableTransformer<T, T> retryWithAuthorization(Observable<Authorization> refresh) {
        return upstream -> upstream.onErrorResumeNext(throwable -> {
            if (throwable instanceof HttpException
                    && ((HttpException) throwable).code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return refresh.ignoreElements().andThen(upstream);
            }
            return Observable.error(throwable);
        });
    }

    /**
     * After each value of a paid call the balance is fetched again (and stored by surplus); the
     * value is handed on once that is done, whether it worked or not.
     */
    static <T> ObservableTransformer<T, T> refreshSurplus(Observable<Surplus> surplus) {
        return upstream -> upstream.concatMap(value -> surplus.ignoreElements().onErrorComplete()
                .andThen(Observable.just(value)));
    }
}
