/*
 * Hosts the app's tabbed main screen, where a TabHost and a ViewPager are kept in step by the
 * nested TabsAdapter. onCreate always adds the first tab, and onStart adds a second one only when
 * the DAO's recommender cache is non-empty. When online, onCreate starts background threads that
 * resend stored transactions and statistics, and it requests GET_ITEMS_OPERATION. Network replies
 * and model-change callbacks only hide the action-bar spinner, on the UI thread. The static
 * oncreate counter is shared with the adapter's tab-change threads. In onStop, leaving for another
 * package sends statistics, updates the launcher badge and finishes the activity.
 */
package com.dordeVik.contenedor.gui.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.io.NetworkOperationDelegate;
import com.dordeVik.contenedor.io.Server;
import com.dordeVik.contenedor.model.ApplicationMethods;
import com.dordeVik.contenedor.model.StatisticLog;
import com.dordeVik.contenedor.model.Transactions;
import com.dordeVik.contenedor.model.UserPreferences;
import com.dordeVik.contenedor.utils.AlarmManagerBroadcastReceiver;
import com.dordeVik.contenedor.utils.ConectionStatus;
import com.dordeVik.contenedor.utils.DAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed as the callback to AppDelegate.doNetworkOperation through NetworkOperationDelegate. It is
 * registered as an ApplicationMethods listener from onCreate until onDestroy.
 */
public class Contenedor extends SherlockFragmentActivity implements NetworkOperationDelegate, ApplicationMethods.ApplicationMethodModelListener {

	DAO db;
	/**
	 * Both fields are static, so each new instance of this activity overwrites them with its own
	 * adapter and TabHost.
	 */
	public static TabsAdapter mTabsAdapter;
	public static TabHost mTabHost;
	/**
	 * Shared with the threads started by TabsAdapter.onTabChanged. At 0, the next tab change only
	 * raises it to 1; at 1, tab changes call addTransaction. onCreate and onBackPressed reset it
	 * to 0.
	 */
	static int oncreate=0;
	int count=2;
	ViewPager mViewPager;
	/**
	 * Set by prepareTabView to the most recently inflated tab indicator, and passed to
	 * TabRecomendados.AppFragment.addTransaction.
	 */
	public static View view;
	LinearLayout LinearLayout;
	Handler handler;
	/**
	 * Created in onStart, so startRepeatingTimer only rearms the alarm after onStart has run.
	 */
	private AlarmManagerBroadcastReceiver alarm;
	SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	long userInteractionTime=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(SampleList.THEME); 
		super.onCreate(savedInstanceState);
		
		// commit writes synchronously, so the stored "onCreate" value is 0 before the rest of
		// setup runs.
		prefs = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		 editor = prefs.edit();
	        editor.putInt("onCreate", 0);
	        editor.commit();
	      
		// Android requires window features to be requested before setContentView, which is why
		// this comes first.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setSupportProgressBarIndeterminateVisibility(false);
		setContentView(R.layout.fragment_tabs_pager);
		// Resets the shared counter so the first tab change after a launch does not record a
		// transaction.
		oncreate=0;
		ApplicationMethods.addListener(this);
		UserPreferences.getInstance().getScreenSizes();
		// Opened here for setup; onPause closes it, and paintTabs reopens it on each onStart.
		db=new DAO(getApplicationContext());
		db.open(); 
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mViewPager = (ViewPager)findViewById(R.id.pager);
		// The pager gets a fixed id and does not save its own state; the current tab tag is saved
		// by onSaveInstanceState instead.
		mViewPager.setId(R.id.view_pager);
		mViewPager.setSaveEnabled(false);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		// The first tab is added on every onCreate, using the same string as both title and tag,
		// and its page is a TabIdeas.AppFragment.
		TabsAdapter.addTab(mTabsAdapter, mTabHost,getString(R.string.tab_name) , getString(R.string.tab_name), R.drawable.tab_images, TabIdeas.AppFragment.class );
        AppDelegate.getInstance().badge(getComponentName().getPackageName(), getComponentName().getClassName(), 0);
		ConectionStatus.getInstance(Contenedor.this);
	
