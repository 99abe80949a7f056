/*
 * Logs the user out behind a progress dialog, then returns the app to the login screen. The
 * constructor shows the dialog at once. doInBackground starts a cache-directory wipe on its own
 * thread, logs out of Facebook, stops the playback service and resets its static fields, clears
 * preferences and cancels notifications. onPostExecute dismisses the dialog, opens the login
 * activity and finishes the calling activity, then clears both fields, so an instance serves a
 * single logout.
 */
package com.brasanor.songcast.helperobject;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.activity.AccountManager;
import com.brasanor.songcast.facebook.Facebook;

import java.io.File;

public class LogoutAsyncTask extends AsyncTask<Void, Void, Void> {
	private Activity mContext;
	private ProgressDialog progressDialog;

	public LogoutAsyncTask(Activity context) {
		// The dialog is visible from construction, before execute is called; onPreExecute only
		// shows the same dialog again.
		progressDialog = ProgressDialog.show(context, "Logout", "Please wait...");
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// removeCache captures mContext before anything is cleared, and it only starts a thread,
		// so the steps after it never wait for the deletion.
		removeCache();
		Facebook.getInstance(mContext).logoutFromFacebook();
		stopMediaPlayer();
		Utils.clearPreferences(mContext);
		clearAllApplicationNotifications();
		return null;

	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		moveToLoginScreen();
		mContext.finish();
		mContext = null;
		progressDialog = null;
	}

	private void clearAllApplicationNotifications() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) mContext.getSystemService(ns);
		nMgr.cancelAll(); // Clear all notifications
	}

	private void moveToLoginScreen() {
		Intent loginIntent = new Intent(mContext, AccountManager.class);
		// NEW_TASK with CLEAR_TASK starts the login screen in a fresh task with the old activities
		// removed, so Back cannot return to logged-in screens.
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mContext.startActivity(loginIntent);
	}

	//stop playback service
	private void stopMediaPlayer() {
		Intent newIntent = new Intent(mContext, PlaybackService.class);
		mContext.stopService(newIntent);
		// Nothing of this user's playing is kept for the next one.
		SongcastCache.getSongCastCache().removeCache();
		PlaybackService.fileURL = "fileURL";
		PlaybackService.currentSongId = 0;
		PlaybackService.genreName = "";
	}

	//Remove cache 
	private void removeCache() {
		// Deletion runs on a separate thread that is never awaited, so logout can finish before
		// the cache is empty; the thread keeps its own reference to the activity, which
		// onPostExecute drops. Any exception is swallowed.
		final Context context = mContext;
		Thread cacheThread = new Thread() {
			@Override
			public void run() {
				try {
					File dir = context.getCacheDir();
					Utils.logText("dir name is " + dir.getName());
					deleteDir(dir);
				} catch (Exception e) {
				}
			}
		};
		cacheThread.start();
	}

	/**
	 * Deletes a file, or a directory depth first, and returns true only if the path itself was
	 * removed. A null or missing path returns false, and the first child that fails to delete
	 * stops the walk with false, leaving its later siblings in place.
	 */
	public static boolean deleteDir(File dir) {
		boolean deleted = false;
		if (dir != null) {
			Utils.logText("deleted dir name is " + dir.getName());
		}
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return deleted;
				}
			}
			// A directory can only be removed once it is empty, which is why its children go
			// first.
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return deleted;
		}
	}

}
