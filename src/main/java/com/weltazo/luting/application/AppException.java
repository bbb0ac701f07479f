package com.weltazo.luting.application;

/**
 * Failure of a backend call, with its kind: network, HTTP status, JSON parsing or a refused request.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_NETWORK = 1;
	public static final int TYPE_HTTP_CODE = 2;
	public static final int TYPE_JSON = 3;
	public static final int TYPE_SERVER = 4;

	private final int type;
	private final int code;

	private AppException(int type, int code, String message, Exception cause) {
		super(message, cause);
		this.type = type;
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e.toString(), e);
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, "HTTP " + code, null);
	}

	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, 0, e.toString(), e);
	}

	public static AppException server(int status) {
		return new AppException(TYPE_SERVER, status, "status " + status, null);
	}
}
