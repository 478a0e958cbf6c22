/*
 * Runs a payment flow in a translucent activity made of numbered dialogs: loading (0), payment
 * (1), processing (2), info (3), legal text (4), credit choice (5), confirmation (6), pending (7)
 * and failed (8). onCreate reads the request from Intent extras or bundled config, shows dialog 0
 * and starts FetchRunnable. The service details come back through onServiceLoaded, which opens
 * dialog 1, or through onServiceError, which finishes with status 3. The listener classes move
 * between dialogs and start the purchase, whose outcome reaches onMessageUpdated; that method sets
 * the result, shows a toast or dialog and releases the fetcher and sender. The fetcher, sender and
 * message survive configuration changes through RetainedState, while the service details and price
 * index go into the saved-instance bundle.
 */
package com.d.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PaymentActivity extends Activity implements MessageListener, ServiceFetchListener {

	/**
	 * releaseResources sets this to null, and a null value in the retained state tells a recreated
	 * activity that the result was already delivered.
	 */
	ServiceFetcher paymentService;

	/**
	 * Has this activity as its listener until releaseResources detaches it, closes it and sets it
	 * to null.
	 */
	MessageSender purchaseManager;

	String serviceId;

	String appSecret;

	String productName;

	/**
	 * Comes from the product type extra, with 0 as the default. Type 1 triggers the
	 * existing-message request in FetchRunnable and is refused for services with virtual credit
	 * sales.
	 */
	int productType;

	/**
	 * Null until the pay button builds a message or a callback reports one, and every cancel and
	 * error path hands it to onMessageUpdated.
	 */
	Message payment = null;

	/**
	 * Null until onServiceLoaded runs or the saved bundle restores it. Dialogs 3, 4, 5 and 6 read
	 * it directly.
	 */
	Service serviceInfo;

	/**
	 * Position in the service's price list, used for the result extras, the success text and the
	 * refresh of dialog 1.
	 */
	int creditPriceIndex = 0;

	/**
	 * Created in onCreate on the main thread, so the delayed progress steps run on that thread.
	 */
	private Handler handler;

	/**
	 * Follow-up texts for processing dialog 2, which ProgressRunnable shows in order.
	 */
	String[] processingMessages;

	/**
	 * A single instance handles both the yes and no buttons of dialog 6.
	 */
	private DialogInterface.OnClickListener confirmListener = new PaymentDialogListener(this);

	/**
	 * Passed to DialogFactory as the button handler of dialog 1.
	 */
	private DialogInterface.OnClickListener payListener = new PaymentClickListener(this);

	/**
	 * Builds dialog 5 with one credit label per price, in price order. The second-to-last price is
	 * preselected: with 4 prices that is row 2, and with one price it is row 0.
	 */
	private Dialog createCreditDialog() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < serviceInfo.getPriceCount(); i++) {
			list.add(serviceInfo.getPrice(i).getCreditsDisplay());
		}

		return (new AlertDialog.Builder(this))
				.setSingleChoiceItems(list.toArray(new String[list.size()]), Math.max(0, serviceInfo.getPriceCount() - 2), new ChoiceClickListener(this)).setOnCancelListener(new ChoiceCancelListener(this)).create();
	}

	/**
	 * Builds dialogs 7 and 8, where both the OK button and cancelling finish the activity.
	 */
	private Dialog createMessageDialog(String messageKey) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(StringResources.getString(this, "ok"), new FinishClickListener(this));
		builder.setMessage(StringResources.getString(this, messageKey));
		builder.setOnCancelListener(new FinishCancelListener(this));
		return builder.create();
	}

	/**
	 * Posts the next processing text 5 seconds later, and ProgressRunnable calls back here to
	 * chain the steps.
	 */
	final void scheduleProgressUpdate(ProgressDialog dialog, int msgIndex) {
		handler.postDelayed(new ProgressRunnable(this, dialog, msgIndex), 5000L);
	}

	/**
	 * Returns a cancelled result that still names the requested product.
	 */
	final void finishWithResult() {
		setResult(RESULT_CANCELED, new Intent().putExtra("com.fortumo.android.result.PRODUCT_NAME", productName));
		finish();
	}

	/**
	 * Clears this activity as listener of both objects before dropping them. A second call does
	 * nothing because both fields are already null.
	 */
	private void releaseResources() {
		if (paymentService != null) {
			paymentService.setListener(null);
			paymentService = null;
		}

		if (purchaseManager != null) {
			purchaseManager.setListener(null);
			purchaseManager.close();
			purchaseManager = null;
		}
	}

	/**
	 * Stores the fetched service, removes the loading dialog and opens the payment dialog. The
	 * exception is a type-1 product on a virtual-credit service, which is refused through
	 * onMessageUpdated.
	 */
	@Override
	public final void onServiceLoaded(Service info) {
		serviceInfo = info;

		// Initialize price selection
		if (info.isVirtualCreditSales()) {
			// Defaults to the second-to-last price, the same row dialog 5 preselects; with 3
			// prices that is index 1.
			creditPriceIndex = Math.max(0, info.getPriceCount() - 2);
		}

		// removeDialog, unlike dismissing, drops the managed dialog, so it is not recreated after
		// a configuration change.
		removeDialog(0);

		if (serviceInfo.isVirtualCreditSales() && productType == 1) {
			InAppLog.logMessage("Could not make payment since non-consumable payments are not supported for services with virtual credit sales");
			// If payment is still null, this ends with a cancelled result through status 0.
			onMessageUpdated(payment);
		} else {
			showDialog(1);
			Analytics.logEvent("Payment dialog displayed");
		}
	}

	/**
	 * A null message maps to status 0 and a cancelled result. Otherwise the billing status, forced
	 * to 3 when the opt-in status is 1, decides the extras, the feedback and whether the activity
	 * stays open.
	 */
	@Override
	public final void onMessageUpdated(Message msg) {
		int status = (msg == null) ? 0 : msg.getBillingStatus();
		// Kept for a configuration change, which reports it again.
		payment = msg;

		if (msg != null && msg.getOptinStatus() == 1) {
			// Opt-in status 1 always leads to failed dialog 8, whatever the billing status was.
			status = 3;
		}

		// Return result
		if (status == 0) {
			finishWithResult();
		} else {
			// msg cannot be null here, because a null message always gives status 0.
			Intent data = new Intent().putExtra("com.fortumo.android.result.BILLINGSTATUS", status).putExtra("com.fortumo.android.result.MESSAGEID", msg.getMessageId()).putExtra("com.fortumo.android.result.PRODUCT_NAME", msg.getProduct()).putExtra("com.fortumo.android.result.SERVICE_ID", msg.getServiceId()).putExtra("com.fortumo.android.result.USER_ID", msg.getUserId()).putExtra("com.fortumo.android.result.PAYMENT_CODE", msg.getReference());

			// Price extras come only with status 2 and known service details. For example, index 1
			// adds the currency and amount of the second price.
			if (serviceInfo != null && status == 2) {
				data.putExtra("com.fortumo.android.result.PRICE_CURRENCY", serviceInfo.getPrice(creditPriceIndex).getCurrency()).putExtra("com.fortumo.android.result.PRICE_AMOUNT", serviceInfo.getPrice(creditPriceIndex).getAmount());

				if (serviceInfo.isVirtualCreditSales()) {
					data.putExtra("com.fortumo.android.result.CREDIT_NAME", serviceInfo.getPrice(creditPriceIndex).getCreditsName()).putExtra("com.fortumo.android.result.CREDIT_AMOUNT", serviceInfo.getPrice(creditPriceIndex).getCreditsAmount());
				}
			}
			setResult(RESULT_OK, data);

			// Setup message to display
			// The dialogs go through the UI thread: the non-consumable lookup reports from
			// FetchRunnable's worker thread.
			String message = null;
			// Status 1 opens pending dialog 7, status 3 opens failed dialog 8 and status 2 builds
			// a toast text. Any other status gets no feedback.
			switch (status) {
				case 1:
					runOnUiThread(new DialogRunnable(this, 7));
					break;
				case 2:
					if (serviceInfo != null) {
						// Without price text, the text is "amount currency" of the selected price.
						String price = TextUtils.isEmpty(serviceInfo.getPrice(creditPriceIndex).getDisplay())
								? serviceInfo.getPrice(creditPriceIndex).getAmount() + " " + serviceInfo.getPrice(creditPriceIndex).getCurrency()
								: serviceInfo.getPrice(creditPriceIndex).getDisplay();
						if (serviceInfo.isVirtualCreditSales()) {
							// The credit part joins amount and name with no space, so 100 and
							// "coins" give "100coins".
							message = String.format(StringResources.getString(this, "payment_success_product"), price, serviceInfo.getPrice(creditPriceIndex).getCreditsAmount() + serviceInfo.getPrice(creditPriceIndex).getCreditsName());
						} else {
							if (!TextUtils.isEmpty(getIntent().getStringExtra("com.fortumo.android.extra.PRODUCT_NAME"))) {
								message = String.format(StringResources.getString(this, "payment_success_product"), price, getIntent().getStringExtra("com.fortumo.android.extra.PRODUCT_NAME"));
							} else {
								message = String.format(StringResources.getString(this, "payment_success"), price);
							}
						}
					} else {
						// Status 2 with no service details comes from the existing-message request
						// made before any fetch, so the text reports an earlier purchase.
						message = String.format(StringResources.getString(this, "nonconsumable_already_purchased"));
					}
					break;
				case 3:
					runOnUiThread(new DialogRunnable(this, 8));
					break;
			}

			if (message != null) {
				runOnUiThread(new ToastRunnable(this, message));
			}

			// Runs before finishing, and the null fetcher it leaves is what onCreate checks after
			// a configuration change.
			releaseResources();

			// Statuses 1 and 3 keep the activity open for their dialogs
			if (status != 1 && status != 3) {
				finish();
			}
		}
	}

	/**
	 * Turns the failure into a user-facing string, shows it as a toast, logs the reason and
	 * finishes with an OK result of status 3. Unlisted codes and plain IOExceptions keep the
	 * generic text.
	 */
	@Override
	public final void onServiceError(IOException e) {
		removeDialog(0);

		String errorMsg = "fetching_fail_generic";
		Hashtable<String, String> eventData = new Hashtable<String, String>();

		if (e instanceof ServiceException) {
			ServiceException se = (ServiceException) e;
			switch (se.getCode()) {
				case -7:
					errorMsg = "fetching_fail_unknown_simop";
					break;
				case -2:
					errorMsg = "fetching_fail_no_data";
					break;
				case 5:
				case 6:
				case 31:
				case 32:
				case 51:
					errorMsg = "fetching_fail_unsupported_country";
					break;
				case 7:
				case 72:
					errorMsg = "fetching_fail_unsupported_network";
					break;
			}

			eventData.put("Reason", se.describeCode());
			InAppLog.logMessageWithError("Service fetch failed: " + se.describeCode(), se);
		} else {
			eventData.put("Reason", "IO error: " + e.getMessage());
			InAppLog.logMessageWithError("Service fetch failed", e);
		}

		Toast.makeText(this, StringResources.getString(this, errorMsg), Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK, new Intent().putExtra("com.fortumo.android.result.BILLINGSTATUS", 3));
		Analytics.logEvent("Fetching failed", eventData);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that the translucent style applies to the
		// window.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);

		processingMessages = new String[] { StringResources.getString(this, "processing2"), StringResources.getString(this, "processing3") };

		// Any setup exception is logged and routed to onMessageUpdated, which ends with a
		// cancelled result when there is no message yet.
		try {
			handler = new Handler();
			productName = getIntent().getStringExtra("com.fortumo.android.extra.PRODUCT_NAME");
			productType = getIntent().getIntExtra("com.fortumo.android.extra.PRODUCT_TYPE", 0);

			// Recover saved fields
			if (savedInstanceState != null) {
				// Restores the service details and price index that onSaveInstanceState wrote.
				Bundle bundle = savedInstanceState.getBundle("com.fortumo.android.bundle.SERVICE");
				serviceInfo = new Service(bundle);
				creditPriceIndex = savedInstanceState.getInt("com.fortumo.android.key.CREDIT_PRICE_INDEX");
			}

			// Analytics init
			Analytics.setLoggingEnabled(false);
			Analytics.setSecureTransport(false);
			Analytics.startSession(this);

			Object retained = getLastNonConfigurationInstance();
			// A retained state means a configuration change happened mid-flow, so the running
			// fetcher and sender are reused and no new fetch starts.
			if (retained != null && retained instanceof RetainedState) {
				// Restoring already running Fetch
				RetainedState state = (RetainedState) retained;
				paymentService = state.paymentService;
				purchaseManager = state.purchaseManager;
				payment = state.payment;
				if (paymentService == null) {
					// Released after a result, with dialog 7 or 8 still open: the result is set again.
					onMessageUpdated(payment);
				} else {
					// Re-attaches the listeners to this new instance so callbacks stop going to
					// the destroyed one.
					paymentService.setListener(this);
					purchaseManager.setListener(this);
				}
			} else {
				serviceId = getIntent().getStringExtra("com.fortumo.android.extra.SERVICE_ID");
				appSecret = getIntent().getStringExtra("com.fortumo.android.extra.APP_SECRET");

				paymentService = new ServiceFetcher();
				paymentService.setListener(this);
				purchaseManager = new MessageManager(this);
				purchaseManager.setListener(this);

				// Fall back to bundled config when the Intent extras are missing
				if (ApiResponse.isNullOrEmpty(serviceId) || ApiResponse.isNullOrEmpty(appSecret)) {
					// Used when either the id or the secret is missing, and both are then replaced
					// together.
					BundledConfig config = BundledConfig.load();

					if (config != null) {
						serviceId = config.serviceId;
						appSecret = config.appSecret;
					} else {
						InAppLog.logMessage("No valid serviceId/appsecret found in bundled res or intent extras");
						// A cancelled result with no extras, unlike finishWithResult. The return
						// skips the fetch entirely.
						setResult(RESULT_CANCELED);
						finish();
						return;
					}
				}

				// The loading dialog comes first, then the worker thread; dialog 0 is later
				// removed by onServiceLoaded or onServiceError.
				showDialog(0);
				Analytics.logEvent("Fetching started");
				new Thread(new FetchRunnable(this)).start();
			}
		} catch (Exception ex) {
			InAppLog.logException(ex);
			onMessageUpdated(payment);
		}
	}

	/**
	 * The platform caches each dialog after its first creation, so per-show updates belong in
	 * onPrepareDialog.
	 */
	@Override
	public Dialog onCreateDialog(int dialogId) {
		if (dialogId == 0) {
			ProgressDialog result = new ProgressDialog(this);
			result.setIndeterminate(true);
			result.setMessage(StringResources.getString(this, "loading"));
			result.setCancelable(true);
			result.setOnCancelListener(new FetchCancelListener(this));
			return result;
		} else if (dialogId == 1) {
			Dialog result = DialogFactory.createDialog(this, payListener, serviceInfo, this);
			result.setOnCancelListener(new PurchaseCancelListener(this));
			return result;
		} else if (dialogId == 2) {
			ProgressDialog result = new ProgressDialog(this);
			result.setIndeterminate(true);
			result.setMessage(StringResources.getString(this, "processing1"));
			result.setCancelable(true);
			result.setOnCancelListener(new PurchaseCancelListenerWithLog(this));
			// The text rotation starts only here, so a cached dialog 2 shown again does not
			// restart it.
			scheduleProgressUpdate(result, 0);
			return result;
		} else if (dialogId == 3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setPositiveButton(StringResources.getString(this, "ok"), new TermsOkListener(this));
			builder.setNeutralButton(StringResources.getString(this, "terms_and_conditions"), new TermsButtonListener(this));
			builder.setOnCancelListener(new TermsCancelListener(this));

			// Prefers the local text and falls back to English. If both are null, the view stays
			// empty.
			String info = serviceInfo.getLocalInfo();
			if (info == null) {
				info = serviceInfo.getEnglishInfo();
			}
			WebView view = new WebView(this);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			view.setBackgroundColor(Color.TRANSPARENT);

			if (info != null) {
				// Wraps the HTML in a font tag in the theme's dark primary text colour, because
				// the WebView background is transparent.
				int color = getResources().getColor(android.R.color.primary_text_dark);
				view.loadDataWithBaseURL("", "<font color=\"rgb(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + ")\">" + info + "</font>", "text/html", "UTF-8", "");
			}
			builder.setView(view);
			return builder.create();
		} else if (dialogId == 4) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setPositiveButton(StringResources.getString(this, "ok"), new InfoOkListener(this));
			builder.setOnCancelListener(new InfoCancelListener(this));

			// Same layout as dialog 3, but with the legal text, again local first and English as
			// the fallback.
			String info = serviceInfo.getLocalLegal();
			if (info == null) {
				info = serviceInfo.getEnglishLegal();
			}
			WebView view = new WebView(this);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			view.setBackgroundColor(Color.TRANSPARENT);
			if (info != null) {
				int color = getResources().getColor(android.R.color.primary_text_dark);
				view.loadDataWithBaseURL("", "<font color=\"rgb(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + ")\">" + info + "</font>", "text/html", "UTF-8", "");
			}
			builder.setView(view);
			return builder.create();
		} else if (dialogId == 5) {
			return createCreditDialog();
		} else if (dialogId == 6) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton(StringResources.getString(this, "yes"), confirmListener);
			builder.setNegativeButton(StringResources.getString(this, "no"), confirmListener);
			builder.setOnCancelListener(new ConfirmCancelListener(this));
			builder.setMessage(serviceInfo.getConfirmationText());
			return builder.create();
		} else if (dialogId == 7) {
			return createMessageDialog("payment_pending");
		} else if (dialogId == 8) {
			return createMessageDialog("payment_failed");
		}
		return super.onCreateDialog(dialogId);
	}

	@Override
	protected void onDestroy() {
		try {
			// Cleans up only on a real finish. During a configuration change, the fetcher and
			// sender pass to the next instance instead.
			if (isFinishing()) {
				releaseResources();
				Analytics.endSession(this);
			}
		} catch (Exception e) {
			// A cleanup failure is logged, so super.onDestroy still runs.
			InAppLog.logException(e);
		}

		super.onDestroy();
	}

	@Override
	protected void onPrepareDialog(int dialogId, Dialog dialog) {
		if (dialogId == 1) {
			// Runs on every show of dialog 1, so a price chosen in dialog 5 appears when dialog 1
			// reopens.
			DialogFactory.updateDialog(dialog, getIntent().getStringExtra("com.fortumo.android.extra.DISPLAY_STRING"), serviceInfo, creditPriceIndex);
		} else {
			super.onPrepareDialog(dialogId, dialog);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Passes the live fetcher, sender and message to the next instance; onCreate reads them
		// back.
		return new RetainedState(this, paymentService, purchaseManager, payment);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Writes nothing extra before the service is loaded.
		if (serviceInfo != null) {
			outState.putBundle("com.fortumo.android.bundle.SERVICE", serviceInfo.toBundle());
			outState.putInt("com.fortumo.android.key.CREDIT_PRICE_INDEX", creditPriceIndex);
		}
	}
}
