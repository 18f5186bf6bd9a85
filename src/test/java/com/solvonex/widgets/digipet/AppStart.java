/*
 * Resolves the first launcher activity that the app's manifest declares. It builds that activity
 * through Robolectric's full lifecycle and makes it visible. It then draws the activity's decor
 * view into a bitmap and saves it as a PNG named after the activity class.
 */
package com.solvonex.widgets.digipet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn test -Dtest=AppStart` runs the manifest's launcher activity with the real
 * application and writes a picture of the launched screen under target/.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		// get(0) takes the first match; if no launcher activity is declared, the list is empty and
		// the test fails here.
		ResolveInfo info = app().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

		View root = activity.getWindow().getDecorView();
		// The decor view must have a non-zero size by this point, or createBitmap throws.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/start/" + launcher.getSimpleName() + ".png").getAbsoluteFile();
		// Creates target/start if it is missing; try-with-resources closes the stream even when
		// compress throws.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + info.activityInfo.name + "; screen written to " + file);
	}
}
