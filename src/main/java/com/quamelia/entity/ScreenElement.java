package com.quamelia.entity;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** One item of a screen, read from a plist: an array of dicts. */
public class ScreenElement {

  private String title;
  private String type;
  private String typeExtra;
  private String customProperty;
  private boolean isProtected;

  public static List<ScreenElement> fromPlist(InputStream in)
      throws XmlPullParserException, IOException {
    List<ScreenElement> elements = new ArrayList<>();
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(in, null);
    ScreenElement element = null;
    String key = null;
    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
        event = parser.next()) {
      String tag = parser.getName();
      if (event == XmlPullParser.START_TAG) {
        if (tag.equals("dict")) {
          element = new ScreenElement();
        } else if (tag.equals("key")) {
          key = parser.nextText();
        } else if (element != null && key != null) {
          element.set(key, tag.equals("string") ? parser.nextText() : tag);
        }
      } else if (event == XmlPullParser.END_TAG && tag.equals("dict")) {
        elements.add(element);
      }
    }
    return elements;
  }

  private void set(String key, String value) {
    switch (key) {
      case "title": title = value; break;
      case "type": type = value; break;
      case "typeExtra": typeExtra = value; break;
      case "customProperty": customProperty = value; break;
      case "protected": isProtected = value.equals("true"); break;
      default: break;
    }
  }

  public String getTitle() {
    return title;
  }

  public String getType() {
    return type;
  }

  public String getTypeExtra() {
    return typeExtra;
  }

  public String getCustomProperty() {
    return customProperty;
  }

  public boolean isProtected() {
    return isProtected;
  }
}
