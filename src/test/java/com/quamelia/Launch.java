package com.quamelia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app (run with -Dtest=Launch): prints the home screen's title and items. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

  @Test public void start() throws InterruptedException {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    ViewGroup items = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
    items = (ViewGroup) items.getChildAt(0);
    for (int i = 0; i < 100 && items.getChildCount() == 0; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    System.out.println("Screen: " + home.getTitle());
    for (int i = 0; i < items.getChildCount(); i++) {
      System.out.println("  [" + ((Button) items.getChildAt(i)).getText() + "]");
    }
  }
}
