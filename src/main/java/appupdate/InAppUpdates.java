/*
 * Runs an in-app update check and, based on the returned info, either prompts the user to restart,
 * starts an update in mode 1 (immediate), or offers a mode 0 (flexible) update at most once per
 * calendar day. checkForUpdate stores the activity and accent colour in static fields and creates
 * the shared appUpdateManager once. The result then goes to handleUpdateInfo, which picks a path
 * and may build a dialog through showUpdateDialog. While an update task is running,
 * updateInProgress stays true and further results are ignored. Flexible installs report progress
 * through one listener, which reads the weakly held activity and accentColor from the most recent
 * check.
 */
package appupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import c4.j_2;

import com.google.android.play.core.install.InstallState;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import y4.c_2;
import y4.d_2;

/**
 * 앱 인앱 업데이트
 */
public final class InAppUpdates {

  /**
   * The stored value is the last day the flexible prompt appeared, as a yyyyMMdd string from
   * todayDate.
   */
  private static final String PREFS = "InAppUpdate";
  private static final String KEY_LAST_ASK_DAY = "LAST_ASK_DAY";

  /**
   * Passed to d_2.c on the immediate path; the flexible path passes 0 instead.
   */
  private static final int UPDATE_TYPE_IMMEDIATE = 1;
  /**
   * Opaque ARGB colours for the dialog title and message text.
   */
  private static final int TEXT_GRAY_TITLE = 0xFF212529;
  private static final int TEXT_GRAY_DESC = 0xFF6C757D;

  /**
   * Created lazily on the first check and reused by every later call and callback.
   */
  private static y4.b_2 appUpdateManager;
  /**
   * Registered at most once, on the first flexible start, so repeated starts don't add duplicate
   * listeners.
   */
  private static c5.b_2 installStateListener;
  /**
   * Accent from the latest checkForUpdate, used by onInstallStateChanged because that callback
   * receives only the install state.
   */
  private static int accentColor;
  /**
   * True from the start of an update task until its result callback runs; while it is true,
   * handleUpdateInfo returns without acting.
   */
  private static boolean updateInProgress;

  /**
   * Held weakly so this static field does not keep a finished activity from being garbage
   * collected.
   */
  private static WeakReference<Activity> activityRef = new WeakReference<>(null);

  /**
   * Each call replaces the activity and accent used by later listener callbacks, and any exception
   * thrown while setting up the check is swallowed.
   */
  public static void checkForUpdate(final Activity activity, final int themeAccentColor) {
    activityRef = new WeakReference<>(activity);
    accentColor = themeAccentColor;

    try {
      if (appUpdateManager == null) {
        // The application context is used so the long-lived static manager does not hold the
        // activity.
        appUpdateManager = c_2.a(activity.getApplicationContext());
      }
      appUpdateManager.d().f(info -> handleUpdateInfo(activity, themeAccentColor, info));
    } catch (Exception ignored) {
    }
  }

  /**
   * The result is truncated to an int, so 12dp at density 1.5 gives 18px and 1dp at 2.75 gives
   * 2px.
   */
  private static int dpToPx(Context context, float dp) {
    return (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.getResources().getDisplayMetrics());
  }

  private static TextView createTextView(Context context, String text, float textSizeDp, int color, boolean bold) {
    TextView textView = new TextView(context);
    textView.setText(text);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
    textView.setTextColor(color);
    if (bold) {
      textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
    return textView;
  }

  private static String todayDate() {
    // The locale only controls formatting; the day boundary follows the device's default time
    // zone.
    return new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
  }

  private static boolean wasAskedToday(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    return todayDate().equals(prefs.getString(KEY_LAST_ASK_DAY, ""));
  }

  private static void saveAskedToday(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    // apply writes in the background, so the date is visible in memory at once even before it
    // reaches disk.
    prefs.edit().putString(KEY_LAST_ASK_DAY, todayDate()).apply();
  }

  private static GradientDrawable createRoundedBackground(
      int fillColor,
      float radiusPx,
      int strokeColor,
      int strokeWidthPx) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(fillColor);
    drawable.setCornerRadius(radiusPx);
    // Filled buttons pass width 0, so they get no border.
    if (strokeWidthPx > 0) {
      drawable.setStroke(strokeWidthPx, strokeColor);
    }
    return drawable;
  }

