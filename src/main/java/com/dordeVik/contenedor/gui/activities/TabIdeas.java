/*
 * Shows the cached ideas as pages in a flip view and records which ideas each page showed. The
 * activity only installs AppFragment, which loads the list from the DAO into static fields on the
 * UI thread whenever its view is created, it resumes or the ApplicationMethods model changes. On
 * resume and on every flip, a background thread calls the synchronized addTransaction, which
 * slices the ids of the current page out of that list. It stores them in the database and, when a
 * user id is set and the device is online, sends them on another thread. The database is opened in
 * onCreate and onResume and closed in onPause.
 */
package com.dordeVik.contenedor.gui.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SearchViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.aphidmobile.flip.FlipViewController;
import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.io.NetworkOperationDelegate;
import com.dordeVik.contenedor.io.Server;
import com.dordeVik.contenedor.io.TabsAdapter;
import com.dordeVik.contenedor.model.ApplicationMethods;
import com.dordeVik.contenedor.model.Transactions;
import com.dordeVik.contenedor.model.UserPreferences;
import com.dordeVik.contenedor.utils.ConectionStatus;
import com.dordeVik.contenedor.utils.DAO;

import java.util.ArrayList;
import java.util.List;

public class TabIdeas extends SherlockFragmentActivity  {

	
	FragmentManager fm;
	private Fragment fred;
	View root;
	/**
	 * Ideas read from the DAO cache, shared with addTransaction, which slices pages out of it by
	 * index.
	 */
	static List<ApplicationMethods> appMethos;
	/**
	 * Opened in the fragment's onCreate, reopened on resume and model change, closed on pause.
	 */
	static DAO db;
	/**
	 * Set in onAttach and used to post list reloads onto the UI thread.
	 */
	static Activity activ;
	/**
	 * Replaced each time the view is created; addTransaction reads its selected position to choose
	 * the page.
	 */
	protected static FlipViewController flipView;
	static List<String> idDatabaseApps = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();

