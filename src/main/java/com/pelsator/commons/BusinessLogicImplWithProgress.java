/*
 * Adds an indeterminate ProgressDialog around the task's lifecycle. The dialog is shown before
 * super.onPreExecute runs, and it is dismissed before the result goes to super.onPostExecute or
 * when the task is cancelled.
 */
package com.pelsator.commons;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * BusinessLogicImpl that shows a progress dialog with the given title and message while the work
 * runs.
 */
public class BusinessLogicImplWithProgress<R> extends BusinessLogicImpl<R> {

  private Context context;

  private String title;

  private String message;

  private ProgressDialog dialog;

  public BusinessLogicImplWithProgress(Execution<R> execution, Context context, String title,
      String message) {
    super(execution);
    this.context = context;
    this.title = title;
    this.message = message;
  }

  @Override
  protected void onPreExecute() {
    // The last argument makes the dialog indeterminate: a spinner with no progress value.
    dialog = ProgressDialog.show(context, title, message, true);
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(AsyncTaskResult<R> result) {
    dialog.dismiss();
    super.onPostExecute(result);
  }

  @Override
  protected void onCancelled() {
    dialog.dismiss();
  }
}
