package com.pelsator.commons;

import com.pelsator.exception.BLException;

/**
 * Contract for running business logic off the UI thread. Failures arrive as BLException, either
 * through Callback.onFailure or inside the AsyncTaskResult returned by waitForResult. In
 * BusinessLogicImpl, waitForResult blocks the calling thread until the work has finished.
 */
public interface BusinessLogic<R> {

  /**
   * is spawning the given asynctask.
   * 
   * @param callback
   *          - when method on interface is executed, delegate to caller
   */
  void execute(Callback<R> callback);

  /**
   * Wait for result from Async Task.
   * 
   * @return AsyncTaskResult object
   */
  AsyncTaskResult<R> waitForResult();

  /**
   * cancel a off-thread normally spawned.
   * 
   * @param mayInterruptIfRunning - hint to instruct the holder of this thread
   */
  void cancelAsync(boolean mayInterruptIfRunning);

  /**
   * Callback.
   * 
   * @param <R> Type
   */
  public interface Callback<R> {

    /**
     * on successfully retrieving data from business logic.
     * 
     * @param result R result
     */
    void onSuccess(R result);

    /**
     * when failure occurs at business logic.
     * 
     * @param exception Exception
     */
    void onFailure(BLException exception);

    /**
     * fire just before execute business logic. meant to do UI setup, display spinners, etc.
     */
    void onStart();

    /**
     * fire business logic is completed, meant to do UI clean up, etc.
     */
    void onComplete();

  }

  /**
   * Execution.
   * 
   * @param <R> Type
   */
  public interface Execution<R> {

    /**
     * execution part of business logic.
     * 
     * @return R object
     * @throws BLException - throw if failure on business logic.
     */
    R onExecute() throws BLException;

  }
}
