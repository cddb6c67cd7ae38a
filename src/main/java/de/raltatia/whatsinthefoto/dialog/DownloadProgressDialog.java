/*
 * Offers to download the level zip packages from currentPoolId up to GameState.getLastPoolId() and
 * shows their progress. The Download button starts a worker thread running DownloadLevelRunnable;
 * HttpClient reports back through onProgress, which posts a shared ProgressUpdater to the
 * UI-thread handler. The Later button and onDestroy only set a cancel flag that the worker checks.
 * Every path (cancel, finish or failure) ends by opening Main and dismissing. The caller must set
 * the pool id, image count and size through the setters before the view is created; these values
 * survive recreation through the saved state.
 */
package de.raltatia.whatsinthefoto.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.activity.Main;
import de.raltatia.whatsinthefoto.activity.core.WhatsInTheFotoActivity;
import de.raltatia.whatsinthefoto.adapter.FlurryAdapter;
import de.raltatia.whatsinthefoto.entity.GameState;
import de.raltatia.whatsinthefoto.util.HttpClient;

import java.io.File;
import java.io.IOException;

public class DownloadProgressDialog extends DialogFragment {

	/**
	 * First package number to download; the worker goes from here up to the last pool id,
	 * inclusive.
	 */
	private int currentPoolId;
	private int additionalImages;
	/**
	 * Shown as the total in the "done / total" progress text and in the initial info text.
	 */
	private int approximatingSize;

	private Button btnDownload;
	private Button btnLater;
	private ProgressBar pbDownload;
	private TextView tvInfo;
	private TextView tvPackageProgress;
	private TextView tvProgress;

	/**
	 * These format strings are built in onCreate and filled in by ProgressUpdater on the UI
	 * thread.
	 */
	private String continueLater;
	private String packageProgress;
	private String progress;
	private String progressInfo;

	/**
	 * References a handler on the UI thread that handles the runnables of the download thread.
	 */
	private Handler progressHandler;

	/**
	 * References the runnable that is doing the download job in the worker thread.
	 */
	private DownloadLevelRunnable downloadRunnable;

	/**
	 * References the worker thread that is executing the {@code downloadRunnable}.
	 */
	private Thread downloadThread;

