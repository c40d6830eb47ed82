/*
 * Sends the app's server calls over HttpURLConnection and passes each parsed reply body on to a
 * ServerResponse. Each invoke method builds a table of form fields and calls request. request
 * opens the connection, POSTs the fields as URL-encoded UTF-8 when there are any, and reads the
 * whole body as a UTF-8 string. The caller then hands that string to the matching ServerResponse
 * method. The last opened connection is kept in a field so abort can disconnect it. Requests made
 * one after another share that field, so abort reaches only the most recent one.
 */
package com.dordeVik.contenedor.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dordeVik.contenedor.utils.ComentarioInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;

/**
 * Makes the HTTP requests of io.Server: the values go as form fields, and each reply body is
 * handed to the ParsingHandler method of the ServerResponse that belongs to it.
 */
public class ClientHttp {

	/**
	 * In milliseconds, applied to both connecting and reading, so a stalled server fails a call
	 * after about 15 seconds at either stage.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * The connection most recently opened by open; abort reads it, and each new request replaces
	 * it.
	 */
	private HttpURLConnection connection;

	/**
	 * The context is not kept; besides the timeout constant, the client holds only the current
	 * connection.
	 */
	public ClientHttp(Context context) {
	}

	/**
	 * Posts params, or GETs when params is null, then picks the parser by the URL. The
	 * comments-options URL from Server goes to processComentarios and every other URL to process.
	 * The raw reply is returned only after parsing did not throw.
	 */
	public String invokeOperation(String url, Hashtable<String, Object> params, ServerResponse response)
			throws IOException, ParsingException {
		String reply = request(url, params);
		// Plain string equality, so only a URL identical to Server's comments-options URL is
		// parsed as comments.
		if (url.equals(Server.getOperationUrl(Server.GET_OPTIONS_FOR_COMMENTS))) {
			response.processComentarios(reply);
		} else {
			response.process(reply);
		}
		return reply;
	}

	/**
	 * Same request, but the reply goes to processId, and its JSONException reaches the caller
	 * unwrapped, unlike in invokeItemsVisibles.
	 */
	public String invokeOperationid(String url, Hashtable<String, Object> params, ServerResponse response)
			throws IOException, ParsingException, JSONException {
		String reply = request(url, params);
		response.processId(reply);
		return reply;
	}

	/**
	 * Sends the visible items string and the transaction id as the form fields items and
	 * transaction, and passes the same transaction id to processImpresiones with the reply.
	 */
	public String invokeItemsVisibles(String idTransaction, String url, String itemsVisibles, ServerResponse response)
			throws IOException, ParsingException {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("items", itemsVisibles);
		params.put("transaction", idTransaction);
		String reply = request(url, params);
		try {
			response.processImpresiones(reply, idTransaction);
		} catch (JSONException e) {
			throw new ParsingException(e.getMessage());
		}
		return reply;
	}

	/**
	 * Posts one statistics event; open turns the category int into its decimal text, so category 3
	 * is sent as category=3. The reply is returned unparsed.
	 */
	public String invokeStatistics(String url, String action, String useragent, int category, String name,
			String transaction, ServerResponse response) throws IOException {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("action", action);
		params.put("user_agent", useragent);
		params.put("category", category);
		params.put("name", name);
		params.put("transaction", transaction);
		return request(url, params);
	}

	/**
	 * Posts the installed list with the user agent, country code and transaction; the reply is
	 * returned unparsed.
	 */
	public String invokeStatisticsAppInstalled(String url, String installList, String useragent, String countryId,
			String transaction, ServerResponse response) throws IOException {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("installed", installList);
		params.put("user_agent", useragent);
		params.put("country_code", countryId);
		params.put("transaction", transaction);
		return request(url, params);
	}

	/**
	 * Starts from a copy of the comment's info table, so adding message and mail leaves the
	 * ComentarioInfo unchanged. The Hashtable copy constructor throws NullPointerException if info
	 * was never set, and a null message fails too, since Hashtable rejects null values. The mail
	 * goes through String.valueOf, so a null mail is sent as the text null.
	 */
	public String sendMail(String url, ServerResponse response, ComentarioInfo comentarioInfo) throws IOException {
		Hashtable<String, Object> params = new Hashtable<String, Object>(comentarioInfo.getInfo());
		params.put("message", comentarioInfo.getMessage());
		params.put("mail", String.valueOf(comentarioInfo.getUserMail()));
		return request(url, params);
	}

	/**
	 * A GET with no form; BitmapFactory returns null when the bytes are not an image, and an error
	 * status throws IOException before any decoding.
	 */
	public Bitmap getImageFromServer(String url) throws IOException {
		InputStream in = open(url, null);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Stops the request under way.
	 */
	public void abort() {
		// Read once into a local so the null check and the disconnect use the same connection,
		// even if a new request replaces the field meanwhile.
		HttpURLConnection current = connection;
		if (current != null) {
			current.disconnect();
		}
	}

	/**
	 * Buffers the whole body in memory in 4 KB chunks before decoding it as UTF-8; the finally
	 * block closes the stream even when a read fails.
	 */
	private String request(String url, Hashtable<String, Object> params) throws IOException {
		InputStream in = open(url, params);
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			return body.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * A GET without params, a form POST with them; a failed connection or an error status throws
	 * IOException.
	 */
	private InputStream open(String url, Hashtable<String, Object> params) throws IOException {
		// Stored before any I/O so abort can cancel this request while it connects, writes or
		// reads.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection = conn;
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// With params null nothing is written and the connection stays a GET.
		if (params != null) {
			StringBuilder form = new StringBuilder();
			// Hashtable iteration order is unspecified, so fields may go out in any order. Each
			// key and value is URL-encoded, so a user_agent of "a b" is sent as user_agent=a+b.
			for (Map.Entry<String, Object> param : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		// For an HTTP error status of 400 or above, getInputStream throws IOException, which is
		// how a failed reply reaches the invoke methods.
		return conn.getInputStream();
	}
}
