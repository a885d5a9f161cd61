package com.welteza.droidinsight360.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.welteza.droidinsight360.Utilities.InfoUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Reads a serialized list of names from a private file, empties the file, then passes the
 * resulting URIs to MediaScanBroadcaster.
 */
public class JobIntentServiceMediaScan extends JobIntentService {

	Context appContext;

	MediaScanBroadcaster scanner;
	File listFile;

	public static void enqueue(Context context, Intent work) {
		// JobIntentService needs the same job id on every enqueue of this class, and 19131 must
		// not be used by another job class.
		JobIntentService.enqueueWork(context,JobIntentServiceMediaScan.class,19131,work);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		Log.d("ScanJob1", "JobIntentService onHandle work started");
		ArrayList<Uri> scanList = new ArrayList<Uri>();
		ArrayList<String> nameList = new ArrayList<String>();
		FileInputStream fi = null;


		try {
			fi = new FileInputStream(listFile);
			ObjectInputStream oi = new ObjectInputStream(fi);
			// Read objects
			nameList = (ArrayList<String>) oi.readObject();
			oi.close();
			fi.close();
		} catch (Exception fnfe) {
			fnfe.printStackTrace();
		} finally {
			if (fi != null) {
				try {
					fi.close();
				} catch (Exception noe) {
					noe.printStackTrace();
				}
			}
		}

		// Empty the list file once it has been read
		try {
			// This runs even when the read failed, so entries that could not be read are
			// discarded.
			PrintWriter pw = new PrintWriter(listFile);
			pw.close();
		} catch (Exception fnf) {
			fnf.printStackTrace();
		}

		boolean osAndroidSandAbove;
		try {
			// If the OS check throws, the job ends without scanning.
			osAndroidSandAbove = InfoUtilities.INSTANCE.isOSAndroidSandAbove();
		} catch (Exception ose) {
			ose.printStackTrace();
			Log.d("ScanJob1", "JobIntentService service exception");
			return;
		}

		try {

			// Newer OS versions store URI strings, older ones store file paths
			if (osAndroidSandAbove) {

				for (int j = 0, size = nameList.size(); j < size; j += 1) {

					Uri uri = Uri.parse(nameList.get(j));
					scanList.add(uri);

				}
			} else {

				for (int j1 = 0, size = nameList.size(); j1 < size; j1 += 1) {

					File file = new File(nameList.get(j1));
					scanList.add(Uri.fromFile(file));

				}
			}

		} catch (Exception ioey) {
			// A bad entry stops the loop, but entries converted before it are still scanned.
			try {
				Log.d("ScanJob1", "JobIntentService service exception inner");
			} catch (Exception jse) {
				jse.printStackTrace();

				Log.d("ScanJob1", "JobIntentService service exception");
				return;
			}

		}

		try {

			if (scanList.size() > 0) {

				scanner.scanFiles(scanList);

			}
		} catch (Exception conx) {
			conx.printStackTrace();
			Log.d("ScanJob1", "JobIntentService service exception");
		}


	}




	@Override
	public void onCreate() {

		super.onCreate();

		try {
			appContext = this;
			// The service is held only weakly. If it has been collected, the broadcast loop throws
			// and the exception is only logged.
			scanner = new MediaScanBroadcaster(this);
		} catch (Exception ie) {
			Log.d("Exception", "Handled");

		}

		try {
			listFile = new File(appContext.getFilesDir().getPath() +
					"/scanlist/urilist.txt");
		} catch (Exception ie) {
			Log.d("Exception", "Handled");

		}


		Log.d("ScanJob1", "JobIntentService service started");

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		Log.d("ScanJob1", " JobIntentService onDestroy");
	}

	class MediaScanBroadcaster {

		private WeakReference<Context> contextRef;
		ArrayList<Uri> pendingUris = new ArrayList<Uri>();

		public MediaScanBroadcaster(Context context) {
			contextRef = new WeakReference<Context>(context);

		}

		void scanFiles(ArrayList<Uri> files) {

			Context context = contextRef.get();

			try {
				// Each call replaces the previous batch instead of adding to it.
				pendingUris.clear();
			} catch (Exception ie) {
				Log.d("Exception Handled", "Exception Handled");
			}

			try {
				pendingUris.addAll(files);
				int size = pendingUris.size();
				Log.d("ScanJob1", "Scan list size : " + size);

				if (InfoUtilities
						.INSTANCE.isOSAndroidSandAbove()) {

					// On this branch no broadcast is sent; only a log line is written.
					Log.d("ScanJob1", "scanning for Q");

				} else {

					Log.d("ScanJob1", "went inside scanning for 5 to 9");
					for (int i = 0; i < size; i += 1) {
						// One scan broadcast is sent per URI, in list order.
						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								pendingUris.get(i)
						));
					}
				}

			} catch (Exception ne) {
				Log.d("Exception Handled", "Exception Handled");

			}

		}

	}

}
