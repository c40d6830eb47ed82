/*
 * Parses the catalog server's JSON replies into the local database through DAO, and also serves as
 * the data holder for one catalog item. process reads two arrays, applications and recommender,
 * and passes each to parseAppList with its table name. Each entry is checked against device
 * requirements, then inserted, updated or deleted by comparing its date with the one stored
 * locally, and its screenshots are replaced. The table's cache is then rebuilt from every id in
 * the feed. Static listeners are told to refresh only after both lists parse without a JSON error;
 * the other process methods store comments, drop a sent transaction and save the user id.
 */
package com.dordeVik.contenedor.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.io.ParsingException;
import com.dordeVik.contenedor.io.ParsingHandler;
import com.dordeVik.contenedor.utils.DAO;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for the catalog of applications
 */
public class ApplicationMethods implements ParsingHandler, Serializable{

	/**
	 * Set from the feed's itemId key in addAppItemToDB.
	 */
	private int idDatabase;
	private String idPackage;
	private String name;
	private String banner;
	private String urlIcon;
	private String numVersion;
	/**
	 * Filled from the feed key descrptionNew, spelled as the server sends it.
	 */
	private String newVersion;
	private String urlAppGooglePlay;
	private String urlSite;
	private String appDescription;
	/**
	 * Filled from the feed's notification key, not from a description key.
	 */
	private String appDescriptionNewVersion;
	/**
	 * Filled from the feed's type key, so it holds values such as application rather than a url.
	 */
	private String link;
	private String developer;
	private String classMainPrincipal;
	private String date;
	private String cost;
	private String fullDescription;
	private String shortDescription;
	private String notificationType;
	private String notification;
	private Bitmap bitmap;
	/**
	 * Index of the item within the feed array it came from.
	 */
	private int position;
	/**
	 * addAppItemToDB always sets this to 0 for items built from the feed.
	 */
	private int nuevo_on_off;


	
	/*Extras needed for the processing*/
	private DAO db;	

	
	/**
	 * Top-level keys of the catalog reply; if either array is missing, process stores nothing.
	 */
	private static final String TAG_APPS = "applications";
	private static final String TAG_RECOMMENDER = "recomender";
	
	/**
	 * itemId is read as a string for the local date lookup and as an int for the stored id,
	 * screenshots and cache, so it must be numeric.
	 */
	private static final String TAG_ID = "itemId";	
	private static final String TAG_URL_SITE = "urlSite";
	private static final String TAG_PACKAGE_ID = "id";
	private static final String TAG_NAME = "name";
	private static final String TAG_URL_ICON = "urlIcon";
	private static final String TAG_NUM_VERSION = "version";
	private static final String TAG_URL_APP = "urlApp";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_DESCRIPTION_NEW = "descrptionNew";
	private static final String TAG_URL = "url";
	private static final String TAG_DEVELOPER = "developer";
	private static final String TAG_NOTIFICATION= "notification";
	private static final String TAG_TYPE = "type";
	private static final String TAG_SCREENSHOTS = "screenshots";
	private static final String TAG_DATE = "date";
	private static final String TAG_COST = "cost";
	private static final String TAG_FULLDESCRIPTION = "fullDescription";
	private static final String TAG_SHORTDESCRIPTION = "shortDescription";
	/**
	 * Same key as TAG_PACKAGE_ID, but read from the id reply in processId.
	 */
	private static final String TAG_USUARIO_ID = "id";
	private static final String TAG_RESPUESTA = "respuesta";
	private static final String TAG_NOTIFICATIONS = "notification";
	private static final String TAG_COMMENTS = "comentarios";
	private static final String TAG_NOTIFICATION_TYPE = "notificationType";
	private static final String TAG_BANNER = "banner";

	
	/*Special tags to allowed users*/
	private static final String TAG_REQUIREMENTS = "requirements";
	/**
	 * minVersion is compared as an integer with AppDelegate.versionSO(), so it must be a numeric
	 * string.
	 */
	private static final String TAG_MINVERSION = "minVersion";
	private static final String TAG_NFC = "nfc";
	/**
	 * Array of substrings; an item is blocked when the stored user agent contains any one of them.
	 */
	private static final String TAG_DISALLOWEDUSERS = "disallowedUsers";
	private static final String TAG_TELEPHONY = "telephony";
	
	
	/*For update the UI*/
	private static List<ApplicationMethodModelListener> sListeners = new ArrayList<ApplicationMethodModelListener>();
	/**
	 * The list is static, so a listener registered here hears about parses done by any instance;
	 * contains keeps one entry per listener as judged by equals.
	 */
	public static void addListener(ApplicationMethodModelListener listener) {
		if (!sListeners.contains(listener)) {
			sListeners.add(listener);
		}
	}

