/*
 * Presents share targets as a list inside a title-less dialog and acts on the row the user taps.
 * The track, response callback and context are captured at construction and read later by the item
 * click listener. Tapping the first row hands the track and callback to the Facebook singleton.
 * The dialog closes after any tap.
 */
package com.brasanor.songcast.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.facebook.Facebook;
import com.brasanor.songcast.facebook.ShareResponse;
import com.brasanor.songcast.helperobject.Track;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class ShareDialog extends Dialog {

    private ListView shareOptions;
    private ShareResponse response;
    private Track mTrack;
    private Context mContext;


    /**
     * The context is reused as the Facebook singleton's context and may be cast to an Activity, so
     * callers should pass the hosting Activity.
     */
    public ShareDialog(Context context, Track track, ShareResponse response) {
        super(context);
        this.response = response;
        this.mContext = context;
        this.mTrack = track;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView; calling them in the other order
        // makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_share_dialog);
        shareOptions = (ListView) findViewById(R.id.share_options);
        // Wiring happens in onCreate because the list exists only after the layout has been set.
        shareOptions.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * This click listener handles all the share action When use select
     * facebook,Twitter tc
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is the row index in the layout's list, so the order of rows there
            // decides which target each case serves; any other position skips straight to
            // dismissal.
            switch (position) {
                case 0:
                    // facebook
                    Facebook.getInstance(mContext).shareSong(mTrack, response);
                    break;
                case 1:
                    // twitter
                    TwitterAuthClient authClient = new TwitterAuthClient();
                    Activity activity = (Activity) mContext;
                    break;
            }
            // Runs for every position, so the dialog never stays open after a choice.
            dismiss();
        }
    };

}
