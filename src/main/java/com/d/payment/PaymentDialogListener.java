/*
 * Handles the payment dialog's buttons. Yes builds a payment message from the activity's service,
 * price index, subscriber id and product, starts sending it, shows dialog 2 and logs acceptance.
 * No finishes the activity and logs the decline. Any other button leaves the dialog to close.
 */
package com.d.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import java.util.Hashtable;

final class PaymentDialogListener implements DialogInterface.OnClickListener {

  private PaymentActivity activity;

  PaymentDialogListener(PaymentActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
          activity.payment = new MessageBuilder(activity.serviceInfo).applyPrice(activity.creditPriceIndex).withUserId(telephonyManager.getSubscriberId()).withProduct(activity.productName, activity.productType).getMessage();
          activity.purchaseManager.startMessage(activity.payment);
          activity.showDialog(2);

          Hashtable params = new Hashtable();
          // Logged as the string "true" or "false"; any nonzero getOptinStatus value counts as
          // true.
          params.put("Double opt-in", Boolean.toString(activity.payment.getOptinStatus() != 0));
          Analytics.logEvent("Payment accepted", params);
          break;

        case DialogInterface.BUTTON_NEGATIVE:
          // The result is set before the decline is logged, so a logging failure cannot keep the
          // activity open.
          activity.finishWithResult();
          Analytics.logEvent("Payment declined");
          break;

        default:
          break; // close the dialog
      }
    } catch (Exception e) {
      // Any failure while building, sending or logging is caught here. The activity then gets the
      // current payment, which is unchanged if building failed.
      InAppLog.logException(e);
      activity.onMessageUpdated(activity.payment);
    }
  }
}
