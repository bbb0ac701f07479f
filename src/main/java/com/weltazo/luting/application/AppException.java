package com.weltazo.luting.application;

/**
 * Failure of a backend call: network, HTTP status, JSON parsing or a refused request.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Private, so every instance comes from a factory below. http and server carry no cause.
	 */
	private AppException(String message, Exception cause) {
		super(message, cause);
	}

	public static AppException network(Exception e) {
		return new AppException(e.toString(), e);
	}

	public static AppException http(int code) {
		return new AppException("HTTP " + code, null);
	}

	public static AppException json(Exception e) {
		return new AppException(e.toString(), e);
	}

	public static AppException server(int status) {
		return new AppException("status " + status, null);
	}
}
