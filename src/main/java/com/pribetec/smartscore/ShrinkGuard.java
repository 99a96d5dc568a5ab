package com.pribetec.smartscore;

/*
 * Warm-up class that prevents methods from shrinking by Android's proguard.
 */
/*package*/class ShrinkGuard
{
  public ShrinkGuard(SmartScore ss)
  {
    warmUp(ss);
  }

  /**
   * Calls each method that native code invokes, so they stay reachable.
   */
  public void warmUp(SmartScore ss)
  {
    ss.reportProgressMessage("");
    ss.reportProgressPosition(0);
    ss.readAssetContent(null);
  }

}
