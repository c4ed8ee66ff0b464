package appupdate;

import android.app.Activity;
import android.content.Context;

import app.tvremote.ui.UiHelper;

/**
 * 앱 설정 저장소. Every key lives in the one SharedPreferences file "app_prefs".
 */
public final class PrefsHelper {

  private static final String PREFS = "app_prefs";

  public static void putString(String key, String value, Context context) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
  }

  public static String getString(String key, String defValue, Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
  }

  /**
   * Must run before the screen builds its views: only views built afterwards take the accent.
   * LG mode ("LG", the default) uses the LG screens' accent, any other mode UiHelper's default.
   */
  public static void applySavedSettings(Activity activity) {
    UiHelper.setAccentColor(getString("RT_MODE", "LG", activity).equals("LG") ? 0xFFA61E4D : 0xFF3B5BDB);
  }
}
