package com.quamelia.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {

  public String getBaseURL() {
    return "http://apps.memberhub.example/";
  }

  /** Returns the body of a GET request to url, or null on any failure. */
  public static String executeGetRequest(String url) {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
          out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
      } finally {
        connection.disconnect();
      }
    } catch (Exception e) {
      return null;
    }
  }
}
