/*
 * Shows one dream as a pager page. d() loads the dream by id from DreamSignRepository, stores it
 * and binds it to the injected views. Binding fills the dates and the lucid and favorite markers,
 * then loads labels and drawings through further callbacks that append inflated items to their
 * containers. The page position is set as the root view's tag so DisplayDreamsFragment's page
 * transformer can tell which dream a page shows.
 */
package ch.b3nz.lucidity.displaydream;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import unnamed.BaseFragment;
import unnamed.DateFormatUtils;
import unnamed.Dream;
import unnamed.DreamSignCallbacks;
import unnamed.DreamSignRepository;
import unnamed.EmojiUtils;
import unnamed.Label;
import unnamed.UiUtils;

public class DreamFragment extends BaseFragment {


    @InjectView(R.id.dream_fragment_title)
    TextView title;

    @InjectView(R.id.dream_fragment_description)
    TextView description;

    @InjectView(R.id.dream_fragment_day_date)
    TextView dateDay;

    @InjectView(R.id.dream_fragment_date)
    TextView date;

    @InjectView(R.id.dream_fragment_label_list)
    FlexboxLayout labelList;

    @InjectView(R.id.dream_lucid)
    View lucidView;

    @InjectView(R.id.dream_favorite)
    View favoriteView;

    @InjectView(R.id.display_dream_drawing_container)
    LinearLayout mDrawingContainer;

    private Dream dream;

    /**
     * The key strings here must match the ones the getters at the end of the class read.
     */
    public static DreamFragment newInstance(String dreamId, int position, String searchQuery) {
        DreamFragment fragment = new DreamFragment();
        Bundle args = new Bundle();
        args.putString("dreamId", dreamId);
        args.putInt("position", position);
        args.putString("searchQuery", searchQuery);
        fragment.g(args);
        return fragment;
    }

    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dream, container, false);
        ButterKnife.inject(this, view);
        // The tag is the page index that DreamPageTransformer casts back to int to find this
        // page's dream.
        view.setTag(getPosition());
        return view;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // The dream is only stored and bound inside the callback, so getDream() returns null until
        // it runs.
        DreamSignRepository.getInstance().loadDream(getDreamId(), new DreamSignCallbacks.DreamCallback() {
            @Override
            public void onDreamLoaded(Dream dream) {
                DreamFragment.this.dream = dream;
                bindDream(dream);

            }
        });
    }

    private void bindDream(Dream dream) {
        // dateDay shows just the day of the month, such as 7, while date gets the full formatted
        // date.
        String sDate = String.valueOf(DateFormatUtils.getDayOfMonth(dream.getDate()));
        dateDay.setText(sDate);
        sDate = DateFormatUtils.formatDate(dream.getDate());
        date.setText(sDate);
        // The markers use GONE rather than INVISIBLE, so they take no space when unset.
        lucidView.setVisibility((dream.isLucid()) ? View.VISIBLE : View.GONE);
        favoriteView.setVisibility((dream.isFavorite()) ? View.VISIBLE : View.GONE);
        bindLabels(dream);

        int color = UiUtils.getAttrColor(l(),
                R.attr.lucidityColorAccent);

        // A blank or whitespace-only query shows plain text; otherwise matches in the title and
        // description are highlighted with the theme's accent color.
        if (getSearchQuery().trim().isEmpty()) {
            title.setText(dream.getTitle());
            description.setText(dream.getDescription());
        } else {
            title.setText(UiUtils.highlightText(dream.getTitle(),
                    getSearchQuery(), color));
            description.setText(UiUtils.highlightText(dream.getDescription(),
                    getSearchQuery(), color));
        }

        bindDrawings(dream);
    }

    private void bindDrawings(Dream dream) {
        // Each drawing is loaded separately and appended when its bitmap arrives, so display order
        // follows callback order; a null bitmap is only logged and adds nothing.
        for (String id : dream.getDrawingIds()) {
            DreamSignRepository.getInstance().loadDrawing(dream.getId(), id, new DreamSignCallbacks.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        final View imageLayout = LayoutInflater.from(l()).inflate(R.layout.display_dream_drawing_item, null, false);
                        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.drawing_image_view);
                        imageView.setImageBitmap(bitmap);
                        mDrawingContainer.addView(imageLayout);
                    } else {
                        Log.i("LucidityMaterial", "DrawingViewHolder: Get bitmap NULL");
                    }
                }
            });
        }
    }

    private void bindLabels(Dream dream) {
        // All labels load in one call; each gets an inflated item with its name and an icon
        // drawable looked up by resource name, which EmojiUtils derives from the icon name wrapped
        // in colons.
        DreamSignRepository.getInstance().loadLabels(dream.getLabelIds(), new DreamSignCallbacks.LabelsCallback() {
            @Override
            public void onLabelsLoaded(List<Label> labels) {
                for (Label label : labels) {
                    View labelLayout = LayoutInflater.from(l()).inflate(R.layout.edit_dream_label_item, null, false);
                    ((TextView)labelLayout.findViewById(R.id.title)).setText(label.getName());

                    ((ImageView) labelLayout.findViewById(R.id.iconview_im))
                            .setBackgroundResource(l().getResources().getIdentifier(EmojiUtils.getDrawableName(":" + label.getIconName() + ":", true),
                                    "drawable", l().getPackageName()));
                    labelList.addView(labelLayout);
                }
            }
        });
    }


    /**
     * Null until the load callback started in d() has run.
     */
    public Dream getDream() {
        return dream;
    }

    public String getDreamId() {
        return j().getString("dreamId");
    }
    public int getPosition() { return j().getInt("position"); }
    public String getSearchQuery() { return j().getString("searchQuery"); }
}
