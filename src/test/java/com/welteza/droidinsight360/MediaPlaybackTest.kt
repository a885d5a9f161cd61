/*
 * Robolectric tests of media playback. ExoPlayerController plays a generated WAV file, and
 * MusicPlayerService names the file in notification 18; when another file starts, the old
 * notification goes first. Releasing the controller stops the service, and destroying the service
 * leaves no notifications. Both video activities must play the URI passed in their bundle, keep
 * the position across recreation and end the playback thread of the old player.
 */
package com.welteza.droidinsight360

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.welteza.droidinsight360.Utilities.ExoPlayerController
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.PlayerActivityAlt
import com.welteza.droidinsight360.activities.PlayerActivityStandard
import com.welteza.droidinsight360.services.MusicPlayerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
class MediaPlaybackTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter, so each use reads the notification manager's shadow afresh.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    /** A 0.1 s silent mono 8 kHz 16-bit WAV. */
    private fun wav(name: String): File {
        // 0.1 s at 8000 samples per second and 2 bytes per sample gives 1600 data bytes.
        val data = 1600
        val f = File(context.filesDir, name)
        RandomAccessFile(f, "rw").use { r ->
            fun i32(v: Int) = r.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
            fun i16(v: Int) = r.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
            // The RIFF size is 36 header bytes plus the data. The format chunk is 16 bytes long
            // and says PCM (1) with one channel.
            r.writeBytes("RIFF"); i32(36 + data); r.writeBytes("WAVEfmt "); i32(16); i16(1); i16(1)
            // The byte rate is 16000 = 8000 × 2, with block align 2 and 16 bits per sample,
            // followed by 1600 zero bytes of silence.
            i32(8000); i32(16000); i16(2); i16(16); r.writeBytes("data"); i32(data); r.write(ByteArray(data))
        }
        return f
    }

    /** Starts the service the app asked for, as the system would. */
    private fun runStartedService() = Robolectric.buildService(MusicPlayerService::class.java,
            shadowOf(context as android.app.Application).nextStartedService).create().startCommand(0, 1)

    /**
     * Returns null when the notification is absent.
     */
    private fun text(n: Notification?) = n?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun audioPlaysThroughTheControllerAndItsNotificationNamesTheFile() {
        PhoneLauncher.introDone()
        val main = PhoneLauncher.launch().get()
        val first = wav("ring.wav")
        val view = StyledPlayerView(main)
        ExoPlayerController(view, PlayerControlView(main), main, Uri.fromFile(first), first.name).play()
        // The controller must have loaded the given file's URI into the view's player.
        assertEquals(Uri.fromFile(first), view.player!!.currentMediaItem!!.playbackProperties!!.uri)
        runStartedService()
        assertEquals("ring.wav", text(notifications.getNotification(18)))

        // the next file: the old notification goes before the service posts the new name
        val next = wav("chime.wav")
        val controller = ExoPlayerController(StyledPlayerView(main), PlayerControlView(main), main, Uri.fromFile(next), next.name)
        controller.play()
        assertNull(notifications.getNotification(18))
        val service = runStartedService()
        assertEquals("chime.wav", text(notifications.getNotification(18)))

        // Releasing the controller must stop the service; the notification goes only once the
        // service is destroyed.
        controller.release(main)
        assertEquals(MusicPlayerService::class.java.name, shadowOf(main.application).nextStoppedService.component!!.className)
        service.destroy()
        assertEquals(0, notifications.size())
    }

    /**
     * The URI goes in as a one-item list under ARRAYLISTCONTENT, inside a bundle under BUNDLE_EXO,
     * which both player activities read.
     */
    private fun openVideo(type: Class<out Activity>, viewId: Int, uri: Uri) {
        val bundle = Bundle().apply { putSerializable("ARRAYLISTCONTENT", arrayListOf(uri)) }
        val intent = Intent(context, type).putExtra("BUNDLE_EXO", bundle)
        val controller = Robolectric.buildActivity(type, intent).setup()
        val player = controller.get().findViewById<StyledPlayerView>(viewId)!!.player!!
        assertEquals(uri, player.currentMediaItem!!.playbackProperties!!.uri)

        // The position is set to 1500 ms before recreation and must be restored exactly on the new
        // player.
        player.seekTo(1500)
        controller.recreate()
        val again = controller.get().findViewById<StyledPlayerView>(viewId)!!.player!!
        assertEquals(uri, again.currentMediaItem!!.playbackProperties!!.uri)
        assertEquals(1500L, again.currentPosition)
        // the player of the rotated-away activity was released: its playback thread has ended
        (player as ExoPlayer).playbackLooper.thread.join(5000)
        assertFalse(player.playbackLooper.thread.isAlive)
        // The activity is torn down so the second call starts from a clean player.
        controller.pause().stop().destroy()
    }

    @Test
    fun bothVideoPlayersPlayTheBundledUriAndKeepThePositionAcrossRotation() {
        // the clip is never written: under Robolectric playback would race to its end
        val uri = Uri.fromFile(File(context.filesDir, "clip.mp4"))
        // The same checks run on the standard and the alternate player activity, each with its own
        // player view id.
        openVideo(PlayerActivityStandard::class.java, R.id.controlviewexoStd, uri)
        openVideo(PlayerActivityAlt::class.java, R.id.exo_player_view, uri)
    }
}
