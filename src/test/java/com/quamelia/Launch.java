/*
 * Test helpers that start activities under Robolectric and read back their screens. The start test
 * doubles as a manual launcher that prints the home title and button texts.
 */
package com.quamelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.Button;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Run with -Dtest=Launch: starts the app and prints its home screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

  @Test public void start() throws InterruptedException {
    HomeActivity home = open(HomeActivity.class, null);
    System.out.println("Screen: " + home.getTitle() + "\n  " + titles(home));
  }

  /**
   * setup runs the activity through create, start and resume. The following idle lets background
   * work finish before the caller inspects the activity.
   */
  static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
    T activity = Robolectric.buildActivity(type, intent).setup().get();
    idle();
    return activity;
  }

  /**
   * Twenty rounds of a 50 ms sleep plus a main-looper drain give background threads about one
   * second to post results to the UI thread.
   */
  static void idle() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * Returns the view the activity passed to setContentView, the first child of the content frame.
   */
  static View content(Activity activity) {
    return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  /**
   * Every child is cast to Button, so this works only on button-list screens such as
   * LandingActivity. Any other child type throws ClassCastException.
   */
  static List<CharSequence> titles(Activity activity) {
    ViewGroup items = (ViewGroup) content(activity);
    List<CharSequence> titles = new ArrayList<>();
    for (int i = 0; i < items.getChildCount(); i++) {
      titles.add(((Button) items.getChildAt(i)).getText());
    }
    return titles;
  }
}
