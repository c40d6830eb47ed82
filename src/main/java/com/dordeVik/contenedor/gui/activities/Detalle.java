package com.dordeVik.contenedor.gui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.model.ApplicationMethods;
import com.dordeVik.contenedor.model.StatisticLog;
import com.dordeVik.contenedor.model.UserPreferences;
import com.dordeVik.contenedor.utils.ConectionStatus;
import com.dordeVik.contenedor.utils.DAO;
import com.dordeVik.contenedor.utils.DownloadImageTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Detalle extends Activity implements Serializable {

	public AsyncLoadScreenShots asyncload;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
		}
	};
	ImageView banner;// imagen que va a contener la imagen
	TextView nombre, version, costo, descripcion, desarrollador;// variable de texto para cargar atributos de la aplicacion
	HorizontalScrollView imagesScroll; // variable que contendra las imagenes capturas de pantallas de la aplicacion
	LinearLayout imagesLinear, linear;// componentes contenedores para los screenShots
	Button sitioMovil, descargaApp;//Botones para navegar a la tienda y descargar la aplicacion
	ProgressBar progressImages; // barra de progreso del progressDialog
	ProgressBar progressScreen; // barra de progreso para los screenShots que se cargan desde una url
	private ArrayList<String> ar;
	private DAO db;
	List<String> listUrlScreenShot;// variable para capturar las url de las aplicaciones
	int height, width, id_item;// para la altura, el ancho y identificador de cada item.
	SharedPreferences sharedPreferences;
	List<ApplicationMethods> infoItems;// contiene la informacion relacionada al item en cuestion
	CheckBox checkBoxCancelarDetalle;// componente para mostrar mensaje y si se muestre la vista "detalle.ha visto esto?"
	private int i=0;
	private Handler mHandler = new Handler();
	long userInteractionTime=0;
	DownloadImageTask dm=null;
	AsyncLoadScreenShotsFromUrl asyncFromUrl=null;
	TextView no_internet;
	
	String appName, appIdPaquete, appCost, appDeveloper, appVersion,
	appUrlSitio, appUrlDescarga, appType, tab, appDescription, appBanner, appBtn1, appBtn2, appDescriptionNew;
	


	/*
	 * OnCreate donde se carga la informacion para mostrar
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Preferences for the "do not show again" choice, written through the editor in the
		// open-button handler.
		sharedPreferences=getSharedPreferences("NotSeeAgain",Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor=sharedPreferences.edit();
		setContentView(R.layout.detalle);
		// Broadcast that sets the launcher badge count of this package and class to 0.
		Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		badge.putExtra("badge_count", 0);//for setting the badge count.
		badge.putExtra("badge_count_package_name", UserPreferences.getInstance().getPackageName());//for setting the badge count.
		badge.putExtra("badge_count_class_name", UserPreferences.getInstance().getClassName());//for setting the badge count.
		AppDelegate.getInstance().getApplicationContext().sendBroadcast(badge);

		height = UserPreferences.getInstance().getScreenSizes();
		width = AppDelegate.getInstance().getWidth();


		db = new DAO(getApplicationContext());
		db.open();
		ar = new ArrayList<String>();

		id_item = getIntent().getExtras().getInt("id_item");
		// A lookup result of "0" means the item is not in that table. Ideas is checked first, then
		// recommender; an item in neither closes the screen.
		if (!db.findItemIdeas(id_item).equals("0"))
			tab = "tablaideas";
		else { 
			if (!db.findItemRecommender(id_item).equals("0"))
				tab = "tablarecommender"; 
			else {
				onBackPressed();
				return;
			}
		}
		// Every field below is read from the first row returned for this table and id.
		infoItems = db.getInformationItem(tab,id_item);
		appIdPaquete = infoItems.get(0).getIdPackage();
		appName = infoItems.get(0).getName();
		appDescription = infoItems.get(0).getFullDescription();
		appCost = infoItems.get(0).getCost();
		appVersion = infoItems.get(0).getNumVersion();
		appUrlSitio = infoItems.get(0).getUrlSite();
		appUrlDescarga = infoItems.get(0).getUrlAppGooglePlay();
		appType = infoItems.get(0).getLink();
		appDeveloper = infoItems.get(0).getDeveloper();
		appDescriptionNew = infoItems.get(0).getNewVersion();
		if(AppDelegate.getInstance().whatKindOfDecice()==4){
			// For device kind 4, every "hdpi" in the banner path becomes "ldpi", e.g.
			// ".../hdpi/banner.png" gives ".../ldpi/banner.png". Screenshots get the same change.
			appBanner = infoItems.get(0).getBanner().replace("hdpi", "ldpi");
		}else{
			appBanner = infoItems.get(0).getBanner();	
		}



		banner = (ImageView) findViewById(R.id.banner);
		nombre = (TextView) findViewById(R.id.nombre);
		version = (TextView) findViewById(R.id.version);
		desarrollador = (TextView) findViewById(R.id.desarrollador);
		costo = (TextView) findViewById(R.id.costo);
		descripcion = (TextView) findViewById(R.id.txtDescripcion);
		sitioMovil = (Button) findViewById(R.id.btnSitioMovil);
		descargaApp = (Button) findViewById(R.id.btnDescargaApp);
		imagesScroll = (HorizontalScrollView) findViewById(R.id.imagesScroll);
		imagesLinear = (LinearLayout) findViewById(R.id.imagesLinearHorizontal);
		progressImages=(ProgressBar)findViewById(R.id.progressGetImages);
		progressScreen = (ProgressBar) findViewById(R.id.progressBar1);
		checkBoxCancelarDetalle=(CheckBox)findViewById(R.id.checkBoxCancelarDetalle);
		no_internet=(TextView) findViewById(R.id.no_internet);
		
		
		
		// revisa si se muestra el boton de actualizar o de abrir
		if(appType.equals("sitio movil")||appType.equals("wrapper")){
			checkBoxCancelarDetalle.setVisibility(View.VISIBLE);
			appBtn1="";
			appBtn2="Sitio Móvil";
		}else{
			// A version of "0" is treated as not installed. An installed version that differs from
			// the catalog version shows the update and open buttons.
			if(!AppDelegate.getInstalledVersion(appIdPaquete).equals(appVersion) && !AppDelegate.getInstalledVersion(appIdPaquete).equals("0")){
				appBtn1="Actualiza";
				appBtn2="Abrir App";
			}else{
				// This compares with the text "null" as stored in the data, not with a null
				// reference.
				if(appUrlSitio.equals("null")){
					appBtn1="Descargar App";
					appBtn2="";
				}else{
					appBtn1="Descargar App";
					appBtn2="Sitio Móvil";
				}
			}

		}	
		listUrlScreenShot = db.getUrlScreenShot(id_item);


		// para mostrar los screenShots
		int height =  UserPreferences.getInstance().getScreenSizes();
		int width = AppDelegate.getInstance().getWidth();
		linear = new LinearLayout( this );
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.CENTER_HORIZONTAL);
		// Each screenshot cell is a third of the screen in each direction, e.g. 720 x 1280 gives
		// 240 x 426.
		linear.setLayoutParams(new LayoutParams(width/3, height/3));
		linear.setPadding(5, 10, 5, 0);


		// imagenes cargadas desde la misma aplicacion
		if (!appBanner.contains("http")) {
			banner.setImageResource(AppDelegate.getInstance().getApplicationContext().getResources()
					.getIdentifier(appBanner, "drawable", AppDelegate.getInstance().getApplicationContext().getPackageName()));

		}
		else{

			if(ConectionStatus.isOnline(getApplicationContext())){
				dm =new DownloadImageTask(banner,progressImages);
				dm.execute(appBanner);
			}else{


				if (!ConectionStatus.isOnline(getApplicationContext())) {
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.alerta_no_conexion);
					Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
					btn_ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					dialog.setCancelable(true);
					dialog.show();	
				}

				no_internet.setVisibility(View.VISIBLE);


			}

		}


		if (listUrlScreenShot.size() > 0)
		{	
			// Only the first entry decides which task runs. If it is a URL and the device is
			// online, every entry is downloaded; otherwise AsyncLoadScreenShots decides per entry.
			if(listUrlScreenShot.get(i).contains("http") && ConectionStatus.isOnline(getApplicationContext())){

				asyncFromUrl = new AsyncLoadScreenShotsFromUrl();
				asyncFromUrl.execute();
			}else
			{

				asyncload = new AsyncLoadScreenShots();
				asyncload.execute();
			}


		}

		if(appType.equals("sitio movil")||appType.equals("wrapper")){
			costo.setVisibility(View.GONE);
			version.setVisibility(View.GONE);
			desarrollador.setVisibility(View.GONE);
		}
		// sitioMovil shows the appBtn1 label and descargaApp the appBtn2 label; an empty label
		// hides its button.
		if(appBtn1.equals("")){
			sitioMovil.setVisibility(View.GONE);
		}
		if(appBtn2.equals("")){
			descargaApp.setVisibility(View.GONE);
		}
		sitioMovil.setText(appBtn1);
		descargaApp.setText(appBtn2);
		nombre.setText(appName);
		version.setText("Versión " + appVersion);
		costo.setText(appCost);
		// Same test as when the buttons are chosen, so the update text is shown exactly when
		// "Actualiza" is offered.
		if(!AppDelegate.getInstalledVersion(appIdPaquete).equals(appVersion) && !AppDelegate.getInstalledVersion(appIdPaquete).equals("0")){
			descripcion.setText(appDescriptionNew);
		}else{
			descripcion.setText(appDescription);
		}
		desarrollador.setText("Desarrollador "+appDeveloper);
		/**
		 * cuando se le da click en el boton descarga aplicacion ya sea por sitio movil o google play
		 * boton Actualiza 
		 */
		sitioMovil.setOnClickListener(new OnClickListener() {
			String appDescarga = appUrlDescarga.substring(appUrlDescarga.indexOf("?") + 1, appUrlDescarga.length());

			@Override
			public void onClick(View v) {
				if(appBtn1.equals("Actualiza")){
					if(appUrlSitio.equals("null")){
						StatisticLog.addLog("onActualiza", UserPreferences.getInstance().getUserAgent(), 1, appName.replace(" ", "_").trim());	
					}else{
						StatisticLog.addLog("onActualiza", UserPreferences.getInstance().getUserAgent(), 2,appName.replace(" ", "_").trim());
					}

				}else{
					if(appUrlSitio.equals("null")){
						StatisticLog.addLog("onClickGooglePlay", UserPreferences.getInstance().getUserAgent(), 1, appName.replace(" ", "_").trim());
					}else{
						StatisticLog.addLog("onClickGooglePlay", UserPreferences.getInstance().getUserAgent(), 2,appName.replace(" ", "_").trim());	
					}
				}

				enviarEstadisticas();
				String url = null;
				try {
					try {
						if(appDescarga.trim().contains("com.sytavio.android")){

							// The referrer is built from string resources and the app versionCode,
							// and is URL-encoded in UTF-8 before it goes into the marker URI.
							String referrerValue		= getString(R.string.utm_referrer_value,getString(R.string.referral_source), getVplVersion());

							url = getString(R.string.marker_uri, appDescarga.trim(),URLEncoder.encode(referrerValue,"UTF-8"));
							
							Detalle.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
							
							
							Log.i("urlShazam", url);

						}else{
							Log.i("url + appDescarga.trim()2", url+appDescarga.trim());

							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + appDescarga.trim())).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));	
						}
						
						
					} catch (ActivityNotFoundException anfe) {
						if(appDescarga.trim().contains("com.sytavio.android")){
							// Without a store app the marker URI opens on the store's site, with its referrer.
							Detalle.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("market://", "https://play.google.com/store/apps/")))
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
							Log.i("url + appDescarga.trim()3", url+appDescarga.trim());
						}else{
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?" + appDescarga.trim())).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));	
						}
						
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}	

				// The detail screen always closes after the store intent is sent.
				finish();
			}
		});

		/**
		 * cuando se le da click en el boton Abrir App ya sea la aplicacion se abre o se va al sitio movil.
		 */
		descargaApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(appBtn2.equals("Abrir App")){ //para saber si es abrir App o sitio movil
					if(appUrlSitio.equals("null")){
						Log.i("Abrir app", "Abrir App sin sitio movil");
						StatisticLog.addLog("onClickItem", UserPreferences.getInstance().getUserAgent(), 1, appName.replace(" ", "_").trim());

					}else{
						Log.i("Abrir app", "Abrir App con sitio movil");
						StatisticLog.addLog("onClickItem", UserPreferences.getInstance().getUserAgent(), 2,appName.replace(" ", "_").trim());

					}
					enviarEstadisticas();
					// The launch intent comes from the application context, so
					// FLAG_ACTIVITY_NEW_TASK is needed to start it outside an activity.
					Intent LaunchIntent = AppDelegate.getInstance().getApplicationContext().getPackageManager()
							.getLaunchIntentForPackage(appIdPaquete);
					LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					AppDelegate.getInstance().getApplicationContext().startActivity(LaunchIntent);
				}else{

					// When checked, the app name with spaces turned into "_" is stored with value
					// 1 in the "NotSeeAgain" preferences.
					if(checkBoxCancelarDetalle.isChecked()){
						editor.putInt(appName.replace(" ", "_").trim(), 1);
						editor.commit();
					}

					if(appType.equals("wrapper")){
						openWrapper(appUrlSitio);
						StatisticLog.addLog("onClickItem", UserPreferences.getInstance().getUserAgent(), 5, appName.replace(" ", "_").trim());
						try{
							enviarEstadisticas();
						}catch (Exception e) {}
					}
					else if(appType.equals("sitio movil")){
						Detalle.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(appUrlSitio)));	
						StatisticLog.addLog("onClickItem", UserPreferences.getInstance().getUserAgent(),4, appName.replace(" ", "_").trim());
						try{
							enviarEstadisticas();
						}catch (Exception e) {}
					}

					else{
						StatisticLog.addLog("onClickPageWeb", UserPreferences.getInstance().getUserAgent(), 2, appName.replace(" ", "_").trim());
						try{
							enviarEstadisticas();
						}catch (Exception e) {}
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrlSitio)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));	
					}
				}

				finish();
			}
		});

	}

	/**
	 * Statistics go out on a separate thread so the UI thread never does network work. They are
	 * sent only when online, and any Throwable is logged and dropped.
	 */
	public void enviarEstadisticas(){
		Thread estadisticas = new Thread( new Runnable() {
			@Override
			public void run() {
				try {
					if( ConectionStatus.isOnline(AppDelegate.getInstance().getApplicationContext())) {
						AppDelegate.getInstance().sendUsageStatistics();
					}
				} catch( Throwable t ) {
					t.printStackTrace();
				}
			}
		});
		estadisticas.start();
	}

	/**
	 * AsyncTask que carga los screenShots, desde una url o desde un recurso del proyecto,
	 * y los añade a un LinearLayout.  
	 * 
	 */
	public class AsyncLoadScreenShots extends AsyncTask<Void, Bitmap, Void>{	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressImages.setVisibility(View.VISIBLE);

		}
		@Override
		protected Void doInBackground(Void... params) {

			for (int i = 0; i < listUrlScreenShot.size(); i++) {
				Log.i("listUrlScreenShotSize", listUrlScreenShot.get(i)+i);

				if(listUrlScreenShot.get(i).contains("http") && ConectionStatus.isOnline(getApplicationContext())){
					
					if(AppDelegate.whatKindOfDecice()==4){
						Bitmap bmp = getBitmapFromURL(listUrlScreenShot.get(i).replace("hdpi", "ldpi"));
						publishProgress(bmp);
					}else{
					Bitmap bmp = getBitmapFromURL(listUrlScreenShot.get(i));
					publishProgress(bmp);
					}
				}else{
					Log.i("ar", listUrlScreenShot.get(i));
					ar.add(listUrlScreenShot.get(i));
					
					// A null publish means "no downloaded bitmap"; onProgressUpdate then loads the
					// image from the drawable name just added to ar.
					publishProgress((Bitmap[]) null);	
				}


			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressImages.setVisibility(View.GONE);
		}
		protected void onProgressUpdate(Bitmap... values) {
			super.onProgressUpdate(values);
			Log.i("values", ""+values);
			if(values!=null){
				Log.i("arm", ""+ar.size());
				ImageView iv= new ImageView(Detalle.this);
				iv.setLayoutParams(new LayoutParams(width/3, height/3));
				iv.setPadding(5, 10, 5, 0);
				iv.setImageBitmap(values[0]);// imagen base para concatenar todo
				imagesLinear.addView(iv);
			}else{
				Log.i("ar", ""+ar.size());
				ImageView iv=new ImageView(Detalle.this);
				
				iv.setLayoutParams(new LayoutParams(width/3, height/3));
				iv.setPadding(5, 10, 5, 0);

				// This indexes ar with the field i, not the loop counter in doInBackground. Each
				// drawable update takes the next name that was queued in ar, and i moves forward
				// just after.
				iv.setImageResource(AppDelegate.getInstance().getApplicationContext().getResources()
						.getIdentifier(ar.get(i), "drawable", AppDelegate.getInstance().getApplicationContext().getPackageName()));
				
				imagesLinear.addView(iv);
				i++;
			}
			mHandler.postDelayed(runnable, 1);
		}
	}

	/**
	 * Tarea para tomar las url externas y añadir las imagenes a un layout.
	 * Descarga cada screenShot y lo carga en una hilera utilizando linearLayout. 
	 */
	public class AsyncLoadScreenShotsFromUrl extends AsyncTask<Void, Void, Bitmap>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressScreen.setVisibility(View.VISIBLE);// muestra la barra mientras se descargan las imagenes
		}
		/**
		 * Descarga cada screenShot de la lista y lo pinta en la hilera.
		 */
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap imagBitmap = null;
			for (int i = 0; i < listUrlScreenShot.size(); i++) {
				imagBitmap = downloadBitmap(listUrlScreenShot.get(i));
				pintaImage(imagBitmap);	
			}
			
				return imagBitmap;
			}


		/**
		 * The ImageView is built on the worker thread, but it is added to the layout only on the
		 * UI thread through runOnUiThread; each runnable adds its own view, since the next
		 * download may come before the UI thread runs it.
		 */
		private void pintaImage(Bitmap imagBitmap){
			final ImageView iv= new ImageView(Detalle.this);
			iv.setLayoutParams(new LayoutParams(width/3, height/3));
			iv.setPadding(5, 10, 5, 0);
			iv.setImageBitmap(imagBitmap);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						imagesLinear.addView(iv);	
					}catch (Exception e) {
						//no hacer nada
					}
					
				}
			});
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			progressScreen.setVisibility(View.GONE);// cuando termine de ejecutar se pierde la barra.
		}

		/**
		 * Descarga la imagen de la url indicada; devuelve null si falla.
		 */
		private Bitmap downloadBitmap(String url) {
			// Returns null on any status other than 200 OK, on a null entity, or on an exception;
			// the request is aborted on failure, and the client is shut down in every case.
			final DefaultHttpClient client = new DefaultHttpClient();
			final HttpGet getRequest = new HttpGet(url);
			try {
				HttpResponse response = client.execute(getRequest);
				final int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK) {
					Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
					return null;
				}
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						// getting contents from the stream
						inputStream = entity.getContent();
						// decoding stream data back into image Bitmap that android understands
						final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						return bitmap;
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						entity.consumeContent();
					}
				}
			} catch (Exception e) {
				getRequest.abort();
				Log.e("ImageDownloader", "Something went wrong while" + " retrieving bitmap from " + url + e.toString());
			} finally {
				client.getConnectionManager().shutdown();
			}

			return null;
		}	  

	}

	public Bitmap getBitmapFromURL(String src) {

		try {

			// Spaces are encoded as %20 before the URL is parsed, e.g. "a b.png" gives
			// "a%20b.png".
			src=src.replace(" ", "%20");
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();

			return null;
		}
	}

	/**
	 * Actividad OnPause que cierra la base de datos.
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	protected void onPause() {
		// The database is closed on every pause and opened again in onResume, so it is open only
		// while the activity is in the foreground.
		db.close();
		super.onPause();
	}

	/**
	 * onResume vuelve a abrir la base de datos.
	 */
	protected void onResume() {
		db.open();
		super.onResume();

	}
	/**
	 * onBackPressed cancela las descargas pendientes y cierra la actividad.
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Pending screenshot and banner downloads are cancelled with interruption when leaving
		// with back.
		if(asyncFromUrl!=null&&!asyncFromUrl.isCancelled()){
			asyncFromUrl.cancel(true);	
		}
		if(dm!=null&&!dm.isCancelled()){
			dm.cancel(true);	
		}
		finish();
		
	}

	/**
	 * openWrapper es una funcion para poder abrir la aplicacion wrapper.
	 * @param appUrlSitio captura la url para poder cargarla dentro de los modelos del wrapper.
	 */
	private void openWrapper(String appUrlSitio){
		// For "com.portal", versions "5.0", "5" and "4" get the URL sent directly to
		// com.portal.Portal; any other version opens it with a plain VIEW intent.
		if(AppDelegate.isAppInstalled("com.portal")){
			if(AppDelegate.getInstalledVersion("com.portal").equals("5.0")||AppDelegate.getInstalledVersion("com.portal").equals("5")){
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrlSitio));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				browserIntent.setClassName("com.portal", "com.portal.Portal");
				AppDelegate.getInstance().getApplicationContext().startActivity(browserIntent);
			}else if(AppDelegate.getInstalledVersion("com.portal").equals("4")){
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrlSitio));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				browserIntent.setClassName("com.portal", "com.portal.Portal");
				AppDelegate.getInstance().getApplicationContext().startActivity(browserIntent);
			}else{
				AppDelegate.getInstance().getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(appUrlSitio)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));	
			}
		}else if(AppDelegate.isAppInstalled("com.motorola.container40.telcel")){
			// This container takes the URL as the "uri" extra on its own action instead of as
			// intent data.
			Intent i = new Intent("com.motorola.container40.WRAPPER");
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("uri", appUrlSitio);
			AppDelegate.getInstance().getApplicationContext().startActivity(i);
		}
		else{
			AppDelegate.getInstance().getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(appUrlSitio)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));	

		}
	}
	
	private String getVplVersion() throws NameNotFoundException
	{
		// The versionCode is returned as a decimal string, e.g. 12 gives "12"; it is used only in
		// the referrer value.
		int versionNumber 			= getPackageManager().getPackageInfo( getPackageName(), 0 ).versionCode;
		String version				= String.valueOf( versionNumber );
		
		return version;
	}
}
