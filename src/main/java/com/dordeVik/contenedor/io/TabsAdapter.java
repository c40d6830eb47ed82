/*
 * Lays out a list of ApplicationMethods as pages of app icons, one page per adapter position, and
 * handles taps, long presses and hovers on those icons. getCount picks the page size from
 * AppDelegate.whatKindOfDecice and works out the page count. getView then uses that count to paint
 * either a full page with the next-page arrow, or a last page padded with invisible cells.
 * paintItems builds each cell into rows kept in shared fields (ln_ij, lnItems, app01, itemTablet),
 * so within one getView call it must run in index order. onClick uses the item's link type,
 * installed version and stored preferences to open the Detalle screen, a browser, a wrapper or the
 * installed app, logs a statistic, and sends statistics in the background when online.
 */
package com.dordeVik.contenedor.io;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aphidmobile.utils.UI;
import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.gui.activities.Detalle;
import com.dordeVik.contenedor.gui.views.AppIcon;
import com.dordeVik.contenedor.gui.views.AppIconTablet;
import com.dordeVik.contenedor.model.ApplicationMethods;
import com.dordeVik.contenedor.model.StatisticLog;
import com.dordeVik.contenedor.model.UserPreferences;
import com.dordeVik.contenedor.utils.ConectionStatus;
import com.dordeVik.contenedor.utils.DAO;
import com.dordeVik.contenedor.utils.GetImagesFromPhone;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The adapter is also the click and long-click listener of every icon it builds, so the listener
 * code reads fields that painting last set.
 */
public class TabsAdapter extends BaseAdapter implements View.OnClickListener, Serializable, View.OnLongClickListener {

	public static final int MESSAGE_CHECK_BTN_STILL_PRESSED = 1;
	private Timer mTimer1;
	private TimerTask mTt1;
	FrameLayout frame;
	/**
	 * Page count from getCount, kept as a double though it holds a whole number; getView compares
	 * positions with it as an int, so getCount must have run before getView.
	 */
	private double tam;
	float x;
	float y;
	/**
	 * Bound to the Looper of the thread that constructs the adapter; addAlert posts its hide
	 * through it.
	 */
	private Handler mTimerHandler = new Handler();
	private int repeatCount = 1;
	private LayoutInflater inflater;
	/**
	 * Row currently being filled by paintItems; a new one replaces it whenever the index is a
	 * multiple of the row length.
	 */
	private LinearLayout ln_ij = null;
	/**
	 * Items container of the page getView built most recently; paintItems adds rows to it and
	 * setData checks it for children.
	 */
	private LinearLayout lnItems = null;
	private Context contexto;
	private List<ApplicationMethods> appsList;
	/**
	 * lastOffset counts the cells drawn on the last page, padding included; offset and inicio mark
	 * page bounds inside getView; numberOfItems is the page size set by getCount.
	 */
	private int lastOffset = 0;
	private int offset = 0;
	private int inicio = 0;
	private int numberOfItems = 0;
	/**
	 * Device kind as paintItems last set it; the hover and long-click listeners read it when the
	 * event happens, so they see the value from the latest painting, not from the icon touched.
	 */
	int kindDevice = 0;

	/**
	 * Only the icon built last is held here; earlier ones live on in their frames.
	 */
	AppIcon app01 = null;

	AppIconTablet itemTablet = null;

	/**
	 * Item of the latest click, long press or hover, taken from a view tag.
	 */
	ApplicationMethods app = null;
	/**
	 * Description box of the phone icon painted last or shown by addAlert; the listeners hand this
	 * box to cancelAlert.
	 */
	LinearLayout lnAlert = null;
	/**
	 * Keyed by package id with spaces turned to underscores; the value stays at the default
	 * "pruebame" until onClick handles the installed app and stores the key itself there.
	 */
	SharedPreferences prefspruebame;
	SharedPreferences prefsnuevo;
	/**
	 * Keyed by app name with spaces turned to underscores; the default 0 makes sites and wrappers
	 * open the detail screen first.
	 */
	SharedPreferences sharedPreferencesNotSeeAgain;
	private DAO db;
	GetImagesFromPhone gi;
	View layout;
	Context context;
	private String tab;

	ProgressBar progressImages;
	LinearLayout limg;

	ImageView nuevogratis;
	ImageView imMas;

