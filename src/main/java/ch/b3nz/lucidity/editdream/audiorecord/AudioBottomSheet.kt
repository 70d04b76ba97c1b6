/*
 * A non-cancelable bottom sheet that records audio for the dream being edited, through the
 * EditDreamViewModel of its parent fragment. A finished recording is handed to addAudioFile before
 * the sheet closes. The dismiss button logs an analytics event, cancels the recording and closes
 * the sheet.
 */
package ch.b3nz.lucidity.editdream.audiorecord

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.ViewModelProvider
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.editdream.EditDreamViewModel
import ch.b3nz.lucidity.ui.AudioRecorderView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.OutlinedGoogleMaterial
import java.io.File
import unnamed.Analytics
import androidx.core.content.ContextCompat
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizeDp

class AudioBottomSheet : BottomSheetDialogFragment() {

    private lateinit var viewModel: EditDreamViewModel
    private lateinit var audioRecorder: AudioRecorderView
    private lateinit var dismissBtn: AppCompatImageButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater
            .inflate(R.layout.fragment_bottom_sheet_audio, container, false)
            .also {
                audioRecorder = it.findViewById(R.id.audioRecorderView)
                dismissBtn = it.findViewById(R.id.dismissBtn)
                // Scoping to requireParentFragment gives this sheet the editor's own view model
                // instance. It throws IllegalStateException when the sheet has no parent fragment.
                viewModel = ViewModelProvider(requireParentFragment()).get(EditDreamViewModel::class.java)
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        audioRecorder.setup { this.onAudioSaved(it) }
        dismissBtn.setImageDrawable(
            IconicsDrawable(requireContext(), OutlinedGoogleMaterial.Icon.gmo_clear).apply {
                colorInt = ContextCompat.getColor(requireContext(), R.color.accent)
                sizeDp = 16
            }
        )
        dismissBtn.setOnClickListener { onDismissClicked(it) }
        // Back presses and outside touches no longer close the sheet, so it ends only through
        // onAudioSaved or the dismiss button.
        isCancelable = false
    }

    /* -- UI Callbacks -------------------------------------------------------------------------- */
    private fun onAudioSaved(audioFile: File) {
        // addAudioFile does nothing while the view model has no draft id, so the recording becomes
        // an attachment only once a draft exists.
        viewModel.addAudioFile(audioFile)
        dismiss()
    }

    private fun onDismissClicked(view: View) {
        Analytics.logEvent("clicked_dismiss_audio_recording")
        audioRecorder.cancelRecording()
        dismiss()
    }

    companion object
}
