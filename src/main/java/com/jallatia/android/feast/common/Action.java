/*
 * Declares one callback, run, which takes no arguments and returns nothing.
 */
package com.jallatia.android.feast.common;

public interface Action {
  public abstract void run();
}
