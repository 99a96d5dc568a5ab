/*
 * Lets fragments such as TipsFragment reach the host activity's BillingFragment.
 */
package com.pribetec.notereader;

public interface BillingProvider {

    public BillingFragment getBillingFragment();

}
