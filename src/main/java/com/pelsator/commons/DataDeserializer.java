package com.pelsator.commons;

import java.util.List;

/**
 * 
 * 
 * @param <T>
 *          the bean object class
 */
public interface DataDeserializer<T extends Bean> {

    /**
     * Parses the JSON string into beans of the given class. The array form returns them as a list.
     */
    List<T> deserializeArray(String json, Class<T[]> classOfT);

    T deserialize(String json, Class<T> classOfT);

}
