/*
 * Runs a subclass's work() on a background thread and hands its result or exception back to the
 * thread that called start(), optionally under a progress indicator. start creates its Handler on
 * the calling thread, so it needs a thread with a Looper, normally the UI thread. Results go to
 * show and failures go to showError, which shows an alert whose OK button calls onError.
 */
package com.fentador.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.android.vending.licensing.R;
import com.elvovex.lib.text.translate.Translator;

public abstract class AndroidWorker {
	
	private Context context;
	/**
	 * When true, start shows a ProgressIndicator until the result or the error is delivered.
	 */
	private boolean progress;
	
	/**
	 * Non-null while a run is in progress; start ignores calls until the worker thread clears it.
	 */
	private Thread thread;

	private ProgressIndicator progressIndicator;
	
	
	/**
	 * The progress indicator is shown by default.
	 */
	protected AndroidWorker(Context context) {
		this(context, true);
	}
	
	protected AndroidWorker(Context context, boolean progress) {
		this.context = context;
		this.progress = progress;
	}
	
	
	public void start() {
		// only start task if there is no task currently running...
		if (this.thread == null) {
			
			if (this.progress) {
				// show progress dialog
				this.progressIndicator = new ProgressIndicator(this.context);
				this.progressIndicator.show();
			} else {
				this.progressIndicator = null;
			}
			
			final Handler handler = new Handler();
			this.thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Object object = work();

						// On the handler's thread the indicator is dismissed before show is
						// called. Dismissal errors are ignored, so the result is still delivered.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (AndroidWorker.this.progressIndicator != null) {
									try { AndroidWorker.this.progressIndicator.dismiss(); }
									catch (Exception ignore) {}
									AndroidWorker.this.progressIndicator = null;
								}
								
								show(object);
							}
						});
					} catch (final Exception exception) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (AndroidWorker.this.progressIndicator != null) {
									try { AndroidWorker.this.progressIndicator.dismiss(); }
									catch (Exception ignore) {}
									AndroidWorker.this.progressIndicator = null;
								}
								
								showError(exception);
							}
						});
					}
					
					// and forget thread
					AndroidWorker.this.thread = null;
				}
			});
			// The work runs at the lowest thread priority.
			this.thread.setPriority(Thread.MIN_PRIORITY);
			this.thread.start();
		}
	}

	public abstract Object work() throws Exception;
	
	public abstract void show(Object result);
	
	public void onError() {}
	
	/**
	 * The exception message is passed through Translator before display. Any failure while
	 * building or showing the dialog is swallowed, and in that case onError is not called.
	 */
	public void showError(Exception exception) {
		try {
			new AlertDialog.Builder(this.context)
				.setTitle(R.string.error_title)
				.setMessage(Translator.getString(exception.getMessage()))
				.setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {
						onError();
					}
				}).show();
		} catch (Exception ex) {}
	}

}