  /**
   * A filled button has white text on an accent fill. An outlined button has accent text on white
   * with a 1dp accent border, and its 40dp corner radius rounds the ends into a pill.
   */
  private static TextView createDialogButton(Context context, String text, boolean filled, int accent) {
    TextView button = createTextView(context, text, 16, filled ? Color.WHITE : accent, true);
    button.setGravity(Gravity.CENTER);
    button.setPadding(0, dpToPx(context, 12), 0, dpToPx(context, 12));
    button.setBackground(
        createRoundedBackground(
            filled ? accent : Color.WHITE,
            dpToPx(context, 40),
            accent,
            filled ? 0 : dpToPx(context, 1)));
    return button;
  }

  /**
   * 업데이트 정보에 따라 재시작 안내, 업데이트 시작 또는 업데이트 안내를 한다
   */
  private static void handleUpdateInfo(Activity activity, int themeAccentColor, y4.a_2 info) {
    // A finishing activity can't show dialogs, and a running update must not be started twice.
    if (activity.isFinishing() || updateInProgress) {
      return;
    }

    // 업데이트 준비가 끝난 상태면 재시작을 안내한다
    if (info.b() == 11) {
      showUpdateReadyDialog(activity, themeAccentColor);
      return;
    }

    // When d() is 3, an immediate update starts only if info.c accepts type 1; otherwise nothing
    // happens.
    if (info.d() == 3) {
      if (info.c(d_2.c(UPDATE_TYPE_IMMEDIATE))) {
        startImmediateUpdate(activity, info);
      }
    } else if (info.d() == 2) {
      int priority = info.e();
      // Priorities below 2 are ignored. At 4 or more, or after 30 or more stale days, the
      // immediate path is taken. Priority 2 with 30 stale days is immediate, while priority 3 with
      // 10 days gets the flexible prompt. If immediate is required but info.c rejects type 1, the
      // code falls through to the flexible check.
      if (priority < 2) {
        return;
      }
      Integer staleDays = info.a();

      boolean requiresImmediate = priority >= 4 || (staleDays != null && staleDays >= 30);
      if (requiresImmediate && info.c(d_2.c(UPDATE_TYPE_IMMEDIATE))) {
        startImmediateUpdate(activity, info);
      } else if (info.c(d_2.c(0)) && !wasAskedToday(activity)) {
        // The day is recorded before the dialog is shown, so dismissing it or a failed show still
        // blocks another prompt until the date changes.
        saveAskedToday(activity);
        showUpdateAvailableDialog(activity, themeAccentColor, info);
      }
    }
  }

  private static void showUpdateAvailableDialog(Activity activity, int themeAccent, y4.a_2 info) {
    showUpdateDialog(
        activity,
        themeAccent,
        "새 버전이 나왔어요",
        "몇 가지 중요 버그가 패치되어 더 안정적으로 쓰실 수 있도록 고친 새 버전이 있어요.\n지금 업데이트하시겠어요? (앱을 쓰면서 받아요)",
        "나중에",
        "업데이트",
        new Runnable() {
          public void run() {
            confirmFlexibleUpdate(activity, themeAccent, info);
          }
        });
  }

  private static void confirmFlexibleUpdate(Activity activity, int themeAccent, y4.a_2 info) {
    startFlexibleUpdate(activity, themeAccent, info);
  }

  private static void startImmediateUpdate(Activity activity, y4.a_2 info) {
    // Set before the task starts so that a repeated check returns early until
    // onImmediateUpdateResult clears it.
    updateInProgress = true;
    // The activity is captured so a non-OK result can close it.
    j_2 task = appUpdateManager.a(
        info,
        activity,
        d_2.c(UPDATE_TYPE_IMMEDIATE));
    task.c(taskResult -> onImmediateUpdateResult(activity, taskResult));
  }

  private static void startFlexibleUpdate(final Activity activity, final int themeAccent, y4.a_2 info) {
    if (installStateListener == null) {
      installStateListener = state -> onInstallStateChanged(state);
      appUpdateManager.c(installStateListener);
    }

    updateInProgress = true;
    j_2 task = appUpdateManager.a(
        info,
        activity,
        d_2.c(0));
    // Only the busy flag is cleared here; the restart prompt comes from the install-state
    // listener.
    task.c(taskResult -> onFlexibleUpdateComplete(taskResult));
  }

