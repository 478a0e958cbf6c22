package com.d.payment;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the embedded analytics agent (its service can't be had): it keeps the session and
 * the events logged, in memory, and sends nothing. It starts and stops the session through
 * AgentStartRunnable, AgentContextRunnable and AgentStopRunnable, and installs CrashHandler once.
 */
public final class AnalyticsAgent {

	/** The agent of the running session, also the one CrashHandler reports to. */
	static AnalyticsAgent current;

	/** Events as logged: the event id, then its parameters when there are any. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private static String versionName;
	private static boolean crashHandlerInstalled = false;

	/** Whether a session is running. */
	public boolean sessionActive = false;
	public String apiKey;

	/** Exceptions reported by CrashHandler. */
	public final List<Throwable> exceptions = new ArrayList<Throwable>();

	public static void setVersionName(String name) {
		versionName = name;
	}

	public static void setLogEnabled(boolean enabled) {
	}

	public static void setSecureTransport(boolean secure) {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		if (current == null) {
			current = new AnalyticsAgent();
		}
		current.apiKey = apiKey;
		if (!crashHandlerInstalled) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
			crashHandlerInstalled = true;
		}
		new AgentStartRunnable(current, context).run();
	}

	public static synchronized void onEndSession(Context context) {
		if (current != null) {
			new AgentContextRunnable(current, context, false).run();
			new AgentStopRunnable(current).run();
		}
	}

	public static void logEvent(String eventId) {
		events.add(eventId);
	}

	public static void logEvent(String eventId, Map params) {
		events.add(eventId + " " + params);
	}

	void start() {
		sessionActive = true;
	}

	void stop() {
		sessionActive = false;
	}

	/** Nothing is sent; the events stay in the list. */
	void flushSession(Context context, boolean sendLogs) {
	}

	void reportException(Throwable t) {
		exceptions.add(t);
	}
}
