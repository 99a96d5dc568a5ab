/*
 * Implemented by the activity hosting UpgradeFragment, which is told when the user asks to unlock.
 */
package com.pribetec.notereader;

public interface UpgradeListener {

    public void onUnlockRequested();

}
