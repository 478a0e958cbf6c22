/*
 * Uncaught-exception handler that reports the throwable to the current analytics agent. It then
 * hands off to the default handler that was installed when this one was constructed.
 */
package com.d.payment;

final class CrashHandler implements Thread.UncaughtExceptionHandler {

  private Thread.UncaughtExceptionHandler defaultHandler;

  CrashHandler() {
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable t) {
    try {
      AnalyticsAgent.current.reportException(t);
    } catch (Throwable th) {
      // A reporting failure is only logged, so the chained handler below still runs.
      DebugLog.errorWithException("FlurryAgent", "", th);
    }

    if (defaultHandler != null)
      defaultHandler.uncaughtException(thread, t);
  }
}
