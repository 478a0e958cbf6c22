/*
 * Loads strings and PNG images packaged as classpath resources, caching both in static weak-keyed
 * maps keyed by name. Strings come from the strings.xml matching the current locale, falling back
 * from language plus region, to language, to default. The string cache is cleared whenever the
 * locale changes. Images come from a density folder chosen at runtime and are scaled to the
 * display's density.
 */
package com.d.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class StringResources {
  /**
   * Weak keys let an entry be dropped once its name is no longer referenced elsewhere. A later
   * lookup then reloads it.
   */
  private static WeakHashMap drawableCache = new WeakHashMap();
  private static WeakHashMap stringCache = new WeakHashMap();
  /**
   * The locale that the string cache was filled for; null until the first getString call.
   */
  private static Locale currentLocale;

  /** Get BitmapDrawable from the packaged resources. */
  public static BitmapDrawable getDrawable(Context context, String name) {
    BitmapDrawable drawable = (BitmapDrawable) drawableCache.get(name);
    if (null != drawable) {
      return drawable;
    }
    drawable = new BitmapDrawable(loadBitmap(context, name));
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getMetrics(displayMetrics);
    // Setting the target density makes the drawable scale from the bitmap's density to the
    // screen's.
    drawable.setTargetDensity(displayMetrics);
    drawableCache.put(name, drawable);
    return drawable;
  }

  private static String getDensityFolder(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getMetrics(displayMetrics);
    try {
      // The density field and constants are read by reflection. Where they are missing, the lookup
      // throws and the mdpi folder is used.
      Field f = DisplayMetrics.class.getField("densityDpi");
      int densityDpi = f.getInt(displayMetrics);
      int DENSITY_HIGH = DisplayMetrics.class.getField("DENSITY_HIGH").getInt(null);
      int DENSITY_LOW = DisplayMetrics.class.getField("DENSITY_LOW").getInt(null);
      // Only exact high or low matches get their own folders; any other density falls through to
      // mdpi.
      if (densityDpi == DENSITY_HIGH) {
        return "drawable-hdpi/";
      } else if (densityDpi == DENSITY_LOW) {
        return "drawable-ldpi/";
      }
    } catch (Exception e) {
    }
    return "drawable-mdpi/";
  }

  /**
   * Retrieves string resource by its name using pull parsing of xml file.
   */
  private static String findStringInStream(InputStream stream, String name) {
    try {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(stream, null);
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        if (parser.getEventType() == XmlPullParser.START_TAG) {
          if (parser.getName().equalsIgnoreCase("string")) {
            // The tag name matches case-insensitively, but the name attribute must match exactly.
            // nextText returns the element's text, and the hit is cached.
            if (name.equals(parser.getAttributeValue(null, "name"))) {
              String result = parser.nextText();
              stringCache.put(name, result);
              return result;
            }
          }
        }
        eventType = parser.next();
      }
    } catch (Exception e) {
      // A parse error returns null, the same as a name not found. Misses are not cached, so each
      // one repeats the whole scan.
      return null;
    }
    return null;
  }

  /**
   * Get string resource from the packaged resources. Supported format:
   * xx-rYY, xx.
   */
  public static String getString(Context context, String name) {
    Locale locale = context.getResources().getConfiguration().locale;
    // reset cache, if locale changes
    if (!locale.equals(currentLocale)) {
      stringCache.clear();
      currentLocale = locale;
    }
    String val = (String) stringCache.get(name);
    if (null != val) {
      return val;
    }
    // For locale de_AT the files tried are values-de-rAT, then values-de, then values. Only the
    // first one found is searched; a miss there does not fall back further.
    InputStream stream = StringResources.class.getResourceAsStream("/fortumo_res/values-" + locale.getLanguage() + "-r" + locale.getCountry() + "/strings.xml");
    if (null == stream) {
      stream = StringResources.class.getResourceAsStream("/fortumo_res/values-" + locale.getLanguage() + "/strings.xml");
      if (null == stream) {
        stream = StringResources.class.getResourceAsStream("/fortumo_res/values/strings.xml");
        if (null == stream) {
          // With no strings file at all, the result is null.
          return null;
        }
      }
    }
    String result = findStringInStream(stream, name);
    try {
      stream.close();
    } catch (IOException e) {
    }
    return result;
  }

  /**
   * Loads the bitmap with the given name from the density specific folder.
   */
  private static Bitmap loadBitmap(Context context, String nameFragment) {
    // For example, logo_normal on a high-density display loads drawable-hdpi/logo_normal.png.
    InputStream stream = StringResources.class.getResourceAsStream("/fortumo_res/" + getDensityFolder(context) + nameFragment + ".png");
    Bitmap image = BitmapFactory.decodeStream(stream);
    try {
      if (stream != null) {
        stream.close();
      }
    } catch (IOException e) {
    }
    return image;
  }
}
