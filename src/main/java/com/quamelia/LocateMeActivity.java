/*
 * Shows the last known GPS position and the stored phone number in one text view whose phone
 * numbers become tappable links. If fine-location permission is missing, it asks for it and
 * redraws the text when the answer arrives. The number is read from AppPreferences, where
 * WebViewActivity stores it after scraping a page.
 */
package com.quamelia;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.quamelia.storage.AppPreferences;

public class LocateMeActivity extends BasicActivity {

  private TextView text;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    text = new TextView(this);
    text.setAutoLinkMask(Linkify.PHONE_NUMBERS);
    setContentView(text);
    if (!showLocation()) {
      // Request code 1 is not checked in the callback; any permission result redraws the text.
      requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    showLocation();
  }

  private boolean showLocation() {
    boolean permitted = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED;
    // Without permission the location manager is never queried, and the text falls back to the
    // location_unknown string.
    Location location = permitted ? getSystemService(LocationManager.class)
        .getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
    // A fix at latitude 0 and longitude 0 gives "0.0, 0.0", followed by a newline and the number,
    // for example "0.0, 0.0\n+15551234567".
    String where = location == null ? getString(R.string.location_unknown)
        : location.getLatitude() + ", " + location.getLongitude();
    text.setText(where + "\n" + new AppPreferences(this).getPhoneNumber());
    // Returning the permission state lets onCreate decide whether to ask for it.
    return permitted;
  }

  /**
   * This screen draws no file-backed content, so the BasicActivity hooks get fixed answers: data
   * is always present, loading does nothing and there is no background file.
   */
  @Override protected boolean hasData() {
    return true;
  }

  @Override protected void setupData(String fileName) {
  }

  @Override protected String getBackgroundFileName() {
    return null;
  }
}
