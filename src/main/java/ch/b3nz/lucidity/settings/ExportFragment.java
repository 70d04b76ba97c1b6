/*
 * Exports every loaded dream sign to a timestamped text file and shows progress while it runs. A
 * tap on the progress button loads the dream signs from the repository, and the load callback
 * starts an ExportTask with them. In the background the task formats each item as plain text,
 * reports every finished item through ProgressListener, and then writes the joined text with
 * ExportWriter. Progress updates and completion run on the UI thread and drive both the button
 * percentage and the bar, and onDestroy cancels a running task.
 */
package ch.b3nz.lucidity.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import com.dd.CircularProgressButton;

import java.util.List;

import unnamed.BaseFragment;
import unnamed.DreamSign;
import unnamed.DreamSignCallbacks;
import unnamed.DreamSignRepository;
import unnamed.ExportWriter;
import unnamed.FileNames;

public class ExportFragment extends BaseFragment implements View.OnClickListener {

  public static ExportFragment newInstance() {
    return new ExportFragment();
  }

  @InjectView(R.id.progress_button) CircularProgressButton progressBtn;
  @InjectView(R.id.dream_signs_progressbar) ProgressBar progressBar;

  /**
   * Holds the most recently started task so that onDestroy can cancel it.
   */
  private AsyncTask exportTask;

  public ExportFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_export, container, false);
    ButterKnife.inject(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);

    progressBtn.setOnClickListener(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (exportTask != null) {
      // cancel(false) does not interrupt doInBackground. It only makes AsyncTask call onCancelled
      // instead of onPostExecute, so onFinished is skipped.
      exportTask.cancel(false);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.progress_button:
        startExport();
        break;
    }
  }

  private void startExport() {
    DreamSignRepository.getInstance().loadDreamSigns(new DreamSignCallbacks.OnLoadedListener() {
      @Override public void onLoaded(List<DreamSign> dreamSigns) {
        // The task is created inside the load callback so that it receives the loaded list.
        exportTask = new ExportTask(dreamSigns).execute();
      }
    });
  }

  private void exportItems(List<DreamSign> dreamSigns, ProgressListener listener) {
    ItemFormatter formatter = new PlainTextFormatter();
    formatter.setListener(listener);
    String content = formatter.formatAll(dreamSigns);
    // All items are formatted before anything is written, so the whole file content is built in
    // memory first.
    ExportWriter.prepare();
    ExportWriter.createFolder("exports");
    ExportWriter.writeFile("exports", getFileName(), content);
  }

  /**
   * Connects the formatter to the task. setTotal is called once before the loop, and onItemDone is
   * called after each item with the running 1-based count.
   */
  interface ProgressListener {
    void onItemDone(int progress);
    void setTotal(int total);
  }

  abstract class ItemFormatter {
    private ProgressListener listener;

    public void setListener(ProgressListener listener) {
      this.listener = listener;
    }

    String formatAll(List<DreamSign> items) {
      String content = "";
      int progress = 0;
      notifyTotal(items.size());
      for (DreamSign item : items) {
        content += formatItem(item);
        // The pre-increment gives counts from 1 to n, so with 4 items the listener sees 1, 2, 3, 4
        // and the last value equals the total. An empty list reports a total of 0 and returns an
        // empty string.
        notifyProgress(++progress);
      }
      return content;
    }

    abstract String formatItem(DreamSign dreamSign);

    private void notifyProgress(int progress) {
      if (listener != null) {
        listener.onItemDone(progress);
      }
    }

    private void notifyTotal(int total) {
      if (listener != null) {
        listener.setTotal(total);
      }
    }
  }

  class PlainTextFormatter extends ItemFormatter {
    /**
     * Each item becomes its title, a blank line, its body, a blank line, a line of 20 dashes, and
     * then two blank lines.
     */
    @Override String formatItem(DreamSign dreamSign) {
      String content = "";
      content += dreamSign.getTitle();
      content += "\n\n";
      content += dreamSign.getBody();
      content += "\n\n";
      content += "--------------------";
      content += "\n\n\n";
      return content;
    }
  }

  /**
   * Runs the export off the UI thread. It is also the ProgressListener, turning onItemDone into
   * publishProgress so that updates reach onProgressUpdate on the UI thread.
   */
  class ExportTask extends AsyncTask<Void, Integer, Void> implements ProgressListener {

    private List<DreamSign> items;

    public ExportTask(List<DreamSign> items) {
      this.items = items;
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
      progressBar.setVisibility(View.VISIBLE);
    }

    @Override protected Void doInBackground(Void... voids) {
      exportItems(items, this);
      return null;
    }

    @Override protected void onProgressUpdate(Integer... values) {
      updateProgress(values);
    }

    @Override protected void onPostExecute(Void aVoid) {
      onFinished(aVoid);
    }

    protected void updateProgress(Integer... progress) {
      Integer p = progress[0];
      Log.i("LucidityMaterial", "ExportAsyncTask: onProgressUpdazte " + p);
      // The button shows a percentage computed with integer division, so with 4 items and p = 3 it
      // is 100*3/4 = 75, and with 3 items and p = 1 it is 33. The bar shows the raw count against
      // the max set in setTotal.
      progressBtn.setProgress(100 * p / items.size());
      progressBar.setProgress(p);
    }

    protected void onFinished(Void aVoid) {
      super.onPostExecute(aVoid);
      progressBtn.setProgress(100);
      // Removing the listener means further taps cannot start another export after this one has
      // finished.
      progressBtn.setOnClickListener(null);
      progressBar.setVisibility(View.INVISIBLE);
      progressBar.setProgress(0);
    }

    @Override public void onItemDone(int progress) {
      Log.i("LucidityMaterial", "ExportAsyncTask: " + progress);
      publishProgress(progress);
    }

    /**
     * This is called from formatAll inside doInBackground before any item is reported, so the
     * bar's max is set from the worker thread.
     */
    @Override public void setTotal(int total) {
      progressBar.setMax(total);
    }
  }

  protected String getFileName() {
    return FileNames.timestamp() + ".txt";
  }
}
