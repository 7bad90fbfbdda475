/*
 * Reports current connectivity to JS as isConnected plus networkType, both read from one
 * NetClient.getCurrentNetwork() snapshot. A JSONException while building the object becomes an
 * error(-1) result.
 */
package jsapi.sync;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.NetClient;
import app.webbridge.LoginService2;

public class GetNetworkStatusSyncApiHandler extends SyncApiHandler {

    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) {
        try {
            JSONObject networkStatus = new JSONObject();
            
            NetClient.NetworkInfo networkInfo = NetClient.getCurrentNetwork();
            networkStatus.put("isConnected", networkInfo.isConnected());
            networkStatus.put("networkType", networkInfo.getType());
            
            return success(networkStatus);
        } catch (JSONException e) {
            return error(-1, "Failed to create network status info: " + e.getMessage());
        }
    }
}
