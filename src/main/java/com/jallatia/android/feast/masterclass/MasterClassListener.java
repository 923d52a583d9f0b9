/*
 * Callbacks that master-class list cells and cards use to report item taps, refresh requests and
 * master-class opens.
 */
package com.jallatia.android.feast.masterclass;

public interface MasterClassListener {
  void onItemSelected(String uuid);
  void onRefresh();
  void onOpenMasterClass(String uuid);
}
