package quavivel.bridge.message;

import java.util.List;

import sql.OverlayController;

/**
 * Reads the SQL arguments common to every bridge call; setResult and setError go to getResult().
 */
public abstract class AbstractMethodCall implements MethodCall {
    public abstract ResultSink getResult();

    @Override
    public Integer getTransactionId() {
        return (Integer) getArgument("transactionId");
    }

    /**
     * The "inTransaction" argument, or null when the call has none.
     */
    @Override
    public Boolean getSqlFlag() {
        Object flag = getArgument("inTransaction");
        return flag instanceof Boolean ? (Boolean) flag : null;
    }

    @Override
    public OverlayController getSqlStatement() {
        return hasArgument("sql") ? new OverlayController((String) getArgument("sql"), (List) getArgument("arguments")) : null;
    }

    @Override
    public boolean isInTransaction() {
        return getTransactionId() != null;
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public void setResult(Object result) {
        getResult().setResult(result);
    }

    @Override
    public void setError(String code, String message, Object details) {
        getResult().setError(code, message, details);
    }
}
