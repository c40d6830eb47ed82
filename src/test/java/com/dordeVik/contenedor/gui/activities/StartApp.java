package com.dordeVik.contenedor.gui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.io.Server;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=StartApp`. Robolectric creates AppDelegate and launches
 * Contenedor as the launcher does, against the backend stand-in; then this prints what the screen
 * shows and writes a picture of the window to target/contenedor.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppRun {

	@Test
	public void start() throws Exception {
		Contenedor activity = launch().get();
		// Entry 0 is the catalog operation, so this prints the address the app now calls.
		System.out.println("Backend stand-in: " + Server.OPERATIONS_PATH[0]);
		View tab = shadowOf(shadowOf(Contenedor.mTabHost).getCurrentTabSpec()).getIndicatorAsView();
		TextView title = (TextView) tab.findViewById(R.id.tabTitle);
		System.out.println("Tabs: " + Contenedor.mTabsAdapter.getCount() + ", shown: " + title.getText());
		// The position is counted from 0, so 1 is added for the page number printed.
		System.out.println("Page " + (TabIdeas.flipView.getSelectedItemPosition() + 1) + ": " + names(TabIdeas.flipView));

		View window = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so the window must already be laid out.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/contenedor.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Window: " + file.getAbsolutePath());
	}
}
