/*
 * Keeps the app in the foreground while its FTP server runs by showing an ongoing notification
 * that cannot be dismissed. Each start command builds that notification and passes it to
 * startForeground. The notification's text is the server address read from MainActivity's shared
 * stackFragments object. On API 26 and above, a notification channel is registered first. Nothing
 * binds to the service, and it stops itself and removes the notification when the app's task is
 * removed or the service is destroyed.
 */
package com.welteza.droidinsight360.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.activities.MainActivity

class FTPServerHandlerService : Service() {

      /**
       * Set to the service itself at the start of onStartCommand and read only there, so the
       * non-null assertion on the notification manager lookup depends on that assignment running
       * first.
       */
      private var serviceContext: Context? = null

      /**
       * Returning null means no client can bind, so the service is driven only by start commands.
       */
      override fun onBind(intent: Intent): IBinder? {
            return null
      }

      override fun onCreate() {
            super.onCreate()
            Log.d("service1", "service created")
      }

      override fun onDestroy() {
            Log.d("service1", "service destroyed")
            try {
                  // Passing true drops foreground status and removes the notification. Any
                  // exception is logged and ignored so that super.onDestroy still runs.
                  this.stopForeground(true)
                  this.stopSelf()
            } catch (e: Exception) {
                  Log.d("Exception Handled", "Handled")
            }
            super.onDestroy()
      }

      override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
            Log.d("service1", "service onstartcommand")

            try {
                  serviceContext = this
                  // Both branches assign this before startForeground. If anything throws earlier,
                  // the outer catch skips startForeground entirely.
                  lateinit var notice: Notification
                  // From API 26 a notification must belong to a registered channel, so only this
                  // branch creates one. The else branch builds the same notification, and older
                  // versions ignore its channel id.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val mBuilder =
                            NotificationCompat.Builder(
                                this,
                                "10121"
                            )
                        mBuilder.setSmallIcon(R.drawable.ic_ftp_image_dark)
                        val openApp = Intent(serviceContext, MainActivity::class.java)
                        // Tapping opens MainActivity. With request code 0 and FLAG_UPDATE_CURRENT,
                        // a repeat start reuses the same PendingIntent and replaces its extras
                        // instead of creating another.
                        mBuilder.setContentIntent(
                            PendingIntent.getActivity(
                                serviceContext,
                                0,
                                openApp,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        )
                        mBuilder.setAutoCancel(false)
                        // Ongoing and not auto-cancelled, so neither a swipe nor a tap clears the
                        // notification while the server runs.
                        mBuilder.setOngoing(true)
                        // A failed bitmap decode only loses the large icon, and the notification
                        // is still built.
                        try {
                              mBuilder.setLargeIcon(
                                  BitmapFactory.decodeResource(
                                      resources,
                                      R.mipmap.ic_launcher_foreground
                                  )
                              )
                        } catch (e: Exception) {
                              Log.d("Exception", "Handled")
                        }

                        val mChannel = NotificationChannel(
                            "10121",
                            "FTP Server Notification",
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                        mChannel.description = "Notification shown when FTP server is running."
                        val mManager =
                            serviceContext!!.getSystemService(NotificationManager::class.java)
                        // Registering an id that already exists does not add a second channel, so
                        // calling this on every start reuses the one channel.
                        mManager.createNotificationChannel(mChannel)
                        mBuilder.setContentTitle("FTP server is running")
                        var textLine = "-"
                        try {
                              // The address is read once per start, so a later change shows only
                              // after another start. A null address shows "-", and any exception
                              // while reading leaves that placeholder.
                              textLine = MainActivity.stackFragments.ftpServerAddress ?: "-"
                        } catch (exception: Exception) {
                              Log.d("Exception Handled", "Handled")
                        }
                        mBuilder.setContentText(textLine)
                        mBuilder.setTicker("Tap to open app")
                        notice = mBuilder.build()
                  } else {
                        val mBuilder =
                            NotificationCompat.Builder(
                                this,
                                "10121"
                            )
                        mBuilder.setSmallIcon(R.drawable.ic_ftp_image_dark)
                        val openApp = Intent(serviceContext, MainActivity::class.java)
                        mBuilder.setContentIntent(
                            PendingIntent.getActivity(
                                serviceContext,
                                0,
                                openApp,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        )
                        mBuilder.setAutoCancel(false)
                        mBuilder.setOngoing(true)
                        try {
                              mBuilder.setLargeIcon(
                                  BitmapFactory.decodeResource(
                                      resources,
                                      R.mipmap.ic_launcher_foreground
                                  )
                              )
                        } catch (e: Exception) {
                              Log.d("Exception", "Handled")
                        }

                        mBuilder.setContentTitle("FTP server is running")
                        var textLine = "-"
                        try {
                              textLine = MainActivity.stackFragments.ftpServerAddress ?: "-"
                        } catch (exception: Exception) {
                              Log.d("Exception Handled", "Handled")
                        }
                        mBuilder.setContentText(textLine)
                        mBuilder.setTicker("Tap to open app")
                        notice = mBuilder.build()
                  }

                  // Uses notification id 15. A later start with the same id replaces the shown
                  // notification rather than adding a second one.
                  startForeground(15, notice)


            } catch (exception: Exception) {
                  // Any failure above is only logged. The service then keeps running without
                  // foreground status or a notification.
                  Log.d("Exception Handled", "Handled")
            }

            // START_NOT_STICKY means that if the system kills the process, the service is not
            // recreated until something starts it again.
            return START_NOT_STICKY


      }

      override fun onTaskRemoved(rootIntent: Intent) {
            Log.d("service1", "service onTaskRemoved")
            try {
                  // Runs when the user removes the app's task. The service drops its notification
                  // and stops itself so it does not outlive the app's screens.
                  this.stopForeground(true)
                  this.stopSelf()
            } catch (e: Exception) {
                  Log.d("Exception Handled", "Handled")
            }
            super.onTaskRemoved(rootIntent)
      }

}