  private static void onInstallStateChanged(InstallState state) {
    Activity currentActivity = activityRef.get();
    // Reads the latest activity from activityRef because this callback can arrive after the
    // original activity is gone.
    if (state.c() == 11 && currentActivity != null && !currentActivity.isFinishing()) {
      showUpdateReadyDialog(currentActivity, accentColor);
    }
  }

  private static void onFlexibleUpdateComplete(j_2 task) {
    updateInProgress = false;
  }

  private static void onImmediateUpdateResult(Activity activity, j_2 task) {
    updateInProgress = false;
    // When task.o() is false, resultCode stays null and is handled like a non-OK result.
    Integer resultCode = task.o() ? (Integer) task.l() : null;
    // 결과가 RESULT_OK(-1)가 아니면 앱을 종료한다
    if (resultCode == null || resultCode != Activity.RESULT_OK) {
      // finishAffinity closes this activity and any below it in the same task.
      activity.finishAffinity();
    }
    // RESULT_OK면 아무것도 안함.
  }

  private static void showUpdateReadyDialog(Activity activity, int themeAccent) {
    showUpdateDialog(
        activity,
        themeAccent,
        "업데이트 준비가 끝났어요",
        "다시 시작하면 새 버전으로 바뀌어요.\n[나중에]를 누르면 다음에 앱을 켤 때 적용돼요.",
        "나중에",
        "다시 시작",
        new Runnable() {
          public void run() {
            completeUpdate();
          }
        });
  }

  private static void completeUpdate() {
    if (appUpdateManager != null) {
      appUpdateManager.b();
    }
  }

  /**
   * Builds a vertical card with a title, a message and two buttons. Their weights are 1 to 1.4, so
   * the positive button gets about 58 percent of the row, less its 10dp margin. The window is 88
   * percent of the screen width: for example, 1080px gives 950px.
   */
  private static void showUpdateDialog(
      Activity activity,
      int themeAccent,
      String title,
      String message,
      String negativeText,
      String positiveText,
      final Runnable onConfirm) {
    // Showing a dialog on a finishing activity would fail, so the method returns without showing
    // anything.
    if (activity.isFinishing()) {
      return;
    }

    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    LinearLayout root = new LinearLayout(activity);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(dpToPx(activity, 22), dpToPx(activity, 22), dpToPx(activity, 22), dpToPx(activity, 18));
    root.setBackground(createRoundedBackground(Color.WHITE, dpToPx(activity, 22), 0, 0));

    TextView titleView = createTextView(activity, title, 19, TEXT_GRAY_TITLE, true);
    root.addView(titleView);

    TextView messageView = createTextView(activity, message, 15, TEXT_GRAY_DESC, false);
    messageView.setLineSpacing(dpToPx(activity, 3), 1f);
    LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    messageParams.topMargin = dpToPx(activity, 10);
    root.addView(messageView, messageParams);

    LinearLayout buttonRow = new LinearLayout(activity);
    TextView negativeButton = createDialogButton(activity, negativeText, false, themeAccent);
    TextView positiveButton = createDialogButton(activity, positiveText, true, themeAccent);
    buttonRow.addView(negativeButton, new LinearLayout.LayoutParams(
        0,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        1f));
    LinearLayout.LayoutParams positiveParams = new LinearLayout.LayoutParams(
        0,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        1.4f);
    positiveParams.leftMargin = dpToPx(activity, 10);
    buttonRow.addView(positiveButton, positiveParams);

    LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    buttonRowParams.topMargin = dpToPx(activity, 20);
    root.addView(buttonRow, buttonRowParams);

    dialog.setContentView(root);
    if (dialog.getWindow() != null) {
      // A transparent window background lets the rounded white card show instead of the default
      // dialog frame.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
      int width = (int) (screenWidth * 0.88f);
      dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // The negative button only dismisses; any per-day record was already written by the caller.
    negativeButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    positiveButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        dialog.dismiss();
        onConfirm.run();
      }
    });

    // Any exception from show is ignored, so a failed display leaves no dialog and raises no
    // error.
    try {
      dialog.show();
    } catch (Exception ignored) {
    }
  }
}
