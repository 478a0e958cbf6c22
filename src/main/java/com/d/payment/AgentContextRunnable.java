/*
 * Wraps a deferred call that flushes the analytics agent's session for the stored context, passing
 * on whether logs should be sent.
 */
package com.d.payment;

import android.content.Context;

final class AgentContextRunnable implements Runnable {
  private AnalyticsAgent agent;
  private Context context;
  private boolean sendLogs;

  AgentContextRunnable(AnalyticsAgent flurryAgent, Context context, boolean sendLogs) {
    agent = flurryAgent;
    this.context = context;
    this.sendLogs = sendLogs;
  }

  @Override
  public final void run() {
    agent.flushSession(context, sendLogs);
  }

}
