/*
 * Immutable holder of an SQL string and its argument list, returned exactly as passed in, with the
 * list reference stored without copying.
 */
package sql;

import java.util.List;

/**
 * One SQL statement with its arguments.
 */
public class OverlayController {
    private final String sql;
    private final List arguments;

    public OverlayController(String sql, List arguments) {
        this.sql = sql;
        this.arguments = arguments;
    }

    public String getSql() {
        return sql;
    }

    public List getArguments() {
        return arguments;
    }
}
