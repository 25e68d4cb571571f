/*
 * Runs the app from its launcher against the stub server, following every activity start as a
 * device would. It then prints the texts of the screen it rests on and saves that screen as a PNG.
 * The first launch runs with no stored user. App.home then stores the guest, so the second launch
 * rests on home.
 */
package com.telribex.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telribex.zaixianshuc.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): opens the launcher against the stub server and follows every activity
 * the app starts as a device would, then prints the texts of the screen where it rests and saves it as
 * start.png in the build folder (target/). A first run rests on the login screen; the command then tries the app as a guest and
 * starts it again, which with the guest's uid stored rests on home (target/start-home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		App.start();
		launch("start.png");
		App.home();
		launch("start-home.png");
	}

	private static void launch(String picture) throws Exception {
		// setup takes the launcher through create, start and resume. The settle lets its delayed
		// start of the next screen run.
		Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		App.settle(2500);
		Intent next;
		// Each queued intent is launched in turn until the app stops starting activities, so
		// current ends as the last screen reached.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			current = App.launch(next);
			App.settle(2000);
		}
		String name = current.getClass().getSimpleName();
		// A tab activity's own content is only the tab bar, so its current tab's activity is named
		// as well.
		if (current instanceof TabActivity) {
			name += " / " + App.tab((TabActivity) current).getClass().getSimpleName();
			App.settle(2000);
		}
		System.out.println("Screen: " + name);
		View decor = current.getWindow().getDecorView();
		for (String text : App.texts(decor)) {
			System.out.println("  " + text);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// At least 1×1, because createBitmap rejects a zero width or height when the window has
		// not been laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Resolved against the working directory, which decides where the picture is saved.
		File png = new File(picture).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}
}
