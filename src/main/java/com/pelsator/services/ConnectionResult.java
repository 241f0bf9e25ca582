package com.pelsator.services;

/**
 * The Class ConnectionResult is used in the return the result of the connection along with its content.
 * The Class has two fields:
 * 
 * @responseCode : the response code from the connection.
 * @response : the content returned from the connection.
 * 
 * @param <T> the generic type of the result.
 */
public class ConnectionResult<T> {

	/** The response code for the connection. */
	public int responseCode;
	
	/** The response for the connection. */
	public T response;
}