	 /**
	  * The static list keeps a reference to every listener until it is removed here.
	  */
	 public static void removeListener(ApplicationMethodModelListener listener) {
		sListeners.remove(listener);
	}

	 /*All the listeners which are suscribed for item change are notified*/
	 private static void notifyListeners() {
		for (ApplicationMethodModelListener listener : sListeners) {
			listener.notifyItemsModelChange();
		}
	}
	 /**
	  * Called after a full catalog parse in process finishes without a JSON error.
	  */
	 public static interface ApplicationMethodModelListener {
			public void notifyItemsModelChange();
		}
	/*
	 * Empty Constructor for process construction
	 * @see->process
	 */
	public ApplicationMethods() {
	}
	/*
	 * @see->AppItem
	 */
	public ApplicationMethods(int id_database,String id, String name,
			String version, String urlGoogle, String urlSite, String description, String descriptionNew, String link,
			String developer , String date ,String requirements, String allowedUsers, String allowedAndroidAPI, String cost, String fullDescription, String notificationType, 
			String shortDescription ) {
		this.idDatabase = id_database;
		this.idPackage = id;
		this.name = name;
		this.numVersion = version;
		this.urlAppGooglePlay = urlGoogle;
		this.urlSite = urlSite;
		this.appDescription = description;
		this.appDescriptionNewVersion = descriptionNew;
		this.link = link;
		this.developer = developer;
		this.date = date;
		this.cost = cost;
		this.fullDescription = fullDescription;
		this.banner = banner;
		this.notificationType = notificationType;
		this.shortDescription = shortDescription;
	}
	
	/**
	 * @param The full description of the app.
	 */
	public void setFullDescription(String fullDescription) {
		this.fullDescription = fullDescription;
	}
	/**
	 * @return The full description of the app
	 */
	public String getFullDescription() {
		return fullDescription;
	}
	/**
	 * @param The cost of the application
	 */
	public void setCost(String cost) {
		this.cost = cost;
	}
	/**
	 * @return The cost of the application
	 */
	public String getCost() {
		return cost;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	public int getPosition() {
		return position;
	}
	
	public void setShortDescrition(String shortDescription) {
		this.shortDescription = shortDescription;
	}
	public String getShortDescription() {
		return shortDescription;
	}
	public void setIdDatabase(int idDatabase) {
		this.idDatabase = idDatabase;
	}
	public int getIdDatabase() {
		return idDatabase;
	}
	public void setNuevoOnOff(int nuevoOnOff) {
		this.nuevo_on_off = nuevoOnOff;
		
	}
	public int getNuevoOnOff() {
		return nuevo_on_off;
	}
	public  void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
		
	}
	public String getNewVersion() {
		return newVersion;
	}
	public void setIdPackage(String idPackage) {
		this.idPackage = idPackage;
		
	}
	public String getIdPackage() {

		return idPackage;
	}
	public void setName(String name) {
		this.name = name;
		
	}
	public String getName() {
		return name;
	}

	public void setBanner(String banner) {
		this.banner = banner;
		
	}
	public String getBanner() {
		return banner;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
		
	}
	public String getNotificationType() {
		return notificationType;
	}
	
