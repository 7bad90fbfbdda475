package net.jalvovia;

/**
 * What a Transport or an Interceptor returns for one request.
 */
public class HttpResponse {
}
