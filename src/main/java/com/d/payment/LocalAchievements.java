/*
 * Monitor object whose loaded flag reports a service fetch's outcome.
 */
package com.d.payment;

final class LocalAchievements {

  public boolean loaded = false;

  public LocalAchievements() {
    super();
  }

}
