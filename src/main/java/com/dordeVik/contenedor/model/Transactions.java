/*
 * Reports to the server which catalog items were visible for a transaction, on a background
 * thread. sendAllTransaction puts a fresh DAO and Server into static fields. sendTransaction then
 * joins the item names into one comma-separated string, and sendThread makes the network call only
 * when the device is online.
 */
package com.dordeVik.contenedor.model;

import android.util.Log;

import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.io.Server;
import com.dordeVik.contenedor.utils.ConectionStatus;
import com.dordeVik.contenedor.utils.DAO;

import java.util.ArrayList;
import java.util.List;

public class Transactions{
	
	private static Server server;
	static ArrayList<Integer> arrayint;
	static List<String> idDatabaseApps = null;
	static List<String> transaccionesPendientes;
	static DAO db;
	static List<ApplicationMethods> appMethos;
	
	public static void sendAllTransaction(String idTransaction, List<String> appName) {
		
		
		// The DAO and Server are rebuilt on each call; the runnable in sendThread reads the static
		// server field when it runs.
		db = new DAO( AppDelegate.getInstance( ).getApplicationContext( ) );
	    db.open();
		
		server = new Server();
		
		sendTransaction(idTransaction,appName);
		
	}
	
	
private static void sendTransaction ( String idTransaction, List<String> appName ) {

	String itemsVisibles = "";

	// builds a comma-separated list of the visible items
	for (int j = 0; j < appName.size(); j++) {
		
		// No comma follows the last name: ["a","b","c"] gives "a,b,c", and an empty list gives an
		// empty string.
		if(j == appName.size()-1){
			itemsVisibles += appName.get(j);
		}else{
			itemsVisibles += appName.get(j)+",";
		}
		
	}
	Log.i("string",itemsVisibles+"tr "+idTransaction);
	sendThread(itemsVisibles,idTransaction);
}
	
	private static void sendThread(final String itemsVisibles, final String idTransaction){
		Thread thread;
		// The network call runs off the calling thread, so sendAllTransaction returns before the
		// request is made.
		thread = new Thread(new Runnable() {                                            
            @Override                                                                   
            public void run() {                                                         
                    try {   
                    	Log.i("SEND_ITEMS_VISIBLES",itemsVisibles+" "+idTransaction+" "+itemsVisibles );
                    	
                    		// When the device is offline, nothing is sent and nothing is kept here
                    		// for a retry.
                    		if (ConectionStatus.isOnline( AppDelegate.getInstance( ).getApplicationContext( )) ){
			                    server.doNetworkOperationItemsVisibles(Server.SEND_ITEMS_VISIBLES,itemsVisibles,idTransaction);
			                    
  
                    		}
                    		
                    } catch (Throwable th) {                                            
                         // Any failure, including runtime errors, is only printed, so the caller
                         // never learns that the send failed.
                         th.printStackTrace();                                                    
                    }                                                                   
            }                                                                           
		});       
		thread.start();
	}
	

	
}
