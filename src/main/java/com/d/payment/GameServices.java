/*
 * Fetch listener that records the result on a shared LocalAchievements object and wakes one thread
 * waiting on its monitor. Success sets loaded to true. An error clears it only for the listed
 * ServiceException codes and leaves it unchanged otherwise. Both paths notify.
 */
package com.d.payment;

import java.io.IOException;

final class GameServices implements ServiceFetchListener {
  
  private LocalAchievements achievements;
  
  GameServices(LocalAchievements achievements) {
    this.achievements = achievements;
  }
  
  @Override
  public void onServiceLoaded(Service service) {
    synchronized (achievements) {
      achievements.loaded = true;
      // notify is legal only while holding the monitor, which the synchronized block provides.
      achievements.notify();
    }
  }

  @Override
  public void onServiceError(IOException e) {
    synchronized (achievements) {
      if (e instanceof ServiceException) {
        switch (((ServiceException) e).getCode()) {
          case 2:
          case 3:
          case 5:
          case 6:
          case 7:
          case 31:
          case 32:
          case 51:
            achievements.loaded = false;
        }
      }
      achievements.notify();
    }
  }
  
}
