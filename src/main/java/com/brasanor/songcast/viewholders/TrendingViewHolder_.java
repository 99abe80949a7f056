/*
 * Does the work declared by TrendingViewHolder's annotations: it inflates row_all_tranding into
 * itself and assigns every @ViewById field. The constructor registers the instance on its own
 * notifier. build() or the framework then calls onFinishInflate, which inflates the layout and has
 * the notifier call onViewChanged to fill the fields. Use build() to create instances in code, or
 * the fields stay null.
 */
package com.brasanor.songcast.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrendingViewHolder_ extends TrendingViewHolder
        implements OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TrendingViewHolder_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code never receives onFinishInflate from a layout inflater, so build()
     * triggers it by hand.
     */
    public static TrendingViewHolder build(Context context) {
        TrendingViewHolder_ instance = new TrendingViewHolder_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.row_all_tranding, this);
            // Through onViewChanged, the notifier passes a lookup that searches this view's own
            // children.
            onViewChangedNotifier_.notifyViewChanged(new HasViews() {
                @Override
                public View findViewById(int id) {
                    return TrendingViewHolder_.this.findViewById(id);
                }
            });
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one just for the registration, then
        // restores the previous one so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        artist_name = (TextView) hasViews.findViewById(R.id.artist_name);
        song_pic = (ImageView) hasViews.findViewById(R.id.song_pic);
        most_trending = (TextView) hasViews.findViewById(R.id.most_trending);
        rank_number = (TextView) hasViews.findViewById(R.id.rank_number);
        song_name = (TextView) hasViews.findViewById(R.id.song_name);
        number_likes = (TextView) hasViews.findViewById(R.id.number_likes);
        unlock_song = (TextView) hasViews.findViewById(R.id.unlock_song);
    }
}
