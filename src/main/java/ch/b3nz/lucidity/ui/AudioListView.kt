/*
 * A list of a dream's recordings sharing one MediaPlayer. Selecting a row downloads the audio into
 * a cache file on the given scope, then play swaps in a new player for it. The adapter's play and
 * pause calls drive that player, and detaching releases it and deletes its file. setup must run
 * before setAudios, which uses the lateinit adapter.
 */
package ch.b3nz.lucidity.ui

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.common.MediaPlayerFactory
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.editdream.audiorecord.AudioRecordingAdapter
import java.io.File
import kotlinx.coroutines.launch
import unnamed.RepoProvider

/**
 * The audio recordings of a dream, one row each; tapping a row plays it, tapping it again pauses.
 */
class AudioListView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    RecyclerView(context, attributeSet) {

    private var player: MediaPlayer? = null
    /**
     * The file behind the current player; it is deleted when replaced or on detach.
     */
    private var playFile: File? = null
    private lateinit var audioAdapter: AudioRecordingAdapter

    fun setup(dream: Dream, cacheDir: File, showRemoveButton: Boolean, scope: LifecycleCoroutineScope, onRemove: ((String) -> Unit)?) =
        setup(dream.documentId, dream.audioIds, cacheDir, showRemoveButton, scope, onRemove)

    fun setup(dreamId: String, audioIds: List<String>, cacheDir: File, showRemoveButton: Boolean,
              scope: LifecycleCoroutineScope, onRemove: ((String) -> Unit)?) {
        layoutManager = LinearLayoutManager(context)
        audioAdapter = AudioRecordingAdapter(context, dreamId, audioIds.toMutableList(), object : AudioRecordingAdapter.AudioItemListener {
            override fun onSelect(audioId: String?) {
                audioId ?: return
                scope.launch {
                    // A fresh temp file in cacheDir receives the download. A null result means
                    // nothing came back, so the temp file is deleted and nothing plays.
                    val temp = File.createTempFile("play", null, cacheDir)
                    val file = RepoProvider.getRepo().getAudioRecording(dreamId, audioId, temp)
                    if (file == null) {
                        temp.delete()
                        return@launch
                    }
                    play(file)
                    // The row is marked only after play, so a failed download leaves the previous
                    // selection in place.
                    audioAdapter.setSelectedId(audioId)
                }
            }

            override fun onPlay() {
                player?.start()
            }

            override fun onPause() {
                player?.pause()
            }

            override fun onRemove(audioId: String) {
                onRemove?.invoke(audioId)
            }
        }, scope, showRemoveButton)
        adapter = audioAdapter
    }

    fun setAudios(audioIds: List<String>) = audioAdapter.setRecordings(audioIds)

    private fun play(file: File) {
        // The old player is released before the new one is built, so only one player holds audio
        // resources.
        player?.release()
        player = null
        // Replaying the same file keeps it, since the new player reads from it.
        if (playFile != file) playFile?.delete()
        playFile = file
        player = MediaPlayerFactory().apply {
            setDataSource(file.absolutePath)
            // When playback ends, the row selection is cleared. prepare blocks the coroutine's
            // thread until the file is ready.
            setOnCompletionListener { audioAdapter.setSelectedId(null) }
            prepare()
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        player?.release()
        player = null
        playFile?.delete()
        playFile = null
    }
}
