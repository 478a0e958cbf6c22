/*
 * Defers a call to start the analytics agent until this runnable's run method is invoked.
 */
package com.d.payment;

import android.content.Context;

final class AgentStartRunnable implements Runnable {
  private AnalyticsAgent agent;
  private Context context;

  AgentStartRunnable(AnalyticsAgent flurryAgent, Context context) {
    agent = flurryAgent;
    this.context = context;
  }

  @Override
  public final void run() {
    agent.start();
  }

}
