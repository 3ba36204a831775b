/*
 * Builds a vertical list of buttons from a plist file stored in the app's files directory, with
 * the file name taken from the "landing" intent extra. onCreate sets the optional title, installs
 * the layout and background, and fills the list from the stored file if it exists. It then calls
 * setupInitialData with the same name and a flag that is true when the file was absent.
 */
package com.quamelia;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quamelia.entity.ScreenElement;
import com.quamelia.storage.FileHandler;

import java.io.FileInputStream;
import java.io.InputStream;

public class LandingActivity extends BasicActivity {

  private LinearLayout items;

  /**
   * Existence is checked twice, before and after filling the list, so both calls see the file's
   * state at that moment.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String title = getIntent().getStringExtra("title");
    if (title != null) {
      setTitle(title);
    }
    items = new LinearLayout(this);
    items.setOrientation(LinearLayout.VERTICAL);
    setContentView(items);
    setupBackground(items);
    if (hasData()) {
      setupData(getFileName());
    }
    setupInitialData(getFileName(), !hasData());
  }

  protected String getFileName() {
    return getIntent().getStringExtra("landing");
  }

  /**
   * The file is read only when this returns true, so an absent file leaves the list empty until
   * setupData runs again.
   */
  @Override protected boolean hasData() {
    return new FileHandler(this).getFile(getFileName()).exists();
  }

  /**
   * Parses the whole file before adding any button, so a read or parse error leaves the list empty
   * rather than half-filled.
   */
  @Override protected void setupData(String fileName) {
    // Clearing first means a repeated call replaces the buttons instead of appending duplicates.
    items.removeAllViews();
    try (InputStream in = new FileInputStream(new FileHandler(this).getFile(fileName))) {
      for (ScreenElement element : ScreenElement.fromPlist(in)) {
        Button button = new Button(this);
        button.setText(element.getTitle());
        // Each listener captures its own element, so a click passes the matching entry to
        // handleEvent.
        button.setOnClickListener(view -> handleEvent(element));
        items.addView(button);
      }
    } catch (Exception e) {
      Log.e("LandingActivity", fileName, e);
    }
  }

  @Override protected String getBackgroundFileName() {
    return "background.png";
  }
}
