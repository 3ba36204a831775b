/*
 * A Retrofit REST interface whose requests go to the base URL plus "clients/" and a folder. That
 * folder is the build's client name when clientUpdatesApp is true, and "default" otherwise.
 */
package com.quamelia.net;

import com.quamelia.BuildConfig;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

public interface ApiServiceAdapter {

  static ApiServiceAdapter getInstance(boolean clientUpdatesApp) {
    String folder = clientUpdatesApp ? BuildConfig.CLIENT : "default";
    return new RestAdapter.Builder()
        .setEndpoint(new NetUtils().getBaseURL() + "clients/" + folder)
        .build()
        .create(ApiServiceAdapter.class);
  }

  /**
   * Fetches the named file asynchronously, sending the given etag as If-None-Match. For home.plist
   * and the default folder, the path is the base URL followed by clients/default/home.plist.
   */
  @GET("/{file}")
  void getHomePlist(@Path("file") String fileName, @Header("If-None-Match") String etag,
      Callback<Response> callback);
}
