/*
 * Runs an Execution on an AsyncTask background thread and reports the outcome to a Callback on the
 * UI thread. execute(callback) stores the callback and then starts the task. onPreExecute calls
 * onStart, and doInBackground wraps the value or the error in an AsyncTaskResult. onPostExecute
 * then calls onSuccess or onFailure, followed by onComplete. waitForResult blocks on get() instead
 * of using the callback.
 */
package com.pelsator.commons;

import android.os.AsyncTask;

import com.pelsator.exception.BLException;

import java.util.concurrent.ExecutionException;

public class BusinessLogicImpl<R extends Object> extends AsyncTask<Void, Void,
        AsyncTaskResult<R>> implements BusinessLogic<R> {

  protected Callback<R> callback;

  protected Execution<R> execution;

  /**
   * Create business logic objects.
   * 
   * @param execution the execution
   */
  public BusinessLogicImpl(Execution<R> execution) {
    this.execution = execution;
  }

  @Override
  public void cancelAsync(boolean mayInterruptIfRunning) {
    cancel(mayInterruptIfRunning);
  }

  @Override
  public void execute(Callback<R> callback) {

    // This must be set before super.execute(), because onPreExecute reads it right away; an
    // AsyncTask instance can also be executed only once.
    this.callback = callback;
    super.execute();
  }

  @Override
  protected void onPreExecute() {
    this.callback.onStart();
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(AsyncTaskResult<R> result) {
    // A null error selects success, so a result whose value is null still goes to onSuccess.
    if (result.getError() == null) {
      this.callback.onSuccess(result.getResult());
    } else {
      this.callback.onFailure(result.getError());
    }
    this.callback.onComplete();
    super.onPostExecute(result);
  }

  @Override
  protected AsyncTaskResult<R> doInBackground(Void... params) {
    AsyncTaskResult<R> asyncResult;
    try {
      asyncResult = new AsyncTaskResult<R>(this.execution.onExecute());
    } catch (BLException e) {
      asyncResult = new AsyncTaskResult<R>(e);
    } catch (Exception e) {
      BLException ble = new BLException(BLException.Reason.UNKNOWNREASON);
      asyncResult = new AsyncTaskResult<R>(ble);
    }
    return asyncResult;
  }

  @Override
  public AsyncTaskResult<R> waitForResult() {

    try {
      return get();
    } catch (InterruptedException e) {
      return new AsyncTaskResult<R>(
        new BLException(BLException.Reason.SERVICE_ERROR));
    } catch (ExecutionException e) {
      return new AsyncTaskResult<R>(
        new BLException(BLException.Reason.SERVICE_ERROR));
    }
  }
}
