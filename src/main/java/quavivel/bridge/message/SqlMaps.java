/*
 * Turns a call's SQL statement into a map with the keys "sql" and "arguments".
 */
package quavivel.bridge.message;

import java.util.HashMap;
import java.util.Map;

import sql.OverlayController;

public abstract class SqlMaps {
    public static Map toSqlMap(MethodCall methodCall) {
        // Stays null when the call carries no statement, so callers must check for null.
        Map results = null;
        OverlayController sqlStatement = methodCall.getSqlStatement();
        if (sqlStatement != null) {
            results = new HashMap<String, Object>();
            results.put("sql", sqlStatement.getSql());
            results.put("arguments", sqlStatement.getArguments());
        }
        return results;
    }
}