	public void setUrlIcon(String urlIcon) {
		this.urlIcon = urlIcon;
		
	}
	public String getUrlIcon() {

		return urlIcon;
	}
	public void setNumVersion(String numVersion) {
		this.numVersion = numVersion;
	}
	public String getNumVersion() {
		return numVersion;
	}
	public void setUrlAppGooglePlay(String urlAppGooglePlay) {
		this.urlAppGooglePlay = urlAppGooglePlay;
		
	}
	public String getUrlAppGooglePlay() {

		return urlAppGooglePlay;
	}
	public void setUrlSite(String urlSite) {
		this.urlSite = urlSite;
		
	}
	public String getUrlSite() {
		return urlSite;
	}
	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
		
	}
	public String getAppDescription() {
		return appDescription;
	}
	public void setAppDescriptionNewVersion(String appDescriptionNewVersion) {
		this.appDescriptionNewVersion = appDescriptionNewVersion;
		
	}
	public String getAppDescriptionNewVersion() {
		return appDescriptionNewVersion;
	}
	public void setLink(String link) {
		this.link = link;
		
	}
	public String getLink() {
		return link;
	}
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	public String getDeveloper() {
		return developer;
	}
	
	
	public void setClassMainPrincipal(String classMainPrincipal) {
		this.classMainPrincipal = classMainPrincipal;
	}
	public String getClassMainPrincipal() {

		return classMainPrincipal;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public void setDate(String date) {
		this.date = date;
		
	}
	public String getDate() {
		return date;
	}
	/*
	 * The way of process of apps
	 * @param The JSON of the apps
	 * @see->AppItem
	 */
	@Override
	public void process(String result) throws IOException, ParsingException {
		JSONObject json;
		// A fresh DAO is opened on each call, and parseAppList and its helpers all write through
		// this db field, so it must be set before they run.
		db = new DAO(AppDelegate.getInstance().getApplicationContext());
		db.open();

		try {
			/*Display all items of the catalog (Items of the developer and recommended)*/
		    json = new JSONObject(result);
		    
		    // getJSONArray throws when either key is missing, which jumps to the catch before any
		    // row is written and skips notifyListeners.
		    JSONArray applications = json.getJSONArray(TAG_APPS);
		    JSONArray recommender = json.getJSONArray(TAG_RECOMMENDER);
		    
		    // applications go to tablaideas and recommender to tablarecommender; the table name
		    // also picks which delete and cache methods parseAppList calls.
		    parseAppList(applications,"tablaideas");
		    parseAppList(recommender,"tablarecommender");
		  
			// parsing finish
		    notifyListeners();
		   
			
		} catch (JSONException e1) {
			// A JSON error partway through parsing leaves the rows already written in place, and
			// listeners are not notified.
			e1.printStackTrace();
		}
	}
	/*
	 * For process a list of application
	 * @param The JSON array of the apps
	 * @see->AppItem
	 */
	private void parseAppList(JSONArray appListJSON, String db_table) throws JSONException {
		
		
		JSONObject appRequirementsJSON;
		JSONObject appItemJSON;
		JSONArray appDisallowedUserAgentsJSON;
		JSONArray appScreenShotsJSON;
		
		String appType;
		String appID;
		String appLastUpdateDate;
		String lastAppUpdateDateInDB;
		
		boolean updated;
		// Collects the itemId of every entry in the feed, including entries that fail the checks,
		// so the cache table can be rebuilt afterwards.
		List<Integer> myList = new ArrayList<Integer>();
		
		for (int j = 0; j < appListJSON.length(); j++) {
			// The block flags are reset for each entry; any flag that is set keeps a new item out
			// of the table and removes an updated one.
			boolean vSO = false;
			boolean vNFC = false;
			boolean vMPF = false;
			boolean vTel = false;
			boolean noValidUser = false;

			appItemJSON = appListJSON.getJSONObject(j);
			// type is trimmed before the compare; types other than application skip the
			// requirement checks entirely.
			appType = appItemJSON.getString(TAG_TYPE).trim();
			
			appID = appItemJSON.getString(TAG_ID);
			appLastUpdateDate = appItemJSON.getString(TAG_DATE);
			
			// only application type items require special operations (operative sys version, etc)
			if (appType.equals("application")) {

				appRequirementsJSON = appItemJSON.getJSONObject(TAG_REQUIREMENTS);
				appDisallowedUserAgentsJSON = appItemJSON.getJSONArray(TAG_DISALLOWEDUSERS);

				// Example: minVersion "14" on a device where versionSO() returns 10 sets vSO and
				// blocks the item.
				if (AppDelegate.versionSO() < Integer.valueOf(appRequirementsJSON.getString(TAG_MINVERSION)))
					vSO = true;
				// Compared exactly with the string "true", so any other text, including "TRUE",
				// means NFC is not required.
				if (appRequirementsJSON.getString(TAG_NFC).equals("true"))
					if (!AppDelegate.hasNFC())
						vNFC = true;
				// One specific package id is blocked unless that package is already installed on
				// the device, and it reuses the vSO flag.
				if (appItemJSON.getString("id").equals("com.telenav.app.android.gpstelcel")) {
					if (!AppDelegate.isAppInstalled(appItemJSON.getString("id")))
						vSO = true;
				}
				if (appRequirementsJSON.getString(TAG_TELEPHONY).equals("true"))
					if (!AppDelegate.hasTelephone())
						vTel = true;

				// Substring match: an entry "Tab" blocks any user agent that contains Tab
				// anywhere.
				for (int k = 0; k < appDisallowedUserAgentsJSON.length(); k++) {
					if (UserPreferences.getInstance().getUserAgent().contains(appDisallowedUserAgentsJSON.getString(k)))
						noValidUser = true;
				}
			}
			// Read for every type of item, so each entry must carry a screenshots array, or the
			// whole list stops with a JSONException.
			appScreenShotsJSON = appItemJSON.getJSONArray(TAG_SCREENSHOTS);
			
			if (db_table.equals("tablaideas")){
				myList.add(appItemJSON.getInt(TAG_ID));
			}
			else{
				myList.add(appItemJSON.getInt(TAG_ID));
			}
				
			// check if app was already in the local DB
			
			lastAppUpdateDateInDB = db.getIDDB(appID,db_table);
			db.open();
			
			if(lastAppUpdateDateInDB.equals("0")){
				/*A value of "0" means the item is not in the database yet;
				 * it is added only if it passes the requirement checks
				 */
				updated = false;
				// Passing null as the id makes addAppItemToDB insert rather than update.
				if (!(vSO || vNFC || vMPF || vTel || noValidUser))
					addAppItemToDB(appItemJSON, updated, null, j,db_table);
				
				
			} else if(!lastAppUpdateDateInDB.equals(appLastUpdateDate)){
				/*If date of the app was update in the feed of the catalog, update the item in the database*/
				updated = true;
				// An updated item that no longer meets the requirements is removed from the table
				// being parsed.
				if (!(vSO || vNFC || vMPF || vTel || noValidUser))
					addAppItemToDB(appItemJSON, updated, appID, j,db_table);
				else if (db_table.equals("tablaideas"))
					db.deleteIdea(appID);
				else
					db.deleteRecommender(appID);
			} 
			// Runs for every entry, including unchanged or blocked ones, so screenshot rows are
			// replaced on each parse whatever happened above.
			addScreenShotsToApp(appItemJSON.getInt(TAG_ID), appScreenShotsJSON);
		}
		// The cache is cleared only after all entries are processed and is then refilled in feed
		// order from myList; an empty feed leaves it empty.
		if (db_table.equals("tablaideas")){
			db.deleteIdeaCache();
		}else{
			db.deleteRecommenderCache();
		}
		for (int i = 0; i < myList.size(); i++) {
		
			if (db_table.equals("tablaideas")){
				addCacheTable(myList.get(i));
			}else{
				addRecommenderTable(myList.get(i));
			}
			
		}
	}
	private void addCacheTable(int apps) {

		db.addIdeasCache(apps);
		
	}
private void addRecommenderTable(int apps) {
		
		db.addRecommenderCache(apps);
	}
	
	/*
	 * Method to add the screenshots to the corresponding application
	 * @param Item id and a JSON array to be processed
	 * 'any screenshots already stored for the application are deleted first'
	 * @see->DAO, JSONException
	 */
	private void addScreenShotsToApp(int appID, JSONArray appScreenshotsJSON) {

		db.open();
		
		// Stored screenshots are removed first so the stored list matches the feed; for example,
		// three stored and two in the feed leaves two.
		if (db.getUrlScreenShot(appID).size() > 0) {
			db.deleteScreenshots(appID);
		}
		
		
		for (int i = 0; i < appScreenshotsJSON.length(); i++) {
			// A bad element is skipped with a printed trace, and the remaining screenshots are
			// still added.
			try {
				db.addUrlScreenShot(appID, appScreenshotsJSON.get(i).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * Method to add the information of the application into the database
	 * @param Item id, id database , value of the item like JSON array like a String and database to update
	 * 'updates the item if an id is given, otherwise adds a new item'
	 * @see-> AppItem, DAO
	 */
	private void addAppItemToDB(JSONObject appItemJSON, boolean update, String app_unique_ID, int j, String db_table) {
		
		ApplicationMethods appsItem;
		// A separate instance is used only as a value holder for the DAO call; its own db field
		// and the listeners are untouched.
		appsItem = new ApplicationMethods();
		
		try {
			appsItem.setIdDatabase(appItemJSON.getInt(TAG_ID));
			// urlSite and id are optional: a missing one is ignored and leaves its field null, and
			// if urlSite is missing the id read after it is skipped too.
			try {
				appsItem.setUrlSite(appItemJSON.getString(TAG_URL_SITE));
				appsItem.setIdPackage(appItemJSON.getString(TAG_PACKAGE_ID));
			} catch (Exception e) {
			}
			// Any other missing key throws into the outer catch, so the fields after it stay
			// unset, but the item is still written below.
			appsItem.setName(appItemJSON.getString(TAG_NAME));
			appsItem.setFullDescription(appItemJSON.getString(TAG_FULLDESCRIPTION));
			appsItem.setUrlIcon(appItemJSON.getString(TAG_URL_ICON));
			appsItem.setNumVersion(appItemJSON.getString(TAG_NUM_VERSION));
			appsItem.setUrlAppGooglePlay(appItemJSON.getString(TAG_URL_APP));
			appsItem.setCost(appItemJSON.getString(TAG_COST));
			appsItem.setAppDescription(appItemJSON.getString(TAG_DESCRIPTION));
			appsItem.setAppDescriptionNewVersion(appItemJSON.getString(TAG_NOTIFICATION));
			appsItem.setLink(appItemJSON.getString(TAG_TYPE));
			appsItem.setDeveloper(appItemJSON.getString(TAG_DEVELOPER));
			appsItem.setDate(appItemJSON.getString(TAG_DATE));
			appsItem.setNotificationType(appItemJSON.getString(TAG_NOTIFICATION_TYPE));
			appsItem.setBanner(appItemJSON.getString(TAG_BANNER));
			appsItem.setPosition(j);
			appsItem.setShortDescrition(appItemJSON.getString(TAG_SHORTDESCRIPTION));
			appsItem.setNuevoOnOff(0);
			appsItem.setNewVersion(appItemJSON.getString(TAG_DESCRIPTION_NEW));
		} catch (JSONException e) {			
			
			e.printStackTrace();
		}
		// A non-null id means the item already exists in db_table and is rewritten under that id.
		if (app_unique_ID != null) {
			db.updateAppItem(appsItem, app_unique_ID,db_table);
		} else {
			db.addAppItem(appsItem, db_table);
		}
	}

	@Override
	public void processComentarios(String result) throws IOException,
			ParsingException {
		JSONObject json;
		try {
			json = new JSONObject(result);
			JSONArray comments = json.getJSONArray(TAG_COMMENTS);
			SharedPreferences sp = AppDelegate.getInstance().getApplicationContext()
					.getSharedPreferences("Comentarios",
							Context.MODE_PRIVATE);
			
			SharedPreferences.Editor sh = sp.edit();
			String comen = "";
			// Old preferences are cleared only when the reply has comments; with an empty array
			// the stored value is still overwritten with an empty string.
			if(comments.length()>0){
				sp.edit().clear().commit();
			}
			for (int i = 0; i < comments.length(); i++) {
				// Each comment is trimmed and followed by a comma, so [" a", "b"] becomes "a,b,"
				// with a trailing comma.
				comen += comments.getString(i).trim()+",";
			}
			// Every occurrence of the text null is removed, even inside words, so a null entry
			// leaves only its comma.
			sh.putString("comments", comen.replace("null", ""));
			sh.commit();
			Log.i("comments", sp.getString("comments", ""));
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
	}

	@Override
	public void processImpresiones(String result, String hora)
			throws IOException, ParsingException, JSONException {
		JSONObject json;
		// Replaces the shared db field with a newly opened DAO.
		db = new DAO(AppDelegate.getInstance().getApplicationContext());
		db.open();
		Log.i("response", result);

		json = new JSONObject(result);
		// getString throws a JSONException to the caller when respuesta is missing, so the
		// transaction below is removed only after a reply that has that key.
		Log.i("OK",
				json.getString(TAG_RESPUESTA)+""+" "+hora);

		// hora identifies the pending transaction row to drop.
		db.removeTransaction(hora);
		
		
	}

	@Override
	public void processId(String res) throws IOException, ParsingException,
			JSONException {
        
		Log.i("processId", res);
		JSONObject json = new JSONObject(res);
		// Stores the server-assigned user id; a reply without id throws to the caller and leaves
		// the old id in place.
		UserPreferences.getInstance().setUserId ( json.getString(TAG_USUARIO_ID) ) ;

	}
}
