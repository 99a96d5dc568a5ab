/*
 * Interface reporting whether the reader has loaded and giving access to its session.
 */
package com.pribetec.notereader;

public interface ReaderStatus {
	
	public boolean isLoaded();

	public BillingFragment getSession();

}
