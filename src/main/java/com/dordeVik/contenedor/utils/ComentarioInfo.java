/*
 * A plain holder of a comment's message, the user's mail and a table of extra fields, which
 * ClientHttp.sendMail copies into the form it posts.
 */
package com.dordeVik.contenedor.utils;

import java.util.Hashtable;

/**
 * What the feedback screen sends with a comment.
 */
public class ComentarioInfo {

	private String message;
	private String userMail;
	private Hashtable<String, String> info;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserMail() {
		return userMail;
	}

	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}

	public Hashtable<String, String> getInfo() {
		return info;
	}

	public void setInfo(Hashtable<String, String> info) {
		this.info = info;
	}
}
