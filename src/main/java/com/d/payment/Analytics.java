/*
 * Static front for the analytics agent. It forwards session, event, logging and transport calls
 * only while the enabled flag is set. It also attaches the elapsed fetch time to selected events.
 */
package com.d.payment;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

public final class Analytics {

  private static boolean enabled = true;
  /**
   * Millisecond timestamp of the last "Fetching started" event; zero until one is logged.
   */
  private static long fetchStartTime = 0;

  protected static void startSession(Context context) {
    if (enabled) {
      AnalyticsAgent.setVersionName("6.1");
      AnalyticsAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
    }
  }

  public static void logEvent(String eventId) {
    if (enabled) {
      // Passes a fresh mutable map so the overload below can add the time entry.
      logEvent(eventId, new Hashtable());
    }
  }

  public static void logEvent(String eventId, Map params) {

    if (enabled) {
      if ("Fetching started".equals(eventId)) {
        fetchStartTime = System.currentTimeMillis();
      } else if ("Fetching canceled".equals(eventId) || "Fetching failed".equals(eventId) || "Payment dialog displayed".equals(eventId)) {
        // Adds whole seconds since the fetch started, truncated by integer division; for example,
        // 4500 ms elapsed gives 4. The params map must accept put.
        params.put("time", (System.currentTimeMillis() - fetchStartTime) / 1000);
      }

      // An empty map goes to the parameterless agent call. For example, "Fetching started" with no
      // params is logged that way.
      if (params.size() > 0) {
        AnalyticsAgent.logEvent(eventId, params);
      } else {
        AnalyticsAgent.logEvent(eventId);
      }
    }
  }

  protected static void setLoggingEnabled(boolean isEnabled) {
    if (enabled) {
      AnalyticsAgent.setLogEnabled(isEnabled);
    }
  }

  protected static void endSession(Context context) {
    if (enabled) {
      AnalyticsAgent.onEndSession(context);
    }

  }

  protected static void setSecureTransport(boolean isEnabled) {
    if (enabled) {
      AnalyticsAgent.setSecureTransport(isEnabled);
    }

  }

}
