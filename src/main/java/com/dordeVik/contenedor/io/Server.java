/*
 * Maps integer operation ids to REST endpoint URLs and runs each request through one ClientHttp
 * held in a static field. The static initializer fills the URL table when the class loads. The
 * constructor creates the client, so a Server must be constructed before any operation, including
 * the static sendUsageStatisticOperationId. Dispatcher methods pick a private operation by id,
 * build its URL by formatting in the user id or appending path segments, and pass a ServerResponse
 * to the client. Most of them replace an IOException with one carrying a user-facing message.
 */
package com.dordeVik.contenedor.io;

import android.graphics.Bitmap;
import android.util.Log;

import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.model.ApplicationMethods;
import com.dordeVik.contenedor.model.UserPreferences;
import com.dordeVik.contenedor.utils.ComentarioInfo;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Hashtable;

import org.json.JSONException;

/**
 * This class will handle all the server operations. Every operation is
 * executed by creating the required params in a hashtable and calling
 * the 'doNetworkOperation' of this class
 */
public class Server {

	// Instances variables
	private static ClientHttp clienteHttp = null;

	/** The operation Ids. */
	public static final int GET_ITEMS_OPERATION = 0;
	/**
	 * Operation ids double as indexes into OPERATIONS_PATH: 0, 1, 3, 4, 5, 6 and 7 each select an
	 * entry. Index 2 has no constant, and GET_IMAGE_FROM_URL is only a switch case, not a table
	 * index.
	 */
	public static final int SEND_USAGE_STATISTIC = 1;
	public static final int SEND_USAGE_STATISTIC_OPERATION = 3;
	public static final int SEND_APPS_INSTALLED = 4;
	public static final int SEND_ITEMS_VISIBLES = 6;
	public static final int SEND_NEW_MAIL = 7;
	public static final int GET_OPTIONS_FOR_COMMENTS = 5;
	public static final int GET_IMAGE_FROM_URL = 100;
	/**
	 * Key under which getImage expects the image URL in the params table.
	 */
	public static final String IMAGE_URL = "imageUrl";

	/** The Constant OPERATIONS_PATH. */
	public static String[] OPERATIONS_PATH = null;

	/**
	 * Instantiates a new server.
	 */
	public Server() {
		// Replaces the client shared by every Server instance and by the static methods; a later
		// construction swaps it for all of them.
		clienteHttp = new ClientHttp(AppDelegate.getInstance()
				.getApplicationContext());

	}

	// Configurar
	static {
		// Runs once at class load, so the URL table is filled before any instance or static method
		// uses it.
		setupProductionServer();
	}

	private static void setupProductionServer() {
		OPERATIONS_PATH = new String[] {

				"https://api2.backend.example/contenedor/json/do/6.5/contenedor.json", // JSON LISTA COMPLETA

				"https://api2.backend.example/logs/generate_entry/%s.json", // Estadisticas

				"https://api.backend.example/contenedorProduccion/produccion/%s/Notify.json",

				"https://api2.backend.example/usuarios/encuentra_o_crea/1.json",

				"https://api2.backend.example/aplicaciones/actualizar/%s.json",
				 
				"https://api.backend.example/contenedorProduccion/produccion/mx/version6.5/comentarios.json",
				"https://api2.backend.example/impresiones/registrar_en_batch/%s.json",

				"https://feedback.backend.example:8090/appFeedback/service/feedback/application/"

		};
	}

