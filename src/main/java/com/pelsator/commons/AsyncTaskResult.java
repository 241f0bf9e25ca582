package com.pelsator.commons;

import com.pelsator.exception.BLException;

/**
 * Holds either a result or an error. A null getError() means success, and onPostExecute branches
 * on exactly that.
 */
public class AsyncTaskResult<T> {

  private T result;

  private BLException error;

  /**
   * get result.
   * 
   * @return result - T
   */
  public T getResult() {
    return result;
  }

  /**
   * get error.
   * 
   * @return error - BLException
   */
  public BLException getError() {
    return error;
  }

  /**
   * constructor.
   * 
   * @param result - parameter
   */
  public AsyncTaskResult(T result) {
    this.result = result;
  }
  public AsyncTaskResult(BLException error) {
    this.error = error;
  }

}
