/*
 * Tests the home screen's mini player under Robolectric, using the screen and PlaybackService as
 * they respond to clicks. The first test starts a radio song and goes back to the explore screen.
 * It then checks the mini player's title, its play/pause button, its hide/show toggle and the tap
 * that reopens the player. The second test opens album 3, starts its first track as a preview, and
 * waits for it to stop and show a sharing dialog. Each step depends on the one before it having
 * taken effect, which is why every state change is followed by a wait or a pass.
 */
package com.brasanor.songcast.helperobject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.fragments.AlbumsProfileFragment;
import com.brasanor.songcast.fragments.ExploreMusic;
import com.brasanor.songcast.fragments.FragmentTransaction;
import com.brasanor.songcast.fragments.PlayerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MiniPlayerTest extends AppTest {
    /**
     * Searches only inside the mini player container, so a view with the same id elsewhere on the
     * home screen is never returned.
     */
    private View view(int id) {
        return home.findViewById(R.id.mini_player_container).findViewById(id);
    }

    /** Waits for the service to report the given state on the mini player's button. */
    private void waitForButton(final int tag) throws Exception {
        // Every check runs runPlayback and pass(20) before reading the tag, so the service can
        // move on between checks. These tests expect tag 2 while a song plays and 1 once it is
        // paused or stopped.
        waitUntil("the button", () -> { runPlayback(); pass(20); return Integer.valueOf(tag).equals(view(R.id.player_control).getTag()); });
    }

    @Test
    public void theMiniPlayerPlaysPausesHidesAndOpensThePlayer() throws Exception {
        signedInHome();
        row((RecyclerView) home.findViewById(R.id.radio), 0).performClick();
        // Both must hold at once: song 1 is current in PlaybackService and the player screen is
        // showing, since either may happen first.
        waitUntil("playing", () -> { runPlayback(); pass(50); return PlaybackService.currentSongId == 1 && screen() instanceof PlayerFragment; });

        back();
        assertEquals(ExploreMusic.class, screen().getClass());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mini_player_container).getVisibility());
        assertEquals("Nova Lights- Night Drive", ((TextView) view(R.id.song_title)).getText().toString());
        // The sequence 2, 1, 2 shows that each click on the button toggles between playing and
        // paused.
        waitForButton(2);
        view(R.id.player_control).performClick();
        waitForButton(1);
        view(R.id.player_control).performClick();
        waitForButton(2);

        view(R.id.moveUp).performClick();
        pass(1000);
        assertEquals(View.GONE, view(R.id.miniPlayerContainer).getVisibility());
        // Hiding stores "YES". After showing again, the read gives "no", which holds whether "no"
        // was stored or the key is absent and the default is returned.
        assertEquals("YES", Utils.getUserData(home, "user_hides_mini_player", "no"));
        view(R.id.moveUp).performClick();
        pass(1000);
        assertEquals(View.VISIBLE, view(R.id.miniPlayerContainer).getVisibility());
        assertEquals("no", Utils.getUserData(home, "user_hides_mini_player", "no"));

        // The container itself takes the tap once it is visible again, and this opens the full
        // player.
        view(R.id.miniPlayerContainer).performClick();
        assertEquals(PlayerFragment.class, screen().getClass());
    }

    @Test
    public void aPreviewStopsAfterItsThirtySecondsAndOffersASharing() throws Exception {
        signedInHome();
        Bundle album = new Bundle();
        album.putInt(home.getString(R.string.albumID), 3);
        FragmentTransaction.pushFragment(R.id.container, home, AlbumsProfileFragment.newInstance(album), true);
        waitUntil("the album", () -> screen() instanceof AlbumsProfileFragment
                && ((ListView) home.findViewById(R.id.song_list)).getAdapter() instanceof HeaderViewListAdapter);
        ListView tracks = (ListView) home.findViewById(R.id.song_list);

        // the album's first track has no plays left, so it plays as a preview
        ((HeaderViewListAdapter) tracks.getAdapter()).getWrappedAdapter().getView(0, null, tracks).findViewById(R.id.song_title).performClick();
        waitForButton(2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mini_player_container).getVisibility());

        // Passes beyond the preview's thirty seconds. After that the button must report 1, the
        // stopped state.
        pass(31000);
        waitForButton(1);
        // The 3 in the message matches the backend's PLAYS_PER_SHARE.
        assertEquals("You are out of plays for this track, share now to get 3 more!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
