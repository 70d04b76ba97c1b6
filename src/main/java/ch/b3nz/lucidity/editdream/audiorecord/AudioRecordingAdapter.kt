/*
 * Shows one dream's audio recordings as a list of rows, each with a play/pause toggle, a duration
 * label and an optional remove button. Rows never play audio themselves: clicks are forwarded to
 * an AudioItemListener. Every holder reads the adapter's shared selectedId and hasSelection
 * fields. setSelectedId and setRecordings change that state and then rebind every row. Each bind
 * copies the recording from the repository into a temporary cache file inside a lifecycle
 * coroutine, reads its length with MediaMetadataRetriever and deletes the file.
 */
package ch.b3nz.lucidity.editdream.audiorecord

import android.content.Context
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.R
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.RoundedGoogleMaterial
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizeDp
import java.io.File
import java.io.IOException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.launch
import og.android.lib.toggleiconview.rounded.PlayPause
import unnamed.RepoProvider

/**
 * recordingIds is held by reference, so setRecordings clears and refills the caller's own list
 * object.
 */
class AudioRecordingAdapter(private val mContext: Context, private val dreamId: String, private val recordingIds: MutableList<String>,
                            private val audioItemListener: AudioItemListener, private val lifecycleCoroutineScope: LifecycleCoroutineScope, private val showRemoveButton: Boolean):
        RecyclerView
.Adapter<AudioRecordingAdapter
.AudioViewHolder>() {

    // onLoaded gets a "mm:ss" string, or an empty string when the metadata could not be read;
    // onError fires when the repository returns no file.
    interface AudioLengthListener {
        fun onLoaded(length: String)
        fun onError()
    }

    inner class AudioViewHolder(v: View): RecyclerView.ViewHolder(v) {
        /**
         * Holders are recycled, so this records which recording the row shows now; the
         * asynchronous duration callbacks compare against it before writing.
         */
        private var audioId: String? = null
        private lateinit var playPause: PlayPause
        private lateinit var durationText: TextView
        private lateinit var closeButton: AppCompatImageButton
        private var playing = false

        init {
            playPause = v.findViewById(R.id.playPause)
            durationText = v.findViewById(R.id.duration_text)
            closeButton = v.findViewById(R.id.close_button)
            closeButton.setImageDrawable(IconicsDrawable(mContext, RoundedGoogleMaterial.Icon.gmr_close).apply {
                colorInt = Color.WHITE
                sizeDp = 12
            })
        }

        fun bind(audioId: String, showRemove: Boolean) {
            this.audioId = audioId
            measureAudioLength(dreamId, audioId, mContext.cacheDir, lifecycleCoroutineScope, object : AudioLengthListener {
                override fun onError() {
                    // If the row was rebound to another id before measuring finished, the stale
                    // result is dropped instead of overwriting the new row's label.
                    if (this@AudioViewHolder.audioId == audioId) durationText.text = "-"
                }

                override fun onLoaded(length: String) {
                    if (this@AudioViewHolder.audioId == audioId) durationText.text = length
                }
            })

            // playing is true only when a selection exists and it is this row's id.
            playing = hasSelection && audioId == selectedId
            // Bring the toggle icon in line with the current playback state
            if (playing && !playPause.isChecked ||
                    !playing && playPause.isChecked) {
                playPause.toggle()
            }

            playPause.setOnClickListener(::onPlayPauseClick)
            closeButton.setOnClickListener(::onCloseClick)
            if (showRemove) closeButton.visibility = View.VISIBLE
            else closeButton.visibility = View.GONE
        }

        /**
         * The icon toggles first. A click on the selected row flips its playback state and reports
         * onPause or onPlay. Any other row only asks the listener to select it. selectedId is not
         * changed here; it changes only through setSelectedId.
         */
        private fun onPlayPauseClick(v: View) {
            playPause.toggle()
            if (audioId == selectedId) {
                if (playing) {
                    // selectedId is kept while paused, so the next click on this row matches it
                    // again and resumes playback.
                    hasSelection = false
                    playing = false
                    audioItemListener.onPause()
                } else {
                    hasSelection = true
                    playing = true
                    audioItemListener.onPlay()
                }
            } else {
                audioItemListener.onSelect(audioId)
            }
        }

        private fun onCloseClick(v: View) {
            // bind sets audioId before this listener is attached, so it is non-null here.
            audioItemListener.onRemove(audioId!!)
        }
    }

    interface AudioItemListener {
        fun onSelect(audioId: String?)
        fun onPlay()
        fun onPause()
        fun onRemove(audioId: String)
    }

    private fun measureAudioLength(documentId: String, attachmentId: String, cacheDir: File,
                                   lifecycleScope: LifecycleCoroutineScope, listener: AudioLengthListener) {
        // If the temp file cannot be created, neither callback fires and the label keeps its
        // previous text.
        val tmpFile = try {
            File.createTempFile("tmp2", null, cacheDir)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } ?: return

        lifecycleScope.launch {
            try {
                val f = RepoProvider.getRepo().getAudioRecording(documentId, attachmentId, tmpFile)

                if (f?.absolutePath != null) {
                    listener.onLoaded(readDurationFromPath(f.absolutePath))
                } else {
                    listener.onError()
                }
            } finally {
                // Runs after success or an exception, so each measurement removes its own temp
                // file.
                tmpFile.delete()
            }
        }
    }

    private fun readDurationFromPath(path: String): String {
        val mmr = MediaMetadataRetriever()
        return try {
            mmr.setDataSource(path)

            // A missing duration becomes 0 and shows "00:00".
            val length = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
            val duration = length.toDuration(DurationUnit.MILLISECONDS)
            // Minutes are not capped. For example, 125000 ms gives "02:05", and 3725000 ms gives
            // "62:05".
            String.format("%02d:%02d", duration.inWholeMinutes, duration.inWholeSeconds % 60)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            ""
        } finally {
            mmr.release()
        }
    }

    private var selectedId: String? = null
    private var hasSelection = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        return AudioViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.list_item_audio_small, parent, false))
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        holder.bind(recordingIds[position], showRemoveButton)
    }

    override fun getItemCount(): Int {
        return recordingIds.size
    }

    fun setSelectedId(id: String?) {
        selectedId = id
        // A null id means no selection.
        hasSelection = id != null
        // A full rebind recomputes every row's play state and measures each duration again.
        notifyDataSetChanged()
    }

    fun setRecordings(list: List<String>?) {
        this.recordingIds.clear()
        // list must be non-null; a null value throws before any row is notified, after the old ids
        // have already been cleared.
        this.recordingIds.addAll(list!!)
        notifyDataSetChanged()
    }
}
