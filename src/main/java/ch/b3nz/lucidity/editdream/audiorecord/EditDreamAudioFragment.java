/*
 * Records, lists, plays and deletes audio for the current dream. The record button checks the
 * microphone permission through Dexter, then records into a temporary cache file while a
 * chronometer runs. The stop button or onPause ends the recording, stores the file with the dream
 * and removes the temporary copy. The adapter reports play and delete requests through the two
 * listener fields. Every change to the dream's recordings is followed by updateEmptyState, which
 * refreshes the adapter and swaps the list with the empty placeholder.
 */
package ch.b3nz.lucidity.editdream.audiorecord;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AudioPlayer;
import unnamed.AudioRecorder;
import unnamed.BaseFragment;
import unnamed.DreamAudioAdapter;
import unnamed.DreamSignCallbacks;
import unnamed.DreamSignRepository;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.PermissionToken;
import androidx.core.view.ViewCompat;

public class EditDreamAudioFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.audio_controller_container)
    View controllerContainer;
    @InjectView(R.id.audio_recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.empty_recordings_container)
    LinearLayout mEmptyContainer;
    @InjectView(R.id.record_btn)
    Button recordBtn;
    @InjectView(R.id.stop_btn)
    Button stopBtn;
    @InjectView(R.id.chronometer)
    Chronometer chronometer;


    private DreamAudioAdapter audioAdapter;
    /**
     * A new player replaces this one on each play request; pause and resume act on the latest
     * player and do nothing before the first play.
     */
    private AudioPlayer player;
    /**
     * Non-null only while a recording runs, so onPause and stopRecording use it to tell whether
     * there is anything to stop.
     */
    private AudioRecorder recorder;
    private File recordingFile;
    /**
     * Held only in memory, so each new fragment instance starts at false and its first record tap
     * goes through the permission request.
     */
    private boolean permissionGranted = false;


    public static EditDreamAudioFragment newInstance() {
        return new EditDreamAudioFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_dream_audio, parent, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recordBtn.setEnabled(true);
        stopBtn.setEnabled(false);
        ViewCompat.setElevation(recordBtn, 5);
        ViewCompat.setElevation(stopBtn, 5);
        recordBtn.setOnTouchListener(touchListener);
        stopBtn.setOnTouchListener(touchListener);
        recordBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);

        audioAdapter = new DreamAudioAdapter(getContext(), getDream().getId(), new ArrayList<>(),
                recordingListener, deleteListener);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(audioAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        updateEmptyState();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (recorder != null) {
            stopRecording();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_btn: {
                toggleRecording();
            }
            break;
            case R.id.stop_btn: {
                stopRecording();
            }
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recordBtn.setOnTouchListener(null);
        stopBtn.setOnTouchListener(null);
        ButterKnife.reset(this);
    }

    /**
     * Despite the name, this only starts a recording; stopRecording ends it. Without the
     * permission it asks for it, and the grant callback calls back in here so recording starts on
     * the same tap. If the temp file can't be created, or the recorder reports a failed start,
     * both fields go back to null.
     */
    private void toggleRecording() {
        if (!permissionGranted) {
            requestRecordPermission();
        } else {
            recorder = new AudioRecorder();
            try {
                recordingFile = File.createTempFile("rec", null, getContext().getCacheDir());
            } catch (IOException e) {
                e.printStackTrace();
                recordingFile = null;
                recorder = null;
                return;
            }
            // On a failed start the unused file is removed, and the recorder is still stopped
            // before it is dropped.
            if (!recorder.start(recordingFile)) {
                recordingFile.delete();
                recordingFile = null;
                recorder.stop();
                recorder = null;
            } else {
                // A base of now makes the chronometer count from zero. Disabling record keeps a
                // second tap from replacing a running recorder.
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                recordBtn.setEnabled(false);
                stopBtn.setEnabled(true);
            }
        }
    }

    /**
     * Does nothing when no recorder is running, which lets onPause call it unconditionally. The
     * chronometer and recorder stop before the file is passed to deleteRecording.
     */
    private void stopRecording() {
        if (recorder != null) {
            chronometer.stop();
            recorder.stop();
            recorder = null;
            if (recordingFile != null) {
                deleteRecording(recordingFile);
            }
            recordBtn.setEnabled(true);
            stopBtn.setEnabled(false);
        }
    }

    private void playRecording(File recording, String name) {
        // The adapter is told which name is playing, and playbackCompletionListener clears that
        // marker when the file ends.
        player = new AudioPlayer();
        player.play(recording, playbackCompletionListener);
        audioAdapter.setPlayingRecording(name);
    }


    private void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    private void resumePlayback() {
        if (player != null) {
            player.resume();
        }
    }


    /**
     * Only the positive button deletes; cancel just closes the dialog and leaves the dream
     * unchanged.
     */
    private void confirmDeleteAudio(final String name) {
        new MaterialDialog.Builder(getContext())
                .title(getContext().getResources().getString(R.string.text_warning))
                .content(getContext().getResources().getString(R.string.delete_audio_warning_dialog_content))
                .positiveText(getContext().getResources().getString(R.string.text_ok))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        deleteAudioByName(name);
                    }
                })
                .negativeText(getContext().getResources().getString(R.string.text_cancel))
                .show();
    }

    /**
     * The list is rebuilt from the dream afterwards, so the placeholder appears once the last
     * recording is gone.
     */
    private void deleteAudioByName(String name) {
        getDream().removeAudioRecording(name);
        updateEmptyState();
    }

    // Stores the recording with the dream and removes the temporary file
    private void deleteRecording(File recording) {
        getDream().addAudioRecording(recording);
        recording.delete();
        updateEmptyState();
    }

    //Completion listener for the audio player
    private MediaPlayer.OnCompletionListener playbackCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Passing null clears the playing marker in the adapter; the cast gives that null the
            // String type.
            audioAdapter.setPlayingRecording((String) null);
        }
    };

    private DreamAudioAdapter.AudioListener recordingListener = new DreamAudioAdapter.AudioListener() {
        @Override
        public void onPlay(final String name) {
            File recording = null;
            try {
                recording = File.createTempFile("rec", null, getActivity().getCacheDir());
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (recording != null) {
                DreamSignRepository.getInstance().fetchRecording(recording, getDream().getId(), name, new DreamSignCallbacks.RecordingCallback() {
                    @Override
                    public void onRecordingLoaded(File recording) {
                        playRecording(recording, name);
                    }
                });
            }
        }

        @Override
        public void onPausePlayback() {
            pausePlayback();
        }

        @Override
        public void onResumePlayback() {
            resumePlayback();
        }
    };

    private DreamAudioAdapter.DeleteListener deleteListener = new DreamAudioAdapter.DeleteListener() {
        @Override
        public void onDelete(String name) {
            confirmDeleteAudio(name);
        }
    };

    /**
     * Reads the recordings from the dream each time instead of tracking changes, so it must run
     * after any add or remove. An empty list shows the placeholder and hides the RecyclerView; any
     * other list does the reverse.
     */
    private void updateEmptyState() {
        List<String> recordings = getDream().getAudioRecordings();
        audioAdapter.setRecordings(recordings);
        if (recordings.isEmpty()) {
            mEmptyContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A grant sets the flag and repeats the tap. A denial does nothing, so the flag stays false
     * and the next tap asks again.
     */
    private void requestRecordPermission() {
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.RECORD_AUDIO)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        permissionGranted = true;
                        toggleRecording();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // No rationale is shown; the request simply continues after the log line.
                        Log.i("LucidityMaterial", "EditDreamAudioFragment: onPermissionRationaleShouldBeShown");
                        token.continuePermissionRequest();
                    }
                }).check();
    }
}
