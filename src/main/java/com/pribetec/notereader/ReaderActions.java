/*
 * Interface of reader operations: session access, readiness check, reset, close and dismiss.
 */
package com.pribetec.notereader;

public interface ReaderActions {
    public BillingFragment getSession();
    public boolean isReady();
    public void reset();
    public void close();
    public void dismiss();
}
