/*
 * Defers stopping the analytics agent until this runnable is run.
 */
package com.d.payment;

final class AgentStopRunnable implements Runnable {
  private AnalyticsAgent agent;

  AgentStopRunnable(AnalyticsAgent flurryAgent) {
    agent = flurryAgent;
  }

  @Override
  public final void run() {
    agent.stop();
  }

}
