/*
 * Background job that asks the media scanner to index files named in an app-private list file.
 * onCreate builds the broadcaster and the list file path. Each onHandleWork call reads a
 * serialized list of strings, empties the file, turns each string into a Uri and hands the batch
 * to the broadcaster. When InfoUtilities.isOSAndroidSandAbove is true, the strings are parsed as
 * URI text and the broadcaster only logs; otherwise they are file paths and one scan broadcast
 * goes out per Uri.
 */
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

public class JobIntentServiceMediaScan extends JobIntentService {

	Context appContext;

	MediaScanBroadcaster scanner;
	File listFile;

	/**
	 * Queues work under one fixed job id, because JobIntentService needs the same id on every
	 * enqueue for a given service class.
	 */
	public static void enqueue(Context context, Intent work) {
		JobIntentService.enqueueWork(context,JobIntentServiceMediaScan.class,19131,work);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		Log.d("ScanJob1", "JobIntentService onHandle work started");
		ArrayList<Uri> scanList = new ArrayList<Uri>();
		ArrayList<String> nameList = new ArrayList<String>();
		FileInputStream fileIn = null;


		try {
			// The file must hold an ArrayList of strings written by ObjectOutputStream; if reading
			// fails, nameList stays empty and nothing is scanned.
			fileIn = new FileInputStream(listFile);
			ObjectInputStream objectIn = new ObjectInputStream(fileIn);
			// Read objects
			nameList = (ArrayList<String>) objectIn.readObject();
			objectIn.close();
			fileIn.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Empty the list file once it has been read
		try {
			// Opening a PrintWriter truncates the file, so each entry is consumed once; this also
			// runs when reading failed, which discards data that could not be read.
			PrintWriter writer = new PrintWriter(listFile);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean osAndroidSandAbove;
		try {
			osAndroidSandAbove = InfoUtilities.INSTANCE.isOSAndroidSandAbove();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ScanJob1", "JobIntentService service exception");
			// If the OS check throws, the job ends here, after the list file has already been
			// emptied.
			return;
		}

		try {

			// Newer OS versions store URI strings, older ones store file paths
			if (osAndroidSandAbove) {

				for (int i = 0, size = nameList.size(); i < size; i += 1) {

					Uri uri = Uri.parse(nameList.get(i));
					scanList.add(uri);

				}
			} else {

				for (int i = 0, size = nameList.size(); i < size; i += 1) {

					File file = new File(nameList.get(i));
					scanList.add(Uri.fromFile(file));

				}
			}

		} catch (Exception e) {
			// A bad entry stops the loop, but the URIs built before it stay in scanList and are
			// still scanned below; a failure at entry 3 still scans entries 1 and 2.
			try {
				Log.d("ScanJob1", "JobIntentService service exception inner");
			} catch (Exception logException) {
				logException.printStackTrace();

				Log.d("ScanJob1", "JobIntentService service exception");
				return;
			}

		}

		try {

			if (scanList.size() > 0) {

				scanner.scanFiles(scanList);

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ScanJob1", "JobIntentService service exception");
		}


	}




	@Override
	public void onCreate() {

		super.onCreate();

		try {
			// listFile depends on appContext, and onHandleWork uses both fields; onCreate always
			// runs before any work is handled.
			appContext = this;
			scanner = new MediaScanBroadcaster(this);
		} catch (Exception e) {
			Log.d("Exception", "Handled");

		}

		try {
			listFile = new File(appContext.getFilesDir().getPath() +
					"/scanlist/urilist.txt");
		} catch (Exception e) {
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

		/**
		 * Holds the service weakly; if the service has been collected, get returns null and
		 * sendBroadcast throws into the catch below, so nothing is sent.
		 */
		private WeakReference<Context> contextRef;
		ArrayList<Uri> pendingUris = new ArrayList<Uri>();

		public MediaScanBroadcaster(Context context) {
			contextRef = new WeakReference<Context>(context);

		}

		void scanFiles(ArrayList<Uri> files) {

			Context context = contextRef.get();

			try {
				// Cleared on each call so that an earlier batch is not broadcast again.
				pendingUris.clear();
			} catch (Exception e) {
				Log.d("Exception Handled", "Exception Handled");
			}

			try {
				pendingUris.addAll(files);
				int size = pendingUris.size();
				Log.d("ScanJob1", "Scan list size : " + size);

				if (InfoUtilities
						.INSTANCE.isOSAndroidSandAbove()) {

					Log.d("ScanJob1", "scanning for Q");

				} else {

					Log.d("ScanJob1", "went inside scanning for 5 to 9");
					for (int i = 0; i < size; i += 1) {
						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								pendingUris.get(i)
						));
					}
				}

			} catch (Exception e) {
				Log.d("Exception Handled", "Exception Handled");

			}

		}

	}

}
