/*
 * Implements BridgeService without adding any fields or methods of its own.
 */
package bridgeservice;

import app.webbridge.BridgeService;

public class BridgeServiceModule implements BridgeService {
}
