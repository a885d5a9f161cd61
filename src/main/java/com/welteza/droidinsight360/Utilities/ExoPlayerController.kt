/*
 * Plays one Uri in an ExoPlayer bound to the given player view and control view, and runs
 * MusicPlayerService alongside it. play() builds the player with decoder fallback, attaches it to
 * both views, loads the Uri, cancels notification 18, starts the service and only then starts
 * playback. release(ctx) tears all of this down: it stops and frees the player, drops the view
 * reference and stops the service. Nearly every failure is logged or printed and swallowed, so
 * callers never see an exception from this class.
 */
package com.welteza.droidinsight360.Utilities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.welteza.droidinsight360.activities.MainActivity
import com.welteza.droidinsight360.services.MusicPlayerService

class ExoPlayerController(playerView: StyledPlayerView, controlView: PlayerControlView, context: Context, uri: Uri, fileName: String) {

    private var playerView: StyledPlayerView? = playerView
    private var player: SimpleExoPlayer? = null
    private val controlView: PlayerControlView = controlView
    private val context: Context = context
    private val uri: Uri = uri
    private val fileName: String = fileName

    fun getFileName(): String {
        return fileName
    }

    /**
     * Any failure, such as a missing notification service, is only logged, so playback setup
     * carries on.
     */
    private fun cancelNotification(context: Context) {
        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(18)
            Log.d("music1", "Close notification called")
        } catch (e: Exception) {
            Log.d("Exception", "Handled")
        }
    }

    /**
     * Foreground start is used from Android O (API 26) on, and a plain start before that. The file
     * name is stored before either call, so it is already set when the service is asked to start.
     */
    private fun startPlaybackService(name: String, context: Context) {
        try {
            val serviceIntent = Intent(context, MusicPlayerService::class.java)
            try {
                // The file name is handed over through MainActivity before the service starts
                MainActivity.stackFragments.currentAudioFilePlaying = name
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent)
                } else {
                    context.startService(serviceIntent)
                }
            } catch (e: Exception) {
                Log.d("Exception Handled","Handled")
            }
        } catch (e: Exception) {
            Log.d("Exception","Handled")
        }
    }

    /**
     * The two try blocks are separate, so if building the player fails, the second block still
     * runs. Its player calls then do nothing, but the notification is still cancelled and the
     * service still started.
     */
    fun play() {
        try {
            // context is a non-null property, so these let blocks always run and the !! below
            // cannot fail on a null factory.
            val renderersFactory: DefaultRenderersFactory? = this.context?.let {context->DefaultRenderersFactory(context) }
            renderersFactory?.setEnableDecoderFallback(true)
            player = this.context?.let {
                context->
                SimpleExoPlayer.Builder(context,renderersFactory!!).build()
            }
            playerView?.player = player
            controlView?.player = player
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (uri != null) {
                val mediaItem = MediaItem.fromUri(uri)
                player?.setMediaItem(mediaItem)
                // The item must be set and prepared before play(); play() itself comes after the
                // service start.
                player?.prepare()

                context?.let { cancelNotification(it) }
                context?.let { startPlaybackService(getFileName(), it) }

                player?.play()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nulling player and playerView makes later calls through them no-ops. The service stop has
     * its own try, so it runs even if player teardown throws.
     */
    fun release(ctx: Context) {
        try {
            player?.stop()
            player?.release()
            playerView?.player?.stop()
            player = null
            playerView = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val serviceIntent = Intent(ctx, MusicPlayerService::class.java)
            ctx.stopService(serviceIntent)
        } catch(e:Exception) {
            Log.d("Exception","Exception Handled")
        }
    }
}
