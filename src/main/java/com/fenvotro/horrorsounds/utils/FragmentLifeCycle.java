/*
 * A fragment implements these callbacks to be told when it is paused or resumed.
 */
package com.fenvotro.horrorsounds.utils;

public interface FragmentLifeCycle {

    public void onPauseFragment();
    public void onResumeFragment();
}
