/*
 * Handles the three buttons of the payment dialog. Pay either sends the purchase message right
 * away or, when confirmation text exists, opens dialog 6 first. Decline ends with a cancelled
 * result. Info opens dialog 3.
 */
package com.d.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import java.util.Hashtable;

final class PaymentClickListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;

	PaymentClickListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			switch (which) {
				// Pay
				case DialogInterface.BUTTON_POSITIVE:
					// Without confirmation text there is no extra step, and the purchase starts
					// here.
					if (ApiResponse.isNullOrEmpty(activity.serviceInfo.getConfirmationText())) {
						TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
						// The message holds the selected price, the SIM subscriber id and the
						// product. It is stored on the activity before sending, because the cancel
						// and error paths read it from there.
						activity.payment = new MessageBuilder(activity.serviceInfo).applyPrice(activity.creditPriceIndex).withUserId(tm.getSubscriberId()).withProduct(activity.productName, activity.productType).getMessage();
						activity.purchaseManager.startMessage(activity.payment);
						// Shown after sending starts, and its cancel handler inspects
						// activity.payment.
						activity.showDialog(2);

						Hashtable<String, String> eventData = new Hashtable<String, String>();
						// Logs "true" for any non-zero opt-in status.
						eventData.put("Double opt-in", Boolean.toString(activity.payment.getOptinStatus() != 0));
						Analytics.logEvent("Payment accepted", eventData);
					} else {
						activity.showDialog(6);
					}
					break;
				// Decline
				case DialogInterface.BUTTON_NEGATIVE:
					activity.finishWithResult();
					Analytics.logEvent("Payment declined");
					break;
				// Info
				case DialogInterface.BUTTON_NEUTRAL:
					activity.showDialog(3);
					Analytics.logEvent("Payment info clicked");
					break;
			}
		} catch (Exception e) {
			InAppLog.logException(e);
			// payment may still be null here, which ends with a cancelled result.
			activity.onMessageUpdated(activity.payment);
		}
	}
}
