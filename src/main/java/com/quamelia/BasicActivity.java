/*
 * Base activity for the app's screens that loads client settings, downloads and caches named
 * content files, and routes taps on screen elements. Each creation starts a background fetch of
 * client parameters and stores them in AppPreferences, where setupInitialData later reads the
 * update flag to pick an ApiServiceAdapter instance. setupInitialData sends the stored ETag for a
 * file, saves a returned body to disk, and hands the file name to the subclass's setupData.
 * Subclasses supply hasData, setupData and getBackgroundFileName. handleEvent opens web views or
 * landing screens, and every resume clears the badge count and notifications.
 */
package com.quamelia;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.quamelia.entity.ScreenElement;
import com.quamelia.net.ApiServiceAdapter;
import com.quamelia.net.NetUtils;
import com.quamelia.storage.AppPreferences;
import com.quamelia.storage.FileHandler;

import java.io.File;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public abstract class BasicActivity extends AppCompatActivity {

  /**
   * Request code that onActivityResult uses to recognise the return from the phone-number web
   * view.
   */
  private static final int REQUEST_SCRAP_PHONE_NUMBER = 101;
  private static final String TAG = BasicActivity.class.getSimpleName();

  /**
   * Set by showProgressBar and read by dismissProgressBar; it stays null unless a setup run asked
   * for the dialog.
   */
  private ProgressDialog pBar;

  @Override protected void onResume() {
    super.onResume();
    // Runs on every resume of any subclass, so bringing any screen forward resets the launcher
    // badge and cancels all of this app's notifications.
    ShortcutBadger.removeCount(this);
    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancelAll();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only one client build is locked to portrait orientation; every other build keeps the default
    // orientation behaviour.
    if (BuildConfig.CLIENT.equalsIgnoreCase("asfbmwed")) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // Each activity instance owns its own task object, and an AsyncTask can execute only once, so
    // the settings fetch runs once per creation.
    clientSettingsFetch.execute((Void) null);

    // Every screen except the home screen shows an up arrow; onOptionsItemSelected finishes the
    // activity when it is tapped.
    if (!(this instanceof HomeActivity)) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  private AsyncTask<Void, Void, String> clientSettingsFetch = new AsyncTask<Void, Void, String>() {
    @Override protected String doInBackground(Void... params) {

      String getUrl = "";
      if (BuildConfig.CLIENT.equalsIgnoreCase("upffa")) {
        getUrl = String.format("http://apps.memberhub.example/getclientparams.php?siteid=upffac");
      } else {
        getUrl = String.format("http://apps.memberhub.example/getclientparams.php?siteid=%s",
            BuildConfig.CLIENT);
      }
      String responseString = NetUtils.executeGetRequest(getUrl);

      if (responseString != null) {
        // A limit of -1 keeps trailing empty fields so the indexes hold their positions. For
        // example, "Y:abc::7\n" splits into ["Y","abc","","7\n"], giving flag "Y", icon colour
        // "abc" and version "7". The field at index 2 is not read.
        String[] results = responseString.split("\\:", -1);
        String clientUpdatesAppValue, iconColorValue, versionNo;
        if (results.length > 0) {
          clientUpdatesAppValue = results[0].replace("\n", "");
        } else {
          clientUpdatesAppValue = "N";
        }

        if (results.length > 1) {
          iconColorValue = results[1];
        } else {
          iconColorValue = "";
        }

        if (results.length > 3) {
          versionNo = results[3].replace("\n", "");
        } else {
          versionNo = "";
        }

        AppPreferences appPreferences = new AppPreferences(BasicActivity.this);
        appPreferences.setClientUpdatesApp(clientUpdatesAppValue);
        // The icon colour is stored only when the flag is "Y"; otherwise the previously stored
        // colour stays.
        if (clientUpdatesAppValue.equals("Y")) {
          appPreferences.setIconColor(iconColorValue);
        }
        // An empty version field leaves the previously stored app version in place rather than
        // clearing it.
        if (versionNo != null && !versionNo.isEmpty()) {
          appPreferences.setAppVersion(versionNo);
        }
      }

      return "";
    }
  };

  private void showProgressBar() {
    pBar = new ProgressDialog(this);
    pBar.setTitle("Setup");
    pBar.setMessage("Please wait...");
    pBar.setCancelable(false);
    pBar.setCanceledOnTouchOutside(false);
    pBar.show();
  }

  /**
   * Checks for null and isShowing, so it does nothing when setup ran without the dialog or the
   * dialog is already gone.
   */
  private void dismissProgressBar() {
    if (pBar != null && pBar.isShowing()) {
      pBar.dismiss();
    }
  }

  protected void setupInitialData(String fileName, boolean setupRequired) {
    if (setupRequired) {
      showProgressBar();
    }
    AppPreferences appPreferences = new AppPreferences(this);

    ApiServiceAdapter service;
    // Reads the flag last written by clientSettingsFetch. On a first launch, that fetch may still
    // be running when this is read.
    if (appPreferences.getClientUpdatesApp().equals("Y")) {
      service = ApiServiceAdapter.getInstance(true);
    } else {
      service = ApiServiceAdapter.getInstance(false);
    }
    // The stored ETag for this file lets the server answer 304 when the cached copy is still
    // current; that answer arrives in failure, not success.
    service.getHomePlist(fileName, appPreferences.getEtag(fileName),
        new Callback<Response>() {
          @Override public void success(final Response response, Response rawResponse) {
            // The order matters here. The body is written to disk before setupData reads it by
            // file name, and the new ETag is stored only after that.
            appPreferences.setupDone();
            dismissProgressBar();
            Log.i(TAG, "Success: " + response.getBody());
            TypedInput body = response.getBody();
            saveResponse(body, fileName);
            setupData(fileName);
            saveEtag(fileName, rawResponse.getHeaders());
          }

          // A 304 response keeps the cached file and shows no dialog. A failure without a
          // response, such as a network error, makes getResponse() return null. The resulting
          // exception is caught and shows the error dialog.
          @Override public void failure(RetrofitError error) {
            dismissProgressBar();
            try {
              // 304: file not modified
              if (error.getResponse().getStatus() != 304) {
                showErrorDialog();
              }
              Log.i(TAG, "Failure: " + error.getMessage() + " " + error.getResponse().getStatus());
            } catch (Exception e) {
              showErrorDialog();
            }
          }
        });
  }

  private void showErrorDialog() {
    //if there is already some data saved then don't show the error dialog
    if (hasData()) {
      return;
    }
    // The dialog cannot be cancelled, and its only button finishes the activity.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Error");
    builder.setMessage("Sorry, something went wrong. Please try again later");
    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        finish();
      }
    });
    builder.setCancelable(false);
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Stores the value of the first header whose name matches "Etag" in any case. If no such header
   * exists, the previously stored ETag is left unchanged.
   */
  private void saveEtag(String fileName, List<Header> headers) {
    for (Header header : headers) {
      if (header.getName() != null && header.getName().equalsIgnoreCase("Etag")) {
        String token = header.getValue();
        AppPreferences preferences = new AppPreferences(BasicActivity.this);
        preferences.setEtag(fileName, token);
        break;
      }
    }
  }

  protected abstract boolean hasData();

  /**
   * Returns true whenever a username has been stored, even an empty one.
   */
  protected boolean isCredentialAvailable() {
    AppPreferences appPreferences = new AppPreferences(this);
    return appPreferences.getUsername() != null;
  }

  protected abstract void setupData(String fileName);

  abstract protected String getBackgroundFileName();

  private void saveResponse(TypedInput body, String fileName) {
    FileHandler fileHandler = new FileHandler(this);
    fileHandler.saveFile(body, fileName);
  }

  /**
   * The custom property is checked first and matched in any case. An element tagged with it always
   * goes to the phone-number web view, whatever its type.
   */
  protected void handleEvent(ScreenElement element) {
    if (element.getCustomProperty() != null
        && element.getCustomProperty().equalsIgnoreCase("GPS Coordinates")) {
      openEmergencyContactScreen(element);
      return;
    }

    // Types other than "url" and "landing" are ignored.
    if (element.getType().equalsIgnoreCase("url")) {
      launchWebViewWithUrl(element.getTypeExtra(), element.getTitle(), element.isProtected());
    } else if (element.getType().equalsIgnoreCase("landing")) {
      launchLandingActivity(element.getTypeExtra(), element.getTitle());
    }
  }

  protected void launchWebViewWithUrl(String url, String title, boolean isProtected) {
    Intent intent = new Intent(this, WebViewActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("url", url);
    intent.putExtra("protected", isProtected);
    // The exact, case-sensitive title triggers a different path. If the package lookup succeeds, a
    // deep link opens in the installed app; if the lookup throws, the web sign-up page opens
    // instead. The WebViewActivity intent built above is used only in the else branch.
    if (title.equals("Uber Promo Code")) {
      try {
        // Throws if the Uber app is not installed
        getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(
            "uber://?action=applyPromo&client_id=YOUR_UBER_CLIENT_ID&promo=YOUR_UBER_PROMO_CODE"));
        startActivity(i);
      } catch (PackageManager.NameNotFoundException e) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://m.uber.com/sign-up?client_id=YOUR_UBER_CLIENT_ID"));
        startActivity(i);
      }
    } else {
      startActivity(intent);
    }
  }

  /**
   * Like launchWebViewWithUrl, but it adds a "scrap" extra and starts the web view for a result,
   * so onActivityResult can react when it closes.
   */
  protected void launchWebViewWithUrlToScrapPhoneNumber(String url, String title,
      boolean isProtected) {
    Intent intent = new Intent(this, WebViewActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("url", url);
    intent.putExtra("protected", isProtected);
    intent.putExtra("scrap", "telephone");
    startActivityForResult(intent, REQUEST_SCRAP_PHONE_NUMBER);
  }

  protected void launchLandingActivity(String landingPageName, String title) {
    Intent intent = new Intent(this, LandingActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("landing", landingPageName);
    startActivity(intent);
  }

  protected void setupBackground(LinearLayout mainLayout) {
    if (getBackgroundFileName() == null) {
      return;
    }

    if (mainLayout == null) {
      return;
    }
    // The base colour shows straight away. The same colour is reapplied while the image loads and
    // if it fails, so the layout is never left without a background.
    mainLayout.setBackgroundColor(
        getResources().getColor(R.color.base_background_color));
    // Picasso keeps only a weak reference to a Target, so storing it as the layout's tag keeps the
    // callback alive until the image loads.
    mainLayout.setTag(new Target() {
      @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        BitmapDrawable background = new BitmapDrawable(bitmap);
        mainLayout.setBackground(background);
      }

      @Override public void onBitmapFailed(Drawable drawable) {
        mainLayout.setBackgroundColor(
            getResources().getColor(R.color.base_background_color));
      }

      @Override public void onPrepareLoad(Drawable drawable) {
        mainLayout.setBackgroundColor(
            getResources().getColor(R.color.base_background_color));
      }
    });
    Picasso picasso = Picasso.with(this);
    picasso.setIndicatorsEnabled(false);
    // Builds base URL + "clients/" + client id + "/" + background file name. For example, the
    // client "iaff2061" with a file "bg.png" gives "<base>clients/iaff2061/bg.png".
    picasso.load(new NetUtils().getBaseURL() + "clients" + File.separator + BuildConfig.CLIENT
        + File.separator + getBackgroundFileName()).into((Target) mainLayout.getTag());
  }

  private AsyncTask<Void, Void, String> ResetBadgeCountTask =
      new AsyncTask<Void, Void, String>() {
        @Override protected String doInBackground(Void... params) {
          // Make a call to the URL
          AppPreferences appPreferences = new AppPreferences(BasicActivity.this);
          NetUtils.executeGetRequest(
              "http://apps.memberhub.example/pushmessaging/resetbadgecount.php?regid="
                  + appPreferences.getRegId());
          return "";
        }
      };

  private void openEmergencyContactScreen(ScreenElement element) {
    launchWebViewWithUrlToScrapPhoneNumber(element.getTypeExtra(), element.getTitle(),
        element.isProtected());
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case REQUEST_SCRAP_PHONE_NUMBER:
        // LocateMeActivity opens only when the web view returns RESULT_OK; any other result code
        // does nothing.
        if (resultCode == RESULT_OK) {
          startActivity(new Intent(this, LocateMeActivity.class));
        }
    }
  }
}
