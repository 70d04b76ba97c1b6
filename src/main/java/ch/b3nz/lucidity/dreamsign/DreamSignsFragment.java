/*
 * Shows the saved dream signs in a list, lets the user add, delete and reorder them, and suggests
 * new ones from recorded session phrases. Saved signs are loaded into the adapter when the views
 * are set up. A LoadTask, started once the options menu exists, fetches the sessions, counts each
 * phrase and then enables the analyze button. The analysis task ranks the most frequent phrases,
 * drives the progress bar and offers a multi-choice dialog whose picks are saved and listed. The
 * refresh action sorts the list by phrase count and stores each new position.
 */
package ch.b3nz.lucidity.dreamsign;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.DreamSignAdapter;
import unnamed.DreamSignAnalyzer;
import unnamed.DreamSignCallbacks;
import unnamed.DreamSignRepository;
import unnamed.DreamSign;
import unnamed.IconDrawableBuilder;
import unnamed.Ranker;
import unnamed.WordRanker;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DreamSignsFragment extends BaseFragment implements View.OnClickListener  {

	public static DreamSignsFragment newInstance() {
		DreamSignsFragment f = new DreamSignsFragment();
		return f;
	}

	@InjectView(R.id.analyze_btn) Button analyzeBtn;
	@InjectView(R.id.dream_signs_recyclerview) RecyclerView mRecyclerView;
	@InjectView(R.id.dream_signs_add_new_edittext) EditText addNewEditText;
	@InjectView(R.id.dream_signs_progressbar) ProgressBar progressBar;

	private DreamSignAdapter adapter;

	/**
	 * Maps each lowercased, trimmed phrase to how often it occurs across all sessions; it is
	 * filled by LoadTask and read by countOf and the analysis.
	 */
	private Map<String, Integer> wordCounts;
	/**
	 * Phrases grouped per session; it stays null until loading finishes, which keeps analyzeDreams
	 * from starting.
	 */
	private List<List<String>> sessionPhrases;
	private Menu optionsMenu;
	/**
	 * Both task references are kept only so that y() and analyzeDreams can cancel a running task.
	 */
	private AsyncTask loadTask;
	private AsyncTask analysisTask;


	/**
	 * Sends a row's delete request through the confirmation dialog rather than deleting at once.
	 */
	private DreamSignAdapter.DeleteListener adapterListener = new DreamSignAdapter.DeleteListener() {
		@Override
		public void onDelete(int pos, String tag) {
			confirmDelete(pos, tag);
		}
	};


	@Override public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.a(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_dream_signs, container, false);
		ButterKnife.inject(this, view);
		e(true);
		return view;
	}


	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		d(true);

		// Analysis stays disabled until setLoading(false) runs after the session counts are
		// loaded.
		analyzeBtn.setEnabled(false);
		analyzeBtn.setOnClickListener(this);

		addNewEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done action is consumed; other actions return false so their default
				// handling goes on. The field is cleared even for blank input, which addDreamSign
				// ignores.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					addDreamSign(addNewEditText.getText().toString().trim());
					addNewEditText.setText("");
					handled = true;
				}
				return handled;
			}
		});

		mRecyclerView.setLayoutManager(new LinearLayoutManager(l(), LinearLayoutManager.VERTICAL, false));

		adapter = new DreamSignAdapter(new ArrayList<DreamSign>(), adapterListener);
		mRecyclerView.setAdapter(adapter);
		loadDreamSigns();
	}


	@Override
	public void y() {
		super.y();
		if (analysisTask != null){
			analysisTask.cancel(true);
			analysisTask = null;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}


	@Override public void a(Menu menu, MenuInflater inflater) {
		// optionsMenu is stored before setLoading runs below, since setLoading looks up both
		// refresh items in it.
		optionsMenu = menu;
		// Clearing first keeps menu entries from doubling if the menu is built again.
		menu.clear();
		inflater.inflate(R.menu.menu_dream_signs, menu);

		// put proper icon and progressbar in actionbar
		ProgressBar pb = new ProgressBar(m(), null, android.R.attr.progressBarStyle);
		pb.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		menu.findItem(R.id.action_refresh_dream_signs_progressbar).setActionView(pb);
		menu.findItem(R.id.action_refresh_dream_signs).setIcon(new IconDrawableBuilder(m(), GoogleMaterial.Icon.gmd_sync).forActionBar().withColor(Color.WHITE));
		super.a(menu, inflater);

		// Session loading starts here, so the spinner and the disabled analyze button appear only
		// once the menu items exist.
		setLoading(true);
		loadTask = new LoadTask().execute();
	}

	@Override public boolean a(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.action_refresh_dream_signs:
				// Sorting runs synchronously on the calling thread, so the loading state is shown
				// and cleared within the same call.
				setLoading(true);
				sortDreamSigns();
				setLoading(false);
				handled = true;
				break;
		}
		return handled;
	}

	@Override protected String getTitle() {
		return "Dream Signs";
	}


	private void refreshAdapter() {
		setLoading(true);
		// Passing the counts to the adapter and then calling setLoading(false) also re-enables the
		// analyze button.
		adapter.setWordCounts(wordCounts);
		setLoading(false);
	}

	private void setLoading(boolean isLoading) {
		// Swaps the refresh icon for the spinner item while loading and back again afterwards.
		analyzeBtn.setEnabled(!isLoading);
		optionsMenu.findItem(R.id.action_refresh_dream_signs).setVisible(!isLoading);
		optionsMenu.findItem(R.id.action_refresh_dream_signs_progressbar).setVisible(isLoading);
	}

	private void confirmDelete(final int position, final String title) {
		new MaterialDialog.Builder(l())
				.title(l().getResources().getString(R.string.text_warning))
				.content(l().getResources().getString(R.string.delete_dream_sign_warning_dialog_content))
				.positiveText(l().getResources().getString(R.string.text_ok))
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						// Deletion happens only on the positive button; cancelling leaves both the
						// repository and the list unchanged.
						deleteDreamSign(position, title);
					}
				})
				.negativeText(l().getResources().getString(R.string.text_cancel))
				.show();
	}

	private void deleteDreamSign(int position, String title) {
		// The record is removed from the repository by title before its row at the given position
		// is removed from the adapter.
		DreamSignRepository.getInstance().delete("dreamSign", title);
		adapter.removeItem(position);
	}

	private void loadDreamSigns() {
		DreamSignRepository.getInstance().loadDreamSigns(new DreamSignCallbacks.DreamSignsLoadedListener() {
			@Override public void onDreamSignsLoaded(List<DreamSign> list) {
				// The callback replaces the adapter's whole item list with the loaded signs.
				adapter.setItems(list);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.analyze_btn:
				Analytics.trackEvent("Analyze Dreams");
				analyzeDreams();
				break;
		}
	}

	private void analyzeDreams() {
		// Does nothing until the sessions have been loaded; any running analysis is cancelled
		// first, so at most one runs at a time.
		if (sessionPhrases != null) {

			if (analysisTask != null) {
				analysisTask.cancel(true);
				analysisTask = null;
			}
			analysisTask = new AnalysisTask(sessionPhrases).execute();
		}
	}

	private void showAnalysisResults(final List<String> titles) {
		List<String> listTitles = new ArrayList<String>();
		for (String s : titles) {
			// Each entry shows its count, e.g. "Flying  (3)"; the selection callback therefore
			// reads the bare text from titles by index.
			listTitles.add(s + "  (" + countOf(s) + ")");
		}


		new MaterialDialog.Builder(l())
				.title(a(R.string.dream_signs_analyzis_result_dialog_title))
				.items(listTitles)
				.itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
						for (int i : which) {
							String newDreamSign = titles.get(i).trim();
							DreamSign dreamSign = new DreamSign();
							dreamSign.setTitle(newDreamSign);
							DreamSignRepository.getInstance().insert(dreamSign);
							adapter.addItem(dreamSign);
						}
						mRecyclerView.a(0);
						return false;
					}
				})
				.positiveText(a(R.string.dream_signs_analysis_result_dialog_positive_btn))
				.show();
	}


	private int countOf(String title) {
		// The lookup is normalised the same way as countWords, so " Flying " finds the key
		// "flying"; titles never seen count as 0.
		Integer intCount = wordCounts.get(title.trim().toLowerCase());
		return intCount == null ? 0 : intCount;
	}

	private void sortDreamSigns() {
		int i = 0;
		Map<DreamSign, Integer> map = new HashMap<DreamSign, Integer>();

		for (DreamSign dreamSign : adapter.getItems()) {
			// Each sign is paired with its count so that Ranker can order the signs by that value.
			map.put(dreamSign, countOf(dreamSign.getTitle()));
		}
		List<DreamSign> sortedDreamSigns = Ranker.sortByValue(map, false);

		adapter.setItems(sortedDreamSigns);

		// store the new order
		for (DreamSign dreamSign : adapter.getItems()) {
			dreamSign.setPosition(i);
			DreamSignRepository.getInstance().update(dreamSign);
			i++;
		}
	}


	public Map<String, Integer> countWords(List<String> phrases) {
		// Once wordCounts is set, later calls return it unchanged and ignore phrases.
		if (wordCounts != null)
			return wordCounts;

		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (String s : phrases) {
			// Whole phrases are counted, not single words: ["Flying", "flying ", "Teeth"] gives
			// {flying=2, teeth=1}.
			String word = s.toLowerCase().trim();
			if (counts.containsKey(word)) {
				Integer count = counts.get(word);
				counts.put(word, ++count);
			} else {
				counts.put(word, 1);
			}
		}
		wordCounts = counts;
		return wordCounts;
	}

	public List<String> flatten(List<List<String>> sessions) {
		// Concatenates the sessions in order; no sessions give an empty list.
		List<String> phrases = new ArrayList<String>();
		for (List<String> session : sessions) {
			phrases.addAll(session);
		}
		return phrases;
	}

	private void addDreamSign(String newDreamSign) {
		// Blank or null input is ignored, so no empty sign is saved.
		if (newDreamSign == null || newDreamSign.trim().isEmpty())
			return;
		DreamSign dreamSign = new DreamSign();
		dreamSign.setTitle(newDreamSign.trim());
		DreamSignRepository.getInstance().insert(dreamSign);
		adapter.addItem(dreamSign);
		mRecyclerView.a(0);
	}


	class LoadTask extends AsyncTask<Void, Void, Void> {
		@Override protected Void doInBackground(Void... params) {
			DreamSignRepository.getInstance().loadSessions(new DreamSignCallbacks.SessionsLoadedListener() {
				@Override  public void onSessionsLoaded(List<List<String>> sessions) {
					// The callback stores both the raw sessions and their counts, which
					// analyzeDreams and countOf then rely on.
					sessionPhrases = sessions;
					wordCounts = countWords(flatten(sessions));
					// y() cancels the task when the view goes, so a late callback leaves the views alone.
					if (isCancelled() || m() == null) return;
					m().runOnUiThread(new Runnable() {
						@Override  public void run() {
							// Checked again because the task may be cancelled between posting this
							// Runnable and its run; views are touched only on the UI thread.
							if (!isCancelled()) refreshAdapter();
						}
					});
				}
			});
			return null;
		}
	}


	class AnalysisTask extends AsyncTask<Void, Integer, List<String>>implements DreamSignAnalyzer.AnalyzerProgressListener {

		private List<List<String>> phrases;

		public AnalysisTask(List<List<String>> phrases) { this.phrases = phrases; }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<String> doInBackground(Void... params) {

			DreamSignAnalyzer analyzer = new DreamSignAnalyzer(this);

			// Every distinct phrase ranked by its count, from which the analysis takes its
			// candidates.
			List<String> topWords = WordRanker.sortByCount(wordCounts, false);

			// take at most the first 150 words
			topWords = topWords.subList(0, topWords.size() < 150 ? topWords.size() : 150);

			// The analyzer counts how the candidates occur in the per-session phrases, and Ranker
			// orders them by that result to give the suggested titles.
			List<String> titles = Ranker.sortByValue(analyzer.countOccurrences(phrases, topWords), true);

			return titles;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Values come from onProgress through publishProgress, so the bar is updated on the UI
			// thread.
			int p = values[0];
			progressBar.setProgress(p);
		}

		@Override
		protected void onPostExecute(List<String> titles) {
			super.onPostExecute(titles);
			progressBar.setVisibility(View.INVISIBLE);
			// Resetting to 0 makes the next analysis start from an empty bar.
			progressBar.setProgress(0);

			// show result to user
			showAnalysisResults(titles);
		}

		@Override
		public void setMax(int max) {
			// The analyzer reports the total number of steps here, which sets the scale for the
			// onProgress values that follow.
			progressBar.setMax(max);
		}

		@Override
		public void onProgress(int progress) {
			publishProgress(progress);
		}
	}
}
