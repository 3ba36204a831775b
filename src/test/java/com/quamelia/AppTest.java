/*
 * End-to-end Robolectric tests that open real activities and check their screens, stored
 * preferences and the activities they start. They cover the home list, settings failures and
 * navigation from each home item.
 */
package com.quamelia;

import static com.quamelia.Launch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.location.*;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import com.quamelia.storage.*;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Clicks the child at the given index in the screen's content layout. It returns the next
   * activity intent the screen started, or null if there was none.
   */
  private static Intent click(Activity screen, int item) {
    ((ViewGroup) content(screen)).getChildAt(item).performClick();
    return shadowOf(screen).getNextStartedActivity();
  }

  /**
   * The first open stores settings, and the second shows the served items with a background and no
   * up arrow.
   */
  @Test public void homeShowsServedItemsAndSavedOnesOn304() throws Exception {
    HomeActivity home = open(HomeActivity.class, null);
    String stored = home.getSharedPreferences("app_preferences", 0).getAll() + "";
    assertTrue(stored.contains("icon_color=#1E88E5") && stored.contains("app_version=1.3"));
    home = open(HomeActivity.class, null);
    assertEquals("[News, Members, More, Emergency Contact, Uber Promo Code]", titles(home) + "");
    assertNotNull(content(home).getBackground());
    assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    // Overwriting the saved home.plist and reopening shows only its single item. This proves the
    // list is drawn from the stored file.
    Files.write(new FileHandler(home).getFile("home.plist").toPath(),
        "<array><dict><key>title</key><string>Saved</string></dict></array>".getBytes());
    assertEquals("[Saved]", titles(open(HomeActivity.class, null)) + "");
  }

  /**
   * The test expects the settings request to fail while the proxy port is 1. Nothing is stored,
   * and confirming the alert closes the home screen.
   */
  @Test public void settingsBranchesAndErrorClosesScreen() throws Exception {
    String port = System.getProperty("http.proxyPort");
    System.setProperty("http.proxyPort", "1");
    HomeActivity home = open(HomeActivity.class, null);
    SharedPreferences stored = home.getSharedPreferences("app_preferences", 0);
    assertTrue(stored.getAll().isEmpty());
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Idling lets the click's posted work run before isFinishing is checked.
    idle();
    assertTrue(home.isFinishing());
    HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
    // A local server answers every path with one fixed colon-separated body.
    server.createContext("/", answer -> {
      answer.sendResponseHeaders(200, 0);
      answer.getResponseBody().write("N:#FF0000:x:".getBytes());
      answer.close();
    });
    server.start();
    System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    open(HomeActivity.class, null);
    server.stop(0);
    // The original proxy port is restored before the assertions, so a failing assertion cannot
    // leave it changed.
    System.setProperty("http.proxyPort", port);
    // After this answer only client_updates_app is stored, as "N", and no icon colour is saved.
    assertEquals("N", stored.getString("client_updates_app", null));
    assertFalse(stored.contains("icon_color"));
  }

  /**
   * Item 0 opens a titled web page whose up action closes it. Item 1 is protected and shows the
   * sign-in text. Item 2 opens a sub-list.
   */
  @Test public void itemsOpenTheirScreens() throws Exception {
    new AppPreferences(app).setClientUpdatesApp("Y");
    NotificationManager notifications = app.getSystemService(NotificationManager.class);
    notifications.notify(1, new Notification());
    HomeActivity home = open(HomeActivity.class, null);
    // Opening home clears the notification posted beforehand.
    assertEquals(0, shadowOf(notifications).size());
    WebViewActivity news = open(WebViewActivity.class, click(home, 0));
    assertEquals("News", news.getTitle());
    assertEquals("http://apps.memberhub.example/pages/news.html",
        shadowOf((WebView) content(news)).getLastLoadedUrl());
    news.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    assertTrue(news.isFinishing());
    assertTrue(content(open(WebViewActivity.class, click(home, 1))) instanceof TextView);
    LandingActivity more = open(LandingActivity.class, click(home, 2));
    assertEquals("[No Number]", titles(more) + "");
    assertNotEquals(0,
        more.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    // This page yields no tel: link, so its screen stays open.
    assertFalse(open(WebViewActivity.class, click(more, 0)).isFinishing());
    Intent emergency = click(home, 3);
    // -1 is RESULT_OK: the emergency page found a number and closed itself.
    assertEquals(-1, shadowOf(open(WebViewActivity.class, emergency)).getResultCode());
    // Feeding that result back to home makes it start LocateMeActivity.
    shadowOf(home).receiveResult(emergency, -1, null);
    Intent locate = shadowOf(home).getNextStartedActivity();
    assertEquals(LocateMeActivity.class.getName(), locate.getComponent().getClassName());
    shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
    shadowOf(app.getSystemService(LocationManager.class))
        .setLastKnownLocation("gps", new Location("gps"));
    assertEquals("0.0, 0.0\n+15551234567",
        ((TextView) content(open(LocateMeActivity.class, locate))).getText() + "");
    // The last item starts a view intent for an external sign-up link.
    assertTrue(click(home, 4).getDataString().startsWith("https://m.uber.com/sign-up"));
  }
}
