package com.prirovo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cityserver.CityServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the host's part of starting the app under Robolectric, with the city servers stand-in.
 * Run by `mvn -B -q test -Dtest=Start` (README); kept out of the default run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * NATIVE graphics mode makes draw() paint real pixels, so the saved PNGs show the screens.
	 */
	@Test
	public void start() throws Exception {
		CityServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.prirovo");
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		save(splash, "splash.png");

		// The splash asks for the main screen once its 3 seconds have passed.
		while (shadowOf(splash).peekNextStartedActivity() == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// The main screen fetches its texts in the background.
		TextView copyright = (TextView) main.findViewById(R.id.txt_copyright);
		// At most 200 rounds of 50 ms, about 10 seconds of sleeping, before the texts are read
		// however far the load has got.
		for (int i = 0; i < 200 && copyright.getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("About us: " + ((TextView) main.findViewById(R.id.txt_main)).getText());
		System.out.println("Copyright: " + ((TextView) main.findViewById(R.id.txt_copyright)).getText());
		save(main, "main.png");
	}

	private static void save(Activity activity, String name) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// Sized to the decor view as laid out by setup().
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screens", name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Wrote " + file);
	}
}
