package com.pelsator.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Class StringUtils used for the general String operations.
 */
public class StringUtils {
	
	/**
	 * Instantiates a new string utils.
	 */
	private StringUtils() {
	// Left blank
	}
	
	/**
	 * Return the result merge of two given strings.
	 * 
	 * @param one the first string to be merged.
	 * @param second the second string to be merged.
	 * @param defaultString the default string if other conditions failed.
	 * @param separator the separator between the two string.
	 * 
	 * @return the merged string based on the defined pattern.
	 */
	public static String getCompoundString(String one, String second, 
			String defaultString, String separator) {
		
		// Starts as one, so a blank second alone returns one unchanged, and the default is used
		// only when both are blank. Inputs come back untrimmed, e.g. ("a", "b", "x", "-") gives
		// "a-b".
		String string = one;
		// Both sent strings are not empty.
		if (!one.trim().equals("") && !second.trim().equals("")) {
			string = one + separator + second;
		} 
		else if (one.trim().equals("")) {
			if (!second.trim().equals("")) {
				string = second;
			} else {
				string = defaultString;
			}
		}
		return string;
	}
	
	/**
	 * Return the only string.
	 * 
	 * @param one the string to check.
	 * @param defaultString the default string if the given one is empty.
	 * 
	 * @return the only string.
	 */
	public static String getSingleString(String one, String defaultString) {
		String string = "";
		// The string is not empty.
		if (!one.trim().equals("")) {
			string = one;
		} else {
			string = defaultString;
		}
		return string;
	}
	
	/**
	 * Checks if is numeric.
	 * 
	 * @param input the number
	 * 
	 * @return true, if is numeric
	 */
	public static boolean isNumeric(String input) {
		boolean result = false;
		if (!input.trim().equals("")) {
			try {
				// Values outside the int range, such as "2147483648", throw here and so report
				// false.
				Integer.valueOf(input.trim());
				result = true;
			}
			catch(Exception ex) {
				// Do nothing
			}
		}
		return result;
	}
	
	/**
	 * Validate phone number
	 *  
	 * @return true, if is phone is valid
	 */
	public static boolean validPhone(String phoneNumber){
		// Accepts only the form 212-555-0123, where the first digit is 2 to 9.
		return phoneNumber.trim().matches("^[2-9]\\d{2}-\\d{3}-\\d{4}$");
	}
	
	/**
	 * Validate zip code
	 *  
	 * @return true, if is zip code is valid
	 */
	public static boolean validZipCode(String zipCode){
		return zipCode.trim().matches("^\\d{5}(-\\d{4})?$");
	}
	
	/**
	 * Validate email
	 *  
	 * @return true, if is email is valid
	 */
	public static boolean validEmail(String email){
		return email.trim().matches("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	}
	
	/**
	 * Check if string is null or empty
	 *  
	 * @return true, if the string is null or empty
	 */
	public static boolean isNullorEmpty(String string){
		boolean value = false;
		// The null test comes first so trim is never called on null.
		if(string == null || string.trim().equals("")){
			value = true;
		}
		
		return value;
	}
	
	/**
	 * Check if a URL is valid.
	 * 
	 * @param URL the full URL
	 * 
	 * @return true, is valid false otherwise
	 */
	public static boolean validUrl(String URL) {
		boolean valid = false;
		try {
			// A null URL makes matcher throw, which lands in the catch and yields false.
			Pattern patt = Pattern.compile("(http|https)://([a-zA-Z0-9.-]|%[0-9A-Za-z]|/|:[0-9]?|(/[\\w-]+)*)*(\\?\\S*)?");
			Matcher matcher = patt.matcher(URL);
			valid =  matcher.matches();
		}
		catch(RuntimeException runTime) {
			//Handled as fail
		}
		return valid;
	}
}
