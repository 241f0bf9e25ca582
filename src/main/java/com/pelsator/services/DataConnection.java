package com.pelsator.services;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * An interface that lists all the functions we use to communicate with the back end application,
 * those function are classified as HttpGet and HttpPost.
 */
public interface DataConnection {

	/**
	 * Connection to the given http URL with a POST request carrying the given body.
	 * The result HTTP connection object is returned.
	 * 
	 * @param httpUrl the given URL.
	 * @param postData the request body.
	 * @param headers the http header objects.
	 * 
	 * @return the requested object representation for the differnet methods
	 * 
	 * @throws IOException : the standard Exception for IO operations.
	 */
	public ConnectionResult<String> doPost(
			String httpUrl, String postData, Map<String, String> headers) throws IOException;
	
	/**
	 * Connection to the given http URL with a POST request carrying the given JSON data.
	 * The result HTTP connection object is returned.
	 * 
	 * @param httpUrl the given URL.
	 * @param postData the JSON data to post.
	 * @param headers the http header objects.
	 * @param parameters the http parameter objects for the connection.
	 * 
	 * @return the requested object representation for the differnet methods
	 * 
	 * @throws IOException : the standard Exception for IO operations.
	 */
	public ConnectionResult<String> doPost(
			String httpUrl, JSONObject postData, Map<String, String> headers, Map<String, String> parameters) throws IOException;
	
	/**
	 * Connection to the given http URL with a GET request.
	 * The result HTTP connection object is returned.
	 * 
	 * @param url the given URL.
	 * @param headers the http header objects.
	 * @param parameters the http parameter objects for the connection.
	 * 
	 * @return the requested object representation for the differnet methods
	 * 
	 * @throws IOException : the standard Exception for IO operations.
	 */
	public ConnectionResult<String> doGet(
			String url, Map<String, String> headers,
			Map<String, String> parameters) throws IOException;
	
	/**
	 * Perform http Get on the given URL.
	 * 
	 * @param url the destination URL.
	 * @param parameters the given parameters for the GET request.
	 * 
	 * @return the converted string representation for the returned content.
	 */
	public ConnectionResult<String> doGet(
			String url, Map<String, String> parameters) throws IOException;
}
