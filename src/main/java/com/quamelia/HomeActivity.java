package com.quamelia;

/** The launcher screen: the client's home items. */
public class HomeActivity extends LandingActivity {

  @Override protected String getFileName() {
    return "home.plist";
  }
}
