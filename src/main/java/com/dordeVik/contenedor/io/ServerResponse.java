/*
 * Records the status of one server call and can forward the response text to a nested handler.
 * Each of the four process methods takes the same steps: null data sets OPERATION_ERROR with a
 * localized unavailable message and skips the handler. Otherwise the code becomes
 * OPERATION_SUCCESSFUL, and the handler, if it is a ParsingHandler, parses the data. A handler
 * that is not a ParsingHandler, such as a bitmap, is only carried for getResponse.
 */
package com.dordeVik.contenedor.io;

import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.appDelegate.AppDelegate;

import java.io.IOException;

import org.json.JSONException;

/**
 * This class represent the response that the server will send with all the data
 * that the operation response has. The messageCode and the messageText will
 * have all the data that after the parsing of the responseString we need to
 * use.
 */
public class ServerResponse implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	// Operation status
	public static final int OPERATION_STATUS_UNKNOWN = -1000;
	public static final int OPERATION_SUCCESSFUL = 0;
	public static final int OPERATION_SESSION_EXPIRED = -100;
	public static final int OPERATION_WARNING = 1;
	public static final int OPERATION_ERROR = 2;
	public static final int OPERATION_OPTIONAL_UPDATE = 3;

	// Instance variables
	private int messageCode = OPERATION_STATUS_UNKNOWN;
	/**
	 * Stays null on success; it is set only for null data or through the three-argument
	 * constructor.
	 */
	private String messageText = null;
	private Object responseHandler = null;

	// Constructor
	public ServerResponse() {

	}

	// Constructor
	public ServerResponse(int messageCode, String messageText,
			Object responseHandler) {
		// Sets the status directly, for results that need no parsing, such as a downloaded image.
		this.messageCode = messageCode;
		this.messageText = messageText;
		this.responseHandler = responseHandler;

	}

	// Constructor
	public ServerResponse(Object responseHandler) {
		// The status stays OPERATION_STATUS_UNKNOWN until a process method runs.
		this.responseHandler = responseHandler;

	}

	/**
	 * @return the messageCode
	 */
	public int getMessageCode() {
		return messageCode;
	}

	/**
	 * @return the messageText
	 */
	public String getMessageText() {
		return messageText;
	}

	/**
	 * @return the responseHandler
	 */
	public Object getResponse() {
		return responseHandler;
	}

	public void process(String data) throws IOException, ParsingException {

		if (data == null) {
			messageCode = OPERATION_ERROR;
			messageText = AppDelegate.getInstance().getString(
					R.string.alert_message_serviceNotAvailable);
		}

		else {
			messageCode = OPERATION_SUCCESSFUL;
			// The code is set to successful before the handler runs, so if the handler throws,
			// getMessageCode still reports success.
			if (responseHandler != null
					&& responseHandler instanceof ParsingHandler) {
				((ParsingHandler) responseHandler).process(data);

			}

		}
	}

	public void processComentarios(String data) throws IOException,
			ParsingException {

		if (data == null) {
			messageCode = OPERATION_ERROR;
			messageText = AppDelegate.getInstance().getString(
					R.string.alert_message_serviceNotAvailable);
		}

		else {
			messageCode = OPERATION_SUCCESSFUL;
			if (responseHandler != null
					&& responseHandler instanceof ParsingHandler) {
				((ParsingHandler) responseHandler).processComentarios(data);

			}

		}
	}

	@Override
	public void processImpresiones(String token, String data)
			throws IOException, ParsingException, JSONException {

		if (data == null) {
			messageCode = OPERATION_ERROR;
			messageText = AppDelegate.getInstance().getString(
					R.string.alert_message_serviceNotAvailable);
		}

		else {
			messageCode = OPERATION_SUCCESSFUL;
			// The leading string is passed unchanged as the handler's first argument.
			if (responseHandler != null
					&& responseHandler instanceof ParsingHandler) {
				((ParsingHandler) responseHandler).processImpresiones(token,
						data);

			}

		}

	}

	@Override
	public void processId(String data) throws JSONException, IOException,
			ParsingException {
		if (data == null) {
			messageCode = OPERATION_ERROR;
			messageText = AppDelegate.getInstance().getString(
					R.string.alert_message_serviceNotAvailable);
		}

		else {
			messageCode = OPERATION_SUCCESSFUL;
			if (responseHandler != null
					&& responseHandler instanceof ParsingHandler) {
				((ParsingHandler) responseHandler).processId(data);

			}

		}
	}

}