	/**
	 * Opens the DAO here, and onClick opens it again on every tap. The list is kept by reference,
	 * so removeData and removeAllData change the caller's list.
	 */
	public TabsAdapter(Context context, List<ApplicationMethods> aplications, String tab) {
		sharedPreferencesNotSeeAgain = context.getSharedPreferences("NotSeeAgain", Context.MODE_PRIVATE);
		db = new DAO(context);
		db.open();
		inflater = LayoutInflater.from(context);
		contexto = context;
		appsList = aplications;
		lnItems = null;
		this.context = context;
		this.tab = tab;
	}

	/**
	 * Clears the old list only once a page has been painted (lnItems has children), then keeps the
	 * new list by reference.
	 */
	public void setData(List<ApplicationMethods> aplications) {
		if (lnItems != null && lnItems.getChildCount() != 0) {
			appsList.clear();
		}
		appsList = aplications;
	}

	/**
	 * Page size comes from the device kind: 12 for kind 4, 10 for kind 2, 15 for kinds 1 and 3;
	 * any other kind keeps the previous numberOfItems. The count is rounded up: 31 items at 15 per
	 * page give 31 / 15 = 2, plus 1 for the remainder, so 3 pages; an empty list gives 0.
	 */
	@Override
	public int getCount() {
		int kindDevice = AppDelegate.whatKindOfDecice();
		if (kindDevice == 4)
			numberOfItems = 12;
		else if (kindDevice == 2)
			numberOfItems = 10;
		else if (kindDevice == 3)
			numberOfItems = 15;
		else if (kindDevice == 1)
			numberOfItems = 15;
		// getView sets offset and inicio from the page it is asked for, so pages may be requested
		// in any order.
		lastOffset = 0;
		// The integer division happens before the value is stored in the double, so the fraction
		// is dropped and the remainder check adds the partial page.
		tam = appsList.size() / numberOfItems;
		if (appsList.size() % numberOfItems != 0)
			tam++;

		return (int) tam;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int aRepeatCount) {
		repeatCount = aRepeatCount;
	}

