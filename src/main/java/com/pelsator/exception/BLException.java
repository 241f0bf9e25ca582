package com.pelsator.exception;

/**
 * Checked failure that carries a Reason. No message or cause is set, so reason is the only detail
 * it holds.
 */
public class BLException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Enumerator used to identify the reason of the
	 * failure
	 *
	 */
	public enum Reason{

		 /** Connection error. */ CONNECTION_ERROR,

		/** server error. */ SERVICE_ERROR,

		/** Wrong host. */ INVALID_HOST,

		/** Wrong login. */ INVALID_LOGIN, UNKNOWNREASON
	}

	/** Reason of this exception. */
	public Reason reason;

	/**
	 * Create the BLException.
	 *
	 * @param reason the reason
	 */
	public BLException(Reason reason){
		this.reason = reason;
	}
}
