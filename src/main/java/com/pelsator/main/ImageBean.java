/*
 * Holds one photo's fields as strings, filled by Gson from matching JSON keys.
 */
package com.pelsator.main;

import com.pelsator.commons.Bean;

public class ImageBean implements Bean {
    public String created_time;
    public String id;
    public String name;
    public String source;
    public String likes;
}