		Log.i("No entres ", "No tienes internet"+ConectionStatus.isOnline(Contenedor.this));
		if(ConectionStatus.isOnline(this)){
			Log.i("No entres ", "No tienes internet entre en una"+ConectionStatus.isOnline(Contenedor.this));
			checkTransactions();
			setSupportProgressBarIndeterminateVisibility(true);
			// The unique-user statistic runs only when no user id is stored; the catalog is fetched
			// on every online start, and its reply stops the spinner.
			if(UserPreferences.getInstance().getUserId()==null){
			//get Unique User Statistics 
			getUniqueUserStatistic();
			setSupportProgressBarIndeterminateVisibility(true);
			}
			AppDelegate.getInstance().doNetworkOperation(Server.GET_ITEMS_OPERATION, null,this);
		}
		else if(ConectionStatus.isOnline(this)){
			Log.i("No entres ", "No tienes internet entre en dos"+ConectionStatus.isOnline(Contenedor.this));
			setSupportProgressBarIndeterminateVisibility(true);
			AppDelegate.getInstance().doNetworkOperation(Server.GET_ITEMS_OPERATION, null,this);
		}
		StatisticLog.addLog("onCreate", UserPreferences.getInstance().getUserAgent(), 3, "onCreate");
	}

     @Override
	protected void onStart() {
		super.onStart();
		alarm = new AlarmManagerBroadcastReceiver();
			// A receiver created with new and not handling a broadcast reports false here, so
			// SetAlarm runs on each onStart.
			if(!alarm.isInitialStickyBroadcast()){
				alarm.SetAlarm(getApplicationContext());
			}
			// The recommendations tab can only appear here, after the DAO has data, so a first
			// launch with an empty cache shows one tab.
			paintTabs();
			// Broadcasts a badge count of 0 for the package and class stored in UserPreferences,
			// clearing the badge while the screen is visible.
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

		    int badgeCount = 0;
		    intent.putExtra("badge_count",badgeCount);
		    intent.putExtra("badge_count_package_name", UserPreferences.getInstance().getPackageName());
		    
		    intent.putExtra("badge_count_class_name",UserPreferences.getInstance().getClassName());

		    AppDelegate.getInstance().getApplicationContext().sendBroadcast(intent);


	}
     
     /**
      * Adds the recommendations tab only when the recommender cache is non-empty and the widget
      * holds fewer than two tabs, so repeated onStart calls never duplicate it. For example, the
      * first onStart with one tab and five cached items adds it; the next onStart sees two
      * children and skips.
      */
     private void paintTabs(){
    	 db.open();
    	 if(db.getRecommenderCache().size()!=0){
    		 	if(mTabHost.getTabWidget().getChildCount()<2){
    		 		TabsAdapter.addTab(mTabsAdapter, mTabHost,"recomendados" , "recomendados", R.drawable.tab_images_recommender, TabRecomendados.AppFragment.class );
    		 	}
     	}
     }

   @Override
   public void onBackPressed() {
         super.onBackPressed();
  	   // Resets the counter so that a later tab change starts counting again from 0.
  	   oncreate=0;
   }
   
	@Override
	public void showWaitingMessage() {
	}

	@Override
	public void hideWaitingMessage() {
	}

	@Override
	public void showErrorMessage(int errorMessage) {
		Log.i("Error Message", errorMessage + "");
	}

	@Override
	public void showErrorMessage(String errorMessage) {
		// Error callbacks can arrive off the UI thread, so the spinner is hidden through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			public void run() {

				setSupportProgressBarIndeterminateVisibility(false);

			}
		});

	}

	@Override
	public void processNetworkResponse(Object response, int opId) {
		// The response and opId are not read; every reply just stops the spinner started in
		// onCreate or on refresh.
		runOnUiThread(new Runnable() {
			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the selected tab's tag under "tab" in the saved state.
		outState.putString("tab", mTabHost.getCurrentTabTag()); 
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	}

	/**
	 * Each TabInfo in mTabs matches the tab at the same index. Selecting a tab moves the pager and
	 * selecting a page moves the tab, and getItem builds each page's fragment on demand.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		/**
		 * Static, so each constructor call replaces the TabHost seen by every adapter instance.
		 */
		private static TabHost mTabHost = null;
		private final ViewPager mViewPager;
		
	

		/**
		 * Holds the fragment class and arguments that getItem needs to instantiate a page.
		 */
		static final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}

		/**
		 * TabHost requires content for each tab, so this returns a zero-sized empty view; the
		 * ViewPager shows the real pages.
		 */
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		/**
		 * Builds a custom indicator view from the title and drawable, then delegates to the
		 * instance addTab with null arguments.
		 */
		public static void addTab(TabsAdapter adapter, TabHost host,
				String title, String tag, int drawable, Class<?> cl) {
			TabHost.TabSpec spec = host.newTabSpec(tag);
			View view = prepareTabView(host.getContext(), title, drawable);
			spec.setIndicator(view);
			adapter.addTab(spec, cl, null);
		}

		private static View prepareTabView(Context context, String text,
				int drawable) {
			// Assigns to the activity's static view field, so after several tabs that field holds
			// the last indicator inflated.
			view = LayoutInflater.from(context)
					.inflate(R.layout.tab_layout, null);
			TextView tv = (TextView) view.findViewById(R.id.tabTitle);
			tv.setText(text);
			ImageView img = (ImageView) view.findViewById(R.id.tabImage);
			img.setImageResource(drawable);
			return view;

		}

		/**
		 * Registers this adapter as the tab-change listener, the pager's adapter and the
		 * page-change listener, tying both widgets to one list of TabInfo entries.
		 */
		public TabsAdapter(FragmentActivity activity, TabHost tabHost,	ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		/**
		 * The TabInfo is appended before the tab is added, so index n in mTabs matches tab n.
		 * notifyDataSetChanged makes the pager read the new getCount.
		 */
		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mContext));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			
			notifyDataSetChanged();
			mTabHost.setOnTabChangedListener(this);
		}
		
		
		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// Instantiates the page fragment by class name with the stored arguments, which are
			// null for tabs added through the static addTab.
			return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}

		@Override
		public void onTabChanged(String tabId) {
			 // The pager follows the TabHost's current index, so tab 0 shows page 0.
			 final int position = mTabHost.getCurrentTab();
		     mViewPager.setCurrentItem(position);
			// Worked example: after onCreate resets oncreate to 0, the first tab change runs
			// neither branch and raises the counter to 1. A later change to position 1 calls
			// TabRecomendados.AppFragment.addTransaction(view, 0). Exceptions from addTransaction
			// are printed and not propagated.
			Thread thread=new Thread(){
				public void run() {
				Log.i("transaction","transaction "+ oncreate);
					try {
						if(position==0 && oncreate==1){
							Log.i("transacción abriendo app en posisión 0","transacción abriendo app "+ oncreate);
							TabIdeas.AppFragment.addTransaction(0);
							}else if(position==1 && oncreate==1){
								Log.i("transacción abriendo app en posisión 1","transacción abriendo app "+ oncreate);
							TabRecomendados.AppFragment.addTransaction(view, 0);
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(oncreate==0){
						Log.i("transaction ya le sume","transaction "+ oncreate);
						oncreate=oncreate+1;
					}
				}
				
			};
			thread.start();

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Descendant focus is blocked while the tab is switched, so a pager swipe does not
			// pull focus into the tab widget. The old setting is restored afterwards.
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean consumed = true;
		// The comment screen opens only when online, otherwise a toast is shown; refresh does
		// nothing offline. Handled items return true, and any other item returns the superclass
		// result.
		switch (item.getItemId()) {
		case R.id.comentario: {
			if (ConectionStatus.isOnline(AppDelegate.getInstance().getApplicationContext()) == true) {
				Intent intentComentario = new Intent(AppDelegate.getInstance().getApplicationContext(),Comentario.class);
				startActivity(intentComentario);
			} else {
				Toast.makeText(getApplicationContext(),getString(R.string.parece_que_no_tienes_internet_por_favor_revisa_e_int_ntalo_de_nuevo_),Toast.LENGTH_LONG).show();
			}
			
			break;
		}

		case R.id.refresh: {
				ConectionStatus.getInstance(AppDelegate.getInstance().getApplicationContext());
				if (ConectionStatus.isOnline(AppDelegate.getInstance()
						.getApplicationContext()) == true) {

					setSupportProgressBarIndeterminateVisibility(true);
					AppDelegate.getInstance().doNetworkOperation(Server.GET_ITEMS_OPERATION, null, this);
				}
			break;
		}

		case R.id.ayuda: {
			final Dialog dialog1 = new Dialog(Contenedor.this);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.ayuda);
			dialog1.setCancelable(true);
			dialog1.show();
			break;
		}

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addListener call in onCreate, so this activity no longer receives
		// notifyItemsModelChange after it is destroyed.
		ApplicationMethods.removeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop; it finishes the activity only when another package is on top.
		isApplicationSentToBackground(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The DAO stays closed while paused, until paintTabs or checkTransactions opens it again.
		db.close();
		
	}
	
	/**
	 * Returns true and finishes this activity when the top task's activity belongs to another
	 * package, meaning the user left the app. Before finishing, when online, it sends
	 * installed-app statistics on a separate thread, and it sets the launcher badge to the installed
	 * catalog apps with another version. getRunningTasks(1) looks only at the frontmost task.
	 */
	public boolean isApplicationSentToBackground(final Context context) {
	    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (!tasks.isEmpty()) {
	        ComponentName topActivity = tasks.get(0).topActivity;
	        if (!topActivity.getPackageName().equals(context.getPackageName())) {
	        	// Errors from the connectivity check are caught, so the badge update and finish
	        	// still run.
	        	try{
					ConectionStatus.getInstance(Contenedor.this);
				if (ConectionStatus.isOnline(Contenedor.this) == true) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						AppDelegate.getInstance().getAppInstalledForStatistics();
					}
				}).start();
				}
	        } catch (Exception e) {
			}
	        	// The badge task is started before finish and runs on its own, broadcasting its
	        	// count when it completes.
	        	new asyncAddBadash().execute();
	        	finish();
	            return true;
	        }
	    }

	    return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ConectionStatus.getInstance(Contenedor.this);
		// When offline on resume, the spinner is hidden in case an earlier request left it
		// showing.
		if(!ConectionStatus.isOnline(this)){
			runOnUiThread(new Runnable() {
				public void run() {
					setSupportProgressBarIndeterminateVisibility(false);
					return;
				}
				
			});
			
		}
		
	}

	/**
	 * Both lists are created on the UI thread in onPreExecute and filled in doInBackground. Only
	 * their sizes are used in onPostExecute.
	 */
	private class asyncAddBadash extends AsyncTask<Void, Void, Void>{
		List<String> listIdeas;
		List<String> listRecommender;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listIdeas=new ArrayList<String>();
			listRecommender=new ArrayList<String>();
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<ApplicationMethods> ideas=db.getIdeasCache();
			List<ApplicationMethods> recommender=db.getRecommenderCache();
			for(int i=0; i<ideas.size(); i++){
				// An app counts toward the badge when it is installed (its version is not "0") and
				// its installed version differs from the cached version. For example,
				// installed "2.0" against cached "2.1" adds 1.
				if((!AppDelegate.getInstalledVersion(ideas.get(i).getIdPackage()).equals("0")) &&
						(!AppDelegate.getInstalledVersion(ideas.get(i).getIdPackage()).equals(ideas.get(i).getNumVersion()))){
					listIdeas.add(AppDelegate.getInstalledVersion(ideas.get(i).getIdPackage()));	}
			}
			for(int j=0; j<recommender.size(); j++){
				// Uses the same installed-and-different-version rule as the ideas loop, applied to
				// the recommender cache.
				if((!AppDelegate.getInstalledVersion(recommender.get(j).getIdPackage()).equals("0")) &&
						(!AppDelegate.getInstalledVersion(recommender.get(j).getIdPackage()).equals(recommender.get(j).getNumVersion()))){
					listRecommender.add(AppDelegate.getInstalledVersion(recommender.get(j).getIdPackage()));	}	
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			// The badge is the sum of both lists; for example, two ideas apps and one recommended
			// app give 3.
			intent.putExtra("badge_count", listIdeas.size()+listRecommender.size());
			intent.putExtra("badge_count_package_name", UserPreferences.getInstance().getPackageName());
			intent.putExtra("badge_count_class_name", UserPreferences.getInstance().getClassName());
			AppDelegate.getInstance().getApplicationContext().sendBroadcast(intent);
		}

	}
	
	/**
	 * One background thread reads the pending transaction ids, then starts one sender thread per
	 * id. For example, three pending ids start three sender threads. Errors in the reading thread
	 * are swallowed.
	 */
	private void checkTransactions(){
		Log.i("transacciones Pendientes","checkTransactions");
		Thread thread= new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					
					db.open();
					final List<String>transactions=db.getTransaction();
					Log.i("transacciones Pendientes",transactions+"pendientes"+transactions.size());
					if(transactions.size()!=0){
					for(int i=0; i<transactions.size();i++){
						Log.i("transacciones Pendientes dentro del FOR",transactions+" i "+i+" pendientes"+transactions.size());
					final String transaccion= transactions.get(i);
					// Each id's contents are read on the reading thread, so the sender thread only
					// receives the finished list.
					final List<String>transaccionesContenido=db.getListTransaction(transaccion);
					Thread thread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
							 Transactions.sendAllTransaction(transaccion, transaccionesContenido);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					});
					thread.start();
				}
					}
				} catch (Throwable e) {
					
				}
			}
		});
		thread.start();
		db.close();
	}
	
	private void getUniqueUserStatistic(){
		Log.i("UniqueStatistics","addId");
		// The id statistic is logged on the calling thread. sendUsageStatistics runs only if the
		// device is still online when the thread starts.
		StatisticLog.addId(UserPreferences.getInstance().getUserAgent(), getVersionName(), Build.VERSION.SDK, getString(R.string.app_country));
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
				if(ConectionStatus.isOnline(AppDelegate.getInstance().getApplicationContext())){
					AppDelegate.getInstance().sendUsageStatistics();
				}} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	
	/**
	 * Returns "N/A" when the package lookup throws NameNotFoundException.
	 */
	private String getVersionName() {
		String versionName = "N/A";
		try {
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), -1);
		    versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		return versionName;
	}

	@Override
	public void notifyItemsModelChange() {
		runOnUiThread(new Runnable() {
			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
			}
		});
		
	}
	
	/**
	 * Applies the repeating background, the logo and a hidden title to the action bar, then
	 * inflates action_refresh into the given menu.
	 */
	public void onCreateOptionsMenu(Menu menu,	MenuInflater inflater) {	
		ActionBar actionBar = getSupportActionBar();
		Drawable d = getResources().getDrawable(R.drawable.backrepeat);
		actionBar.setBackgroundDrawable(d);
		actionBar.setIcon(R.drawable.claro_logo);
		actionBar.setDisplayShowTitleEnabled(false);
		getSupportMenuInflater().inflate(R.menu.action_refresh,menu);
	}

	/**
	 * Rearms the alarm only when onStart has created it; otherwise it just logs "null".
	 */
	public void startRepeatingTimer(View view) {
		
		Context context = this.getApplicationContext();
		if (alarm != null) {
			alarm.SetAlarm(context);
				Log.i("startRepeatingTimer","StartRepeatingTimer");
			 
	         } else {
	        	 Log.i("startRepeatingTimer","null");
			 }
		
	}

}
