/*
 * Turns JSON text into Bean objects, using a fresh Gson per call. The array form parses into T[]
 * and wraps it in a fixed-size list view backed by that array.
 */
package com.pelsator.commons;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class JsonDataDeserializer<T extends Bean> implements DataDeserializer<T> {

    @SuppressWarnings({
        "unchecked"
    })
    public List<T> deserializeArray(String json, Class<T[]> classOfT) {

    	Gson gson = new Gson();
    	T[] beans = gson.fromJson(json, classOfT);
    	
    	return Arrays.asList(beans);
    }
    
	public T deserialize(String json, Class<T> classOfT) {

    	Gson gson = new Gson();
    	return gson.fromJson(json, classOfT);
	}
}
