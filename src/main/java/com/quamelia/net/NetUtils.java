/*
 * Supplies the server base URL and a blocking helper that downloads a URL's whole body as text.
 */
package com.quamelia.net;

import java.net.URL;
import java.util.Scanner;

public class NetUtils {

  public String getBaseURL() {
    return "http://apps.memberhub.example/";
  }

  public static String executeGetRequest(String url) {
    try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
      // The \A delimiter makes the whole stream one token. An empty body gives "", while any
      // exception gives null.
      return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
    } catch (Exception e) {
      return null;
    }
  }
}
