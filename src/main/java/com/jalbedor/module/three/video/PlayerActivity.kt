/*
 * Plays a local video file whose path comes in as the "file" extra on the "/three/video" route.
 * start() opens that route with the path. onCreate builds an ExoPlayer, attaches it to the
 * layout's PlayerView and starts playback from the file. onDestroy finds the same player again
 * through the view and releases it, so the view is the only place the player is kept.
 */
package com.jalbedor.module.three.video

import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.FileDataSourceFactory
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.three.R
import java.io.File

@Route(path = "/three/video")
class PlayerActivity : SMActivity() {
    /**
     * ARouter fills this from the "file" extra during inject(); onCreate then reads the extra
     * again itself.
     */
    @JvmField
    @Autowired
    var file: String? = null

    companion object {
        /**
         * Routes to this screen with the path as the "file" extra, which onCreate requires.
         */
        fun start(path: String) {
            ARouter.getInstance()
                .build("/three/video")
                .withString("file", path)
                .navigation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.three_activity_video_player)

        // This local shadows the injected field, so playback uses the raw intent extra.
        val file = intent.getStringExtra("file")

        val player = SimpleExoPlayer.Builder(this, DefaultRenderersFactory(this))
            .setTrackSelector(DefaultTrackSelector(this))
            .setLoadControl(DefaultLoadControl())
            .build()
        val videoPlayer: PlayerView = findViewById(R.id.video_player)
        videoPlayer.setPlayer(player)
        // Set before prepare, so playback starts once enough of the file is buffered, with no
        // separate play call.
        player.playWhenReady = true

        // file!! throws if the activity was opened without a "file" extra.
        player.prepare(
            ProgressiveMediaSource.Factory(FileDataSourceFactory())
                .createMediaSource(Uri.fromFile(File(file!!)))
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's decoders, threads and file along with the screen.
        findViewById<PlayerView>(R.id.video_player).player?.release()
    }
}
