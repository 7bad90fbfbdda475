/*
 * Runs an interceptor list by position. Each proceed call invokes the interceptor at index, giving
 * it a new chain for index plus one. The same caller, list and transport pass through unchanged.
 */
package net.jalvovia;

import java.util.List;

import error.ErrorInfo;
import error.HttpException;
import error.InternalHttpException;
import request.HttpRequest;

public class RealChain implements Interceptor.Chain {
    public Caller caller;
    public List<Interceptor> interceptors;
    public int index;
    public HttpRequest request;
    public Transport transport;

    public RealChain(Caller caller, HttpRequest request, List<Interceptor> interceptors, int index, Transport transport) {
        this.caller = caller;
        this.request = request;
        this.interceptors = interceptors;
        this.index = index;
        this.transport = transport;
    }

    @Override
    public HttpResponse proceed(HttpRequest nextRequest) throws HttpException {
        // With two interceptors, proceed at index 0 runs the first one with a chain at 1. If the
        // second also calls proceed, index 2 equals the size and the AssertionError below is
        // thrown.
        if (this.index < this.interceptors.size()) {
            HttpResponse intercept = this.interceptors.get(this.index).intercept(new RealChain(this.caller, nextRequest, this.interceptors, this.index + 1, this.transport));
            // A non-null response is returned upward as is; a null one is turned into an exception
            // instead of being passed on.
            if (intercept != null) {
                return intercept;
            }
            // the interceptor returned no response
            throw new InternalHttpException(ErrorInfo.of(10307));
        }
        throw new AssertionError();
    }

    public Transport getTransport() {
        return this.transport;
    }

    @Override
    public HttpRequest request() {
        return this.request;
    }
}
