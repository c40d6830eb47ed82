/*
 * Contract for consumers of raw server response text, with one entry point per response kind:
 * general, comments, impressions with an extra leading string, and ids. Implementors must also be
 * Serializable.
 */
package com.dordeVik.contenedor.io;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

public interface ParsingHandler extends Serializable {
	
	public void process(String data) throws IOException, ParsingException;
	public void processComentarios(String object) throws IOException, ParsingException;
	public void processImpresiones(String object,String data) throws IOException, ParsingException, JSONException;
	public void processId(String object) throws IOException, ParsingException, JSONException;



}
