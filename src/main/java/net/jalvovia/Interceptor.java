/*
 * Chain link: intercept may call chain.proceed to pass a request onward, then returns a response.
 */
package net.jalvovia;

import error.HttpException;
import request.HttpRequest;

public interface Interceptor {
    HttpResponse intercept(Chain chain) throws HttpException;

    interface Chain {
        HttpResponse proceed(HttpRequest request) throws HttpException;

        HttpRequest request();
    }
}
