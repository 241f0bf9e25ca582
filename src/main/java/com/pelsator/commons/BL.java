package com.pelsator.commons;

import android.content.Context;

import com.pelsator.preferences.PreferenceAccess;
import com.pelsator.services.DataConnection;

/**
 * Base for business-logic classes. Subclasses reach the web service, the preferences and the
 * context through these protected fields, all set by this constructor.
 */
public abstract class BL {

  /** dataConnection - service that perform all web service call **/
  protected DataConnection dataConnection;
  
  /** prefAccess - the service access to preference **/
  protected PreferenceAccess preferenceAccess;
  
  /** local context. */
  protected Context context;
  
  /**
   * Create BL.
   * @param dataConnection - the web service
   */
  public BL(DataConnection dataConnection, PreferenceAccess preference, Context context) {
    this.dataConnection = dataConnection;
    this.preferenceAccess = preference;
    this.context = context;
  }
}