	/**
	 * Items here are pages, so the page position serves as both item and id.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a whole page on every call, inflating complex1 anew instead of reusing convertView,
	 * and relies on tam and numberOfItems from getCount. Pages before the last paint exactly
	 * numberOfItems cells and show the arrow; the last page paints the remaining items plus
	 * invisible padding cells.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("position", "" + position);

		limg = null;
		layout = convertView;

		layout = inflater.inflate(R.layout.complex1, null);
		lnItems = (LinearLayout) UI.findViewById(layout, R.id.items);
		imMas = (ImageView) UI.findViewById(layout, R.id.mas);
		lnItems.removeAllViews();

		Log.i("elemenst for paintItem", position + " " + offset + " " + numberOfItems + " " + appsList.size() + " "
				+ AppDelegate.whatKindOfDecice() + " " + tam);

		// A page starts at its own first item, whichever page was asked for before it.
		inicio = offset = position * numberOfItems;
		boolean masShow = false;
		// Every page but the last is full: with 31 items at 15 per page, page 1 paints items 15 to
		// 29 and leaves masShow true.
		if (position < (int) tam - 1) {
			/* SE MUESTRA LA FLECHA PARA CAMBIAR DE PAGINA */
			masShow = true;
			offset += numberOfItems;
			for (int item = inicio; item <= offset - 1; item++)
				paintItems(item, "visibles", masShow);
			inicio = offset;
		} else if (position == (int) tam - 1) {
			// A list that divides evenly leaves a full last page: with 30 items at 15 per page,
			// page 1 draws all 15 cells, items 15 to 29.
			if (appsList.size() % numberOfItems == 0)
				lastOffset = numberOfItems;
			else
				/* SE DETERMINA LA CANTIDAD DE ITEM A PINTAR */
				switch (AppDelegate.whatKindOfDecice()) {
				// Kind 1 pages hold 15 and paintItems lays them out in rows of 3. With 19 items
				// the remainder is 4, which is even, so 6 cells are drawn (4 items and 2 blanks,
				// two full rows); a remainder of 3 gives 4 cells and 5 gives 8.
				case 1:
					if ((appsList.size() % numberOfItems) % 2 == 0)
						lastOffset = (appsList.size() % numberOfItems) + 2;
					else if ((appsList.size() % numberOfItems) % 3 == 0)
						lastOffset = (appsList.size() % numberOfItems) + 1;
					else
						lastOffset = (appsList.size() % numberOfItems) + 3;
					break;

				// getCount gives kind 2 a page of 10, so the remainder plus one is drawn in rows
				// of 2: 13 items leave 3, which makes 4 cells.
				case 2:
					if (numberOfItems == 9)
						if ((appsList.size() % numberOfItems) % 2 == 0)
							lastOffset = (appsList.size() % numberOfItems) + 1;
						else if ((appsList.size() % numberOfItems) % 3 == 0)
							lastOffset = (appsList.size() % numberOfItems);
						else
							lastOffset = (appsList.size() % numberOfItems) + 2;
					else
						lastOffset = appsList.size() % numberOfItems + 1;
					break;

				// Rows of 3 with 15 per page. A remainder of 1 gives 3 cells, one full row; 4
				// gives 6, 3 gives 3 and 5 gives 7.
				case 3:
					if (appsList.size() == 1 || (appsList.size() % numberOfItems) == 1)
						lastOffset = (appsList.size() % numberOfItems) + 2;
					else if ((appsList.size() % numberOfItems) % 2 == 0)
						lastOffset = (appsList.size() % numberOfItems) + 2;
					else if ((appsList.size() % numberOfItems) % 3 == 0)
						lastOffset = (appsList.size() % numberOfItems);
					else
						lastOffset = (appsList.size() % numberOfItems) + 2;
					break;

				// Rows of 4 with 12 per page. 17 items leave 5, neither even nor a multiple of 3,
				// so 8 cells are drawn, two full rows; a remainder of 6 also gives 8, and 9 gives
				// 10.
				case 4:
					if (appsList.size() % numberOfItems % 2 == 0)
						lastOffset = appsList.size() % numberOfItems + 2;
					else if (appsList.size() % numberOfItems % 3 == 0)
						lastOffset = appsList.size() % numberOfItems + 1;
					else
						lastOffset = appsList.size() % numberOfItems + 3;
					break;

				default:
					break;
				}
			/* SE PINTAN LOS ITEM */
			for (int item = offset; item < offset + lastOffset; item++) {
				// A cell whose index reaches the list size carries no item; paintItems's own index
				// check makes it an invisible placeholder.
				if (item > appsList.size())
					paintItems(item, "invisibles", masShow);
				else
					paintItems(item, "visibles", masShow);
			}
		}

		layout.refreshDrawableState();

		return layout;
	}

	@SuppressLint("NewApi")
	public void paintItems(int index, String visibility, boolean masShow) {
		Log.i("Entre a pintar", "Entre a pintar las imagenes" + index);
		/* SE DETERMINA EL TIPO DE DISPOSITIVO */
		kindDevice = AppDelegate.whatKindOfDecice();

		// Kind 1 is laid out three per row, like kind 3; kindDevice is read again below before the
		// icon type is chosen.
		if (kindDevice == 1)
			kindDevice = 3;

		/* SE AGREGA UNA FILA CADA 3 PRACTICAMENTE VALIDANDO EL KINDDEVICE */
		if (index % kindDevice == 0) {
			ln_ij = new LinearLayout(contexto);
			/* SE AGREGA UNA NUEVA FILA */
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					AppDelegate.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			ln_ij.setLayoutParams(params);
			lnItems.addView(ln_ij);
			Log.i("Agrega un renglon", "Agrega en: " + index);
		}

		/*SE AGREGA UN FRAMELAYOUT*/
		frame = new FrameLayout(contexto);
		// Each cell is 80 pixels wide with weight 1, so the cells of a row share its spare width
		// equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		frame.setLayoutParams(params);

		/* SE AGREGA EL APPICON */
		FrameLayout.LayoutParams paramsIcon = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsIcon.gravity = Gravity.CENTER;

		// A real item: the icon, image, title, update marker and badge all come from the list
		// entry.
		if (index < appsList.size()) {

			ApplicationMethods application = appsList.get(index);
			// Read again because the row step above may have turned kind 1 into 3; from here on,
			// kinds 1 and 2 mean the tablet icon.
			kindDevice = AppDelegate.whatKindOfDecice();
			Log.i("kindOfDevice",""+kindDevice);

            if (kindDevice == 1 || kindDevice == 2) {
				/* VALIDAR SI ESTA ACTUALIZADA */
				String version = AppDelegate.getInstalledVersion(application.getIdPackage());
				boolean actualizacion = false;
				// A version of "0" marks a package that is not installed. The portal and container
				// packages listed here never get the update flag.
				if (!version.equals("0")) {
					boolean wrapper = false;
					boolean wrapper_moto = false;
					boolean gps_telcel = false;
					wrapper = application.getIdPackage().toString().equals("com.portal");
					wrapper_moto = application.getIdPackage().equals("com.motorola.container40.telcel");
					gps_telcel = application.getIdPackage().equals("com.telenav.app.android.gpstelcel");
					if (!(application.getNumVersion().toString().trim()).equals(version)
							&& !wrapper && !wrapper_moto && !gps_telcel) {
						actualizacion = true;
					}
				} else {
					actualizacion = false;
				}
				// The update flag goes into AppIconTablet; phone icons show an update button
				// further down instead.
				itemTablet = new AppIconTablet(AppDelegate.getInstance().getApplicationContext(),
						application.getAppDescriptionNewVersion(), actualizacion);
				itemTablet.setOnClickListener(this);
				itemTablet.setTag(application);
			} else {
				// For the phone icon the item is stored as the tag, which onClick and onLongClick
				// read back through the parent.
				app01 = new AppIcon(contexto);
				app01.setLayoutParams(paramsIcon);
				app01.setOnClickListener(this);
				app01.setOnLongClickListener(this);
				app01.setTag(application);
				// Hover listeners are attached only on SDK levels above 10; a hover move shows the
				// description box the same way a long press does.
				if (Build.VERSION.SDK_INT > 10) {
					app01.setOnHoverListener(new View.OnHoverListener() {
						public boolean onHover(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_HOVER_MOVE:
								cancelAlert(lnAlert);
								if (kindDevice == 1 || kindDevice == 2)
									app = (ApplicationMethods) v.getTag();
								else {
									AppIcon appIcon = (AppIcon) v.getParent();
									app = (ApplicationMethods) appIcon.getTag();
									addAlert(appIcon, app);
								}
								break;
							}
							return true;
						}
					});
				}
			}

			/******************************************* CODIGO PARA LAS MINIATURAS *****************************************************/

			/* SE VERIFICA EL COMPONENTE IMAGEN DE NUEVO O GRATIS */
			ImageView imagenBack;
			if (kindDevice == 1 || kindDevice == 2)
				imagenBack = (ImageView) itemTablet.findViewById(R.id.nuevoograis);
			else {
				// AppIcon children by position: 0 image, 1 update button, 2 name, 3 badge, 4
				// description box.
				imagenBack = (ImageView) app01.getChildAt(3);
				lnAlert = (LinearLayout) app01.getChildAt(4);
			}

			/* SE VALIDA SI ES UN SITIOS MOVIL O UN WRAPPER */
			String paqueteId;
			// Sites and wrappers are looked up under an empty package id rather than their own.
			if (application.getLink().trim().equals("sitio movil")
					|| application.getLink().trim().equals("wrapper"))
				paqueteId = "";
			else
				paqueteId = application.getIdPackage().trim();

			/* SE VALIDA SI ESTA INSTALADO EL PAQUETE */
			String version = AppDelegate.getInstalledVersion(paqueteId);

			/* SE VERIFICA EL COMPONENTE IMAGEN */
			ImageView im01;
			if (kindDevice == 1 || kindDevice == 2)
				im01 = (ImageView) itemTablet.findViewById(R.id.imagen);
			else
				im01 = (ImageView) app01.getChildAt(0);
			
			// Items that are not installed, and the portal package, take their image from the list
			// entry: a ready bitmap, else a drawable named by urlIcon when it has no "http", else
			// a file under filesDir/contenedor named by urlIcon from character 52 on. Installed
			// apps show their own launcher icon from PackageManager.
			if (version.equals("0") || paqueteId.equals("com.portal")) {
				if (application.getBitmap() != null) {
					if (kindDevice == 1 || kindDevice == 2)
						im01.setImageBitmap(application.getBitmap());
					else
						im01.setImageBitmap(application.getBitmap());
				} else if (!application.getUrlIcon().contains("http")) {
					if (kindDevice == 1 || kindDevice == 2)
						im01.setImageResource(
								contexto.getResources().getIdentifier(application.getUrlIcon(), "drawable",
										contexto.getPackageName()));
					else
						im01.setImageResource(
								contexto.getResources().getIdentifier(application.getUrlIcon(), "drawable",
										contexto.getPackageName()));
				} else {
					String image = AppDelegate.getInstance().getApplicationContext().getFilesDir()
							+ "/contenedor/" + application.getUrlIcon().substring(52);
					Log.i("GetImage",AppDelegate.getInstance().getApplicationContext().getFilesDir()
							+ "/contenedor/" + application.getUrlIcon().substring(52));
					// BitmapFactory.decodeFile returns null for a missing or unreadable file,
					// which leaves the image empty.
					Bitmap bmImg = BitmapFactory
							.decodeFile(AppDelegate.getInstance().getApplicationContext().getFilesDir()
									+ "/contenedor/" + application.getUrlIcon().substring(52));

					im01.setImageBitmap(bmImg);
				}
			} else {
				PackageManager mPm = contexto.getPackageManager();
				PackageInfo info = null;
				try {
					info = mPm.getPackageInfo(paqueteId, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				/* SE CARGA EL ICONO DE LA APP */
				if (kindDevice == 1 || kindDevice == 2)
					im01.setImageDrawable(info.applicationInfo.loadIcon(contexto.getPackageManager()));
				else
					im01.setImageDrawable(info.applicationInfo.loadIcon(contexto.getPackageManager()));
			}

			// AGREGAR AL TEXTVIEW EL NOMBRE DE LA APLICACION
			if (kindDevice == 1 || kindDevice == 2) {
				TextView txtApp = (TextView) itemTablet.findViewById(R.id.titulo);
				txtApp.setText(application.getName());
				TextView txtAppDesc = (TextView) itemTablet.findViewById(R.id.desc);
				txtAppDesc.setText(application.getShortDescription().trim());
			} else {
				// The phone icon shows only the trimmed name.
				TextView txtApp = (TextView) app01.getChildAt(2);
				String txt = application.getName().trim();
				txtApp.setText(txt);
			}

			/* SE VALIDA LA VERSION DE LA APLICACION */
			if (!AppDelegate.getInstalledVersion(application.getIdPackage()).equals("0")
					&& !AppDelegate.getInstalledVersion(application.getIdPackage()).equals(application.getNumVersion())
					&& application.getIdPackage().equals("com.portal") == false
					&& application.getIdPackage().equals("com.telenav.app.android.gpstelcel") == false
					&& application.getIdPackage().equals("com.motorola.container40.telcel") == false
					&& kindDevice != 1 && kindDevice != 2) {
				Button btnUpdate = (Button) app01.getChildAt(1);
				btnUpdate.setVisibility(View.VISIBLE);
			}

			/* SE REVISA SI HAY ALGUN NUEVO Ó NOVEDAD EN LA APP */
			prefspruebame = contexto.getSharedPreferences("preferenciaspruebame", Context.MODE_PRIVATE);
			// Badge order: free wins over new, and new wins over try-it. The try-it badge shows
			// for installed apps other than the portal whose key still holds "pruebame". A new
			// badge goes away on the next repaint after onClick sets nuevoOnOff to 1.
			if (application.getNotificationType().equals("gratis")) {
				imagenBack.setVisibility(View.VISIBLE);
				imagenBack.setBackgroundResource(R.drawable.notificacion_gratis);
			} else if (application.getNotificationType().equals("nuevo") && application.getNuevoOnOff() == 0) {
				imagenBack.setVisibility(View.VISIBLE);
				imagenBack.setBackgroundResource(R.drawable.notificacion_nuevo);
			} else if (!version.equals("0") && !paqueteId.equals("com.portal") && prefspruebame
					.getString(application.getIdPackage().replace(" ", "_").trim(), "pruebame").equals("pruebame")) {
				Log.i("prefspruebame", "" + prefspruebame.getString(
						application.getIdPackage().replace(" ", "_").trim(), "pruebame"));
				imagenBack.setVisibility(View.VISIBLE);
				imagenBack.setBackgroundResource(R.drawable.notificacion_pruebalo);
			} else {
				imagenBack.setVisibility(View.INVISIBLE);
			}
		} else {
			// Padding cells are of the same kind as the items, not of the column count above.
			kindDevice = AppDelegate.whatKindOfDecice();
			/* SE AGREGA EL APPICON */
			if (kindDevice == 1 || kindDevice == 2) {
				// Blank cells get a listener but no tag, and they are made invisible, so they take
				// up space and show nothing.
				itemTablet = new AppIconTablet(AppDelegate.getInstance().getApplicationContext(),
						"", false);
				itemTablet.setLayoutParams(paramsIcon);
				itemTablet.setOnClickListener(this);
			} else {
				app01 = new AppIcon(contexto);
				app01.setLayoutParams(paramsIcon);
				app01.setOnClickListener(this);
				app01.setOnLongClickListener(this);
			}

			if (kindDevice == 1 || kindDevice == 2)
				itemTablet.setVisibility(View.INVISIBLE);
			else 
				app01.setVisibility(View.INVISIBLE);

		}
		
		/* SE AGREGA LA VISTA DEL APPICON DE ACUERDO AL DISPOSITIVO */
		if (kindDevice == 1 || kindDevice == 2) {
			frame.addView(itemTablet);
		} else
			frame.addView(app01);
		
		/* SE MUESTRA LA FELCHA DE DERECHA A IZQUIERDA */
		if (masShow == true)
			imMas.setVisibility(View.VISIBLE);

		// ln_ij is the row opened by this call or by an earlier call for the same page.
		ln_ij.addView(frame);
	}

	/**
	 * Empties the shared list in place, so the caller's list empties with it.
	 */
	public void removeAllData() {
		if (!appsList.isEmpty()) {
			appsList.clear();
		}
	}

	/**
	 * Removes only while more than one item remains, so the last item is kept; an index outside
	 * the list makes List.remove throw IndexOutOfBoundsException.
	 */
	public void removeData(int index) {
		if (appsList.size() > 1) {
			appsList.remove(index);
		}
	}

	@Override
	public void onClick(View v) {
		db.open();
		int kindDevice = AppDelegate.whatKindOfDecice();

		/* SE OBTIENE EL OBJETO */
		if (kindDevice == 1 || kindDevice == 2) {
			app = (ApplicationMethods) v.getTag();
		} else {
			// On phones the item sits on the tag of the clicked view's parent, which is cast to
			// AppIcon.
			AppIcon appIcon = (AppIcon) v.getParent();
			app = (ApplicationMethods) appIcon.getTag();
		}

		/* SE ACUALIZA EL ESTATUS DE NUEVO A VISTO SI CORRESPONDE */
		if (app.getNotificationType().equals("nuevo") && app.getNuevoOnOff() == 0) {
			db.updateNuevoOnOff(app.getIdDatabase());
			app.setNuevoOnOff(1);
		}

		if (app.getLink().equals("sitio movil") || app.getLink().equals("wrapper")) {
			sharedPreferencesNotSeeAgain = contexto.getSharedPreferences("NotSeeAgain", Context.MODE_PRIVATE);
			int showDetalleSitio = sharedPreferencesNotSeeAgain.getInt(app.getName().replace(" ", "_"), 0);
			if (showDetalleSitio == 0) {
				if (app.getLink().equals("sitio movil")) {
					openDetalle(app, "", "Sitio M"+ ((char)0x00f3) + "vil");
					StatisticLog.addLog("onClickDetalleItem", UserPreferences.getInstance().getUserAgent(), 4,
							app.getName().replace(' ', '+'));
				} else if (app.getLink().equals("wrapper")) {
					openDetalle(app, "", "Sitio M" + ((char)0x00f3) + "vil");
					StatisticLog.addLog("onClickDetalleItem", UserPreferences.getInstance().getUserAgent(), 5,
							app.getName().replace(' ', '+'));
				}
			} else {
				if (app.getLink().equals("sitio movil")) {
					StatisticLog.addLog("onClickItem", UserPreferences.getInstance().getUserAgent(), 4,
							app.getName().replace(' ', '+'));
					contexto.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(app.getUrlSite())));
				} else if (app.getLink().equals("wrapper")) {
					StatisticLog.addLog("onClickItem", UserPreferences.getInstance().getUserAgent(), 5,
							app.getName().replace(' ', '+'));
					openWrapper(app);
				}
			}
		} else if (app.getLink().equals("application") && AppDelegate.isAppInstalled(app.getIdPackage())) // App  nativa
		{
			prefspruebame = contexto.getSharedPreferences("preferenciaspruebame", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefspruebame.edit();
			if (!AppDelegate.getInstalledVersion(app.getIdPackage()).equals(app.getNumVersion())
					&& !app.getIdPackage().equals("com.telenav.app.android.gpstelcel")) {
				// urlSite holds the text "null" when the app has no site, which selects statistic
				// code 1 instead of 2.
				if (app.getUrlSite().equals("null")) {
					if (prefspruebame.getString(app.getIdPackage().replace(" ", "_").trim(), "pruebame")
							.equals("pruebame")) {
						StatisticLog.addLog("onClickDetalleItem", UserPreferences.getInstance().getUserAgent(), 1,
								app.getName().replace(' ', '+'));
					} else {
						StatisticLog.addLog("onClickDetalleItem", UserPreferences.getInstance().getUserAgent(), 1,
								app.getName().replace(' ', '+'));
					}
					openDetalle(app, "Actualiza", "Abrir App");
				} else {
					if (prefspruebame.getString(app.getIdPackage().replace(" ", "_").trim(), "pruebame")
							.equals("pruebame")) {
						StatisticLog.addLog("onClickDetalleItemPruebalo", UserPreferences.getInstance().getUserAgent(), 2,
								app.getName().replace(' ', '+'));
					} else {
						StatisticLog.addLog("onClickDetalleItem", UserPreferences.getInstance().getUserAgent(), 2,
								app.getName().replace(' ', '+'));
					}
					openDetalle(app, "Actualiza", "Abrir App");
				}
			} else {
				if (app.getUrlSite().equals("null")) {
					if (prefspruebame.getString(app.getIdPackage().replace(" ", "_").trim(), "pruebame")
							.equals("pruebame")) {
						StatisticLog.addLog("onClickItemPruebalo", UserPreferences.getInstance().getUserAgent(), 1,
								app.getName().replace(' ', '+'));
					} else {
						StatisticLog.addLog("onClickItem", UserPreferences.getInstance().getUserAgent(), 1,
								app.getName().replace(' ', '+'));
					}
				} else {
					if (prefspruebame.getString(app.getIdPackage().replace(" ", "_").trim(), "pruebame")
							.equals("pruebame")) {
						StatisticLog.addLog("onClickItemPruebalo", UserPreferences.getInstance().getUserAgent(), 2,
								app.getName().replace(' ', '+'));
					} else {
						StatisticLog.addLog("onClickItem", UserPreferences.getInstance().getUserAgent(), 2,
								app.getName().replace(' ', '+'));
					}
				}
				try {
					// getLaunchIntentForPackage returns null for a package without a launcher
					// activity; the NullPointerException from setFlags lands in the catch and
					// shows the toast, as does a failing startActivity.
					Intent launchIntent = contexto.getPackageManager()
							.getLaunchIntentForPackage(app.getIdPackage());
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					contexto.startActivity(launchIntent);
				} catch (Exception e) {
					Toast.makeText(contexto, "No se puede abrir la aplicación, puede estar deshabilitada.", Toast.LENGTH_LONG)
							.show();
				}

			}
			// Runs after every tap on an installed app, whether it opened the detail screen or
			// launched. Storing the package id under its key ends the try-it state that paintItems
			// reads, and commit writes it synchronously on this thread.
			editor.putString(app.getIdPackage().replace(" ", "_").trim(),
					app.getIdPackage().replace(" ", "_").trim());
			editor.commit();
		} else {
			if (app.getUrlSite().equals("null")) {
				StatisticLog.addLog("onClickDetalleItem", UserPreferences.getInstance().getUserAgent(), 1,
						app.getName().replace(' ', '+'));
				openDetalle(app, "Descargar App", "");
			} else {
				StatisticLog.addLog("onClickDetalleItem", UserPreferences.getInstance().getUserAgent(), 2,
						app.getName().replace(' ', '+'));
				openDetalle(app, "Descargar App", "Sitio Movil");
			}

		}

		// Statistics are sent only while online, and off the calling thread.
		if (ConectionStatus.isOnline(AppDelegate.getInstance().getApplicationContext())) {
			enviarEstadisticas();
		}
	}

	/**
	 * Starts a new thread on each call; any Throwable is printed and swallowed, so a failed upload
	 * never reaches the caller.
	 */
	public void enviarEstadisticas() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					AppDelegate.getInstance().sendUsageStatistics();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Prefers the portal app when it is installed: versions "5.0", "5" and "4" get a VIEW intent
	 * aimed at its Portal activity, and other versions go to the default handler. Without the
	 * portal, the installed container package gets its WRAPPER action with the URL in the "uri"
	 * extra; with neither, the default VIEW handler opens the URL.
	 */
	private void openWrapper(ApplicationMethods app) {
		if (AppDelegate.isAppInstalled("com.portal")) {
			if (AppDelegate.getInstalledVersion("com.portal").equals("5.0")
					|| AppDelegate.getInstalledVersion("com.portal").equals("5")) {
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(app.getUrlSite()));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				browserIntent.setClassName("com.portal", "com.portal.Portal");
				contexto.startActivity(browserIntent);
			} else if (AppDelegate.getInstalledVersion("com.portal").equals("4")) {
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(app.getUrlSite()));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				browserIntent.setClassName("com.portal", "com.portal.Portal");
				contexto.startActivity(browserIntent);

			} else
				contexto.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(app.getUrlSite())));
		} else if (AppDelegate.isAppInstalled("com.motorola.container40.telcel")) {
			Intent intent = new Intent("com.motorola.container40.WRAPPER");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("uri", app.getUrlSite());
			contexto.startActivity(intent);
		} else {
			contexto.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(app.getUrlSite())));
		}
	}

	/**
	 * Passes the item's fields to Detalle as extras, with btn1 and btn2 as "boton1" and "boton2";
	 * callers pass an empty string where a button has no label, and tab comes from the
	 * constructor.
	 */
	private void openDetalle(ApplicationMethods app, String btn1, String btn2) {
		Intent intentDetalle = new Intent(contexto, Detalle.class);
		intentDetalle.putExtra("appName", app.getName());
		intentDetalle.putExtra("appIdPaquete", app.getIdPackage());
		intentDetalle.putExtra("appVersion", app.getNumVersion());
		intentDetalle.putExtra("appDesarrollador", app.getDeveloper());
		intentDetalle.putExtra("appDescription", app.getFullDescription());
		intentDetalle.putExtra("appCost", app.getCost());
		intentDetalle.putExtra("appType", app.getLink());
		intentDetalle.putExtra("appUrlSitio", app.getUrlSite());
		intentDetalle.putExtra("appUrlDescarga", app.getUrlAppGooglePlay());
		intentDetalle.putExtra("appBanner", app.getBanner());
		intentDetalle.putExtra("id_item", app.getIdDatabase());
		intentDetalle.putExtra("boton1", btn1);
		intentDetalle.putExtra("boton2", btn2);
		intentDetalle.putExtra("tab", tab);
		intentDetalle.putExtra("type", app.getLink());
		contexto.startActivity(intentDetalle);
	}

	// Cuando se deja presionado el item para mostrar la descripción del producto
	@Override
	public boolean onLongClick(View v) {
		// Hides any box still shown before showing the new one. On kinds 1 and 2 only the item is
		// recorded; phone icons also show their short description.
		cancelAlert(lnAlert);
		if (kindDevice == 1 || kindDevice == 2)
			app = (ApplicationMethods) v.getTag();
		else {
			AppIcon appIcon = (AppIcon) v.getParent();
			app = (ApplicationMethods) appIcon.getTag();
			addAlert(appIcon, app);
		}
		return true;
	}

	@SuppressLint("NewApi")
	public void addAlert(AppIcon appIcon, ApplicationMethods app) {
		lnAlert = (LinearLayout) appIcon.getChildAt(4);
		TextView txtAlert = (TextView) lnAlert.getChildAt(0);
		txtAlert.setText(app.getShortDescription());
		if (!lnAlert.isShown()) {
			lnAlert.setVisibility(View.VISIBLE);
		}

		// Each call creates a new Timer, and cancelAlert only reaches the most recent one. The
		// hide is posted through mTimerHandler so the view is changed on the thread that created
		// the adapter, not on the timer thread; it hides this box, wherever lnAlert points by then.
		final LinearLayout shownAlert = lnAlert;
		mTimer1 = new Timer();
		mTt1 = new TimerTask() {
			@Override
			public void run() {
				mTimerHandler.post(new Runnable() {
					@Override
					public void run() {
						cancelAlert(shownAlert);
					}
				});
			}
		};
		// 1500 ms after this call the hide is posted; a cancelAlert before then cancels the timer
		// and hides the box at once.
		mTimer1.schedule(mTt1, 1500);
	}

	/**
	 * Does nothing until addAlert has created a timer. Cancelling the most recent timer stops its
	 * pending hide, and purge drops cancelled tasks from its queue. The box passed in is hidden
	 * whether or not the timer had already fired.
	 */
	public void cancelAlert(LinearLayout lnAlertView) {
		if (lnAlertView.equals(null) || mTimer1 == null) {
			return;
		}
		mTimer1.cancel();
		mTimer1.purge();
		lnAlertView.setVisibility(View.INVISIBLE);
	}
}
