/*
 * Collects usage statistics in memory for other code to read and clear. Static add methods build
 * entries with one of three constructors, each filling its own subset of fields, and append them
 * to one of two shared lists: addLog and addId feed the general list, and addAppsInstalled feeds
 * the installed-apps list. The getters return the lists themselves, and the reset methods empty
 * those same list objects.
 */
package com.dordeVik.contenedor.model;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class StatisticLog {
	
	public static final String STATISTICS_ACTION_CONTENEDOR = "onCreate";
    public static final String STATISTICS_ACTION_ITEM = "onClickItem";
    public static final String STATISTICS_ACTION_ITEM_PRUEBALO = "onClickItemPruebalo";
    public static final String STATISTICS_ACTION_DETALLE_ITEM = "onClickDetalleItem";
    public static final String STATISTICS_ACTION_DETALLE_ITEM_PRUEBALO = "onClickDetalleItemPruebalo";
    public static final String STATISTICS_ACTION_GOOGLE_PLAY = "onClickGooglePlay";
    public static final String STATISTICS_ACTION_PAGE_WEB = "onClickPageWeb";
	public static final String STATISTICS_ACTION_ACTUALIZA = "onActualiza";
    public static final String STATISTICS_ACTION_ACTUALIZA_GO_DETALLE = "onActualizaGoDetalle";
    
    private int category;
    private String action;
    private String message;
    private String name;
    
    private String contenedor_version;
    private String android_version;
    private String country_code;
    private String id;
    private String instaladas;
    private String pruebalo;
   
    
	
    /**
     * Shared by every caller for the life of the process; it holds entries from both addLog and
     * addId, mixed in the order they were added.
     */
    private static List<StatisticLog> statisticsList = new LinkedList<StatisticLog>();
    /**
     * Separate list that only addAppsInstalled fills.
     */
    private static List<StatisticLog> statisticsListAppInstalled = new LinkedList<StatisticLog>();
	
	/**
	 * Built by addId; the pruebalo and id fields are never set, so getId always returns null.
	 */
	public StatisticLog(String message, String contenedor_version, String android_version, String country_code ) {
		
		this.message = message;
	    this.contenedor_version = contenedor_version;
	    this.android_version = android_version;
	    this.country_code = country_code;
		
	}
	/**
	 * Leaves the version, country and installed fields null.
	 */
	public StatisticLog(String action, String message, int category, String name){
		this.action = action;
		this.message = message;
		this.category = category;
    	this.name= name;
		
	}
	/**
	 * Leaves action, name and both version fields null, and category 0.
	 */
	public StatisticLog(String instaladas, String country_code, String message){
		this.instaladas = instaladas;
		this.country_code = country_code;
		this.message = message;
		
	}
	
	public static void addLog(String action, String message, int category, String name){
		
		StatisticLog sLog = new StatisticLog(action, message, category, name);
		statisticsList.add(sLog);
		
	}
	
	public static void addAppsInstalled(String instaladas, String country_code, String message){
		
		StatisticLog sLog = new StatisticLog(instaladas, country_code, message);
		statisticsListAppInstalled.add(sLog);
		
	}
	public static void addId(String message ,String contenedor_version, String android_version, String country_code) {

		Log.i("Add StatisticLog", message);
		StatisticLog logs = new StatisticLog(message, contenedor_version, android_version, country_code);

		statisticsList.add(logs);
		
	}
	/**
	 * Returns the list itself, not a copy, so a later add or reset changes what the caller holds.
	 */
	public static List<StatisticLog> getStatisticsList() {
		return statisticsList;
	}
	
	public static List<StatisticLog> getStatisticsAppInstalled() {
		return statisticsListAppInstalled;
	}
	
	/**
	 * Clears only the general list; the installed-apps list has its own reset.
	 */
	public static void resetStatistics() {
		statisticsList.clear();
	}
	
	public static void resetStatisticsAppInstalled() {
		statisticsListAppInstalled.clear();
	}

	public String getAction() {
		return action;
	}
	public String getId() {
		return id;
	}

	public int getCategory() {
		return category;
	}

	public String getMessage() {
		return message;
	}
	public String getName(){
		return name;
	}

	public String getContenedor_version() {
		return contenedor_version;
	}

	public String getAndroid_version() {
		return android_version;
	}

	public String getCountry_code() {
		return country_code;
	}
	public String getInstalled() {
		return instaladas;
	}
}
