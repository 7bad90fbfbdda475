/*
 * Receives a Response carrying either success data or an error code.
 */
package app.result;

public interface ResultCallback<T> {
    void onResult(Response<T> response);
}
