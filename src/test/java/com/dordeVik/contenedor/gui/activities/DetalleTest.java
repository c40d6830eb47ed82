/*
 * Opens Detalle against the test backend and checks what it shows and starts. This covers item
 * texts, the banner and screenshots it downloads or takes from drawables, and the store URI with
 * and without a store app. It also covers closing when the item is not stored, the update text and
 * open button for an older installed version, and the dialog shown offline. Items are mostly
 * reached by tapping them through ItemTapTest's helpers, which also read the statistics the
 * backend received. open builds a Detalle from an intent, width tells a served bitmap by its size,
 * and store clicks the store button and returns the URI.
 */
package com.dordeVik.contenedor.gui.activities;

import static com.dordeVik.contenedor.gui.activities.ItemTapTest.click;
import static com.dordeVik.contenedor.gui.activities.ItemTapTest.install;
import static com.dordeVik.contenedor.gui.activities.ItemTapTest.last;
import static com.dordeVik.contenedor.gui.activities.ItemTapTest.launchWithUser;
import static com.dordeVik.contenedor.gui.activities.ItemTapTest.tap;
import static com.dordeVik.contenedor.gui.activities.ItemTapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeVik.contenedor.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DetalleTest extends AppRun {

	@Test
	public void showsTheItemWithItsDownloadedBannerAndScreenshots() throws Exception {
		launchWithUser();
		Detalle detalle = open(tap(backend, "Notas Rapidas"));

		// The name, version, developer, cost and description labels come from the tapped item's
		// catalog entry.
		assertEquals("Notas Rapidas", text(detalle.findViewById(R.id.nombre)));
		assertEquals("Versi\u00f3n 1.0", text(detalle.findViewById(R.id.version)));
		assertEquals("Desarrollador Dorde Vik", text(detalle.findViewById(R.id.desarrollador)));
		assertEquals("Gratis", text(detalle.findViewById(R.id.costo)));
		assertTrue(text(detalle.findViewById(R.id.txtDescripcion)).startsWith("Notas Rapidas: la descripcion completa"));
		assertEquals("Descargar App", text(detalle.findViewById(R.id.btnSitioMovil)));
		// With the item not installed, the open-app button stays hidden.
		assertEquals(View.GONE, detalle.findViewById(R.id.btnDescargaApp).getVisibility());

		// Both downloads finish before the main looper runs what they post.
		detalle.dm.get(15, TimeUnit.SECONDS);
		detalle.asyncFromUrl.get(15, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(160, width((ImageView) detalle.findViewById(R.id.banner)));
		LinearLayout screenshots = (LinearLayout) detalle.findViewById(R.id.imagesLinearHorizontal);
		// Two screenshots are shown, and the second is a served 60-wide image.
		assertEquals(2, screenshots.getChildCount());
		assertEquals(60, width((ImageView) screenshots.getChildAt(1)));
		// Both progress bars are hidden once the downloaded images have been set.
		assertEquals(View.GONE, detalle.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(View.GONE, detalle.findViewById(R.id.progressGetImages).getVisibility());
	}

	@Test
	public void theStoreButtonOpensTheMarketOrTheReferrerMarkerUri() throws Exception {
		launchWithUser();
		Detalle notas = open(tap(backend, "Notas Rapidas"));
		// Without a referrer the store link is a plain market details URI for the package, and the
		// tap also records an onClickGooglePlay statistic.
		assertEquals("market://details?id=com.ejemplo.notas", store(notas, "Notas Rapidas"));
		assertEquals("onClickGooglePlay", last(backend, "Notas Rapidas").get("action"));

		Detalle radio = open(tap(backend, "Radio Movil"));
		// This item carries a referrer, appended URL-encoded, so its = and & appear as %3D and
		// %26.
		assertEquals("market://details?id=com.sytavio.android.radio&referrer="
				+ "utm_source%3Dcontenedor%26utm_medium%3Dapp%26utm_content%3D65", store(radio, "Radio Movil"));

		// With no store app, only a browser: the store's site, with the referrer.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName browser = new ComponentName("com.navegador", "com.navegador.Main");
		// Registers a browser that handles https views and makes the shadow check that each
		// started intent resolves. Starting the market URI then fails, and Detalle opens the https
		// store page instead.
		pm.addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		pm.addIntentFilterForActivity(browser, web);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		radio = open(tap(backend, "Radio Movil"));
		assertEquals("https://play.google.com/store/apps/details?id=com.sytavio.android.radio&referrer="
				+ "utm_source%3Dcontenedor%26utm_medium%3Dapp%26utm_content%3D65", store(radio, "Radio Movil"));
	}

	@Test
	public void anItemNoLongerStoredClosesTheScreen() throws Exception {
		Activity activity = launch().get();
		// The catalog's item 118 is not stored: it asks for a newer Android.
		assertTrue(open(new Intent(activity, Detalle.class).putExtra("id_item", 118)).isFinishing());
	}

	@Test
	public void anotherVersionShowsTheNewVersionTextAndOpensTheApp() throws Exception {
		// An installed version older than the catalog's 2.0 turns the item into an update.
		install("com.ejemplo.mapas", "0.9");
		launchWithUser();
		Detalle detalle = open(tap(backend, "Mapas"));

		assertEquals("Actualiza", text(detalle.findViewById(R.id.btnSitioMovil)));
		assertEquals("Abrir App", text(detalle.findViewById(R.id.btnDescargaApp)));
		assertEquals("La version 2.0 de Mapas trae mejoras.", text(detalle.findViewById(R.id.txtDescripcion)));
		// The open button launches the installed package, which click returns as the started
		// intent.
		Intent launched = click(backend, "Mapas", detalle.findViewById(R.id.btnDescargaApp));
		assertEquals("com.ejemplo.mapas", launched.getComponent().getPackageName());
	}

	@Test
	public void drawableImagesADownloadAmongThemAndTheNoConnectionDialog() throws Exception {
		// Agenda's banner and screenshots are drawable names; its second screenshot becomes a URL.
		JSONArray items = backend.catalog.getJSONArray("applications");
		// Item 16 of the array is the one with id 117, opened below.
		items.getJSONObject(16).getJSONArray("screenshots").put(1, items.getJSONObject(0).getJSONArray("screenshots").get(0));
		Activity activity = launchWithUser();
		Detalle agenda = open(new Intent(activity, Detalle.class).putExtra("id_item", 117));
		ImageView banner = (ImageView) agenda.findViewById(R.id.banner);
		// A drawable name in the catalog is shown from that resource, here the logo, with no
		// download.
		assertEquals(R.drawable.claro_logo, shadowOf(banner.getDrawable()).getCreatedFromResId());
		// asyncload fetches the screenshot given as a URL, and the looper then runs what it
		// posted.
		agenda.asyncload.get(15, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout screenshots = (LinearLayout) agenda.findViewById(R.id.imagesLinearHorizontal);
		assertEquals(R.drawable.claro, shadowOf(((ImageView) screenshots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(60, width((ImageView) screenshots.getChildAt(1)));

		// With the network off before item 101 opens, Detalle shows its no-internet view and a
		// dialog that btn_ok dismisses.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Detalle notas = open(new Intent(activity, Detalle.class).putExtra("id_item", 101));
		assertEquals(View.VISIBLE, notas.findViewById(R.id.no_internet).getVisibility());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	static Detalle open(Intent intent) {
		// setup runs create, start and resume, so the screen's loading has begun when this
		// returns.
		return Robolectric.buildActivity(Detalle.class, intent).setup().get();
	}

	/** The width of the image's bitmap: 160 for the served banner, 60 for a served screenshot. */
	private static int width(ImageView image) {
		// Anything that is not a BitmapDrawable, such as a resource drawable or no drawable, gives
		// -1.
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
	}

	/** Taps the store button and gives the URI that it opened. */
	private String store(Detalle detalle, String name) throws Exception {
		return click(backend, name, detalle.findViewById(R.id.btnSitioMovil)).getDataString();
	}
}