	/**
	 * Handles "Download" button click events. Starts the download thread for the desired downloadable content
	 *
	 */
	private class ClickDownloadListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Offline, only an alert is shown and no thread starts.
			if(!((WhatsInTheFoto) getActivity().getApplicationContext()).isOnline()) {
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setMessage(getString(R.string.noInternet));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btnOk), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dlg, int which) {
						// do nothing
					}

				});
				alertDialog.show();
			} else if(downloadRunnable == null) {
				downloadRunnable = new DownloadLevelRunnable(currentPoolId);
				downloadThread = new Thread(downloadRunnable);
				downloadThread.start();
			}
		}

	}


	/**
	 * Handles 'Download Later' button click events.
	 *
	 */
	private class ClickLaterListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Cancel only sets a flag; the worker notices it at the next progress callback or
			// after the current package, and then opens Main itself.
			if(downloadRunnable != null) {

				// Cancel the download thread; once it has stopped, it opens Main.
				downloadRunnable.cancel();
			} else {// download didn't even start
				castActivity().openActivity(Main.class);
				dismiss();
			}
		}

	}

	private WhatsInTheFotoActivity castActivity() {
		return (WhatsInTheFotoActivity) getActivity();
	}

	/**
	 * Runnable executed by a worker thread that downloads the level packages
	 * and posts the progress to the UI thread's handler, since only the
	 * UI thread may update the views.
	 *
	 */
	private class DownloadLevelRunnable implements Runnable, HttpClient.ProgressListener {

		private volatile boolean isCanceled;
		private boolean hasDownloadFailed;
		private int currentPackage;
		private int lastPackage;
		private int iPackage;
		private String filesDirName;
		private String downloadUrlStart;
		private ProgressUpdater progressUpdater;

		/**
		 * Shows intermediate download results; posted to the handler of the UI thread.
		 *
		 */
		private class ProgressUpdater implements Runnable {

			public int fileSize;
			public int percent;

			@Override
			public void run() {
				// iPackage is the package now in progress, so the difference counts finished ones;
				// for example, currentPackage 3 and iPackage 5 gives 2 ready.
				int nPackagesReady = iPackage - currentPackage;
				tvProgress.setText(String.format(progress, nPackagesReady, approximatingSize));
				// Converts bytes to MB; for example, percent 50 of fileSize 4000000 shows "2.00 MB
				// / 4.00 MB".
				tvPackageProgress.setText(String.format(packageProgress, percent / 100f * fileSize / 1000000f, fileSize / 1000000f));
				if(nPackagesReady > 0) {
					// Counts 25 images per finished package; for example, 2 packages with
					// additionalImages 100 gives 50 done and 50 remaining.
					tvInfo.setText(String.format(progressInfo, nPackagesReady * 25, additionalImages - (nPackagesReady * 25)));
					btnLater.setText(continueLater);
				}
				pbDownload.setProgress(percent);
			}
		}

		public DownloadLevelRunnable(int currentPoolId) {
			isCanceled = false;
			hasDownloadFailed = false;
			currentPackage = currentPoolId;
			lastPackage = GameState.getLastPoolId();
			filesDirName = getActivity().getFilesDir().getAbsolutePath();
			downloadUrlStart = "https://downloads.example/itemdownload/" + getString(R.string.language) + "/level";
			progressUpdater = new ProgressUpdater();
		}

		public void cancel() {
			isCanceled = true;
		}

		/**
		 * For each package that is being downloaded, fill in the results using a handler from the UI thread.
		 *
		 * @return inverted cancel notifier (in order for a download to continue, we return true)
		 */
		@Override
		public boolean onProgress(int percent, int fileSize) {
			// One ProgressUpdater is reused, so each call overwrites its fields before posting it
			// again.
			progressUpdater.percent = percent;
			progressUpdater.fileSize = fileSize;
			progressHandler.post(progressUpdater);
			return !isCanceled;
		}

		@Override
		public void run() {

			// Hides Download so the user cannot start again while the loop runs.
			progressHandler.post(new Runnable() {
				@Override
				public void run() {
					btnDownload.setVisibility(View.INVISIBLE);
				}
			});

			// Download each package
			for(iPackage = currentPackage; iPackage <= lastPackage; iPackage++) {
				// For package 3 this requests ".../level3.zip" and stores it as level3.zip in the
				// app's files directory.
				String url = downloadUrlStart + iPackage + ".zip";
				String resultFileName = filesDirName + "/level" + iPackage + ".zip";
				try {
					HttpClient.downloadTo(url, resultFileName, this);
				} catch (IOException e) {
					hasDownloadFailed = true;
					deleteCanceledFile();
					e.printStackTrace();
					break;
				}

				// Stop the download of further packages if cancel flag was set
				if(isCanceled) {
					deleteCanceledFile();
					progressHandler.post(new Runnable() {
						@Override
						public void run() {
							// The fragment may already be detached (for example, after onDestroy
							// canceled the download), and then getActivity() would be null.
							if(!isAdded()) {
								return;
							}
							castActivity().openActivity(Main.class);
							dismiss();
						}
					});
					// Returning skips the completion alert below.
					return;
				}
			}

			progressHandler.post(new Runnable() {
				@Override
				public void run() {
					if(!isAdded()) {
						return;
					}
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					// The alert cannot be cancelled, so leaving it always goes through OK, which
					// opens Main.
					alertDialog.setCancelable(false);
					if(hasDownloadFailed) {
						alertDialog.setMessage(getString(R.string.downloadFailed));
					} else {
						alertDialog.setMessage(getString(R.string.filesComplete));
					}
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btnOk), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg, int which) {
							castActivity().openActivity(Main.class);
							dismiss();
						}
					});
					alertDialog.show();
				}
			});

		}

		private void deleteCanceledFile() {
			// Uses the current iPackage, so it deletes only the file of the package where the loop
			// stopped.
			File canceledFile = new File(filesDirName + "/level" + iPackage + ".zip");
			if(canceledFile.exists()) {
				canceledFile.delete();
			}
		}
	}

	/**
	 * The view reads these values in onCreateView, so they must be set before the dialog is shown.
	 */
	public void setCurrentPoolId(int currentPoolId) {
		this.currentPoolId = currentPoolId;
	}

	public void setAdditionalImages(int additionalImages) {
		this.additionalImages = additionalImages;
	}

	public void setApproximatingSize(int size) {
		approximatingSize = size;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the setters are not called again, so the values come from
		// onSaveInstanceState.
		if(savedInstanceState != null) {
			currentPoolId = savedInstanceState.getInt("currentPoolId");
			additionalImages = savedInstanceState.getInt("additionalImages");
			approximatingSize = savedInstanceState.getInt("approximatingSize");
		}
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog);
		// Created in onCreate on the main thread, so it binds to the main looper and runs the
		// worker's posts there.
		progressHandler = new Handler();
		packageProgress = "%1$.2f MB / %2$.2f MB";
		progress = getString(R.string.filesComplete) + ": %1$d / %2$d";
		progressInfo = getString(R.string.downloadProgressInfo);
		continueLater = getString(R.string.continueLater).toUpperCase();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentPoolId", currentPoolId);
		outState.putInt("additionalImages", additionalImages);
		outState.putInt("approximatingSize", approximatingSize);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A download that this dialog can no longer show stops; the new dialog offers it again.
		if(downloadRunnable != null) {
			downloadRunnable.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		FlurryAdapter.logScreenDownload();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dlg = inflater.inflate(R.layout.dialog_download, null);

		// Get references to dialog's views
		pbDownload = (ProgressBar) dlg.findViewById(R.id.pbDownload);
		tvInfo = (TextView) dlg.findViewById(R.id.tvInfo);
		tvPackageProgress = (TextView) dlg.findViewById(R.id.tvPackageProgress);
		tvProgress = (TextView) dlg.findViewById(R.id.tvProgress);

		// Fill TextViews with content
		tvInfo.setText(getString(R.string.downloadInfo, additionalImages, approximatingSize));
		tvProgress.setText(String.format(progress, 0, approximatingSize));
		tvPackageProgress.setText("");
		btnDownload = (Button) dlg.findViewById(R.id.btnDownload);
		btnLater = (Button) dlg.findViewById(R.id.btnLater);
		// Labels are upper-cased, and continueLater is upper-cased in onCreate to match once it
		// replaces the Later text.
		btnDownload.setText(btnDownload.getText().toString().toUpperCase());
		btnLater.setText(btnLater.getText().toString().toUpperCase());
		btnDownload.setOnClickListener(new ClickDownloadListener());
		btnLater.setOnClickListener(new ClickLaterListener());

		return dlg;
	}
}
