package appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 확인 다이얼로그
 */
public final class DialogHelper {

  public static void showConfirmDialog(
      Activity activity,
      String title,
      String message,
      String positiveText,
      DialogInterface.OnClickListener positiveListener,
      String negativeText,
      DialogInterface.OnClickListener negativeListener) {
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveText, positiveListener)
        .setNegativeButton(negativeText, negativeListener)
        .show();
  }
}
