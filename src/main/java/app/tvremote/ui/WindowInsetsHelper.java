package app.tvremote.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.j0_2;
import androidx.core.view.k0_2;
import androidx.core.view.m0_2;
import androidx.core.view.z_2;

public final class WindowInsetsHelper {

	private static m0_2 getWindowController(Activity activity) {
		m0_2 windowInsets = j0_2.a(activity.getWindow(), activity.getWindow().getDecorView());
		windowInsets.d(2);
		windowInsets.b(true);
		windowInsets.c(false);
		return windowInsets;
	}

	public static void configureWindow(Activity activity) {
		Window window = activity.getWindow();
		j0_2.b(window, false);
		window.setStatusBarColor(UiHelper.colorPrimaryDark);
		window.setNavigationBarColor(0xFFF1F1F7);
		// Cutout mode needs API 28. Attributes are rewritten only when the mode differs, so an
		// unchanged window is not updated again.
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
		z_2.C0(view, (v, insets) -> onApplyWindowInsets(activity, v, insets));
		// The listener is registered only below API 30. On 30 and up, shouldPadForCutout reads
		// visibility from the insets instead.
		if (Build.VERSION.SDK_INT < 30) {
			Window window = activity.getWindow();
			window.getDecorView().setOnSystemUiVisibilityChangeListener((visibility) -> onSystemUiVisibilityChange(view, visibility));
		}

		setLightSystemBars(activity);
		z_2.n0(view);
	}

	public static void setLightSystemBars(Activity activity) {
		configureWindow(activity);
		m0_2 windowInsets = getWindowController(activity);
		windowInsets.a(k0_2.m_2.e());
	}

	public static void setDarkSystemBars(Activity activity) {
		configureWindow(activity);
		m0_2 windowInsets = getWindowController(activity);
		windowInsets.a(k0_2.m_2.d());
		windowInsets.e(k0_2.m_2.c());
	}

	private static k0_2 onApplyWindowInsets(Activity activity, View view, k0_2 insets) {
		androidx.core.graphics.b_2 systemBarsInsets = insets.f(k0_2.m_2.e());
		boolean appliesPadding = shouldPadForCutout(activity, insets);
		// Top padding is always 0. The other three sides are padded only when shouldPadForCutout
		// returns true, otherwise 0.
		view.setPadding(appliesPadding ? systemBarsInsets.a : 0,
				0,
				appliesPadding ? systemBarsInsets.c : 0,
				appliesPadding ? systemBarsInsets.d : 0);
		// The insets are returned unconsumed, so children still receive them.
		return insets;
	}

	@SuppressWarnings("deprecation")
	private static void onSystemUiVisibilityChange(View view, int visibility) {
		z_2.n0(view);
	}

	private static k0_2 applyPaddingInsets(View view, k0_2 insets) {
		androidx.core.graphics.b_2 systemBarsInsets = insets.f(k0_2.m_2.e());
		// Unlike onApplyWindowInsets, this pads all four sides, top included.
		view.setPadding(systemBarsInsets.a,
				systemBarsInsets.b,
				systemBarsInsets.c,
				systemBarsInsets.d);
		return insets;
	}

	@SuppressWarnings("deprecation")
	private static boolean shouldPadForCutout(Activity activity, k0_2 insets) {
		if (Build.VERSION.SDK_INT >= 30) {
			return insets.p(k0_2.m_2.c());
		} else {
			Window window = activity.getWindow();
        	// Flag 2 is SYSTEM_UI_FLAG_HIDE_NAVIGATION, so padding applies only while the
        	// navigation bar is not hidden.
        	return (window.getDecorView().getSystemUiVisibility() & 2) == 0;
		}
	}

	public static void applyPaddingInsetsToView(Activity activity, View to) {
		// Pads every side with the bar insets, then switches the bars to the dark appearance.
		z_2.C0(to, (v, insets) -> applyPaddingInsets(v, insets));
		setDarkSystemBars(activity);
		z_2.n0(to);
	}
}
