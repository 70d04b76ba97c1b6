package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.common.AudioRecorder
import com.google.android.material.button.MaterialButton
import java.io.File

/**
 * Records one audio note: the button starts recording into a file of the cache folder, and
 * pressing it again stops and hands the file to the listener given to [setup].
 */
class AudioRecorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val recorder = AudioRecorder()
    private val recordButton = MaterialButton(context).also { addView(it) }
    private var file: File? = null

    fun setup(onAudioSaved: (File) -> Unit) {
        recordButton.setText(R.string.audio_record_start)
        recordButton.setOnClickListener {
            if (recorder.state == AudioRecorder.STATE.RECORDING) {
                recorder.stopRecording()
                recordButton.setText(R.string.audio_record_start)
                file?.let(onAudioSaved)
                file = null
            } else {
                val output = File.createTempFile("recording", ".3gp", context.cacheDir)
                if (recorder.startRecording(output)) {
                    file = output
                    recordButton.setText(R.string.audio_record_stop)
                }
            }
        }
    }

    /** Stops a running recording and throws its file away. */
    fun cancelRecording() {
        if (recorder.state == AudioRecorder.STATE.RECORDING) recorder.stopRecording()
        file?.delete()
        file = null
    }
}
