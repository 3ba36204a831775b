/*
 * Parses plist-style XML into a list of elements, one per dict, each holding key-to-string pairs.
 * Typed getters then read fixed keys from that map.
 */
package com.quamelia.entity;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenElement {

  /**
   * Values are kept as strings or tag names. A missing key reads as null.
   */
  private final Map<String, String> values = new HashMap<>();

  public static List<ScreenElement> fromPlist(InputStream in) throws Exception {
    List<ScreenElement> elements = new ArrayList<>();
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(in, null);
    ScreenElement element = null;
    String key = null;
    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
        event = parser.next()) {
      // The name is null for text events, but it is only used for start and end tags.
      String tag = parser.getName();
      if (event == XmlPullParser.START_TAG) {
        if (tag.equals("dict")) {
          element = new ScreenElement();
        } else if (tag.equals("key")) {
          // The key stays set until the next key tag and is not cleared after its value.
          key = parser.nextText();
        } else if (element != null && key != null) {
          // A string tag stores its text. Any other tag stores its own name, so
          // <key>protected</key><true/> stores "true".
          element.values.put(key, tag.equals("string") ? parser.nextText() : tag);
        }
      } else if (event == XmlPullParser.END_TAG && tag.equals("dict")) {
        // An element is added on the closing dict tag, after all its pairs are read.
        elements.add(element);
      }
    }
    return elements;
  }

  public String getTitle() {
    return values.get("title");
  }

  public String getType() {
    return values.get("type");
  }

  public String getTypeExtra() {
    return values.get("typeExtra");
  }

  public String getCustomProperty() {
    return values.get("customProperty");
  }

  public boolean isProtected() {
    // Only the exact value "true" counts, so a missing key means not protected.
    return "true".equals(values.get("protected"));
  }
}
