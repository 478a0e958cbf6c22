/*
 * Mutable holder for a single integer count, shared by reference.
 */
package com.d.payment;

final class CounterHolder {

  public int count;

}
