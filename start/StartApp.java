import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollara.remotelg.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.AssumptionViolatedException;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Sandbox;

import standin.IrEmitterShadow;

/**
 * The start (mvn -B -Pstart test): runs the app in its host, Robolectric, on a phone with an IR
 * emitter (the stand-in). It launches WelcomeActivity as the launcher does, follows each screen to
 * the one it opens (splash, remote, tutorial on a first start) and prints the texts each shows.
 * A second run with NATIVE graphics writes a PNG of each screen under target/start/; where NATIVE
 * graphics cannot load (no library for this machine), that run is skipped with a note.
 */
@RunWith(StartApp.Runner.class)
@Config(shadows = IrEmitterShadow.class, qualifiers = "w360dp-h740dp-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartApp {

    @Test
    public void a_screens() throws Exception {
        run(false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void b_pictures() throws Exception {
        run(true);
    }

    private static void run(boolean pictures) throws Exception {
        IrEmitterShadow.fit(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<? extends Activity> screen = WelcomeActivity.class;
        for (int n = 1; intent != null; n++) {
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (pictures) {
                writePng(n, activity);
            } else {
                System.out.println("== " + n + ". " + screen.getSimpleName() + " ==");
                printTexts(activity.getWindow().getDecorView());
            }
            // the splash hands over after its two ad loads (the retry waits 1100 ms)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            }
        }
    }

    static void printTexts(View view) {
        Rect onScreen = new Rect();
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(onScreen)) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) System.out.println("  " + text.replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void writePng(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getAbsolutePath());
    }

    /** Turns a NATIVE graphics sandbox that cannot load here into a skipped run with a note. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            try {
                super.beforeTest(sandbox, method, bootstrappedMethod);
            } catch (Throwable e) {
                if (method.getAnnotation(GraphicsMode.class) == null) throw e;
                System.out.println("No PNGs: NATIVE graphics do not run on this machine (" + e.getMessage() + ")");
                throw new AssumptionViolatedException("NATIVE graphics do not run here", e);
            }
        }
    }
}