		/**
		 * Inicializa el fragment que es el contenedor de las apps Si existe lo
		 * recupera si no crea una nueva instancia
		 */
		if (fm.findFragmentById(android.R.id.content) == null) {
			AppFragment tab = new AppFragment();
			// Adding only when the content slot is empty keeps a restored fragment from being
			// joined by a second copy after the activity is recreated.
			fm.beginTransaction().add(android.R.id.content, tab).commit();
		}
		
	}
	
	/**
	 * Fragment que contendra el listado de apps
	 *
	 */
	public static class AppFragment extends SherlockFragment  implements NetworkOperationDelegate, ApplicationMethods.ApplicationMethodModelListener, FlipViewController.ViewFlipListener  {

		// Adapter to display Items
		TabsAdapter tabsAdapter;

		static List<String> appName;
		static ArrayList<Integer> arrayint;
		
		static Server server;
		static List<String> transaccionesPendientes;

		// If non-null, this is the current filter the user has provided.
		String mCurFilter;

		int mNum;
		int inicio = 0;
		SearchViewCompat.OnQueryTextListenerCompat mOnQueryTextListenerCompat;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			Log.i("onCreateFragment", "OnCreayteFragmet");
			// This fragment is registered for model change notifications until it is destroyed.
			ApplicationMethods.addListener(this);

			setHasOptionsMenu(true);
			// Opened here so the reload posted in onCreateView can query it.
			db = new DAO(getSherlockActivity());
			db.open();
		
			// Falls back to 1 when the fragment was created without arguments.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;

		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			
			activ = activity;
		}
		


		@Override
		public void onResume() {
			super.onResume();
			db.open();
			
			// onResume runs on the UI thread, so runOnUiThread runs this reload at once rather
			// than queuing it.
			activ.runOnUiThread(new Runnable() {

				@Override
				public void run() {
	 
					// And fill the adapter
					 try {
						appMethos = db.getIdeasCache();
					} catch (Exception e) {
						// On failure appMethos keeps its previous value, which the new adapter
						// then receives.
						e.printStackTrace();
					}
					tabsAdapter = new TabsAdapter(getSherlockActivity(),appMethos, "tablaideas");
					// The task's onPostExecute attaches the adapter later on the UI thread, so
					// setData and notifyDataSetChanged below run before flipView holds it.
					new setAdapterTaskCursor().execute();
					tabsAdapter.setData(appMethos);
					tabsAdapter.notifyDataSetChanged();
					flipView.refreshAllPages();

				}

			});

			Thread thread= new Thread (new Runnable()
			{
				@Override
				public void run()
				{
					try {
						Log.i("transacci\u00f3n en TabIdeas" , "Transaccion en TabIdeas");
						// The argument is not used; addTransaction takes the page from the flip
						// view's current selection.
						addTransaction(0);
						
					} catch (Throwable t) {
		
					t.printStackTrace();
					
					}
				}
			});
		
			thread.start();

			Log.i("onCreateFragment", "onrResumeFragment IDEAS");
			flipView.onResume();
			db.open();

		}
		
		
		@Override
		public void onPause() {

			super.onPause();
			Log.i("onCreateFragment", "onPauseFragment IDEAS");
			flipView.onPause();
			// Reopened by onResume and before the reloads.
			db.close();

		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			ApplicationMethods.removeListener(this);
		}

		@Override
		public void onDestroyView() {

			super.onDestroyView();
			Log.i("onCreateFragment", "onDestroyFragment IDEAS");
		}
		

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Lo que inicializa el fragment cada vez que se hace ventana
			flipView = new FlipViewController(getActivity());
			flipView.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
			server = new Server();
			flipView.setOnViewFlipListener(this);
			
		
			activ.runOnUiThread(new Runnable() {

				@Override
				public void run() {
	 
					// And fill the adapter
					 try {
						appMethos = db.getIdeasCache();
					} catch (Exception e) {
						e.printStackTrace();
					}
					tabsAdapter = new TabsAdapter(getSherlockActivity(),appMethos, "tablaideas");
					new setAdapterTaskCursor().execute();
					tabsAdapter.setData(appMethos);
					tabsAdapter.notifyDataSetChanged();
					flipView.refreshAllPages();

				}

			});

			// Return the flipView with the proper adapter

			return	flipView;

		}

		// Creacion del ActionBar
		@Override
		
			public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			ActionBar bar = getSherlockActivity().getSupportActionBar(); 
	        Drawable d = getResources().getDrawable(R.drawable.backrepeat); 
	        bar.setBackgroundDrawable(d);
	        bar.setIcon(R.drawable.claro_logo);
	        bar.setDisplayShowTitleEnabled(false);
			
			// Adds the refresh action to the action bar styled above.
			getSherlockActivity().getSupportMenuInflater().inflate(R.menu.action_refresh, menu);

		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			// Puts one entry in the bundle, so the saved state is never empty when the superclass
			// saves it.
			outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
					"WORKAROUND_FOR_BUG_19917_VALUE");
			super.onSaveInstanceState(outState);
		}

		/**
		 * Does no background work; it only defers setting the adapter to a later UI-thread turn.
		 */
		class setAdapterTaskCursor extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... params) {

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				flipView.setAdapter(tabsAdapter);

			}

		}

		/**
		 * These network delegate callbacks do nothing here.
		 */
		@Override
		public void showWaitingMessage() {

		}

		@Override
		public void hideWaitingMessage() {

		}

		@Override
		public void showErrorMessage(int errorMessage) {

		}

		@Override
		public void showErrorMessage(String errorMessage) {

		}

		@Override
		public void processNetworkResponse(Object response, int opId) {

		}

		@Override
		public void notifyItemsModelChange() {
			// This callback can arrive on a thread other than the UI thread, so the rebuild below
			// is posted to it.
			Log.i("AVISOOO !!! Se actualizo la BD EN TABIDEAS", "AVISOOO !!! Se actualizo la BD");
			Log.i("NotifyItemsModelChange", ""+getSherlockActivity()+"hope: "+activ);

			activ.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(!tabsAdapter.isEmpty()){
						Log.i("TabsAdapteresta NO vacio", ""+tabsAdapter);
						// Clears the old adapter before a new one replaces it.
						tabsAdapter.removeAllData();
						
					}
					// The database may have been closed by onPause, so it is reopened before the
					// query.
					db.open();

					appMethos = db.getIdeasCache();
				
						for (int i=0; i<appMethos.size(); i++){
						Log.i("onCreateViewFragment IDEAS desde notifyItemsModelChange ", "OnCreayteViewFragmet IDEAS" + appMethos.get(i).getName());
						Log.i("appMethos", ""+appMethos.get(i).getName());
					}
					tabsAdapter = new TabsAdapter(activ,appMethos, "tablaideas");
					new setAdapterTaskCursor().execute();
					tabsAdapter.setData(appMethos);
					tabsAdapter.notifyDataSetChanged();
					flipView.refreshAllPages();
					Log.i("actualizando contenido de Ideas", "Actualizando contenido de Ideas");

				}

			});

		}
		
		
		@Override
	    public void onViewFlipped(View view, final int position) {
	       
			Log.i("addTansaction", "position");
			// Runs on its own thread; addTransaction reads the selected page itself rather than
			// using position.
			Thread thread= new Thread (new Runnable()
			{
				@Override
				public void run()
				{
					try {
		
					
						addTransaction(position);
					
					} catch (Throwable t) {
		
					t.printStackTrace();
					
					}
				}
			});
		
			thread.start();
	       
	    }
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			
		}
		
		
		// Flips and resumes call it from their own threads, one at a time.
		public static synchronized void addTransaction(int position){
			// A negative selection, meaning none, is treated as the first page.
			int pos = flipView.getSelectedItemPosition();
			
			if (pos<0){
				pos= 0;
			}
			
			int valor = 0;
		
			arrayint = new ArrayList<Integer>();
			int kindDevice = AppDelegate.whatKindOfDecice();
			int numberOfItems = 0;
			
			// Items per page depend on the kind of device, as io.TabsAdapter.getCount pages them
			if(kindDevice==4){
				numberOfItems = 12;
			} else if(kindDevice==2){
				numberOfItems = 10;
			}else if(kindDevice==3){
				numberOfItems = 15;
			}else if (kindDevice==1){
				numberOfItems = 15;
			}
			
			
		
			// tam is the page count rounded up: 30 apps at 15 per page gives 2, and 31 gives 3.
			int offset = pos*numberOfItems;
			int tam = appMethos.size()/numberOfItems;
			
			if((appMethos.size()%numberOfItems)!= 0){
				tam++;
			}
			
			for(int i=0; i<tam-1; i++){
				arrayint.add(numberOfItems);
			}
			
			
		
			// Only when the last page is selected is its remainder appended. That is 0 when the
			// list divides evenly, such as 30 at 15.
			if(pos==tam-1){
			arrayint.add(appMethos.size()%numberOfItems);
			}
			
			
			
			// The user's current count, as text, identifies this page view both in the database
			// and in the request.
			final String transactionNow = AppFragment.getIdTransaction();
			
			appName=  new ArrayList<String>();
			
			// Full pages send numberOfItems ids and the last page the apps from offset on, all of
			// them when it is full. For 25 apps at 12 per page, page 2 sends one id, offset 24.
			if(pos<tam-1){
				valor= numberOfItems;
			}else if(pos==tam-1){
				// A position past the last page matches neither branch, so valor stays 0 and no
				// ids are collected.
				valor= appMethos.size()-offset;
			}
			
			Log.i("valor", ""+valor+" "+offset);
			
				for (int i=offset; i<offset+valor; i++)
				{	
					appName.add(String.valueOf(appMethos.get(i).getIdDatabase()));
				
				}
			
				// An empty page, such as one read before the catalog is loaded, records no
				// transaction in the database.
				if(!appName.isEmpty()){
			db.open();
			db.addTransaction(transactionNow, appName);
				
				}
			
			
			Log.i("Esto es lo que voy a mandar", ""+appName+pos);
			// Gets the instance for the application context before the static isOnline check
			// below.
			ConectionStatus.getInstance(AppDelegate.getInstance().getApplicationContext());
		
			// The database record is kept either way; the send is attempted only for a known user
			// with a connection.
			if(UserPreferences.getInstance().getUserId()!=null && ConectionStatus.isOnline(AppDelegate.getInstance().getApplicationContext())){
				
				final List<String> itemsShown = appName;
				Thread thread= new Thread (new Runnable()
				{
					@Override
					public void run()
					{
						try {
							// The list of this call, which a later call does not replace.
							Transactions.sendAllTransaction(transactionNow, itemsShown);
						} catch (Throwable t) {
							
						t.printStackTrace();
						
						}
					}
				});
				
				thread.start();
				
				}
						
			
		}
		
		/**
		 * Reads the count from UserPreferences each time.
		 */
		public static String getIdTransaction()
		{  
			String idString = String.valueOf(UserPreferences.getInstance().getNumberCount());
			Log.i("transactionNow",idString);
			return idString;
			
		}
		}
	
}
