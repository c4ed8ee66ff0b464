/*
 * Lets content draw behind the system bars, colors the bars, and pads a view by the system bar
 * insets in one of two modes. applyInsets pads left, right and bottom only while the navigation
 * bar is visible, never the top, and shows all bars. applyPaddingInsetsToView pads all four sides
 * and hides the navigation bar. Each entry point installs its listener before requesting insets,
 * so the first dispatch already reaches it.
 */
package app.tvremote.ui;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

public final class WindowInsetsHelper {

	/**
	 * Hidden bars come back briefly on a swipe. The light status bar appearance is set and the
	 * light navigation appearance is cleared, because each setSystemBarsAppearance call changes
	 * only the bits in its mask.
	 */
	private static WindowInsetsController getWindowController(Activity activity) {
		WindowInsetsController controller = activity.getWindow().getInsetsController();
		controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
		controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
		controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
		return controller;
	}

	public static void configureWindow(Activity activity) {
		Window window = activity.getWindow();
		window.setDecorFitsSystemWindows(false);
		window.setStatusBarColor(UiHelper.colorPrimaryDark);
		window.setNavigationBarColor(0xFFF1F1F7);
		// The cutout mode field exists from API 28 onward. It is written back only when it
		// differs, which avoids a redundant setAttributes call.
		if (Build.VERSION.SDK_INT >= 28) {
			WindowManager.LayoutParams lp = window.getAttributes();
			if (lp.layoutInDisplayCutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				window.setAttributes(lp);
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static void applyInsets(final Activity activity, final View view) {
		configureWindow(activity);
		view.setOnApplyWindowInsetsListener((v, insets) -> onApplyWindowInsets(activity, v, insets));
		// Before API 30 the padding decision reads the hide-navigation flag, so this listener
		// starts a new inset pass whenever that flag may have changed.
		if (Build.VERSION.SDK_INT < 30) {
			Window window = activity.getWindow();
			window.getDecorView().setOnSystemUiVisibilityChangeListener((visibility) -> onSystemUiVisibilityChange(view, visibility));
		}

		setLightSystemBars(activity);
		view.requestApplyInsets();
	}

	public static void setLightSystemBars(Activity activity) {
		configureWindow(activity);
		WindowInsetsController controller = getWindowController(activity);
		controller.show(WindowInsets.Type.systemBars());
	}

	public static void setDarkSystemBars(Activity activity) {
		configureWindow(activity);
		WindowInsetsController controller = getWindowController(activity);
		controller.show(WindowInsets.Type.statusBars());
		controller.hide(WindowInsets.Type.navigationBars());
	}

	private static WindowInsets onApplyWindowInsets(Activity activity, View view, WindowInsets insets) {
		Insets systemBarsInsets = insets.getInsets(WindowInsets.Type.systemBars());
		boolean appliesPadding = shouldPadForCutout(activity, insets);
		// The top stays unpadded, so content runs under the status bar. With the navigation bar
		// hidden, every side gets zero. The insets are returned unconsumed.
		view.setPadding(appliesPadding ? systemBarsInsets.left : 0,
				0,
				appliesPadding ? systemBarsInsets.right : 0,
				appliesPadding ? systemBarsInsets.bottom : 0);
		return insets;
	}

	@SuppressWarnings("deprecation")
	private static void onSystemUiVisibilityChange(View view, int visibility) {
		view.requestApplyInsets();
	}

	private static WindowInsets applyPaddingInsets(View view, WindowInsets insets) {
		Insets systemBarsInsets = insets.getInsets(WindowInsets.Type.systemBars());
		view.setPadding(systemBarsInsets.left,
				systemBarsInsets.top,
				systemBarsInsets.right,
				systemBarsInsets.bottom);
		return insets;
	}

	@SuppressWarnings("deprecation")
	private static boolean shouldPadForCutout(Activity activity, WindowInsets insets) {
		if (Build.VERSION.SDK_INT >= 30) {
			return insets.isVisible(WindowInsets.Type.navigationBars());
		} else {
			Window window = activity.getWindow();
        	// Padding applies only while the navigation bar is not hidden.
        	return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
		}
	}

	public static void applyPaddingInsetsToView(Activity activity, View to) {
		to.setOnApplyWindowInsetsListener((v, insets) -> applyPaddingInsets(v, insets));
		setDarkSystemBars(activity);
		to.requestApplyInsets();
	}
}
