/*
 * Fetches a page's photo list from the Graph photos endpoint and parses it into an ImagesBean.
 * Only HTTP 200 is parsed; any other code throws SERVICE_ERROR and an IOException becomes
 * CONNECTION_ERROR. Callers therefore get either a bean or a BLException.
 */
package com.pelsator.main;

import android.content.Context;

import com.pelsator.commons.BL;
import com.pelsator.commons.DataDeserializer;
import com.pelsator.commons.JsonDataDeserializer;
import com.pelsator.exception.BLException;
import com.pelsator.preferences.PreferenceAccess;
import com.pelsator.services.ConnectionResult;
import com.pelsator.services.DataConnection;

import java.io.IOException;

public class MainBL extends BL {

	/**
	 * A single deserializer serves every call, and each call still builds its own Gson.
	 */
	private DataDeserializer<ImagesBean> dataDeser = new JsonDataDeserializer<ImagesBean>();
		
    /**
     * Create Main BL.
     * 
     * @param dataConnection the remote web service
     */
    public MainBL(DataConnection dataConnection, PreferenceAccess preferenceAccess, Context context) {
        super(dataConnection, preferenceAccess, context);

    }
    
    public ImagesBean getImages(String accessToken) throws BLException {

    	ImagesBean images = null;
        try {
        			
            // The limit parameter caps one response at 300 photos, and fields asks only for source
            // and name.
            ConnectionResult<String> getResult = dataConnection.doGet("https://graph.facebook.com/183024498468204/photos?fields=source,name&limit=300&access_token="+accessToken, 
                    null, null);

            switch (getResult.responseCode) {
                case 200:

                    images = dataDeser.deserialize(getResult.response, ImagesBean.class);
                    break;
                default:
                    throw new BLException(BLException.Reason.SERVICE_ERROR);
            }

        } catch (IOException e) {
            throw new BLException(BLException.Reason.CONNECTION_ERROR);
        }
 

        return images;
    }
}
