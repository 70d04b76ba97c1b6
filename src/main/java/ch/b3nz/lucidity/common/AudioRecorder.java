/*
 * Records microphone audio to a file with one Android MediaRecorder at a time. startRecording
 * opens and starts the recorder. stopRecording stops, releases and clears it, then reports the
 * elapsed whole seconds. The recorder, state and startTime fields carry what is needed between the
 * two calls.
 */
package ch.b3nz.lucidity.common;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    public long startTime;
    public MediaRecorder recorder;
    public enum STATE {
        IDLE, RECORDING
    };
    public STATE state = STATE.IDLE;

    public boolean startRecording(File audioOutputFile) {
        // MediaRecorder needs its setters in this order: audio source, then output format, then
        // encoder and output file, then prepare and start.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(audioOutputFile.getAbsolutePath());

        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();

            // clear
            recorder.reset();
            recorder.release();
            recorder = null;
            return false;
        }
        this.state = STATE.RECORDING;
        this.startTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Returns -1 when there is no recorder, when state is not RECORDING, or when stop throws;
     * otherwise it returns the seconds since startRecording succeeded.
     */
    public int stopRecording() {
        if(this.recorder == null) {
            this.state = STATE.IDLE;
            return -1;
        }

        int recordSeconds = -1;
        if(this.state == STATE.RECORDING) {
            try {
                // stop() throws when no audio data was recorded
                this.recorder.stop();
                // Integer division truncates, so stopping 4999 ms after start gives 4 seconds.
                recordSeconds = (int) ((System.currentTimeMillis() - this.startTime) / 1000);
            } catch (RuntimeException e) {
                new StringBuilder().append("stopRecord fail, stop fail(no audio data recorded): ").append(e.getMessage());
            }
        }
        // A failing reset is caught, so release and the return to IDLE still run.
        try {
            this.recorder.reset();
        } catch (RuntimeException e) {
            new StringBuilder().append("stopRecord fail, reset fail ").append(e.getMessage());
        }
        this.recorder.release();
        this.recorder = null;
        this.state = STATE.IDLE;
        return recordSeconds;
    }

}
