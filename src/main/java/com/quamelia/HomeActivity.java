/*
 * Reuses the landing screen's behaviour but always reads its buttons from the fixed file
 * home.plist.
 */
package com.quamelia;

public class HomeActivity extends LandingActivity {

  @Override protected String getFileName() {
    return "home.plist";
  }
}
