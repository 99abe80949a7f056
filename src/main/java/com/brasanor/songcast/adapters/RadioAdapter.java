/*
 * Feeds a RecyclerView with one row per user genre plus one trailing row that leads to the genre
 * preferences screen. getItemCount adds one to the list size and getItemViewType gives the footer
 * type only to the last position, so onCreateViewHolder and onBindViewHolder build and bind either
 * a RadioViewHolder or a FooterViewHolder. Every row shares one click listener that reads the
 * row's tag: OPEN_GENERS calls back into the ExploreMusic fragment, and any other value picks a
 * genre by index. A genre whose name matches PlaybackService.genreName opens the player straight
 * away with no playlist. Any other genre first fetches the user's playlist from the server and
 * opens the player only if tracks come back.
 */
package com.brasanor.songcast.adapters;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.fragments.ExploreMusic;
import com.brasanor.songcast.helperobject.MusicChart;
import com.brasanor.songcast.helperobject.Player;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.UserPlaylist;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;
import com.brasanor.songcast.viewholders.RadioViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ExploreMusic music;

    /**
     * Tag placed on the footer row so the shared click listener opens preferences instead of
     * reading the tag as a list index; no row index takes it.
     */
    private final int OPEN_GENERS = -1;

    /**
     * Held by reference. The adapter reads its size each time it is asked and never changes its
     * contents.
     */
    private List<MusicChart.ResponseEntity.DataEntity.UserGenresEntity> mDataSource;


    /**
     * View-type ids that onCreateViewHolder compares against. The values only need to differ from
     * each other.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;


    public RadioAdapter(List<MusicChart.ResponseEntity.DataEntity.UserGenresEntity> theDataSource, ExploreMusic music) {
        mDataSource = theDataSource;
        this.music = music;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        RecyclerView.ViewHolder viewHolder;

        // Each branch inflates with a null parent, so the inflater does not apply the parent's
        // layout params to the row root.
        if (i == TYPE_FOOTER) {
            View item = LayoutInflater.from(music.getActivity()).inflate(R.layout.add_geners, null);

            viewHolder = new FooterViewHolder(item);
        } else {
            View item = LayoutInflater.from(music.getActivity()).inflate(R.layout.item_radio, null);
            viewHolder = new RadioViewHolder(item);

            ((RadioViewHolder) viewHolder).changeTheFontOfTheViews(music.getActivity());
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder instanceof RadioViewHolder) {
            RadioViewHolder radioViewHolder = (RadioViewHolder) viewHolder;
            MusicChart.ResponseEntity.DataEntity.UserGenresEntity genre = mDataSource.get(i);

            radioViewHolder.radioTitle.setText(genre.getTabDisplay());

            radioViewHolder.radioImage.setTag(i);

            radioViewHolder.view.setOnClickListener(mOnClickListener);
            // The row's tag is its list index, which the shared listener parses back to choose the
            // genre.
            radioViewHolder.view.setTag(i);

            // A null or blank image URL skips the load.
            if (genre.getImageUrl() != null && genre.getImageUrl().trim().length() > 0) {
                ImageLoader.load(music.getActivity(),
                        genre.getImageUrl(),
                        radioViewHolder.radioImage);
            }
        } else {
            // Any holder that is not a RadioViewHolder is the footer. It is tagged with
            // OPEN_GENERS so the shared listener opens preferences instead of indexing the list.
            FooterViewHolder addGeners = (FooterViewHolder) viewHolder;
            addGeners.view.setTag(OPEN_GENERS);
            addGeners.view.setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * The footer sits at the index equal to the list size. With 4 genres, positions 0–3 are items
     * and position 4 is the footer, and with an empty list position 0 is the footer alone.
     */
    private boolean isPositionHeader(int position) {
        return position == mDataSource.size();
    }

    @Override
    public int getItemCount() {
        // Plus one for the trailing footer row.
        return mDataSource.size() + 1;
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Tags are set as Integers in onBindViewHolder and read back through toString and
            // parseInt. A value of -1 matches OPEN_GENERS, and every other value is used as an
            // index into mDataSource.
            int numberOfIndex = Integer.parseInt(view.getTag().toString());

            switch (numberOfIndex) {
                case OPEN_GENERS:
                    moveToMusicPrefrences();
                    break;

                default:
                    MusicChart.ResponseEntity.DataEntity.UserGenresEntity genre = mDataSource.get(numberOfIndex);

                    // Comparing with the genre PlaybackService holds avoids a network round trip.
                    // The player is then opened with a null playlist.
                    if (!genre.getName().equals(PlaybackService.genreName))
                        getUserPlayList(genre);
                    else
                        openPlayScreen(null,genre.getName());

                    break;
            }

        }
    };


    private void moveToMusicPrefrences() {
        music.moveToMusicPrefrences();
    }

    private void getUserPlayList(final MusicChart.ResponseEntity.DataEntity.UserGenresEntity genre) {

        // The dialog stays up while the request runs and is dismissed on both the success and the
        // error callback.
        final ProgressDialog dialog = ProgressDialog.show(music.getActivity(), "Please wait..", "Getting playlist");

        // The request parameters are the action name, the user id and the genre id, passed in that
        // order to URLUtils.addParametersToURL.
        ArrayList<String> params = new ArrayList<>();
        params.add("GetUserPlayList");
        params.add("" + Utils.getUserId(music.getActivity()));
        params.add("" + genre.getGenreId());

        String url = URLUtils.addParametersToURL(music.getActivity(), params);
        Utils.logText(url);
        HttpNetworkHelper.getHttpClient(music.getActivity())
                .getJSON(url, new ServerResponseImp() {
                    @Override
                    public void requestStarted() {
                        dialog.show();
                    }

                    @Override
                    public void requestCompleted(JSONObject jsonObject) {

                        dialog.dismiss();

                        Gson gson = new Gson();

                        UserPlaylist playerList = gson.fromJson(jsonObject.toString(), UserPlaylist.class);
                        // Only response code 1 leads on to playback. Any other code ends after the
                        // dialog is dismissed, with no message to the user.
                        if (playerList.getResponse().getCode() == 1) {

                            // The cast to ArrayList is needed because
                            // Bundle.putParcelableArrayList takes an ArrayList. Gson fills a List
                            // field with an ArrayList by default.
                            ArrayList<Track> playList = (ArrayList<Track>) playerList.getResponse().getData();

                            // An empty playlist opens nothing.
                            if (playList.size() > 0) {

                                openPlayScreen(playList,genre.getName());
                            }
                        }
                    }

                    @Override
                    public void requestFinishedWithError(String error) {
                        Utils.showToast(music.getActivity(), error);
                        dialog.dismiss();
                    }
                });
    }

    private void openPlayScreen(ArrayList<Track> playList, String generName) {

        // Playback always starts at index 0. The playlist may be null when it comes from the
        // already-playing path, and the genre name is stored both as the screen title and as the
        // genre name.
        Bundle bundle = new Bundle();
        bundle.putInt(music.getString(R.string.current_song_index), 0);
        bundle.putParcelableArrayList(music.getString(R.string.playlist), playList);
        bundle.putString(music.getString(R.string.screen_title), generName);
        bundle.putString(music.getString(R.string.genre_name), generName);
        Player.playSong(bundle, music);
    }


    /**
     * Keeps the footer's item view so onBindViewHolder can set its tag and click listener.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public FooterViewHolder(View itemView) {
            super(itemView);

            view = itemView;
        }
    }
}
