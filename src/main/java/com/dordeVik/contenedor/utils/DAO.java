/*
 * Persists the app catalogue in SQLite: two application lists (ideas and recommendations), a cache
 * table for each whose ids are joined back to its list, screenshot urls per item, grouped
 * transaction strings and a first-time value. open() must run before any other method, because
 * every query goes through the handle it fetches from the shared DatabaseHelper, and close()
 * releases nothing. Adding or updating an application may first download its icon into a
 * contenedor folder under the app's files directory. A failed download is printed and ignored, so
 * the row is still written. Readers rebuild ApplicationMethods objects from cursor columns by
 * position, and lookups that find nothing return the text "0" or an empty list.
 */
package com.dordeVik.contenedor.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.model.ApplicationMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DAO {

	// Database fields
	private SQLiteDatabase databaseDB;
	
	/**
	 * Shared helper taken from DatabaseHelper.getInstance, so every DAO built from any context
	 * asks the same helper for its database.
	 */
	private DatabaseHelper dbHelper;
	
	private static DAO mInstance = null;
	  
	private static SQLiteDatabase myWritableDb;
	
    /**
     * Table and column names used to build SQL text and ContentValues keys; renaming one changes
     * which table or column each query below addresses.
     */
    public static final String DATABASE_NAME       = "applications.db";
    public static final String TABLE_IDEAS         = "tablaideas";
    public static final String TABLE_RECOMMENDER     = "tablarecommender";
    public static final String TABLE_SCREENSHOTS 	= "tablascreenshots";
    public static final String TABLE_TRANSACTIONS 	= "tablatransactions";
    public static final String DATE       		   = "date";
    public static final String DATE_NOTIFY          = "date_notify";
    public static final String NOTIFICATION         = "notification";
    public static final String ID_NOTIFY            = "id_notify";
    public static final String NOTIFY               = "notify";
    public static final String ID_ITEM             = "id_item";
    public static final String BITMAP_APP_INSTALL   = "bitmap_app_install";
    public static final String CONTENT_STRINGS      = "content_strings";
    public static final String ID_TRANSACCION      	= "id_transaccion";
    public static final String TABLE_URLS_SCREENSHOTS = "tablaulrsscreenshots";
    public static final String URL_SCREENSHOTS      = "urlScreenshots";
    public static final String TABLE_CACHE      	= "tablacache";
    public static final String TABLE_CACHE_RECOMMENDER      	= "tablacacherecommender";
    public static final String DESCRIPTION      	= "description";
    public static final String TABLE_FIRST_TIME     = "firsttime";
    public static String ID_CACHE                   = "id_cache";
    public static final String ID_DATABASE          = "id_database";
    public static final String ID_DATABASECACHE     = "id_databasecache";
    public static final String ID                      = "id";
    public static final String NAME                    = "name";
    public static final String BITMAP                  = "bitmap";
    public static final String ICON                    = "icon";
    public static final String VERSION                 = "version";
    public static final String URLGOOGLE               = "urlgoogle";
    public static final String URLSITE                 = "urlsite";
    public static final String DESCRIPTIONEW           = "descriptionew";
    public static final String LINK                    = "link";
    public static final String DEVELOPER               = "developer";
    public static final String POSITION                = "position";
    public static final String FULL_DESCRIPTION        = "fullDescription";
    public static final String COST                    = "cost";
    public static final String BANNER                  = "banner";
    public static final String SHORT_DESCRIPTION       = "shortDescription";
    public static final String NEW_ON_OFF              = "new_on_off";
    public static final String NEWVERSION              = "newversion";
    public static final String ID_DATABASE_RECOMENDER  = "id_database_recommender";

    Bitmap bm = null;
	
    /**
     * Only fetches the helper; databaseDB stays null until open() is called, and any query method
     * used before that throws a NullPointerException.
     */
    public DAO(Context context) {
    	dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Must be called before any other instance method, since every one of them reads databaseDB;
     * calling it again just fetches the handle from the helper again.
     */
    public void open() throws SQLException {
    	databaseDB = dbHelper.getWritableDatabase();
    
    	
    }

    /**
     * Leaves the handle fetched by open() as it is, so calling this has no effect and the DAO
     * stays usable afterwards.
     */
    public void close() {
    }

    /**
     * Maps an icon url to a file under filesDir/contenedor by dropping its first 52 characters and
     * using the rest as a relative path. For example, a 60-character url yields an 8-character
     * name. A url shorter than 52 characters makes substring throw
     * StringIndexOutOfBoundsException, not IOException.
     */
    private static File resolveIconFile(String urlIcon) throws IOException {
    	File base = new File(AppDelegate.getInstance().getApplicationContext().getFilesDir(), "contenedor");
    	// The mkdirs result is not checked; when the folder cannot be made, the later
    	// FileOutputStream fails instead.
    	base.mkdirs();
    	File target = new File(base, urlIcon.substring(52));
    	String basePath = base.getCanonicalPath() + File.separator;
    	// Comparing canonical paths rejects names that resolve outside the base folder, such as
    	// one starting with ../, with an IOException. The trailing separator added to basePath
    	// keeps a sibling folder such as contenedorX from passing the prefix test.
    	if (!target.getCanonicalPath().startsWith(basePath)) {
    		throw new IOException("Invalid icon path: " + urlIcon);
    	}
    	return target;
    }

    /**
     * Stores an application as a new row in the given table, after an attempt to download its icon
     * when the icon text contains http. The download is best effort: any exception inside the try
     * is printed and the row is still inserted with the url in ICON. The BITMAP column is not
     * written here, so the readers below leave the bitmap unset unless it is filled elsewhere.
     */
    @SuppressLint("NewApi")
	//Si el icono es una url se descarga a la carpeta contenedor y luego
   	//se guarda la aplicacion en la tabla indicada.
   	public void addAppItem(ApplicationMethods app, String table)
   	  {
   		ContentValues values = new ContentValues();
   			
   			// The test matches http anywhere in the string, so both http and https urls are
   			// downloaded. A relative or local icon value skips straight to the row values.
   			if (app.getUrlIcon().contains("http")){
   				// This substring runs outside the try, so a url containing http but shorter than
   				// 52 characters throws out of addAppItem and no row is inserted.
   				Log.i("imagen", ""+app.getUrlIcon().substring(52));
   				try {
 				  // Resolving the target first means a url whose name escapes the folder fails
 				  // before any connection is opened.
 				  File iconFile = resolveIconFile(app.getUrlIcon());

 				  
 				  Log.i("FILE DOESNT EXIST", "FILE DOESNT EXIST");
 								  
 				  URL u = new URL(app.getUrlIcon());
 				
 				  URLConnection conn = u.openConnection();
 				  // Only the connect phase is limited to 10000 ms; this call sets no read timeout.
 				  conn.setConnectTimeout(10000);
 				     
 				  InputStream is = conn.getInputStream();
 				        
 				  // An existing file at this path is overwritten. resolveIconFile has created the
 				  // parent folder; a file that can't be created closes the download unread.
 				  OutputStream os = null;
 				  try {
 				   // If the file cannot be opened, os stays null, the finally block closes the
 				   // input stream, and the exception reaches the outer catch, so the copy never
 				   // runs.
 				   os = new FileOutputStream(iconFile);
 				  } finally {
 				   if (os == null) is.close();
 				  }
 				        
 				  // os is non-null here, because a failed open has already left this block; this
 				  // logs the stream object, not the file path.
 				  Log.i("location", os.toString());
 				        
 				  try {
 					  
 				   byte[] buff = new byte[1024];
 				   int c;
 				   
 				   // read returns -1 at end of stream, which ends the loop; each pass writes
 				   // exactly the c bytes just read, so a short final read such as 300 bytes writes
 				   // only those 300.
 				   while ((c = is.read(buff, 0, buff.length)) >= 0) {
 				    os.write(buff, 0, c);
 				   }
 				   
 				  } catch (Exception e) {
 				   // A failure mid-copy is printed only; whatever bytes were written so far remain
 				   // in the file, and the row is still inserted.
 				   e.printStackTrace();
 				  } finally {
 				   // Both streams are closed whether or not the copy succeeded. An exception from
 				   // close goes to the outer catch.
 				   os.close();
 				   is.close();
 				  }
 				  
 				  

 				 } catch (Exception e) {
 				  
 				  e.printStackTrace();
 				 }
   				
   				// Both branches put the same twenty values; the two branches differ only in the
   				// download attempt above.
   				values.put(DAO.ID_DATABASE, app.getIdDatabase());
	   			values.put(ID, app.getIdPackage());
		   		values.put(NAME, app.getName());
	   			values.put(DAO.ICON, app.getUrlIcon());
		   		values.put(DAO.VERSION, app.getNumVersion());
	   			values.put(DAO.URLGOOGLE, app.getUrlAppGooglePlay());
		   		values.put(DAO.URLSITE, app.getUrlSite());
	   			values.put(DESCRIPTION, app.getAppDescription());
		   		values.put(DAO.DESCRIPTIONEW, app.getAppDescriptionNewVersion());
	   			values.put(LINK, app.getLink());
		   		values.put(DEVELOPER, app.getDeveloper());
	   			values.put(DATE, app.getDate());
	   			values.put(NOTIFICATION, app.getNotificationType());
	   			values.put(POSITION, app.getPosition());
	   			values.put(FULL_DESCRIPTION, app.getFullDescription());
	   			values.put(COST, app.getCost());
	   			values.put(BANNER, app.getBanner());
	   			values.put(SHORT_DESCRIPTION, app.getShortDescription());
	   			values.put(NEW_ON_OFF, app.getNuevoOnOff());
	   			values.put(NEWVERSION, app.getNewVersion());
   			}else{
   				values.put(DAO.ID_DATABASE, app.getIdDatabase());
	   			values.put(ID, app.getIdPackage());
		   		values.put(NAME, app.getName());
	   			values.put(DAO.ICON, app.getUrlIcon());
		   		values.put(DAO.VERSION, app.getNumVersion());
	   			values.put(DAO.URLGOOGLE, app.getUrlAppGooglePlay());
		   		values.put(DAO.URLSITE, app.getUrlSite());
	   			values.put(DESCRIPTION, app.getAppDescription());
		   		values.put(DAO.DESCRIPTIONEW, app.getAppDescriptionNewVersion());
	   			values.put(LINK, app.getLink());
		   		values.put(DEVELOPER, app.getDeveloper());
	   			values.put(DATE, app.getDate());
	   			values.put(NOTIFICATION, app.getNotificationType());
	   			values.put(POSITION, app.getPosition());
	   			values.put(FULL_DESCRIPTION, app.getFullDescription());
	   			values.put(COST, app.getCost());
	   			values.put(BANNER, app.getBanner());
	   			values.put(SHORT_DESCRIPTION, app.getShortDescription());
	   			values.put(NEW_ON_OFF, app.getNuevoOnOff());
	   			values.put(NEWVERSION, app.getNewVersion());
   			}
   					
   			// insert reports failure by returning -1 rather than throwing, and that result is
   			// ignored here, so the caller cannot tell whether the row was stored.
   			databaseDB.insert(table, null,
	   	      values);
   			
   		

     }
    //Se almacenan los id de las aplicaciones del cache
    public void addIdeasCache(int idDatabase)
   	  {
   			// Adds one row holding an id in the ideas cache; getIdeasCache joins these against the
   			// ideas table. This method does not check for duplicates, so calling it twice with one
   			// id yields two joined results.
   			ContentValues values = new ContentValues();
			
   			values.put(DAO.ID_CACHE, idDatabase);
   					
   			databaseDB.insert(TABLE_CACHE, null,
	   	      values);
     }
    //Se almacenan los id de las aplicaciones del cache
    public void addRecommenderCache(int idDatabase)
   	  {
   			// The same as addIdeasCache but for the recommendations cache, which
   			// getRecommenderCache joins against the recommendations table.
   			ContentValues values = new ContentValues();
			
   			values.put(DAO.ID_CACHE, idDatabase);
   					
   			databaseDB.insert(TABLE_CACHE_RECOMMENDER, null,
	   	      values);
     }
    
    //Se almacenan las transacciones, un registro por cada elemento de la lista
    public void addTransaction(String idTransaction, List<String> list)
   	  {
    	
   			// One ContentValues is reused. Each pass overwrites its two keys, so every insert
   			// writes exactly one row: the list ["a","b"] under id "t1" gives the rows (t1,a) and
   			// (t1,b). An empty list inserts nothing.
   			ContentValues values = new ContentValues();
			
   			for (int i = 0; i < list.size(); i++) {
   			values.put(DAO.ID_TRANSACCION, idTransaction);
   			values.put(DAO.CONTENT_STRINGS, list.get(i));
   			// A failure on one element is swallowed, and the loop goes on with the next one.
   			try{
   			databaseDB.insert(TABLE_TRANSACTIONS, null, values);
   			}catch (Exception e) {
			}
   			}
		
   					
     }
    /**
     * Deletes every row stored under that transaction id and returns how many were removed, 0 when
     * none match. String.valueOf on a null id gives the text "null".
     */
    public int removeTransaction(String id){
    	int aux = databaseDB.delete(TABLE_TRANSACTIONS, ID_TRANSACCION + "=?",
    	        new String[]{String.valueOf(id)});
    	return aux;
    }
    //Se obtienen las transacciones almacenadas
    public List<String> getTransaction() {
    	
    	// DISTINCT returns each transaction id once, however many content rows addTransaction
    	// stored for it.
    	String query = "SELECT DISTINCT id_transaccion FROM "+TABLE_TRANSACTIONS;
    	Cursor c = databaseDB.rawQuery(query, null);
    	
    	List<String> catTable = new ArrayList<String>();
    	// rawQuery returns a cursor, so this check passes. On an empty result moveToFirst fails
    	// and the first getString throws; the catch then breaks out and an empty list is returned.
    	if (c != null){
         	  c.moveToFirst();
         	  do {
         		  try{
              		 catTable.add(c.getString(c.getColumnIndex(DAO.ID_TRANSACCION))); 
              		}catch(Exception e){
              			break;
              		}
              	  
                   } while (c.moveToNext());
         	
         }
    	
    	c.close();
    	
		return catTable;
    }
    //Se obtienen todos los package de las tablas de ideas y recomendaciones
    public List<String> getPackage() {
    	
    	// Collects the id column from both application tables, with ideas first and then
    	// recommendations. A package present in both appears twice.
    	String query = "SELECT id FROM "+TABLE_IDEAS;
    	String query2 = "SELECT id FROM "+TABLE_RECOMMENDER;
    	Log.i("SELECT", query + query2);
    	
    	Cursor cursor = databaseDB.rawQuery(query, null);
    	Cursor cursor2 = databaseDB.rawQuery(query2, null);
    	List<String> catTable = new ArrayList<String>();
    	
    	// The getCount checks skip a loop when its table is empty.
    	if (cursor.getCount() > 0){
    	  cursor.moveToFirst();
    	  do {
    		  
    		  catTable.add(cursor.getString(0));
    		 
        } while (cursor.moveToNext());
    	
    	}
    	
    	if (cursor2.getCount() > 0){
      	  cursor2.moveToFirst();
      	  do {
      		  
      		  catTable.add(cursor2.getString(0));
      		 
          } while (cursor2.moveToNext());
      	
      	}
    	cursor.close();
    	cursor2.close();
    	
		return catTable;
    }
    //Se obtiene el contenido almacenado para una transaccion
    public List<String> getListTransaction(String id_transaction) {
    	
    	// The id is bound as a parameter. With no ORDER BY, the strings come back in whatever
    	// order SQLite returns them, which need not be insertion order.
    	String query = "SELECT content_strings FROM "+TABLE_TRANSACTIONS+" WHERE id_transaccion = ?";
    	Cursor c = databaseDB.rawQuery(query, new String[]{String.valueOf(id_transaction)});
    	
    	List<String> catTable = new ArrayList<String>();
    	
    	// As in getTransaction, an empty result is handled by the exception from the first
    	// getString, which breaks out and leaves an empty list.
    	if (c != null){
         	  c.moveToFirst();
         	  do {
        		  try{
              		 catTable.add(c.getString(c.getColumnIndex(DAO.CONTENT_STRINGS))); 
              		}catch(Exception e){
              			break;
              		}
              	  
                   } while (c.moveToNext());
         	
         }
    	
    	c.close();
    	
		return catTable;
    }
    
    //Se almacenan las urls de cada screenshot en la base de datos
    public void addUrlScreenShot(int id_item, String url_screenshot)
	  {
	
		// One row per call, pairing an item id with one screenshot url. Duplicates are not checked
		// here, and a failed insert is swallowed.
		ContentValues values = new ContentValues();
	    
	    values.put(DAO.ID_ITEM, id_item);
	    values.put(DAO.URL_SCREENSHOTS, url_screenshot);
	    try{
	    databaseDB.insert(TABLE_URLS_SCREENSHOTS, null,
	      values);
	    }catch(Exception e){
	    	
	    }
	    
	 }
    //Se borran las urls de los screenshot de un item
    public int deleteScreenshots(int idDatabase)
    {
    	// Returns how many url rows were removed for the item, or 0 when none match or the delete
    	// throws. The int id is written straight into the where text.
    	int rowDeleted = 0;
    	try{
    	 rowDeleted= databaseDB.delete(TABLE_URLS_SCREENSHOTS, ID_ITEM + "=" + idDatabase,
    	        null);
    	}catch(Exception e){
    		
    	}
    	return rowDeleted;
    }
    
	 
/**
 * Returns null if the query itself fails. It returns a list holding whatever was read before a
 * failure during reading, and an empty list when no rows match.
 */
public List<String> getUrlScreenShot(int id_item) {
    	List<String> catTable = null;
    	// The id is concatenated as an int, so SELECT * returns every screenshot column, and only
    	// URL_SCREENSHOTS is read by name below.
    	String query = "SELECT * FROM "+ TABLE_URLS_SCREENSHOTS+" WHERE "+ID_ITEM+" = "+id_item;
    	try{
    	Cursor c = databaseDB.rawQuery(query, null);
    	 catTable = new ArrayList<String>();
    	
    	
    	if (c.getCount() > 0){
         	  c.moveToFirst();
         	  do {
         		  
         		 catTable.add(c.getString(c.getColumnIndex(DAO.URL_SCREENSHOTS)));
             	
             	 
             	
             } while (c.moveToNext());
         	
         }
    	c.close();
    	}catch(Exception e){
    		
    	}
		return catTable;
    }

	  //Se almacenan los id de cada aplicacion del cache
	public void addRecommenderCache(String catTable) {
		 	// String overload of the int version above: it stores the given text in ID_CACHE of
		 	// the recommendations cache, one row per call.
		 	ContentValues values = new ContentValues();
			
   			values.put(DAO.ID_CACHE, catTable);
   					
   			databaseDB.insert(TABLE_CACHE_RECOMMENDER, null,
	   	      values);
		
	}

	/**
	 * Downloads the icon unconditionally (there is no http test here) and then rewrites every
	 * column of the row whose ID_DATABASE equals position. The position parameter is matched
	 * against ID_DATABASE, not against the POSITION column. Because ID_DATABASE is also
	 * overwritten, passing position "7" with an app whose id is 9 renumbers that row to 9.
	 */
	public void updateAppItem(ApplicationMethods app, String position, String table) {
			
	   			try {

	 				  
	 				  Log.i("FILE DOESNT EXIST", "FILE DOESNT EXIST");
	 								  
	 				  // A url without a 52-character prefix or a bad path throws here. The catch
	 				  // below prints it, and the update still runs.
	 				  File iconFile = resolveIconFile(app.getUrlIcon());
	 				  URL u = new URL(app.getUrlIcon());
	 				
	 				  URLConnection conn = u.openConnection();
	 				  conn.setConnectTimeout(10000);
	 				     
	 				  InputStream is = conn.getInputStream();
	 				        
	 				  // A file that can't be created closes the download unread.
	 				  OutputStream os = null;
	 				  try {
	 				   // As in addAppItem, a file that cannot be opened leaves os null, so the
	 				   // input is closed and the exception skips the copy.
	 				   os = new FileOutputStream(iconFile);
	 				  } finally {
	 				   if (os == null) is.close();
	 				  }
	 				        
	 				  Log.i("location", os.toString());
	 				        
	 				  try {
	 					  
	 				   byte[] buff = new byte[1024];
	 				   int c;
	 				   
	 				   // Same copy loop as addAppItem: it stops when read returns -1, and a
	 				   // mid-copy failure keeps the partial file.
	 				   while ((c = is.read(buff, 0, buff.length)) >= 0) {
	 				    os.write(buff, 0, c);
	 				   }
	 				   
	 				  } catch (Exception e) {
	 				   e.printStackTrace();
	 				  } finally {
	 				   os.close();
	 				   is.close();
	 				  }
	 				  
	 				  

	 				 } catch (Exception e) {
	 				  
	 				  e.printStackTrace();
	 				 }
		   			
		   			ContentValues values = new ContentValues();
		   			
		   			values.put(DAO.ID_DATABASE, app.getIdDatabase());
		   			values.put(ID, app.getIdPackage());
			   		values.put(NAME, app.getName());
		   			values.put(DAO.ICON, app.getUrlIcon());
			   		values.put(DAO.VERSION, app.getNumVersion());
		   			values.put(DAO.URLGOOGLE, app.getUrlAppGooglePlay());
			   		values.put(DAO.URLSITE, app.getUrlSite());
		   			values.put(DESCRIPTION, app.getAppDescription());
			   		values.put(DAO.DESCRIPTIONEW, app.getAppDescriptionNewVersion());
		   			values.put(LINK, app.getLink());
			   		values.put(DEVELOPER, app.getDeveloper());
		   			values.put(DATE, app.getDate());
		   			values.put(NOTIFICATION, app.getNotificationType());
		   			values.put(POSITION, app.getPosition());
		   			values.put(FULL_DESCRIPTION, app.getFullDescription());
		   			values.put(COST, app.getCost());
		   			values.put(BANNER, app.getBanner());
		   			values.put(SHORT_DESCRIPTION, app.getShortDescription());
		   			values.put(NEW_ON_OFF, app.getNuevoOnOff());
		   			values.put(NEWVERSION, app.getNewVersion());
		   			
	   			// The number of updated rows is ignored, so a position that matches no row changes
	   			// nothing and gives no sign of it.
	   			databaseDB.update(table, values, ID_DATABASE
	   				    + "=?", new String[]{String.valueOf(position)});
	   			
	   			
	   			
		}

	public int deleteIdeaCache() {
		// A null where clause deletes every row of the ideas cache.
		int id = databaseDB.delete(TABLE_CACHE, null,
	    	        null);
		return id;
	}
	
	//Se borra el cache de las recomendaciones
	public int deleteRecommenderCache() {
		int id = databaseDB.delete(TABLE_CACHE_RECOMMENDER, null,
	    	        null);
		return id;
	}

	//Se borra de la base de datos de las ideas una aplicacion por su id_database
	public int deleteIdea(String id) {
		// Removes the idea row or rows whose ID_DATABASE equals id and returns the count, 0 when
		// nothing matched.
		int idd = databaseDB.delete(TABLE_IDEAS, ID_DATABASE + "=?",
	        new String[]{String.valueOf(id)});
		return idd;
		}
	
	//Se borra de la base de datos de las recomendaciones una aplicacion por su id_database
		public int deleteRecommender(String id) {
			// The same as deleteIdea, but for the recommendations table.
			int idd = databaseDB.delete(TABLE_RECOMMENDER, ID_DATABASE + "=?",
	        new String[]{String.valueOf(id)});
			return idd;
		}
	
	//Se borran todas las ideas
	public int deleteTableIdea() {
		// Clears the ideas table. Its cache rows are kept, but getIdeasCache can no longer join
		// them to anything.
		int id = databaseDB.delete(TABLE_IDEAS, null,
	    	        null);
		return id;
	}
	
	//Se borra la tabla con todas las recomendaciones
		public int deleteTableRecommender() {
			// Clears the recommendations table; rows in its cache table are left as they are.
			int id = databaseDB.delete(TABLE_RECOMMENDER, null,
		    	        null);
			return id;
		}
		//Se llaman todas las ideas y se ordenan por posicion
	public List<ApplicationMethods> getAllIdeas() {
		    // A LinkedList filled in the order of the position column, so the list index follows
		    // the stored position.
		    List<ApplicationMethods> tops = new LinkedList<ApplicationMethods>();
		    // 1. build the query
		    String query = "SELECT * FROM " + TABLE_IDEAS + " ORDER BY position";
		    
		    Cursor cursor = databaseDB.rawQuery(query, null);
		    
		    // moveToFirst returns false on an empty table, so the loop is skipped and an empty
		    // list is returned.
		    if (cursor.moveToFirst()) {
		      do {
		    	  
		        ApplicationMethods application_methods = new ApplicationMethods();
		        // Fields are read by column index, so these lines depend on the table's column
		        // order. Index 11 is not read, position comes from index 16, and it is read before
		        // indexes 14 and 15.
		        application_methods.setIdDatabase(cursor.getInt(0));
		        application_methods.setIdPackage(cursor.getString(1));
		        application_methods.setName(cursor.getString(2));
		        
		      // BITMAP is looked up by name, and getColumnIndexOrThrow throws if the table has no
		      // such column. A NULL blob comes back as null and leaves the bitmap unset. Bytes
		      // that do not decode make decodeByteArray return null.
		      if (cursor.getBlob(cursor.getColumnIndexOrThrow(
		        		BITMAP)) != null) {
		      byte[] bb = cursor.getBlob(cursor.getColumnIndexOrThrow(
			        		BITMAP));
		      application_methods.setBitmap(BitmapFactory.decodeByteArray(bb, 0, bb.length));
		      }		        
		        application_methods.setUrlIcon(cursor.getString(3));
		        application_methods.setNumVersion(cursor.getString(4));
		        application_methods.setUrlAppGooglePlay(cursor.getString(5));
		        application_methods.setUrlSite(cursor.getString(6));
		        application_methods.setAppDescription(cursor.getString(7));
		        application_methods.setAppDescriptionNewVersion(cursor.getString(8));
		        application_methods.setLink(cursor.getString(9));
		        application_methods.setDeveloper(cursor.getString(10));
		        application_methods.setDate(cursor.getString(12));
		        application_methods.setNotificationType(cursor.getString(13));
		        application_methods.setPosition(cursor.getInt(16));
		        application_methods.setFullDescription(cursor.getString(14));
		        application_methods.setCost(cursor.getString(15));
		        application_methods.setBanner(cursor.getString(17));
		        application_methods.setShortDescrition(cursor.getString(18));
		        application_methods.setNuevoOnOff(cursor.getInt(19));
		        application_methods.setNewVersion(cursor.getString(20));		     
		        
		        tops.add(application_methods);
		        
		      } while (cursor.moveToNext());
		    }
		    
		    cursor.close();
		    
		    return tops;
		  }
	//Se busca una aplicacion en las ideas por su id_database; devuelve "0" si no existe
	public String findItemIdeas(int idDatabase) {

	    // 1. build the query
	    String query = "SELECT * FROM " + TABLE_IDEAS + " WHERE " + ID_DATABASE + "=" + idDatabase;
	    
	    Cursor cursor = databaseDB.rawQuery(query, null);
	    // Returns column 0 of the first matching row as text, which the list readers treat as the
	    // id_database, or "0" when no row matches. A stored id of 0 therefore looks the same as a
	    // missing one.
	    String id_database = "0";
	    try{
	    if (cursor.moveToFirst()) {
	    	// With SELECT * and an int id, at most the first match is read; any further rows with
	    	// the same id are ignored.
	    	id_database = cursor.getString(0);
	    } else{
	    	id_database = "0";
	    }
	    }catch(Exception e){
	    	
	    }
	    
	    cursor.close();

	    return id_database;
	  }
	//Se busca una aplicacion en las recomendaciones por su id_database; devuelve "0" si no existe
		public String findItemRecommender(int idDatabase) {

		    // 1. build the query
		    String query = "SELECT * FROM " + TABLE_RECOMMENDER + " WHERE " + ID_DATABASE + "=" + idDatabase;
		    
		    Cursor cursor = databaseDB.rawQuery(query, null);
		    // Same lookup as findItemIdeas but on the recommendations table. A read failure is
		    // swallowed and also yields "0".
		    String id_database = "0";
		    try{
		    if (cursor.moveToFirst()) {
		    	id_database = cursor.getString(0);
		    } else{
		    	id_database = "0";
		    }
		    }catch(Exception e){
		    	
		    }
		    
		    cursor.close();

		    return id_database;
		  }
//Si se necesita obtener todos los datos de una tabla por el id_database se hace esta consulta
	public List<ApplicationMethods> getInformationItem(String table, int idDatabase) {
	    // The table name is concatenated into the SQL, so it must be one that has ID_DATABASE and
	    // the same column layout the index reads below expect.
	    List<ApplicationMethods> tops = new LinkedList<ApplicationMethods>();

	    // 1. build the query
	    String query = "SELECT * FROM " + table + " WHERE " + ID_DATABASE + "=" + idDatabase;
	    
	    Cursor cursor = databaseDB.rawQuery(query, null);
	    
	    // All rows with that id are returned, normally one. An empty list means the id is not
	    // stored in that table.
	    if (cursor.moveToFirst()) {
	      do {
	    	  
	        ApplicationMethods application_methods = new ApplicationMethods();
	        application_methods.setIdDatabase(cursor.getInt(0));
	        application_methods.setIdPackage(cursor.getString(1));
	        application_methods.setName(cursor.getString(2));
	        
	      if (cursor.getBlob(cursor.getColumnIndexOrThrow(
	        		BITMAP)) != null) {
	      byte[] bb = cursor.getBlob(cursor.getColumnIndexOrThrow(
		        		BITMAP));
	      application_methods.setBitmap(BitmapFactory.decodeByteArray(bb, 0, bb.length));
	      }		        
	        application_methods.setUrlIcon(cursor.getString(3));
	        application_methods.setNumVersion(cursor.getString(4));
	        application_methods.setUrlAppGooglePlay(cursor.getString(5));
	        application_methods.setUrlSite(cursor.getString(6));
	        application_methods.setAppDescription(cursor.getString(7));
	        application_methods.setAppDescriptionNewVersion(cursor.getString(8));
	        application_methods.setLink(cursor.getString(9));
	        application_methods.setDeveloper(cursor.getString(10));
	        application_methods.setDate(cursor.getString(12));
	        application_methods.setNotificationType(cursor.getString(13));
	        application_methods.setPosition(cursor.getInt(16));
	        application_methods.setFullDescription(cursor.getString(14));
	        application_methods.setCost(cursor.getString(15));
	        application_methods.setBanner(cursor.getString(17));
	        application_methods.setShortDescrition(cursor.getString(18));
	        application_methods.setNuevoOnOff(cursor.getInt(19));
	        application_methods.setNewVersion(cursor.getString(20));
	        tops.add(application_methods);
	        
	      } while (cursor.moveToNext());
	    }
	    
	    cursor.close();
	    
	    return tops;
	  }

public List<ApplicationMethods> getAllRecommender() {
    // The recommendations counterpart of getAllIdeas, with the same ordering by position and the
    // same column-index mapping.
    List<ApplicationMethods> tops = new LinkedList<ApplicationMethods>();
    // 1. build the query
    String query = "SELECT * FROM " + TABLE_RECOMMENDER + " ORDER BY position";
    
    Cursor cursor = databaseDB.rawQuery(query, null);
    
    if (cursor.moveToFirst()) {
      do {
    	  
        ApplicationMethods application_methods = new ApplicationMethods();
        application_methods.setIdDatabase(cursor.getInt(0));
        application_methods.setIdPackage(cursor.getString(1));
        application_methods.setName(cursor.getString(2));
        
      if (cursor.getBlob(cursor.getColumnIndexOrThrow(
        		BITMAP)) != null) {
      byte[] bb = cursor.getBlob(cursor.getColumnIndexOrThrow(
	        		BITMAP));
      application_methods.setBitmap(BitmapFactory.decodeByteArray(bb, 0, bb.length));
      }		        
        application_methods.setUrlIcon(cursor.getString(3));
        application_methods.setNumVersion(cursor.getString(4));
        application_methods.setUrlAppGooglePlay(cursor.getString(5));
        application_methods.setUrlSite(cursor.getString(6));
        application_methods.setAppDescription(cursor.getString(7));
        application_methods.setAppDescriptionNewVersion(cursor.getString(8));
        application_methods.setLink(cursor.getString(9));
        application_methods.setDeveloper(cursor.getString(10));
        application_methods.setDate(cursor.getString(12));
        application_methods.setNotificationType(cursor.getString(13));
        application_methods.setPosition(cursor.getInt(16));
        application_methods.setFullDescription(cursor.getString(14));
        application_methods.setCost(cursor.getString(15));
        application_methods.setBanner(cursor.getString(17));
        application_methods.setShortDescrition(cursor.getString(18));
        application_methods.setNuevoOnOff(cursor.getInt(19));
        application_methods.setNewVersion(cursor.getString(20));
        tops.add(application_methods);
        
      } while (cursor.moveToNext());
    }
    
    cursor.close();
    
    return tops;
  }

	public List<ApplicationMethods> getIdeasCache() {
		// Returns the ideas whose ID_DATABASE appears in the ideas cache. Each matching cache row
		// yields one entry, so an id cached twice appears twice.
		List<ApplicationMethods> idd = new LinkedList<ApplicationMethods>();
	    ApplicationMethods application_methods = null;

	    // 1. build the query
	    String query = "SELECT * FROM " + TABLE_IDEAS + " a" +
	    		" INNER JOIN " + TABLE_CACHE + " b" +
		        " ON  b."+ID_CACHE+" = a."+ID_DATABASE;
	    
	    // SELECT * over the join lists the ideas columns first and the cache columns after them,
	    // so indexes 0 to 20 still point at the ideas columns.
	    Cursor cursor = databaseDB.rawQuery(query, null);
	  
		 try {
		 
	        if (cursor.moveToFirst()) {
	            do {
	            	// Unlike getAllIdeas and getRecommenderCache, this reader does not load the
	            	// bitmap column.
	            	application_methods = new ApplicationMethods();
	    	        application_methods.setIdDatabase(cursor.getInt(0));
	    	        application_methods.setIdPackage(cursor.getString(1));
	    	        application_methods.setName(cursor.getString(2));
	    	        application_methods.setUrlIcon(cursor.getString(3));
	    	        application_methods.setNumVersion(cursor.getString(4));
	    	        application_methods.setUrlAppGooglePlay(cursor.getString(5));
	    	        application_methods.setUrlSite(cursor.getString(6));
	    	        application_methods.setAppDescription(cursor.getString(7));
	    	        application_methods.setAppDescriptionNewVersion(cursor.getString(8));
	    	        application_methods.setLink(cursor.getString(9));
	    	        application_methods.setDeveloper(cursor.getString(10));
	    	        application_methods.setDate(cursor.getString(12));
	    	        application_methods.setNotificationType(cursor.getString(13));
	    	        application_methods.setPosition(cursor.getInt(16));
	    	        application_methods.setFullDescription(cursor.getString(14));
	    	        application_methods.setCost(cursor.getString(15));
	    	        application_methods.setBanner(cursor.getString(17));
	    	        application_methods.setShortDescrition(cursor.getString(18));
	    	        application_methods.setNuevoOnOff(cursor.getInt(19));
	    	        application_methods.setNewVersion(cursor.getString(20));

	                idd.add(application_methods);
	                
	               
	            } while (cursor.moveToNext());
	        }
	        	
	        cursor.close();
	        
	    }catch(Exception e){
	    	// A failure while reading is printed, and the entries built so far are returned.
	    	e.printStackTrace();
	    }

	    return idd;
	}
	
	public List<ApplicationMethods> getRecommenderCache() {
		List<ApplicationMethods> idd = new LinkedList<ApplicationMethods>();
	    ApplicationMethods application_methods = null;
	    Cursor cursor = null;

	    // 1. build the query
	    String query = "SELECT * FROM " + TABLE_RECOMMENDER + " a" +
	    		" INNER JOIN " + TABLE_CACHE_RECOMMENDER + " b" +
		        " ON  b."+ID_CACHE+"= a."+ID_DATABASE;
	    
	         // The recommendations counterpart of getIdeasCache. This one also decodes the bitmap,
	         // and it has no try, so a failure propagates to the caller.
	         cursor = databaseDB.rawQuery(query, null);
		 
	        if (cursor.moveToFirst()) {
	            do {
	            	application_methods = new ApplicationMethods();
	    	        application_methods.setIdDatabase(cursor.getInt(0));
	    	        application_methods.setIdPackage(cursor.getString(1));
	    	        application_methods.setName(cursor.getString(2));
	    	        
	    	        if (cursor.getBlob(cursor.getColumnIndexOrThrow(
	    	          		BITMAP)) != null) {
	    	        byte[] bb = cursor.getBlob(cursor.getColumnIndexOrThrow(
	    		        		BITMAP));
	    		    application_methods.setBitmap(BitmapFactory.decodeByteArray(bb, 0, bb.length));
	    	        }		        
	    	         
	    	        application_methods.setUrlIcon(cursor.getString(3));
	    	        application_methods.setNumVersion(cursor.getString(4));
	    	        application_methods.setUrlAppGooglePlay(cursor.getString(5));
	    	        application_methods.setUrlSite(cursor.getString(6));
	    	        application_methods.setAppDescription(cursor.getString(7));
	    	        application_methods.setAppDescriptionNewVersion(cursor.getString(8));
	    	        application_methods.setLink(cursor.getString(9));
	    	        application_methods.setDeveloper(cursor.getString(10));
	    	        application_methods.setDate(cursor.getString(12));
	    	        application_methods.setNotificationType(cursor.getString(13));
	    	        application_methods.setPosition(cursor.getInt(16));
	    	        application_methods.setFullDescription(cursor.getString(14));
	    	        application_methods.setCost(cursor.getString(15));
	    	        application_methods.setBanner(cursor.getString(17));
	    	        application_methods.setShortDescrition(cursor.getString(18));
	    	        application_methods.setNuevoOnOff(cursor.getInt(19));
	    	        application_methods.setNewVersion(cursor.getString(20));

	                idd.add(application_methods);
	                
	               
	            } while (cursor.moveToNext());
	        }
	        	
	        cursor.close();

	    return idd;
	}
	//Se obtienen las fechas de las ideas
	public List<String> getDateIdeas() {
		// Returns the date of every idea row, with no ORDER BY, or an empty list when the table is
		// empty.
		String query = "SELECT DATE FROM " + TABLE_IDEAS;
		    
	    Cursor cursor = databaseDB.rawQuery(query, null);
		
		List<String> catTable = new ArrayList<String>();
		 if(cursor.getCount() > 0){
	      	  cursor.moveToFirst();
	      	  do {
	      		  
	          		 	
	      		 catTable.add(cursor.getString(cursor.getColumnIndex(DAO.DATE)));
	      		 
	          } while (cursor.moveToNext());
	      	
	      }
		 
		cursor.close();
	     
	     return catTable;
	}
	
	public List<String> getIdDatabaseAppsFromPosition(String table) {
    	
    	// Reads ID_CACHE from whichever table is named, so only a table with that column works;
    	// the two cache tables do.
    	String query = "SELECT "+ID_CACHE+" FROM "+table;
    	Cursor c = databaseDB.rawQuery(query, null);
    	
    	List<String> catTable = new ArrayList<String>();
    	if (c.getCount() > 0){
         	  c.moveToFirst();
         	  do {
         		 catTable.add(c.getString(c.getColumnIndex(DAO.ID_CACHE)));
             	
             } while (c.moveToNext());
         	
         }

    	c.close();
    	
		return catTable;
    }
	
	public String getFirstCache() {

		// Returns the first row's value as text, or "0" when the table is empty. The query runs
		// outside the try, so only failures while reading are swallowed.
		String query ="SELECT ID_CACHE FROM "+TABLE_FIRST_TIME;
	    Cursor c = databaseDB.rawQuery(query, null);
	    String id_database = "0";
	    try{
	    if (c.moveToFirst()) {
	    	id_database = c.getString(0);
	    } else{
	    	id_database = "0";
	    }
	    }catch(Exception e){
	    	
	    }
	    
	    c.close();

	    return id_database;
	}
	//Se obtienen las fechas de las recomendaciones
	public List<String> getDateRecommender() {
		// The recommendations counterpart of getDateIdeas.
		String query = "SELECT DATE FROM " + TABLE_RECOMMENDER;
		    
	    Cursor cursor = databaseDB.rawQuery(query, null);
		
		List<String> catTable = new ArrayList<String>();
		 if(cursor.getCount() > 0){
	      	  cursor.moveToFirst();
	      	  do {
	      		  
	          		 	
	      		 catTable.add(cursor.getString(cursor.getColumnIndex(DAO.DATE)));
	      		 
	          } while (cursor.moveToNext());
	      	
	      }
		 
		cursor.close();
	     
	     return catTable;
	}
	
	public List<String> getPackageIdeas() {
		// This runs the same query and builds the same list as getIDIdeas.
		String query = "SELECT ID FROM " + TABLE_IDEAS;
		    
	    Cursor cursor = databaseDB.rawQuery(query, null);
		
		List<String> catTable = new ArrayList<String>();
		 if(cursor.getCount() > 0){
	      	  cursor.moveToFirst();
	      	  do {
	      		  
	          		 	
	      		 catTable.add(cursor.getString(cursor.getColumnIndex(DAO.ID)));
	      		 
	          } while (cursor.moveToNext());
	      	
	      }
		 
		cursor.close();
	     
	     return catTable;
	}
	
	public List<String> getPackageRecommender() {
		// This runs the same query and builds the same list as getIDRecommender.
		String query = "SELECT ID FROM " + TABLE_RECOMMENDER;
		    
	    Cursor cursor = databaseDB.rawQuery(query, null);
		
		List<String> catTable = new ArrayList<String>();
		 if(cursor.getCount() > 0){
	      	  cursor.moveToFirst();
	      	  do {
	      		  
	          		 	
	      		 catTable.add(cursor.getString(cursor.getColumnIndex(DAO.ID)));
	      		 
	          } while (cursor.moveToNext());
	      	
	      }
		 
		cursor.close();
	     
	     return catTable;
	}
	
	public List<String> getIDIdeas() {
		// Returns the id column of every idea row, unordered; an empty table gives an empty list.
		String query = "SELECT ID FROM " + TABLE_IDEAS;
		    
	    Cursor cursor = databaseDB.rawQuery(query, null);
		
		List<String> catTable = new ArrayList<String>();
		 if(cursor.getCount() > 0){
	      	  cursor.moveToFirst();
	      	  do {
	      		  
	          		 	
	      		 catTable.add(cursor.getString(cursor.getColumnIndex(DAO.ID)));
	      		 
	          } while (cursor.moveToNext());
	      	
	      }
		 
		cursor.close();
	     
	     return catTable;
	}
	
	public List<String> getIDRecommender() {
		// Returns the id column of every recommendation row, unordered.
		String query = "SELECT ID FROM " + TABLE_RECOMMENDER;
		    
	    Cursor cursor = databaseDB.rawQuery(query, null);
		
		List<String> catTable = new ArrayList<String>();
		 if(cursor.getCount() > 0){
	      	  cursor.moveToFirst();
	      	  do {
	      		  
	          		 	
	      		 catTable.add(cursor.getString(cursor.getColumnIndex(DAO.ID)));
	      		 
	          } while (cursor.moveToNext());
	      	
	      }
		 
		cursor.close();
	     
	     return catTable;
	}
	//Se obtienen los id_database de las recomendaciones cargadas
	public List<String> getIdDatabaseIdeas() {
		// Reads from the ideas table, returning each stored id_database as text.
		String query = "SELECT ID_DATABASE FROM " + TABLE_IDEAS;
		    
	    Cursor cursor = databaseDB.rawQuery(query, null);
		
		List<String> catTable = new ArrayList<String>();
		 if(cursor.getCount() > 0){
	      	  cursor.moveToFirst();
	      	  do {
	      		  
	          		 	
	      		 catTable.add(cursor.getString(cursor.getColumnIndex(DAO.ID_DATABASE)));
	      		 
	          } while (cursor.moveToNext());
	      	
	      }
		 
		cursor.close();
	     
	     return catTable;
	}
	
	public List<String> getIdDatabaseRecommender() {
		// Returns each id_database stored in the recommendations table as text.
		String query = "SELECT ID_DATABASE FROM " + TABLE_RECOMMENDER;
		    
	    Cursor cursor = databaseDB.rawQuery(query, null);
		
		List<String> catTable = new ArrayList<String>();
		 if(cursor.getCount() > 0){
	      	  cursor.moveToFirst();
	      	  do {
	      		  
	          		 	
	      		 catTable.add(cursor.getString(cursor.getColumnIndex(DAO.ID_DATABASE)));
	      		 
	          } while (cursor.moveToNext());
	      	
	      }
		 
		cursor.close();
	     
	     return catTable;
	}
	//Se obitnen la fecha de la recomndacion por su id_database
	public String getIDDB(String package_item, String database) {
		// Despite the parameter name, package_item is bound against ID_DATABASE in the named
		// table, and the row's date is returned, or "0" when nothing matches.
		String query = "SELECT date FROM " + database
		        + " WHERE " + ID_DATABASE + " = ?";
		
		        Cursor c = null;
		        String id_database = "0";
		        
		 try{
		 c = databaseDB.rawQuery(query, new String[]{String.valueOf(package_item)});
	     if (c.moveToFirst()) {
	     	id_database = c.getString(0);
	     } else{
	     	id_database = "0";
	     }
		 }catch(Exception e){
	    	
	    }
		 // If rawQuery threw, c is still null; the second try swallows the resulting exception
		 // from close, so "0" is still returned.
		 try {
		c.close();
		 }catch(Exception e){
	    	
	    }
		return id_database;
		}
	//Se obtiene la primera columna del registro en cache por su id_cache
	public String getIDDBCacheIdeas(String package_item) {
		// Returns column 0 of the ideas cache row whose ID_CACHE equals the bound value, or "0"
		// when there is none.
		String query = "SELECT * FROM " + TABLE_CACHE
		        + " WHERE " + ID_CACHE + " = ?";
		
		        Cursor c = null;
		        String id_database = "0";
		        
		 try{
		 c = databaseDB.rawQuery(query, new String[]{String.valueOf(package_item)});
	     if (c.moveToFirst()) {
	     	id_database = c.getString(0);
	     } else{
	     	id_database = "0";
	     }
		 }catch(Exception e){
	    	
	    }
		c.close();
		return id_database;
		}
	
	//Se obtiene la primera columna del registro en cache por su id_cache
	public String getIDDBCacheRecommender(String package_item) {
		// The same lookup as getIDDBCacheIdeas, against the recommendations cache.
		String query = "SELECT * FROM " + TABLE_CACHE_RECOMMENDER
		        + " WHERE " + ID_CACHE + " = ?";
		
		        Cursor c = null;
		        String id_database = "0";
		        
		 try{
		 c = databaseDB.rawQuery(query, new String[]{String.valueOf(package_item)});
	     if (c.moveToFirst()) {
	     	id_database = c.getString(0);
	     } else{
	     	id_database = "0";
	     }
		 }catch(Exception e){
	    	
	    }
		c.close();
		return id_database;
		}

	/**
	 * The ideas table is checked first, so an id found in both tables is marked only in ideas. An
	 * id found in neither is no longer stored, and nothing is updated.
	 */
	public void updateNuevoOnOff(int id) {
		 String table  = "";
			
		// Each find call runs its own query. Recommendations are queried only when the ideas
		// lookup returns "0", and a stored id of 0 counts as absent.
		if(!findItemIdeas(id).equals("0")){
			table = TABLE_IDEAS;
		}else if(!findItemRecommender(id).equals("0")){
			table = TABLE_RECOMMENDER;
		}else{
			return;
		}
			 
		 ContentValues values = new ContentValues();
		 // Writes 1 regardless of the value addAppItem stored from getNuevoOnOff, and every row
		 // with that ID_DATABASE in the chosen table is updated.
		 values.put(NEW_ON_OFF, 1);
		
		 databaseDB.update(table, values, ID_DATABASE
				    + "=" + id, null);	}
	

	}
