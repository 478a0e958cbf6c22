package com.d.payment;

/**
 * Both codes start at -1, marking a code not yet set.
 */
public final class MobileNetworkCodes {
  // Mobile Country Code (MCC)
  public int mcc = -1;

  // Mobile Network Code (MNC)
  public int mnc = -1;
}
