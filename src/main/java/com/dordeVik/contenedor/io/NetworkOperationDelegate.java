package com.dordeVik.contenedor.io;

import com.dordeVik.contenedor.gui.activities.superclasses.BaseActivityInterface;

/**
 * This interface will be used to send operations to the Business Logic of the application. 
 * It is the intermediate between the Business Logic and the UI
 * The Methods of this interface will use the Network Controller to do the operation 
 */
public interface NetworkOperationDelegate extends BaseActivityInterface {
	
	/**
	 * serverOperationId tells which request the response answers, so one delegate can handle
	 * several operations.
	 */
	public abstract void processNetworkResponse(Object responseHandler, int serverOperationId);
}
