/*
 * Builds a tablet grid tile whose size comes from the screen width and screen size for device
 * kinds 1 and 2. It fills the tile by inflating the app_icon_tablet layout and resizes the image
 * in it. When the update flag is set, a sliding drawer from that layout is shown with the
 * notification text. The drawer keeps its touches from the parent and forwards them to itself, and
 * a click on it is passed on as a click on the whole tile.
 */
package com.dordeVik.contenedor.gui.views;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.model.MultiDirectionSlidingDrawer;
import com.dordeVik.contenedor.model.UserPreferences;
import com.dordeVik.contenedor.utils.Tools;

public class AppIconTablet extends FrameLayout {
	LinearLayout lnnotification;
	LinearLayout lnnotificationtexto;
	LinearLayout lnnotificationdetalle;
	private ImageView mIcon;
	int sizeIcon;
	MultiDirectionSlidingDrawer mDrawer;
	
	boolean notificacion=false;
	Handler handler = new Handler();
	int open= 0;
	int close = 0;
	/**
	 * Device kind read once at construction; every size branch below tests this copy.
	 */
	int kindDevice;
	int width;
	int height;
	
	LinearLayout.LayoutParams p;
	
	
	public AppIconTablet(Context context, String notification, boolean actualizacion) {
		super(context);
		// Creating the layout
		Log.i("vamos a crear un item de tablet", "vamos a crear un item de tablet");
		kindDevice = AppDelegate.whatKindOfDecice();
								
		Log.i("sizesForIcon",AppDelegate.whatKindOfDecice()+"he " +UserPreferences.getInstance().getScreenSizes() +" "+ AppDelegate.getWidth()+" "+kindDevice);
		// Width per device kind, using integer division: kind 1 gives a third minus 20, kind 2 at
		// widths 800–1079 a third, kind 2 at 1080 or more a quarter minus 25, and anything else a
		// third minus 10. Example: kind 2 with width 1200 takes the quarter branch, 1200/4 - 25 =
		// 275.
		if (kindDevice == 1) {
			width = (AppDelegate.getWidth() / 3) - 20;
		} else if (kindDevice == 2 && AppDelegate.getWidth() >= 800 && AppDelegate.getWidth() < 1080) {
			width = (AppDelegate.getWidth() / 3);
		} else if (kindDevice == 2 && AppDelegate.getWidth() >= 1080) {
			width = (AppDelegate.getWidth() / 4) - 25;
		} else {
			width = (AppDelegate.getWidth() / 3) - 10;
		}
	
		// Height comes from the screen size; only kinds 1 and 2 set it, and other kinds keep the
		// default 0. Example: kind 2 at 1920 is over 1800, giving 1920/6 - 1920/10 = 320 - 192 =
		// 128. At 1280 it gives 213 - 85 = 128.
		if (kindDevice == 1) {
			height = (UserPreferences.getInstance().getScreenSizes() / 6) - (UserPreferences.getInstance().getScreenSizes() / 17);
		}
		else if (kindDevice == 2 && UserPreferences.getInstance().getScreenSizes()>1800) {
			height = (UserPreferences.getInstance().getScreenSizes() / 6) - (UserPreferences.getInstance().getScreenSizes() / 10);
		}
		else if (kindDevice == 2 ) {
			height = (UserPreferences.getInstance().getScreenSizes() / 6) - (UserPreferences.getInstance().getScreenSizes() / 15);
		}
							
		// Width and height are treated as dp and converted to pixels here.
		LayoutParams lparamsIcon = new LayoutParams(Tools.pixelsFromDpi(width), Tools.pixelsFromDpi(height));
		
		this.setLayoutParams(lparamsIcon);
		// Gravity and margins are set after setLayoutParams on the same params object, so they
		// reach the tile through that shared reference. The margins are raw pixels.
		lparamsIcon.gravity = Gravity.CENTER;
		if (kindDevice == 1) {
			lparamsIcon.setMargins(0, 20, 0, 10);
		} else if (kindDevice == 2) {
			lparamsIcon.setMargins(0, 10, 0, 10);	
		}
		
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout root's own layout_ attributes, so addView
		// gives it FrameLayout defaults.
		View menu = layoutInflater.inflate(R.layout.app_icon_tablet, null);
		this.addView(menu);	
		
		// The image becomes a 70 dp square for kind 1 and a 60 dp square for kind 2.
		if (kindDevice == 1) {
			p = new LinearLayout.LayoutParams(Tools.pixelsFromDpi(70),Tools.pixelsFromDpi(70));
		} else if (kindDevice == 2) {
			p = new LinearLayout.LayoutParams(Tools.pixelsFromDpi(60),Tools.pixelsFromDpi(60));
		}
		// Adding the icon
		mIcon = (ImageView) findViewById(R.id.imagen);
		mIcon.setTag(0);
		mIcon.setLayoutParams(p);	
		
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		// The drawer starts hidden and is shown only on the update path below.
		mDrawer.setVisibility(View.INVISIBLE);
		
		if (actualizacion == true)	{
			
			// The text is replaced only when notification is not the literal string "null". On
			// this path notification must be non-null, because equals is called on it.
			if (!notification.equals("null") && actualizacion ==true) {
				TextView txtnotificacion = (TextView) findViewById(R.id.textonotificacion);
				txtnotificacion.setText(notification.toString());				
			}
				mDrawer.setVisibility(VISIBLE);
			
			// imgsube is assigned only on this path; the touch listener below is its user.
			imgsube = (ImageView) findViewById(R.id.imgsube);	
			
			mDrawer.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// On press, the handle image is swapped and the parent is told not to
					// intercept, so a scrolling parent cannot take over the drag. On release,
					// interception is allowed again and another image is shown. Other actions are
					// only forwarded.
					int action = event.getAction();
					switch (action) {
					  case MotionEvent.ACTION_DOWN:
					    // Disallow the parent to intercept touch events.
					    imgsube.setImageResource(R.drawable.boton_abrir_alerta2);
					    v.getParent().requestDisallowInterceptTouchEvent(true);
					    break;

					  case MotionEvent.ACTION_UP:
						    
							imgsube.setImageResource(R.drawable.boton_abrir_alerta3);

					    v.getParent().requestDisallowInterceptTouchEvent(false);
					    break;
					}

					// Let the drawer handle its own touch events.
					v.onTouchEvent(event);
					// Every event is consumed, after being passed to the drawer's own onTouchEvent
					// so it still slides.
					return true;
				}

			});
			
			mDrawer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The anonymous listener has no performClick, so this calls the enclosing
					// tile's; a click on the drawer fires the tile's own click listener.
					performClick();
				}
			});
									
		}
		
	}

	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Divides by the density scale densityDpi/160 in float: 300 px at 480 dpi gives 300 / 3 =
		// 100 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	private ImageView imgsube;

	public int describeContents() {
		return 0;
	}	
	
}
