/*
 * Dialog that offers to download level packages as zip files and shows the progress. The caller
 * sets the pool id, image count and size before showing it, and onSaveInstanceState keeps them
 * across recreation. The download button starts a DownloadLevelTask, which fetches each package
 * from the current pool id up to GameState's last pool id into the app's files directory. It
 * reports per-file progress through onProgress and publishProgress to onProgressUpdate on the UI
 * thread. The later button either cancels the running task or returns to Main, and every end of
 * the task leads back to Main.
 */
package de.raltatia.whatsinthefoto.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.activity.Main;
import de.raltatia.whatsinthefoto.entity.GameState;
import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.util.HttpClient;
import de.raltatia.whatsinthefoto.activity.core.WhatsInTheFotoActivity;

import java.io.File;
import java.io.IOException;

public class DownloadProgressDialog extends DialogFragment {
	
	private int currentPoolId;
	private int additionalImages;
	/**
	 * Shown as the total in the files-completed line and as a number in the intro text.
	 */
	private int approximatingSize;
	
	private ProgressBar pbDownload;
	private TextView tvPackageProgress;
	private TextView tvProgress;
	private TextView tvInfo;
	private Button btnDownload;
	private Button btnLater;
	
	/**
	 * Set once when a download starts and never cleared, so the later button uses it to choose
	 * between cancel and leave.
	 */
	private DownloadLevelTask downloadTask;
	
	private String packageProgress;
	private String progress;
	private String progressInfo;
	private String continueLater;

	public DownloadProgressDialog() { }
	
	public void setCurrentPoolId(int currentPoolId) {
		this.currentPoolId = currentPoolId;
	}

    public void setAdditionalImages(int additionalImages) {
        this.additionalImages = additionalImages;
    }

