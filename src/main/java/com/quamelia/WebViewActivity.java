/*
 * Shows the page named by the "url" extra in an in-app WebView, titled from the "title" extra. If
 * the "protected" extra is set and no credential is available, a sign-in message replaces the
 * page. When the "scrap" extra is "telephone", the same page is also downloaded in the background.
 * The first tel: link found on it is saved as the phone number, and the screen then returns
 * RESULT_OK and closes.
 */
package com.quamelia;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quamelia.net.NetUtils;
import com.quamelia.storage.AppPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends BasicActivity {

  /**
   * For href="tel:+15551234567" the group holds +15551234567; the number stops at the first quote.
   */
  private static final Pattern TELEPHONE = Pattern.compile("href=[\"']tel:([^\"']+)");

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getIntent().getStringExtra("title"));
    // A missing "protected" extra defaults to false, so the page loads.
    if (getIntent().getBooleanExtra("protected", false) && !isCredentialAvailable()) {
      TextView message = new TextView(this);
      message.setText(R.string.sign_in_needed);
      setContentView(message);
      return;
    }
    String url = getIntent().getStringExtra("url");
    WebView webView = new WebView(this);
    // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
    // another app.
    webView.setWebViewClient(new WebViewClient());
    setContentView(webView);
    webView.loadUrl(url);
    if ("telephone".equals(getIntent().getStringExtra("scrap"))) {
      new Thread(() -> {
        // The download runs off the main thread. A failed request gives null, which becomes an
        // empty string, so no match is found and the screen stays open.
        String page = NetUtils.executeGetRequest(url);
        Matcher matcher = TELEPHONE.matcher(page == null ? "" : page);
        if (matcher.find()) {
          // Saving, setting the result and finishing run on the UI thread, after the match is
          // known.
          runOnUiThread(() -> {
            new AppPreferences(this).setPhoneNumber(matcher.group(1));
            setResult(RESULT_OK);
            finish();
          });
        }
      }).start();
    }
  }

  /**
   * The page is loaded directly, so these BasicActivity hooks report data present, load nothing
   * and name no background.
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
