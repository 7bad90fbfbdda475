/*
 * Sends one request and returns its response; RealChain carries it for interceptors.
 */
package net.jalvovia;

import request.HttpRequest;

public interface Transport {
    HttpResponse send(HttpRequest request);
}
