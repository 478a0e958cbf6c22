package com.d.payment;

import android.view.View;

/**
 * This class listens for clicks on the info button, shows the info dialog
 * and dismisses the initial dialog.
 * 
 */
final class InfoButtonListener implements View.OnClickListener {

  private PaymentActivity activity;

  /**
   * @param activity activity that shows and dismisses the dialogs
   */
  InfoButtonListener(PaymentActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // 5 and 1 are activity dialog ids, separate from the view ids in DialogFactory.
    activity.showDialog(5);
    // dismiss initial dialog
    activity.dismissDialog(1);
  }
}
