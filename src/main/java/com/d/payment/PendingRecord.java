/*
 * Plain data record holding a message with its user, service and creation time.
 */
package com.d.payment;

final class PendingRecord {
  public String message, userId, serviceId;
  public long createdAt;
}