	/**
	 * No bounds check: ids outside 0–7, such as GET_IMAGE_FROM_URL, throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getOperationUrl(int opId) {
		return OPERATIONS_PATH[opId];
	}

	/**
	 * The operationId is the commandId for the specific network operation.
	 * params is a Hashtable that will be in charge of send the needed
	 * parameters For every operation a new serverResponse will be created by
	 * sending the specific parsingHandler needed to parse the responseString
	 * for eachone
	 */
	public ServerResponse doNetworkOperation(int operationId,
			Hashtable<String, Object> params) throws IOException,
			ParsingException, URISyntaxException {
		// Only ids 0, 5 and 100 have a case; any other id sends nothing and returns null.
		ServerResponse serverResponse = null;
		try {
			switch (operationId) {
			case GET_ITEMS_OPERATION:
				/** LISTA COMPLETA **/
				serverResponse = getContainerItemsOperation();

				break;

			case GET_OPTIONS_FOR_COMMENTS:
				serverResponse = getOptionsForComments();

				break;

			/** IMAGENES **/
			case GET_IMAGE_FROM_URL:
				serverResponse = getImage(params);
				break;
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Only IOException is rewrapped; ParsingException and URISyntaxException pass through
			// unchanged. The new exception carries only the localized text, after the stack trace
			// is printed.
			throw new IOException(AppDelegate.getInstance().getResources()
					.getString(R.string.alert_message_connectionError));
		}

		return serverResponse;

	}

	public String doNetworkOperationItemsVisibles(int operationId,
			String itemsVisibles, String idTransaction) throws IOException,
			ParsingException, URISyntaxException {

		String resultString = null;

		// Only SEND_ITEMS_VISIBLES is handled; any other id returns null without a request.
		switch (operationId) {
		case SEND_ITEMS_VISIBLES:
			try {
				resultString = sendItemsVisibles(itemsVisibles, idTransaction);
			} catch (IOException e) {
				e.printStackTrace();
				throw new IOException(AppDelegate.getInstance().getResources()
						.getString(R.string.alert_message_connectionError));
			}
			break;
		}
		return resultString;

	}

	public String doNetworkMailService(String comment, String country,
			String packageId, ComentarioInfo comentario) throws IOException,
			ParsingException, URISyntaxException {
		String resultRegister = "";
		try {

			resultRegister = sendNewMail(comment, country, packageId, comentario);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException(AppDelegate.getInstance().getResources()
					.getString(R.string.alert_message_connectionError));
		}
		return resultRegister;
	}

	public String doNetworkOperationId(int operationId,
			Hashtable<String, Object> params) throws IOException,
			ParsingException, URISyntaxException, JSONException {

		String serverResponse = null;

		// Only SEND_USAGE_STATISTIC_OPERATION is handled, and params go to the client as given.
		switch (operationId) {

		case SEND_USAGE_STATISTIC_OPERATION:
			try {
				serverResponse = sendUsageStatisticOperationId(params);
			} catch (IOException e) {
				e.printStackTrace();
				throw new IOException(AppDelegate.getInstance().getResources()
						.getString(R.string.alert_message_connectionError));
			}
			break;

		}
		return serverResponse;

	}

	public String doNetworkOperationEstadistics(int operationId,
			String action, String useragent, int category, String name, String transaction)
			throws IOException, ParsingException, URISyntaxException {

		String IdReturned = null;

		/** ESTADISTICAS */
		switch (operationId) {

		case SEND_USAGE_STATISTIC:
			try {
				IdReturned = sendUsageStatisticOperation(operationId,
						action, useragent, category, name, transaction);
			} catch (IOException e) {
				e.printStackTrace();
				// This path rethrows with fixed text instead of the localized connection-error
				// string.
				throw new IOException("Errrorrrr");
			}
			break;

		}

		return IdReturned;
	}

	public void doNetworkOperationEstadisticsForAppInstalled(int operationId,
			String listaInstalled, String useragent, String country_id,
			String transaction) throws IOException, ParsingException,
			URISyntaxException {

		/** ESTADISTICAS */
		try {
			// sendAppInstalled catches every Exception itself, so this call returns normally even
			// when the request fails.
			sendAppInstalled(operationId, listaInstalled, useragent, country_id,
					transaction);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException("Errrorrrr");
		}

	}

	/**
	 * Cancel network operations.
	 */
	public void cancelNetworkOperations() {
		// Aborts on the shared client, so it affects whichever operation is running through it.
		clienteHttp.abort();
	}

	/**
	 * Gets the container items.
	 * 
	 * @return the container items operation
	 * @throws IOException
	 *           Signals that an I/O exception has occurred.
	 * @throws ParsingException
	 *           the parsing exception
	 * @throws URISyntaxException
	 * 
	 */
	private ServerResponse getContainerItemsOperation() throws IOException,
			ParsingException, URISyntaxException {

		ServerResponse serverResponse = new ServerResponse(
				new ApplicationMethods());
		// With no arguments, format returns the path unchanged, because that entry has no format
		// specifiers.
		String urlString = String.format(OPERATIONS_PATH[GET_ITEMS_OPERATION]);
		clienteHttp.invokeOperation(urlString, null, serverResponse);
		Log.i("ServerResponse.getContainerItemsOperation", urlString);
		return serverResponse;

	}

	private ServerResponse getOptionsForComments() throws IOException,
			ParsingException, URISyntaxException {

		ServerResponse serverResponse = new ServerResponse(
				new ApplicationMethods());
		String urlString = String.format(OPERATIONS_PATH[GET_OPTIONS_FOR_COMMENTS]);
		clienteHttp.invokeOperation(urlString, null, serverResponse);
		Log.i("Comments", urlString);
		return serverResponse;

	}

	public static String sendUsageStatisticOperationId(
			Hashtable<String, Object> params) throws IOException,
			ParsingException, URISyntaxException, JSONException {

		// Parsing is forwarded to an ApplicationMethods handler, but the caller receives the raw
		// string from invokeOperationid, not the ServerResponse.
		ServerResponse serverResponse = new ServerResponse(
				new ApplicationMethods());
		String urlString = String.format(OPERATIONS_PATH[SEND_USAGE_STATISTIC_OPERATION]);
		String serverResponseMSJ = clienteHttp.invokeOperationid(urlString,
				params, serverResponse);

		Log.i("serverResponse", serverResponseMSJ);

		return serverResponseMSJ;

	}

	private String sendItemsVisibles(String itemsVisibles,
			String idTransaction) throws IOException, ParsingException,
			URISyntaxException {

		ServerResponse serverResponse = new ServerResponse(
				new ApplicationMethods());
		String userId = UserPreferences.getInstance().getUserId();
		// The stored user id replaces %s: user id 42 gives a path ending in /42.json.
		String urlString = String.format(OPERATIONS_PATH[SEND_ITEMS_VISIBLES], userId);
		String serverResponseMSJ = clienteHttp.invokeItemsVisibles(
				idTransaction, urlString, itemsVisibles, serverResponse);

		return serverResponseMSJ;

	}

	private String sendNewMail(String comment, String country, String packageId,
			ComentarioInfo comentarioInfo) throws IOException, ParsingException,
			URISyntaxException {

		ServerResponse serverResponse = new ServerResponse(
				new ApplicationMethods());
		// Plain concatenation: the comment may contain '%'
		String urlString = OPERATIONS_PATH[SEND_NEW_MAIL].concat(
				comment).concat("/" + country).concat("/" + packageId);
		String serverResponseMSJ = clienteHttp.sendMail(urlString,
				serverResponse, comentarioInfo);
		Log.i("url complete", "" + urlString);

		return serverResponseMSJ;

	}

	public String sendUsageStatisticOperation(int operationId, String action,
			String useragent, int category, String name, String transaction)
			throws IOException, ParsingException, URISyntaxException {

		// No nested handler, so processing only sets the status code and message.
		ServerResponse serverResponse = new ServerResponse();

		String urlString = String.format(OPERATIONS_PATH[SEND_USAGE_STATISTIC],
				UserPreferences.getInstance().getUserId());

		return clienteHttp.invokeStatistics(urlString, action,
				useragent, category, name, transaction, serverResponse);

	}

	public void sendAppInstalled(int operationId, String installList,
			String useragent, String country_id, String transaction)
			throws IOException, ParsingException, URISyntaxException {

		ServerResponse serverResponse = new ServerResponse();

		try {

		// The user id fills the %s of the app-update path, as in sendItemsVisibles.
		String urlString = String.format(OPERATIONS_PATH[SEND_APPS_INSTALLED],
				UserPreferences.getInstance().getUserId());

		clienteHttp.invokeStatisticsAppInstalled(urlString, installList,
				useragent, country_id, transaction, serverResponse);

		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/******************************************************************************************/
	/*************************************** IMAGENES ***************************************/
	/******************************************************************************************/

	/**
	 * Gets the image.
	 * 
	 * @param params
	 *            the params, with the image url under IMAGE_URL
	 * @return the image
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws ParsingException
	 *             the parsing exception
	 */
	private ServerResponse getImage(Hashtable<String, Object> params)
			throws IOException, ParsingException {
		ServerResponse serverResponse;
		// params must be non-null; if the key is missing, a null url is passed on to the client.
		String url = (String) params.get(IMAGE_URL);

		try {
			Bitmap bitmap = clienteHttp.getImageFromServer(url);
			serverResponse = new ServerResponse(ServerResponse.OPERATION_SUCCESSFUL, null, bitmap);
		} catch (Throwable tr) {
			// Any Throwable, Errors included, becomes code 1, the same value as OPERATION_WARNING,
			// with no bitmap. Callers check the code instead of catching.
			serverResponse = new ServerResponse(1, null, null);
		}

		return serverResponse;
	}

}
