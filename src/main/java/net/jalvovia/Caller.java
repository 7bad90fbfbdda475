/*
 * A call can be run and exposes its transport and interceptor list.
 */
package net.jalvovia;

import java.util.List;

public interface Caller {
    void execute();

    Transport getCallFactory();

    List<Interceptor> getInterceptors();
}
