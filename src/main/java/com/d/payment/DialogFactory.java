/*
 * Builds the payment confirmation dialog as a scrolling RelativeLayout whose children are
 * positioned by fixed integer view ids. createDialog must run first, because updateDialog finds
 * the same views by those ids: 1 caller text, 2 price, 3 billing text, 5 info button. updateDialog
 * then sets their text from the service and the chosen price index. All three dialog buttons share
 * one click listener. The info button exists only for virtual credit sales, and both methods check
 * that same condition.
 */
package com.d.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

public final class DialogFactory {

  /**
   * The yes, info and no buttons all report to dialogListener, which tells them apart by the which
   * argument. The activity is used only by the info button's listener.
   */
  public static Dialog createDialog(Context context, DialogInterface.OnClickListener dialogListener, Service service, PaymentActivity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setPositiveButton(StringResources.getString(context, "yes"), dialogListener);
    builder.setNeutralButton(StringResources.getString(context, "info"), dialogListener);
    builder.setNegativeButton(StringResources.getString(context, "no"), dialogListener);

    ScrollView scrollView = new ScrollView(context);
    scrollView.setFillViewport(true);
    scrollView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

    RelativeLayout layout = new RelativeLayout(context);
    layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    // Padding values are raw pixels and are not scaled by screen density.
    layout.setPadding(15, 5, 15, 5);

    TextView callerTextView = new TextView(context);
    LayoutParams callerTextViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    callerTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    callerTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    callerTextView.setLayoutParams(callerTextViewParams);
    // The relative-position rules and updateDialog both refer to this id, so changing it means
    // changing every reference.
    callerTextView.setId(1);
    callerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    // Long caller names are cut off after five lines.
    callerTextView.setMaxLines(5);

    // info button is shown only for virtual credit sales
    Button infoBtn = null;
    if (service.isVirtualCreditSales()) {
      infoBtn = new Button(context);
      infoBtn.setBackgroundResource(android.R.drawable.btn_dropdown);
      infoBtn.setGravity(Gravity.LEFT);
      LayoutParams infoBtnParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      // Placed under the caller text and stretched across the full width.
      infoBtnParams.addRule(RelativeLayout.BELOW, 1);
      infoBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      infoBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      infoBtn.setLayoutParams(infoBtnParams);
      infoBtn.setId(5);
      // setup and attach listener to the info button
      infoBtn.setOnClickListener(new InfoButtonListener(activity));
    }

    ImageView operatorImageView = new ImageView(context);
    LayoutParams operatorImageViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The logo goes under whichever view sits just above it. That is the info button (5) for
    // virtual credit sales, otherwise the caller text (1).
    if (service.isVirtualCreditSales()) {
      operatorImageViewParams.addRule(RelativeLayout.BELOW, 5);
    } else {
      operatorImageViewParams.addRule(RelativeLayout.BELOW, 1);
    }
    // Pixel margins of 10 above and 10 to the right separate the logo from the price column.
    operatorImageViewParams.setMargins(0, 10, 10, 0);
    operatorImageView.setLayoutParams(operatorImageViewParams);
    operatorImageView.setId(4);
    operatorImageView.setImageDrawable(StringResources.getDrawable(context, "logo_normal"));

    TextView priceTextView = new TextView(context);
    LayoutParams priceTextViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The price sits right of the logo with their tops aligned. The billing text below it reuses
    // the price's left edge through id 2.
    priceTextViewParams.addRule(RelativeLayout.ALIGN_TOP, 4);
    priceTextViewParams.addRule(RelativeLayout.RIGHT_OF, 4);
    priceTextView.setLayoutParams(priceTextViewParams);
    priceTextView.setId(2);
    priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

    TextView billTextView = new TextView(context);
    LayoutParams billTextViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    billTextViewParams.addRule(RelativeLayout.BELOW, 2);
    billTextViewParams.addRule(RelativeLayout.ALIGN_LEFT, 2);
    billTextView.setLayoutParams(billTextViewParams);
    billTextView.setId(3);
    billTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

    // attach views to each other according to their ids
    layout.addView(callerTextView);
    // Same condition as at creation, so infoBtn is non-null whenever it is added.
    if (service.isVirtualCreditSales()) {
      layout.addView(infoBtn);
    }
    layout.addView(operatorImageView);
    layout.addView(priceTextView);
    layout.addView(billTextView);

    // The ScrollView wrapper lets content taller than the dialog scroll.
    scrollView.addView(layout);
    builder.setView(scrollView);
    return builder.create();
  }

  /**
   * Updates dialog's content accordingly to current status.
   * 
   * @param dialog Dialog that is already created by createDialog method.
   * @param callerName Caller name.
   */
  public static void updateDialog(Dialog dialog, String callerName, Service service, int creditPriceIndex) {
    // Expects a dialog made by createDialog. On any other dialog, findViewById returns null and
    // the setText or setVisibility calls throw.
    TextView callerTextView = (TextView) dialog.findViewById(1);
    // A null caller name hides the row with GONE, so it takes no space in the layout.
    if (null != callerName) {
      callerTextView.setVisibility(View.VISIBLE);
      callerTextView.setText(callerName);
    } else {
      callerTextView.setVisibility(View.GONE);
    }
    TextView priceTextView = (TextView) dialog.findViewById(2);
    Context c = dialog.getContext();

    // set price text
    String price;
    // With no description, the price is built as amount plus currency, e.g. "1.99 EUR". Currency
    // and the VAT flag always come from price 0, whatever the index.
    if (TextUtils.isEmpty(service.getPrice(creditPriceIndex).getDisplay()))
      price = service.getPrice(creditPriceIndex).getAmount() + " " + service.getPrice(0).getCurrency();
    else
      price = service.getPrice(creditPriceIndex).getDisplay();
    // When price 0 includes VAT, the "pay" template gets one argument, the price. Otherwise
    // "pay_vat" gets the price and the service's VAT value.
    priceTextView.setText(service.getPrice(0).isVatIncluded() ? String.format(StringResources.getString(c, "pay"), price) : String.format(StringResources.getString(c, "pay_vat"), price, service.getVat()));

    // set billed via text
    TextView billTextView = (TextView) dialog.findViewById(3);
    billTextView.setText(StringResources.getString(dialog.getContext(), "phone_bill"));

    // set info button caption from service
    if (service.isVirtualCreditSales()) {
      // This view exists only for virtual credit sales, matching createDialog. Its caption is the
      // credits text of the selected price.
      Button infoBtn = (Button) dialog.findViewById(5);
      infoBtn.setText(service.getPrice(creditPriceIndex).getCreditsDisplay());
    }
  }

}
