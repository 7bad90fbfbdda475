package app.webbridge;

import service.ServiceModule;

/** Service marker interface. */
public interface BridgeService extends ServiceModule {
}
