/*
 * Shows the recommended apps cached in the local database as flipping pages and records which apps
 * each page showed. The activity hosts one AppFragment, which loads the recommender cache from DAO
 * into a shared static list, wraps it in a TabsAdapter and attaches that adapter to the
 * FlipViewController through an AsyncTask. The fragment reloads the list on resume and whenever
 * the model signals a change. Each flip works out the current page's slice of the list, stores
 * those ids under a count-based transaction id, and sends them on a background thread when a user
 * id is set and the device is online. The static fields are shared by the activity, the fragment
 * and the static addTransaction, and onCreateView must run first because it creates flipView.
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

public class TabRecomendados extends SherlockFragmentActivity {

	/**
	 * Static, so the static addTransaction and the nested fragment reach the same flip view,
	 * activity, DAO and app list.
	 */
	static FlipViewController flipView;
	static Activity activ;
	static List<String> idDatabaseApps = null;
	static DAO db;
	static List<ApplicationMethods> appMethos;
	private Fragment fred;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		FragmentManager fm = getSupportFragmentManager();
		fred = fm.findFragmentByTag("fredFrag");
		activ = this;

		// A recreated activity already has its restored fragment in the content view, so a second
		// one is added only when none is there.
		if (fm.findFragmentById(android.R.id.content) == null) {

			AppFragment list = new AppFragment();

			fm.beginTransaction().add(android.R.id.content, list).commit();
		}

	}

	public static class AppFragment extends SherlockFragment implements
			NetworkOperationDelegate,
			ApplicationMethods.ApplicationMethodModelListener,
			FlipViewController.ViewFlipListener {

		int mNum;

		TabsAdapter tabsAdapter;
		static List<String> appName;

		SearchViewCompat.OnQueryTextListenerCompat mOnQueryTextListenerCompat;
		String mCurFilter;
		static Server server;

		static ArrayList<Integer> arrayint = new ArrayList<Integer>();
		static List<String> transaccionesPendientes;

		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);

			// Registered for model change notifications until the fragment is destroyed.
			ApplicationMethods.addListener(this);

			setHasOptionsMenu(true);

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

			Log.i("onCreateFragment", "onrResumeFragment IDEAS");

			// Relies on flipView having been created in onCreateView before the first resume.
			flipView.onResume();
			// Reopens the DAO that onPause closed.
			db.open();

			activ.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {

						appMethos = db.getRecommenderCache();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The adapter is built here, but the task attaches it to flipView only in
					// onPostExecute, after setData and the refresh below have run on this same
					// instance.
					tabsAdapter = new TabsAdapter(getSherlockActivity(), appMethos,
							"tablarecommender");
					new setAdapterTaskCursor().execute();

					tabsAdapter.setData(appMethos);
					tabsAdapter.notifyDataSetChanged();


					flipView.refreshAllPages();

				}
			});

		}

		@Override
		public void onPause() {
			super.onPause();
			flipView.onPause();
			db.close();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			ApplicationMethods.removeListener(this);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			flipView = new FlipViewController(getActivity());
			flipView.setAnimationBitmapFormat(Bitmap.Config.RGB_565);

			try {
				appMethos = db.getRecommenderCache();
			} catch (Exception e) {
				e.printStackTrace();
			}

			tabsAdapter = new TabsAdapter(getSherlockActivity(), appMethos,
					"tablarecommender");
			new setAdapterTaskCursor().execute();

			flipView.setOnViewFlipListener(this);

			server = new Server();

			return flipView;

		}

		/**
		 * The background step does nothing. Its onPostExecute runs on the UI thread, so setting
		 * the adapter is deferred until the current UI work has finished.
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

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			ActionBar actionB = getSherlockActivity().getSupportActionBar();

			Drawable d = getResources().getDrawable(R.drawable.backrepeat);

			actionB.setBackgroundDrawable(d);
			actionB.setIcon(R.drawable.claro_logo);
			actionB.setDisplayShowTitleEnabled(false);

			getSherlockActivity().getSupportMenuInflater().inflate(
					R.menu.action_refresh, menu); // Use this to inflate menus!

		}

		@Override
		public void onSaveInstanceState(Bundle outState) {

			// Puts one fixed entry into the saved state before the superclass stores its own.
			outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
					"WORKAROUND_FOR_BUG_19917_VALUE");

			super.onSaveInstanceState(outState);
		}

		/**
		 * The network delegate callbacks are no-ops: this fragment shows no waiting or error UI
		 * and ignores responses.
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
			Log.i("AVISOOO !!! Se actualizo la BD EN TABRECOMMENDER",
					"AVISOOO !!! Se actualizo la BD");

			activ.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Clears the old adapter before it is replaced by one built on the freshly
					// read cache.
					if (!tabsAdapter.isEmpty()) {
						tabsAdapter.removeAllData();
					}

					db.open();

					appMethos = db.getRecommenderCache();

					for (int i = 0; i < appMethos.size(); i++) {
						Log.i("appMethos", appMethos.get(i).getName() + "");
					}

					tabsAdapter = new TabsAdapter(activ, appMethos,
							"tablarecommender");
					new setAdapterTaskCursor().execute();

					tabsAdapter.setData(appMethos);

					flipView.refreshAllPages();

					Log.i("actualizando contenido de Recommender", "Actualizando contenido de Recommender");
				}


			});
		}

		@Override
		public void onViewFlipped(View view, int position) {
			addTransaction(view, position);
		}

		public static void addTransaction(View v, int position) {
			final String transactionNow;

			// Replaces the shared DAO with one bound to the application context, so this static
			// method works without the fragment's activity.
			db = new DAO(AppDelegate.getInstance().getApplicationContext());
			db.open();

			// Each page shows appsPerPage entries starting at page index times appsPerPage.
			int currentPage = flipView.getSelectedItemPosition();

			int contTotalPages = 0;
			int localiza = 0;

			// Per-page counts: appsPerPage for every page but the last, and the last page's
			// remainder only when the current page is the last one.
			arrayint = new ArrayList<Integer>();

			int kindScreen = AppDelegate.whatKindOfDecice();

			// Calculo de las paginas en base al tipo de tableta
			int appsPerPage = 0;

			// Page size depends on the device kind reported by AppDelegate, as io.TabsAdapter.getCount
			// pages them. Any other value leaves it at 0.
			if (kindScreen == 4)
			{
				appsPerPage = 12;
			} else if (kindScreen == 2)
			{
				appsPerPage = 10;
			} else if (kindScreen == 3)
			{
				appsPerPage = 15;
			} else if (kindScreen == 1)
			{
				appsPerPage = 15;
			}

			int multiplierPos = appsPerPage * currentPage;

			// Integer division truncates; the remainder check below rounds up. Example: 27 apps at
			// 12 per page gives 2 full pages plus 3, so 3 pages. An appsPerPage of 0, from an
			// unlisted device kind, throws here.
			contTotalPages = appMethos.size() / appsPerPage;

			if (appMethos.size() % appsPerPage != 0) {
				contTotalPages++;
			}

			for (int i = 0; i < contTotalPages - 1; i++) {
				arrayint.add(appsPerPage);
			}

			if (currentPage == contTotalPages - 1) {
				arrayint.add(appMethos.size() % appsPerPage);
			}

			transactionNow = getIdTransaction();

			appName = new ArrayList<String>();

			// Example with 27 apps at 12 per page: page 0 or 1 takes 12 entries, and page 2 takes
			// 27 % 12 = 3. With an empty list contTotalPages is 0, neither branch matches and
			// localiza stays 0.
			if (currentPage < contTotalPages - 1) {
				localiza = appsPerPage;
			} else {
				if (currentPage == contTotalPages - 1) {
					localiza = appMethos.size() % appsPerPage;
					// A full last page leaves no remainder
					if (localiza == 0) {
						localiza = appsPerPage;
					}
				}
			}

			// Reads the current page's slice. For page 2 of the example, multiplierPos is 24 and
			// the ids at indices 24 to 26 are collected.
			for (int i = multiplierPos; i < multiplierPos + localiza; i++) {

				appName.add(String.valueOf(appMethos.get(i).getIdDatabase()));
			}
			// An empty slice stores no transaction.
			if(!appName.isEmpty()) {
				db.addTransaction(transactionNow,appName);
			}

			Log.i("Esto es lo que voy a mandar desde Recommender", appName + ""
					+ currentPage);

			// The returned instance is not used. The singleton is set up with the application
			// context before the static isOnline check.
			ConectionStatus.getInstance(AppDelegate.getInstance()
					.getApplicationContext());
			// Sending needs a logged-in user id and a connection. Without either, the transaction
			// stays only in the local database.
			if (UserPreferences.getInstance()
					.getUserId() != null
					&& ConectionStatus.isOnline(AppDelegate
							.getInstance().getApplicationContext())) {


				final List<String> itemsShown = appName;
				// The network send runs off the UI thread, and any failure is swallowed so a flip
				// never crashes.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
                        		// The list of this flip, which a later flip does not replace.
                        		Transactions.sendAllTransaction(transactionNow,itemsShown);
						} catch (Throwable ex) {

						}
					}
				});

				// start the thread to send transactions
				thread.start();


			}
		}

		/**
		 * The transaction id is the user's current number count from UserPreferences, turned into
		 * a string.
		 */
		public static String getIdTransaction() {

			String idString = String.valueOf(UserPreferences.getInstance()
					.getNumberCount());

			return idString;
		}

	}

}
