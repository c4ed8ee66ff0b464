package base;

import android.app.Activity;

/**
 * Plain base of the app's own screens.
 */
public class BaseActivity extends Activity {
}
