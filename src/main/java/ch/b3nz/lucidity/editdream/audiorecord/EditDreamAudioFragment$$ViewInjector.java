/*
 * Binds the six views of the audio-editing layout into the matching fields of
 * EditDreamAudioFragment, and clears them again. inject looks up each view by resource id through
 * the ButterKnife finder and casts it to the field's type; reset sets every bound field back to
 * null.
 */
package ch.b3nz.lucidity.editdream.audiorecord;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class EditDreamAudioFragment$$ViewInjector {
    /**
     * Each lookup is required, and the quoted string names the field in the finder's error when
     * that id is missing from source.
     */
    public static void inject(ButterKnife.Finder finder, EditDreamAudioFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.audio_controller_container, "field 'controllerContainer'");
        target.controllerContainer = view;
        view = finder.findRequiredView(source, R.id.audio_recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.empty_recordings_container, "field 'mEmptyContainer'");
        target.mEmptyContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.record_btn, "field 'recordBtn'");
        target.recordBtn = (Button) view;
        view = finder.findRequiredView(source, R.id.stop_btn, "field 'stopBtn'");
        target.stopBtn = (Button) view;
        view = finder.findRequiredView(source, R.id.chronometer, "field 'chronometer'");
        target.chronometer = (Chronometer) view;
    }

    /**
     * ButterKnife.reset runs this from the fragment's onDestroyView, so the fields stop holding
     * views that no longer exist.
     */
    public static void reset(EditDreamAudioFragment target) {
        target.controllerContainer = null;
        target.mRecyclerView = null;
        target.mEmptyContainer = null;
        target.recordBtn = null;
        target.stopBtn = null;
        target.chronometer = null;
    }
}
