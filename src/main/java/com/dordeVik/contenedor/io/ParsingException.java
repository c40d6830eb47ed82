package com.dordeVik.contenedor.io;

/**
 * This is an exception class to handle errors in the parsing of a Server
 * response
 */
public class ParsingException extends Exception {

	/**
	 * A fixed id keeps serialized instances of this exception readable across builds of the class.
	 */
	private static final long serialVersionUID = 1L;

	// Constructor
	public ParsingException(String errorMessage) {
		super(errorMessage);
	}

}
