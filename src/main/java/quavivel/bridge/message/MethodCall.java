/*
 * Declares what a bridged call exposes: method name, keyed arguments, a silent flag, transaction
 * and SQL accessors, and result reporting.
 */
package quavivel.bridge.message;

import sql.OverlayController;

public interface MethodCall extends ResultSink {
    public Integer getTransactionId();

    public Boolean getSqlFlag();

    public OverlayController getSqlStatement();

    public boolean isInTransaction();

    Object getArgument(String key);

    boolean hasArgument(String key);

    String getMethod();

    boolean isSilent();
}
