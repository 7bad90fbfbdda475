package request;

/**
 * A request passed along the interceptor chain of net.jalvovia.
 */
public class HttpRequest {
}
