package eu.bratavex.espas.gui.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Stand-in for the portal's access error, sent over GWT RPC with the reason as its code.
 */
public class UserAccessException extends Exception implements IsSerializable {

	public enum ErrorCode {
		INVALID_USERNAME, INVALID_PASSWORD, NOT_ACTIVATED, USER_ALREADY_EXISTS
	}

	private ErrorCode errorCode;

	public UserAccessException() {
	}

	public UserAccessException(ErrorCode errorCode) {
		super(String.valueOf(errorCode));
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
