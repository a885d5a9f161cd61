/*
 * A fullscreen ExoPlayer activity that plays the first Uri from a serialized list passed in the
 * "BUNDLE_EXO" intent bundle. It relies on the StyledPlayerView's own controls, with no separate
 * control view. onCreate builds the player and starts playback, resuming from the position saved
 * by onSaveInstanceState after a recreation, and onDestroy stops and releases it. Most steps are
 * wrapped in try/catch, so a failure is printed instead of crashing.
 */
package com.welteza.droidinsight360.activities

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.welteza.droidinsight360.R
import androidx.appcompat.app.AppCompatActivity
import java.util.ArrayList

class PlayerActivityStandard : AppCompatActivity() {

    private var exoPlayer: SimpleExoPlayer? = null
    private var playerView: StyledPlayerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setContentView(R.layout.activity_playeractivity_standard)

        try {
            // The StyledPlayerView is looked up under controlviewexoStd and is the only view given
            // the player.
            playerView = findViewById(R.id.controlviewexoStd)
            exoPlayer = SimpleExoPlayer.Builder(this).build()
            playerView?.player = exoPlayer
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val exoplayer_bundle = intent.getBundleExtra("BUNDLE_EXO")
            if (exoplayer_bundle != null) {
                // Only element 0 is played. A missing or empty list, or a first element that is
                // not a Uri, throws and is caught below, and nothing is played.
                val uriArrayList = exoplayer_bundle.getSerializable("ARRAYLISTCONTENT") as ArrayList<*>?
                val mediaItem: MediaItem = MediaItem.fromUri(uriArrayList?.get(0) as Uri)
                exoPlayer?.setMediaItem(mediaItem)
                exoPlayer?.prepare()
                if (savedInstanceState != null) {
                    // The key matches onSaveInstanceState. If it is absent, getLong returns 0, so
                    // playback starts from the beginning.
                    val currentPlayPos = savedInstanceState.getLong("SAVED_INSTANCE_LAST_VIDEO_POSITION")
                    exoPlayer?.seekTo(currentPlayPos)
                    exoPlayer?.play()
                    // Returns early so play() is not called a second time below.
                    return
                }
                exoPlayer?.play()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected override fun onDestroy() {
        try {
            exoPlayer?.stop()
            exoPlayer?.release()
            playerView?.player?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        Log.d("Savedinstance1", "OnSavedinstancestate video player is called")
        try {
            // currentPosition is in milliseconds, the same unit that seekTo expects in onCreate.
            val currentplaypos = exoPlayer?.currentPosition
            if (currentplaypos != null) {
                savedInstanceState.putLong("SAVED_INSTANCE_LAST_VIDEO_POSITION", currentplaypos)
            }
            Log.d("Savedinstance1", " Saved values for video player : $currentplaypos")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onSaveInstanceState(savedInstanceState)
    }
}
