/*
 * Wraps the photo list that Gson fills from the response's data array.
 */
package com.pelsator.main;

import com.pelsator.commons.Bean;

import java.util.List;

public class ImagesBean implements Bean {
    public List<ImageBean> data;
}
