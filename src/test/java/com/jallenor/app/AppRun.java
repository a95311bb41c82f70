package com.jallenor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would from its launcher, lets its clocks run, and follows each
 * activity it starts: the screen's name is printed and its picture saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	/** How long (app clock) a screen is watched for the next one, and when its picture is taken. */
	private static final int SECONDS = 15;
	/**
	 * 20 ticks of 100 ms: the picture is taken 2 s into a screen.
	 */
	private static final int SHOT_TICKS = 20;

	@Test
	public void run() throws Exception {
		TestBackend.get();
		Context context = RuntimeEnvironment.getApplication();
		// The same intent the launcher icon starts.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		File dir = new File(System.getProperty("basedir", "."), "target/screens");
		dir.mkdirs();
		// Old pictures go so the folder shows only this run.
		for (File old : dir.listFiles()) {
			old.delete();
		}
		List<ActivityController<? extends Activity>> stopped = new ArrayList<ActivityController<? extends Activity>>();
		int shown = 0;
		// At most 10 screens, so screens that start each other in a loop still end the run.
		while (intent != null && shown < 10) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			Activity activity = controller.get();
			String name = activity.getClass().getSimpleName();
			System.out.println("screen " + (++shown) + ": " + name);
			File picture = new File(dir, shown + "-" + name + ".png");
			// Cleared so only what this screen starts is followed.
			intent = null;
			// The clock runs in steps of 100 ms, at about twice real time so that replies arrive; the
			// picture is taken two seconds in, or as the screen moves on if that comes first.
			for (int tick = 1; tick <= SECONDS * 10 && intent == null; tick++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				intent = shadowOf(activity).getNextStartedActivity();
				// After tick 20 no further picture is taken, even when the screen moves on later.
				if (tick == SHOT_TICKS || intent != null && tick < SHOT_TICKS) {
					save(activity, picture);
				}
			}
			// As Android does: the screen left behind stops, and is destroyed if it finished.
			controller.pause().stop();
			// Screens still open stay stopped, like a back stack, and are destroyed at the end.
			if (activity.isFinishing()) {
				controller.destroy();
			} else {
				stopped.add(controller);
			}
		}
		for (ActivityController<? extends Activity> controller : stopped) {
			controller.destroy();
		}
		// Runs work posted by the destroys.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(shown + " screens, pictures in " + dir.getPath());
	}

	private static void save(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// A window never laid out has size 0; it is then laid out at 480×800 for the picture.
		int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
		if (decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
