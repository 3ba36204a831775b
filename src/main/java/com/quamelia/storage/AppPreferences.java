/*
 * Reads and writes app settings in a private SharedPreferences file named app_preferences. Each
 * setter stores a string through the shared put helper, and each getter returns its stored value
 * or a default. The phone number is written by WebViewActivity and read by LocateMeActivity.
 * Per-file etags are stored under "etag_" plus the file name.
 */
package com.quamelia.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

  private final SharedPreferences preferences;

  public AppPreferences(Context context) {
    preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
  }

  private void put(String key, String value) {
    // apply updates the in-memory copy at once and writes to disk later, so a read right after the
    // call sees the new value.
    preferences.edit().putString(key, value).apply();
  }

  public String getClientUpdatesApp() {
    // Defaults to "N" when the value was never stored.
    return preferences.getString("client_updates_app", "N");
  }

  public void setClientUpdatesApp(String value) {
    put("client_updates_app", value);
  }

  public void setIconColor(String value) {
    put("icon_color", value);
  }

  public void setAppVersion(String value) {
    put("app_version", value);
  }

  public String getEtag(String fileName) {
    // Keyed per file, so home.plist uses "etag_home.plist". It is null when none was saved.
    return preferences.getString("etag_" + fileName, null);
  }

  public void setEtag(String fileName, String etag) {
    put("etag_" + fileName, etag);
  }

  public void setupDone() {
    // Stored as a boolean, unlike the string settings.
    preferences.edit().putBoolean("setup_done", true).apply();
  }

  public String getUsername() {
    return preferences.getString("username", null);
  }

  public String getRegId() {
    return preferences.getString("reg_id", null);
  }

  public String getPhoneNumber() {
    return preferences.getString("phone_number", null);
  }

  public void setPhoneNumber(String value) {
    put("phone_number", value);
  }
}
