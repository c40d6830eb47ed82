/*
 * Application subclass that starts push notifications at launch, keeps device facts in static
 * fields, and runs server calls for the rest of the app. onCreate must run first: it stores the
 * instance that every static helper reaches through getInstance, and it builds the Server, the
 * in-flight operation set and the DAO. doNetworkOperation marks an operation id as running, calls
 * the server on a new thread, and reports back to the caller's NetworkOperationDelegate through
 * returnFromNetworkOperation. The statistics methods read entries queued in StatisticLog, send
 * each one tagged with a transaction id from getIdTransaction, and then clear the queue.
 */
package com.dordeVik.contenedor.appDelegate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.io.NetworkOperationDelegate;
import com.dordeVik.contenedor.io.ParsingException;
import com.dordeVik.contenedor.io.Server;
import com.dordeVik.contenedor.io.ServerResponse;
import com.dordeVik.contenedor.model.StatisticLog;
import com.dordeVik.contenedor.model.UserPreferences;
import com.dordeVik.contenedor.utils.DAO;
import com.dordeVik.contenedor.utils.IntentReceiver;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.CustomPushNotificationBuilder;
import com.urbanairship.push.PushManager;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AppDelegate extends Application {
	
	/**
	 * Extra key under which showScreen stores the caller's Bundle, so target screens must read
	 * their data back with this same key.
	 */
	public final static String BUNDLE_EXTRAS_KEY = "data";

	/**
	 * Assigned in onCreate and null before that, so the static helpers that go through getInstance
	 * must not run earlier.
	 */
	private static AppDelegate mInstance;
	private Server server;
	/**
	 * Written by the worker threads in sendUsageStatistics; each thread overwrites it with its own
	 * reply.
	 */
	String result = "";
	/**
	 * Guard used in sendUsageStatistics: set to 1 while the first-contact send runs and set back
	 * to 0 at the end of each list entry.
	 */
	int sending = 0;

	/**
	 * Filled once in onCreate from the default display and from the SIM, and not updated
	 * afterwards.
	 */
	public static float density;
	public static int windowWidth, windowHeight;
	public static String countryCode;

	/**
	 * Shared by isAppInstalled and getInstalledVersion; each lookup overwrites both.
	 */
	static ApplicationInfo info;
	static PackageInfo pinfo;

	DAO db;
	
	/**
	 * Ids of network operations still running. doNetworkOperation adds an id and
	 * returnFromNetworkOperation removes it, so a repeated request for the same id is dropped in
	 * between. The set is synchronized because worker threads remove ids while the UI thread adds
	 * them.
	 */
	private Set<Integer> networkOperationsTable = null;

	public static AppDelegate getInstance() {
		return mInstance;
	}

	public void onCreate() 
	{
		super.onCreate();
		
		Log.i("AppDelegate.onCreate","AppDelegate.onCreate");

		// takeOff has to come before enablePush and before any use of PushManager.shared, which is
		// why the options are filled first.
		AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
		options.inProduction=true;
		options.transport = "gcm";
		options.gcmSender = "YOUR_GCM_SENDER_ID";

		// Enter the appropriate production values

		options.developmentAppKey = "YOUR_DEVELOPMENT_APP_KEY";
		options.developmentAppSecret = "YOUR_DEVELOPMENT_APP_SECRET";
		options.productionAppKey = "YOUR_PRODUCTION_APP_KEY";
		options.productionAppSecret = "YOUR_PRODUCTION_APP_SECRET";

		UAirship.takeOff(this, options);
		
		// Enable push
		PushManager.enablePush();

		// The id fields must name views inside R.layout.notification, because the builder fills
		// those views with the icon, subject and message.
		CustomPushNotificationBuilder nb = new CustomPushNotificationBuilder();
		nb.statusBarIconDrawableId = R.drawable.claro_rojo;

		nb.layout = R.layout.notification;

		// These resources should match those in your custom layout
		nb.layoutIconDrawableId = R.drawable.claro;
		nb.layoutIconId = R.id.icon;
		nb.layoutSubjectId = R.id.subject;
		nb.layoutMessageId = R.id.message;

		PushManager.shared().setNotificationBuilder(nb);

		PushManager.shared().setIntentReceiver(IntentReceiver.class);

		// Log the APID
		String apid = PushManager.shared().getAPID();
		Logger.info("My Application onCreate - App APID: " + apid);


		// Store app instance
		mInstance = this;
		
		UserPreferences.getInstance().getUserAgent();

       //Get device information 
        Display display =  ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
        // Raw pixel size of the default display at launch. getWidth reads the display again
        // instead of using these values.
        windowWidth = display.getWidth();
        windowHeight = display.getHeight();
        density = getResources().getDisplayMetrics().density;

        //Get country code
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // ISO country code of the SIM; a null result becomes an empty string so that readers never
        // need a null check.
        countryCode = tm.getSimCountryIso();
        if (countryCode == null) countryCode = "";

		server = new Server();

        //table for network operations stored to avoid multiple calls; the worker threads remove
        //their ids from it while the UI thread adds
        networkOperationsTable = Collections.synchronizedSet(new TreeSet<Integer>());
        
        // Used only by getAppInstalledForStatistics, which opens it before reading.
        db = new DAO(getApplicationContext());

	}
	
	/**
	 * These overloads pass 0 for flags and for requestCode.
	 */
	public static void showScreen(Activity context, Class<?> screen, Bundle data) {
		
		showScreen(context, screen, data, 0);
	}
	
	public static void showScreen(Activity context, Class<?> screen, Bundle data, int flags) {
		
		showScreen(context, screen, data, flags, 0);
	}
	
	/**
	 * Starts screen for a result with data stored under BUNDLE_EXTRAS_KEY; a null screen does
	 * nothing. setFlags replaces every intent flag rather than adding to them.
	 */
	public static void showScreen(Activity context, Class<?> screen, Bundle data, int flags, int requestCode) {
		
		if(screen != null) {
			Intent intent = new Intent(context, screen);			
			intent.putExtra(BUNDLE_EXTRAS_KEY, data);
			intent.setFlags(flags);
			context.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * A NameNotFoundException from either lookup means the package is not installed and leaves the
	 * result false. This needs onCreate to have set mInstance.
	 */
	public static boolean isAppInstalled(String idPaquete) {

		boolean installed = false;

			try {
				info = mInstance.getPackageManager().getApplicationInfo(idPaquete, 0);
				pinfo = mInstance.getPackageManager().getPackageInfo(idPaquete, 0);
				installed = true;

			} catch (PackageManager.NameNotFoundException e) {

			}

		return installed;
	}

    /**
     * Starts operationId in the background unless the same id is already running; in that case
     * nothing happens and the caller gets no callback. The method always returns null, and results
     * arrive later through caller.
     */
    public ServerResponse doNetworkOperation(final int operationId, final Hashtable<String, Object> params, final NetworkOperationDelegate caller)
    {
       try
       {
           if(isNotAlreadyCalling(operationId))
           {
                   // Marked before the thread starts so that a repeat call in the meantime is
                   // refused by isNotAlreadyCalling.
                   networkOperationsTable.add(operationId);
                   if(caller!=null)
                   {
                       caller.showWaitingMessage();
                   }

                   Thread thread = new Thread( new Runnable()
                   {
                	   public void run()
                       {
                           try
                           {
                               ServerResponse response = server.doNetworkOperation(operationId, params);
                               // Runs on the worker thread, so the caller's delegate methods are
                               // invoked off the UI thread.
                               returnFromNetworkOperation(operationId, response, caller, null);
                           }catch(Throwable t)
                           {
                               // Any failure, including the server throwing, is handed on as
                               // throwable together with a null response.
                               returnFromNetworkOperation(operationId, null, caller, t);
                           }
                       }
                   } );
                   thread.start();
           }
       }catch(Throwable t)
       {
           try
           {
               t.printStackTrace();
               // Failures while setting up the thread are reported the same way as failures on the
               // server.
               returnFromNetworkOperation(operationId, null, caller, t);
           }catch(Throwable ex) { ex.printStackTrace(); }
       }

       return null;
   }

    /**
     * Fetches an image synchronously on the calling thread. It returns null when the server
     * reports any code other than OPERATION_SUCCESSFUL or when anything throws.
     */
    public Bitmap getImage(Hashtable<String, Object> params)
    {
        Bitmap img = null;
        try
        {
            ServerResponse ret = server.doNetworkOperation(Server.GET_IMAGE_FROM_URL, params);
            if(ret.getMessageCode()==ServerResponse.OPERATION_SUCCESSFUL)
            {
                img = (Bitmap)ret.getResponse();
            }
        }catch(Throwable t) { t.printStackTrace(); }

       return img;
   }

    private boolean isNotAlreadyCalling(int opId)
    {
        // Usage-statistic sends always pass, so several can run at once; any other id passes only
        // when it is not already in the set.
        return (opId==Server.SEND_USAGE_STATISTIC_OPERATION || !networkOperationsTable.contains(opId));
    }

    /**
     * Delivers the outcome to caller: hides its waiting message, then shows the throwable's
     * message when response is null, passes the payload on for a message code of zero or more, and
     * shows the server's text for a negative code. Operation id 2 and a null caller skip all of
     * this, including removal from the in-flight set.
     */
    private void returnFromNetworkOperation(Integer operationId, ServerResponse response, NetworkOperationDelegate caller, Throwable throwable)
    {
        if(operationId!=2)
        {
            if(caller!=null)
            {
                // Removed before the callbacks so the delegate can start the same operation again
                // from inside them.
                networkOperationsTable.remove(operationId);
                caller.hideWaitingMessage();
                if(response==null)
                {
                    throwable.printStackTrace();
                    caller.showErrorMessage(throwable.getMessage());
                }
                else if(response.getMessageCode()>=0)
                {
                	caller.processNetworkResponse(response.getResponse(), operationId);
                }
                else
                {
                	caller.showErrorMessage(response.getMessageText());
                }
            }
        }
    }
    
    /**
     * Sends each queued installed-apps entry on its own thread. The transaction id is the user id
     * followed by the next counter value; for example, user id "u7" with count 3 gives "u73".
     */
    public void sendAppsInstalled(){
    	
    	List<StatisticLog> statsArray = StatisticLog.getStatisticsAppInstalled();
    	for (final StatisticLog log : statsArray) {
    		try {
    			// Built on this thread, before the worker starts, so the counter advances once per
    			// entry in list order.
    			final String transaction = UserPreferences.getInstance().getUserId()+getIdTransaction();
    			Thread statsThread = new Thread() {
    				public void run() {
    					try {
    						server.doNetworkOperationEstadisticsForAppInstalled(Server.SEND_APPS_INSTALLED,log.getInstalled(),log.getMessage(),log.getCountry_code(),transaction);
    					
    					} catch (IOException e) {
    						e.printStackTrace();
    					} catch (ParsingException e) {
    						e.printStackTrace();
    					} catch (URISyntaxException e) {
    						e.printStackTrace();
    					}
    				}
    			};
    			statsThread.start();
    		} catch (Exception ex) {
    			ex.printStackTrace();
    			// A failure while preparing one entry stops the remaining entries.
    			break;
    		}
    		// The queue is cleared inside the loop, right after an entry's thread is started.
    		StatisticLog.resetStatisticsAppInstalled();
    	}
	}

    
    /**
     * Builds a comma-led list of the packages stored in the database that are installed here. For
     * example, stored a, b and c with only a and c present gives ",a,c". The list is queued with
     * the app_country resource and the user agent, and it is sent at once only when a user id
     * exists.
     */
    public void getAppInstalledForStatistics(){
    	
    	db.open();
    	
    	String appinstalled ="";
    	
		List<String> packageName = db.getPackage();
		
		for(int i=0;i<packageName.size();i++){
			try {
				// If either lookup throws NameNotFoundException, the package is skipped and
				// nothing is appended.
				getPackageManager().getApplicationInfo(packageName.get(i), 0);
				getPackageManager().getPackageInfo(packageName.get(i), 0);
				appinstalled = new StringBuffer(appinstalled).append(",").append(packageName.get(i)).toString(); 				

			} catch (PackageManager.NameNotFoundException e) {

			}
			
		}
			Log.i("sendAppInstalled", "sendAppInstalled");
			StatisticLog.addAppsInstalled(appinstalled, getString(R.string.app_country),UserPreferences.getInstance().getUserAgent());
			if(UserPreferences.getInstance().getUserId() != null){
				AppDelegate.getInstance().sendAppsInstalled();
			}
			
		
		
    }
    
    public void onTerminate(){
    	super.onTerminate();
		Log.i("onTerminate", "onTerminate");

    }

    
    /**
     * Toast needs a Looper on the calling thread, so call this from the UI thread.
     */
    public void showToast(String toast){
    	Toast.makeText(this, toast,
    		    Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Sends the queued usage entries. Without a user id, the first entry is sent synchronously as
     * a first contact that carries the user agent, container version, Android version and country
     * code, and the queue is then cleared. With a user id, each entry that has an action is sent
     * on its own thread with its action, encoded message, category, name and a transaction id.
     */
    public void sendUsageStatistics() {
    	
    	// Nothing is stored, so there is nothing to send.
    	if (StatisticLog.getStatisticsList().isEmpty()) {
    		return;
    	}
    	Log.i("loga", "" + StatisticLog.getStatisticsList().get(0).getMessage());
    	
    	List<StatisticLog> statsArray = StatisticLog.getStatisticsList();
    	// By index: an entry that the UI thread logs meanwhile must not end the send with an exception.
    	for (int i = 0; i < statsArray.size(); i++) {
    		final StatisticLog log = statsArray.get(i);
    		Log.i("logb","" + StatisticLog.getStatisticsList());
    		Log.i("userIdenLog","" + UserPreferences.getInstance().getUserId());
    		try {
    			if(UserPreferences.getInstance().getUserId() == null && sending==0){
    				try {
    					sending=1;
    					Log.i("params",""+log.getMessage() + log.getContenedor_version() + log.getAndroid_version() + log.getCountry_code());
    					// A null field throws here, because Hashtable refuses null values and
    					// URLEncoder refuses null input; the catch below then skips the send. The
    					// table grows past its initial capacity of 2 as the four values go in.
    					Hashtable<String, Object> params = new Hashtable<String, Object>(2);
    					params.put("user_agent",URLEncoder.encode(log.getMessage()));
    					params.put("contenedor_version",URLEncoder.encode(log.getContenedor_version()));
    					params.put("android_version",URLEncoder.encode(log.getAndroid_version()));
    					params.put("country_code",URLEncoder.encode(log.getCountry_code().toString().trim()));
    					try {
    						String uniqueUser = server.doNetworkOperationId(
    								Server.SEND_USAGE_STATISTIC_OPERATION, params);
    						Log.i("uniqueUser", uniqueUser);
    					} catch (Exception ex) {
    						ex.printStackTrace();
    					}
    				} catch (Exception ex) {
    					ex.printStackTrace();
    				}
    				// Emptying the list here also ends the loop.
    				StatisticLog.resetStatistics();
    			} else if(UserPreferences.getInstance().getUserId() != null && !log.getAction().equals(null)) {
    				
    				
    				try {
    					Log.i("dimee",""+log.getAction() + log.getAction().equals(null) + log.getAction().equals("null"));
    					// Made before the thread starts so that entries get ascending counter
    					// values in list order.
    					final String transaction = UserPreferences.getInstance().getUserId()+getIdTransaction();
    					Thread statsThread = new Thread() {
    						public void run() {
    							try {
    								result = server.doNetworkOperationEstadistics(Server.SEND_USAGE_STATISTIC,log.getAction(),URLEncoder.encode(log.getMessage()),log.getCategory(),log.getName(),transaction);
    							
    							} catch (IOException e) {
    								e.printStackTrace();
    							} catch (ParsingException e) {
    								e.printStackTrace();
    							} catch (URISyntaxException e) {
    								e.printStackTrace();
    							}
    						}
    					};
    					statsThread.start();
    				} catch (Exception ex) {
    					ex.printStackTrace();
    				}
    			} 
    		} catch (Exception ex) {
    			
    		}
    		// Cleared at the end of each entry, whichever branch ran.
    		sending = 0;
    	}
    	// The worker threads already hold their own final reference to log, so clearing the queue
    	// here does not affect sends still in progress.
    	StatisticLog.resetStatistics();
    }

	/**
	 * The feature checks ask the package manager whether the device declares the feature, and they
	 * need onCreate to have run.
	 */
	@SuppressLint("InlinedApi")
	public static boolean hasGPS() {

		boolean hasGPS = getInstance().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		return hasGPS;
	}

	@SuppressLint("InlinedApi")
	public static boolean hasNFC() {

		boolean hasNFC = getInstance().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
		return hasNFC;
	}

	public static boolean hasTelephone() {

		boolean hasTelephone = getInstance().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		return hasTelephone;
	}

	/**
	 * Logs the name and label of each permission in each group at error level. A failure in one
	 * group is printed, and the loop moves on to the next group.
	 */
	public static void allPermissionDevice(String[] permiso){

		PackageManager   pm = getInstance().getApplicationContext().getPackageManager();

        //get a list of all permission groups.
        List<PermissionGroupInfo> lstGroups = pm.getAllPermissionGroups(0);

        for (PermissionGroupInfo pgi : lstGroups) {
        	pgi.loadLabel(pm);
            try{
                
                List<PermissionInfo> lstPermissions = pm.queryPermissionsByGroup(pgi.name, 0);
                
                for (PermissionInfo pi : lstPermissions) {
                	CharSequence csPermissionLabel = pi.loadLabel(pm);
                	Log.e("perm", "   " + pi.name + ": " + csPermissionLabel.toString());
                }

            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
	}

	public static String getConfiguration() {
		return getInstance().getResources().getConfiguration().toString();
	}

	/**
	 * Reads the API level by parsing the string field SDK.
	 */
	public static int versionSO() {
		return Integer.parseInt(android.os.Build.VERSION.SDK);
	}

	/**
	 * Free space on the system root partition in megabytes: available blocks times block size,
	 * divided by 1048576. Both factors are cast to long before multiplying so large partitions do
	 * not overflow int. For example, 100000 blocks of 4096 bytes give 409600000 bytes, which is
	 * 390 MB after integer division.
	 */
	public static long memoryPhoneFree() {
		StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
			long free = ((long)statFs.getAvailableBlocks() * (long)statFs.getBlockSize())/1048576;

		return free;
	
	}
	
	/**
	 * Same calculation as memoryPhoneFree but over all blocks, giving the total size of the system
	 * partition in megabytes.
	 */
	public static long TotalMemory() { 

        //Stats of the system root directory
        StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());

        //Total size in megabytes
        long longBlockSize = (long)statFs.getBlockCount() * (long)statFs.getBlockSize()/1048576;

        return longBlockSize;

    }

	/**
	 * Maps the masked screen size class to a code: xlarge gives 1, large 2, normal 3 and small 4,
	 * and an undefined or other value falls back to 3. For example, a large tablet layout returns
	 * 2.
	 */
	public static int whatKindOfDecice() {

		int isSize = 0;
		Configuration conf = getInstance().getApplicationContext().getResources().getConfiguration();
			if((conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
			== Configuration.SCREENLAYOUT_SIZE_LARGE){
				isSize = 2;
				Log.i("LARGE", "LARGE");
			}else if((conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
					== Configuration.SCREENLAYOUT_SIZE_NORMAL){
				isSize = 3;
			}else if((conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
					== Configuration.SCREENLAYOUT_SIZE_SMALL){
				isSize = 4;
			} else if((conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	        		== Configuration.SCREENLAYOUT_SIZE_XLARGE){
				isSize = 1;
				Log.i("xLARGE", "xLARGE");
			} else {
				isSize = 3;
			}
	
		return isSize;
	}

	/**
	 * Reads the default display again on each call, so unlike windowWidth the result follows the
	 * current rotation.
	 */
	public static int getWidth() {

		WindowManager wm = (WindowManager) getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		
		return width;
	}

	/**
	 * Returns the package's versionName, or "0" when the package is not installed.
	 */
	public static String getInstalledVersion(String idPaquete) {
		
		String installedVersion = "0";

			try {
				info = getInstance().getApplicationContext().getPackageManager().getApplicationInfo(idPaquete, 0);
				pinfo = getInstance().getApplicationContext().getPackageManager().getPackageInfo(idPaquete, 0);
				installedVersion = pinfo.versionName.toString();
				
			} catch (PackageManager.NameNotFoundException e) {

			}

		return installedVersion;

	}
	
	/**
	 * Returns the Configuration orientation constant. Only portrait and landscape are logged; any
	 * other value is returned as it is.
	 */
	public static int whichOrientation(){
		 
		 int originalScreenOrientation = getInstance().getApplicationContext().getResources().getConfiguration().orientation;
		
		 if (originalScreenOrientation == Configuration.ORIENTATION_PORTRAIT){
			 Log.i("Portrait", "Portrait");
		 }else if (originalScreenOrientation == Configuration.ORIENTATION_LANDSCAPE){
			 Log.i("Landscape", "Landscape");
		 }
		
			return originalScreenOrientation;
	}
	
	/**
	 * Broadcasts a badge count for the activity given by packageName and className. Whether
	 * anything happens depends on a receiver registered for that action.
	 */
	public static void badge(String packageName, String className, int number) {

	     //Building the intent
	     Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

	     intent.putExtra("badge_count", number);
	     intent.putExtra("badge_count_package_name", packageName);
	     intent.putExtra("badge_count_class_name", className);
    	 getInstance().getApplicationContext().sendBroadcast(intent);
	}
	
	/**
	 * Returns the counter from UserPreferences as a string; UserPreferences counts it up on every
	 * call, so each transaction gets its own value.
	 */
	public static String getIdTransaction(){
		String transactionNow = String.valueOf(UserPreferences.getInstance().getNumberCount());
		
		Log.i("transactionNow", transactionNow);
		
		return transactionNow;
	}
}