	public void setApproximatingSize(int approximatingSize) {
		this.approximatingSize = approximatingSize;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the setters' values after recreation; without this step they would read 0.
		if (savedInstanceState != null) {
			currentPoolId = savedInstanceState.getInt("currentPoolId");
			additionalImages = savedInstanceState.getInt("additionalImages");
			approximatingSize = savedInstanceState.getInt("approximatingSize");
		}
		setStyle(STYLE_NO_FRAME, R.style.AppDialog);
		
		// Two floats with two decimals each, filled with the downloaded and total megabytes of the
		// current file.
		packageProgress = "%1$.2f MB / %2$.2f MB";
		progress = getString(R.string.filesCompleted) + ": %1$d / %2$d";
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
		if (downloadTask != null) {
			downloadTask.cancel(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dlg = inflater.inflate(R.layout.dialog_download, null);
		
		pbDownload = (ProgressBar) dlg.findViewById(R.id.pbDownload);
		tvInfo = (TextView) dlg.findViewById(R.id.tvInfo);
		tvPackageProgress = (TextView) dlg.findViewById(R.id.tvPackageProgress);
		tvProgress = (TextView) dlg.findViewById(R.id.tvProgress);
		
		tvInfo.setText(getString(R.string.downloadInfo, additionalImages, approximatingSize));
		tvProgress.setText(String.format(progress, 0, approximatingSize));
		tvPackageProgress.setText("");
		
		btnDownload = (Button) dlg.findViewById(R.id.btnDownload);
		btnLater = (Button) dlg.findViewById(R.id.btnLater);
		
		btnDownload.setText(btnDownload.getText().toString().toUpperCase());
		btnLater.setText(btnLater.getText().toString().toUpperCase());
		
		btnDownload.setOnClickListener(new ClickDownloadListener());
		btnLater.setOnClickListener(new ClickLaterListener());
		
		return dlg;
	}

	private class ClickDownloadListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
            if (!((WhatsInTheFoto) getActivity().getApplicationContext()).isOnline()) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setMessage(getString(R.string.noInternet));

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btnOk),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { }
                        });
                alertDialog.show();
            } else if (downloadTask == null) {
                downloadTask = new DownloadLevelTask(currentPoolId);
                downloadTask.execute();
            }
		}
	}
	
	private class ClickLaterListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// While a task exists, later only requests cancellation; onCancelled then deletes the
			// partial file and returns to Main.
			if (downloadTask != null) {
				downloadTask.cancel(false);
			} else {
				((WhatsInTheFotoActivity) getActivity()).openActivity(Main.class);
				dismiss();
			}
		}
	}
	
	private class DownloadLevelTask extends AsyncTask<Void, Integer, Boolean> implements HttpClient.ProgressListener {
		private String filesDirName;
		private String downloadUrlStart;
		private int lastPackage;
		private int currentPackage;
		private int iPackage;
		
		public DownloadLevelTask(int currentPoolId) {
			// Packages are numbered like pool ids, and both bounds are inclusive.
			currentPackage = currentPoolId;
			lastPackage = GameState.getLastPoolId();
			filesDirName = getActivity().getFilesDir().getAbsolutePath();
			// The base URL combines a fixed prefix with the language resource; doInBackground
			// appends the package number and ".zip".
			downloadUrlStart = "https://images.example/itemdownload/" + getString(R.string.language) + "/level";
		}
			
		@Override
		public boolean onProgress(int percent, int fileSize) {
			publishProgress(percent, fileSize);
			return !isCancelled();
		}
		
		@Override
		protected Boolean doInBackground(Void... unused) {
			// Downloads one package after another into files named by package number; if the start
			// exceeds the last pool id, the loop is skipped and the task returns true.
			for (iPackage = currentPackage; iPackage <= lastPackage; ++iPackage) {
				String downloadUrl = downloadUrlStart + iPackage + ".zip";
				String targetFileName = filesDirName + "/level" + iPackage + ".zip";
				try {
					HttpClient.downloadTo(downloadUrl, targetFileName, this);
				} catch (IOException e) {
					deleteCanceledFile();
					e.printStackTrace();
					return false;
				}
				// cancel(false) does not interrupt the thread, so the loop checks the flag after
				// each file.
				if (isCancelled()) {
					break;
				}
			}

			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Counts finished packages: starting at package 3 with iPackage at 5 gives 2.
			int nPackagesReady = iPackage - currentPackage;
			tvProgress.setText(String.format(progress, nPackagesReady, approximatingSize));
			
			if (values.length > 1) {
				// At 50 percent of a 4,000,000 byte file this shows 2.00 MB / 4.00 MB.
				tvPackageProgress.setText(String.format(packageProgress,
						values[0] / 100.0f * values[1] / 1E6f,
						values[1] / 1E6f));
			}
			if (nPackagesReady > 0) {
				// Multiplies finished packages by 25, so 2 packages give 50 and additionalImages
				// minus 50.
				tvInfo.setText(String.format(progressInfo,
                        nPackagesReady * 25, additionalImages - nPackagesReady * 25));
				btnLater.setText(continueLater);
			}
			
			pbDownload.setProgress(values[0]);
		}
		
		/**
		 * Uses the current iPackage, so it targets the file of the package the task stopped on.
		 */
		private void deleteCanceledFile() {
			File canceledFile = new File(filesDirName + "/level" + iPackage + ".zip");
			if (canceledFile.exists()) {
				canceledFile.delete();
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();

			deleteCanceledFile();
			if (!isAdded()) {
				return;
			}

			((WhatsInTheFotoActivity) getActivity()).openActivity(Main.class);
			dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hidden so that the button cannot start another task.
			btnDownload.setVisibility(View.INVISIBLE);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Not cancelable, so the only way out is OK, which opens Main and dismisses this
			// dialog.
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.setCancelable(false);
			if (result != null && result)
				alertDialog.setMessage(getString(R.string.filesCompleted));
			else
				alertDialog.setMessage(getString(R.string.downloadFailed));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btnOk),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												((WhatsInTheFotoActivity) getActivity()).openActivity(Main.class);
												dismiss();
											}
			});
			alertDialog.show();
		}
	}
}
