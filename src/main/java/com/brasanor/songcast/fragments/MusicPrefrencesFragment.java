/*
 * Shows the server's genre list as an expandable list that the user taps to select genres.
 * Depending on the flow named in the fragment arguments, it then saves the selection to the
 * account, finishes a sign-up or Facebook sign-in, or just closes the host activity. getAllGeners
 * fetches the genres, splits them into header and map, and hands both to the adapter. Group and
 * child taps flip isAlreadySelected on the shared genre objects and set isSelected, and saveGenres
 * later reads those flags back from mGeners. The system sound stream is muted while the screen is
 * up and unmuted in onPause, and each selection toggle plays a tick.
 */
package com.brasanor.songcast.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.adapters.ExpandableListAdapter;
import com.brasanor.songcast.helperobject.Geners;
import com.brasanor.songcast.helperobject.MusicChart;
import com.brasanor.songcast.helperobject.User;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.location.GPSTracker;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicPrefrencesFragment extends BaseFragment {
    private ExpandableListView mPrefrenceList;
    private Button mDone;
    /**
     * Parsed GetAllGenres response, null until the first fetch completes. Its data list holds the
     * very objects placed in header and map, so a toggle made through the list is seen when
     * userChangedGenres and getSelectGeners walk this list.
     */
    private Geners mGeners;

    private BaseExpandableListAdapter adapter;
    /**
     * Group rows in server order: every genre with id up to 21; only id 21 can have children.
     */
    private List<Geners.ResponseEntity.DataEntity> header;
    /**
     * Children per group, keyed by genre name. Every group maps to an empty list except the id-21
     * group, which maps to all genres with id above 21.
     */
    private HashMap<String, List<Geners.ResponseEntity.DataEntity>> map;
    /**
     * Set by any group or child toggle and never cleared. It decides whether userChangedGenres
     * sends an update or just closes, and whether back saves at all.
     */
    private boolean isSelected = false;
    private ImageButton backbutton;
    private TextView editAccount;
    private TextView header_title;

    private AudioManager audioManager;
    /**
     * System-stream volume read before muting; a value above 0 means this fragment muted the
     * stream and must unmute it in onPause.
     */
    private int systemVolume = 0;

    /**
     * Callers put the flow name under the R.string.Type key. Sign-up and login flows also pass the
     * account JSON string under R.string.signUp, and sign-up passes the wrapper key under "user".
     */
    public static MusicPrefrencesFragment newInstance(Bundle bundle) {
        MusicPrefrencesFragment fragment = new MusicPrefrencesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_music_prefrences, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        header = new ArrayList<>();
        mPrefrenceList = (ExpandableListView) view.findViewById(R.id.prefrences_list);
        mPrefrenceList.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        mPrefrenceList.setItemsCanFocus(false);
        mDone = (Button) view.findViewById(R.id.done);
        backbutton = (ImageButton) view.findViewById(R.id.back_button);
        // Flow name from the arguments, which drives the button label here and the dispatch in
        // saveGenres and the click listener.
        String type = getArguments().getString(getString(R.string.Type));
        // Both sign-up flows go on to create an account after this screen, so the button reads
        // NEXT rather than finishing.
        if (getString(R.string.simple_signup).equals(type) || getString(R.string.facebookProfile).equals(type))
            mDone.setText("NEXT");

        // The header's logout view is reused as a Done action; the listener's logout case routes
        // it to saveGenres, same as the Done button.
        editAccount = (TextView) view.findViewById(R.id.logout);
        header_title = (TextView) view.findViewById(R.id.header_title);
        view.findViewById(R.id.search).setVisibility(View.GONE);
        editAccount.setVisibility(View.VISIBLE);
        editAccount.setText(getString(R.string.done));
        editAccount.setOnClickListener(mOnClickListener);
        header_title.setText(getString(R.string.music_prefrences));
        View menuHandler = view.findViewById(R.id.menu_handler);
        // The menu handler calls saveGenres directly, so it skips the connectivity check that
        // mOnClickListener does first.
        menuHandler.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                saveGenres();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The volume is stored so onPause restores only what was muted here; a stream already at 0
        // is left alone in both places.
        systemVolume  = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM );
        if( systemVolume > 0 ) {
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true  );
        }

        // Listeners are attached before the fetch, but the adapter is only set when the response
        // arrives, so list clicks cannot come before header and map exist.
        setListeners();
        getAllGeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unmutes only when onActivityCreated muted, matching that call one for one.
        if( systemVolume > 0) {
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        }
    }

    private void setListeners() {
        mDone.setOnClickListener(mOnClickListener);
        backbutton.setOnClickListener(mOnClickListener);
        mPrefrenceList.setOnGroupClickListener(mOnGroupListener);
        mPrefrenceList.setOnChildClickListener(mOnChildClickListener);
    }

    /**
     * Dispatches on the flow name: addGenres saves to the existing account, simple or Facebook
     * sign-up creates one, login signs in, and any other value or a missing one closes the host
     * activity.
     */
    public void saveGenres() {
        String type = getArguments().getString(getString(R.string.Type));
        if (type != null && type.equals(getString(R.string.addGenres))) {
            userChangedGenres();

        } else if (type != null && (type.equals(getString(R.string.simple_signup))
                || type.equals(getString(R.string.facebookProfile)))) {
            SignUp();

        } else if (type != null && type.equals(getString(R.string.login))) {
            // A bad account JSON in the arguments makes signIn throw before any request; here it
            // is only logged and the screen stays.
            try {
                signIn();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            startHomeActivity();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no connection nothing is sent; the user gets a toast and the host activity
            // closes.
            if (!HttpNetworkHelper.isInternetAvailable()) {
                Toast.makeText(getActivity(), getString(R.string.internet_connection_is_not_available), Toast.LENGTH_SHORT).show();
                startHomeActivity();
                return;
            }
            int id = v.getId();
            String type = getArguments().getString(getString(R.string.Type));
            switch (id) {
                case R.id.done:
                case R.id.logout:
                    saveGenres();
                    break;
                case R.id.back_button:
                    // Back saves only in addGenres mode after a selection change, reporting
                    // RESULT_OK first; otherwise it closes without saving.
                    if (type != null && type.equals(getString(R.string.addGenres)) && isSelected) {
                        getActivity().setResult(Activity.RESULT_OK);
                        userChangedGenres();
                    }else
                        startHomeActivity();
                    break;
            }
        }
    };

    public void changeFontOfViews() {

    }

    /**
     * Gathers every genre flagged as selected from the full data list, children included, copies
     * name, image, id and type "Radio" into the entity returned by getGeners, and collects the
     * results.
     */
    private void userChangedGenres() {
        MusicChart.ResponseEntity instance = new MusicChart().instance();
        MusicChart.ResponseEntity.DataEntity mPlayListGener = instance.getDataEntity();
        ArrayList<MusicChart.ResponseEntity.DataEntity.UserGenresEntity> mSelectedGener = new ArrayList<>();
        for (Geners.ResponseEntity.DataEntity e : mGeners.getResponse().getData()) {
            if (e.getIsAlreadySelected() == 1) {
                MusicChart.ResponseEntity.DataEntity.UserGenresEntity geners = mPlayListGener.getGeners();
                geners.setType("Radio");
                geners.setName(e.getName());
                geners.setImageUrl(e.getImageUrl());
                geners.setGenreId(e.getGenreId());
                mSelectedGener.add(geners);
            }
        }

        // With at least one selection, a changed list is sent to the server and an unchanged one
        // just closes. For example, two flagged genres with isSelected false close with no
        // request. With nothing selected, a toast asks for a genre and the screen stays.
        if(mSelectedGener.size()> 0) {
            if(isSelected)
                updateGenres( mSelectedGener);
            else
                startHomeActivity();
        }else
            Utils.showToast(getActivity(), "Please select genre");
    }

    /**
     * Posts the user id and the selected genre ids, as {user_id: "<id>", "Genre": [ids]}, to the
     * UpdateGenres endpoint. Any error while building the body is logged and whatever was built is
     * still sent.
     */
    private void updateGenres( final ArrayList<MusicChart.ResponseEntity.DataEntity.UserGenresEntity> selectedGeners) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Please wait");
        ArrayList<String> mParams = new ArrayList<String>();
        mParams.add("UpdateGenres");
        JSONObject mObejct = new JSONObject();
        try {
            mObejct.put(getString(R.string.user_id), ""+ Utils.getUserId(getActivity()));
            JSONArray mArray = new JSONArray();
            for (MusicChart.ResponseEntity.DataEntity.UserGenresEntity mGenre : selectedGeners)
                mArray.put(mGenre.getGenreId());
            mObejct.put("Genre", mArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String mURL = URLUtils.addParametersToURL(getActivity(), mParams);
        HttpNetworkHelper.getHttpClient(getActivity()).postJSON(mURL, 3,
                mObejct, new ServerResponseImp() {
            @Override
            public void requestCompleted(JSONObject response) {
                try {
                    if (dialog != null)
                        dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A refused update shows the server's status and keeps the screen.
                    if (response.getJSONObject("response").getInt("code") != 1) {
                        Utils.showToast(getActivity(), response.getJSONObject("response").getString("status"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On success the selected genres are broadcast under a fixed action and also set
                // as the activity result. Both happen before finishing so listeners and the caller
                // get the list.
                Bundle args = new Bundle();
                Intent intent = new Intent("com.brasanor.songcast.prefrences");
                args.putSerializable(getString(R.string.selected_genres), selectedGeners);
                intent.putExtras(args);
                getActivity().sendBroadcast(intent);
                getActivity().setResult(Activity.RESULT_OK, intent);
                startHomeActivity();
            }

            @Override
            public void requestFinishedWithError(String error) {
                // On a transport error the dialog closes and the message is shown; the screen
                // stays so the user can retry.
                dialog.dismiss();
                Utils.showToast(getActivity(), error);
            }
        });
    }

    /**
     * Builds the sign-up body, then picks the Facebook or plain SignUp endpoint from the flow
     * name. A null body from convertParametrsToJson makes signUp send nothing.
     */
    public void SignUp() {
        String type = getArguments().getString(getString(R.string.Type));
        JSONObject mParams = convertParametrsToJson();
        if (type.equals(getString(R.string.facebookProfile)))
            signUp(mParams, "SignUpWithFacebook");
        else
            signUp(mParams, "SignUp");

    }

    /**
     * Requests GetAllGenres for the stored user id; the server's isAlreadySelected flags set the
     * initial checks.
     */
    private void getAllGeners() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "Please wait",
                "Getting Genres...");
        ArrayList<String> mParams = new ArrayList<String>();
        mParams.add("GetAllGenres");
        final int uid = Utils.getUserId(getActivity());
        mParams.add(uid + "");
        String mUrl = URLUtils.addParametersToURL(getActivity(), mParams);
        Utils.logText(mUrl);
        HttpNetworkHelper.getHttpClient(getActivity()).getJSON(mUrl,
                new ServerResponseImp() {

                    @Override
                    public void requestStarted() {
                        dialog.show();
                    }

                    @Override
                    public void requestCompleted(JSONObject response) {
                        Gson mGson = new Gson();
                        Utils.logText(response.toString());
                        // mGeners must be assigned here, before the loop, because
                        // getChildForHeader reads it.
                        mGeners = mGson.fromJson(response.toString(), Geners.class);
                        // A response code other than 1 leaves the list without an adapter; only
                        // the dialog is dismissed.
                        if(mGeners.getResponse().getCode() == 1) {

                            map = new HashMap<>();
                            for (Geners.ResponseEntity.DataEntity genreEntity : mGeners.getResponse().getData()) {

                                // Splits by id. For ids 5, 21 and 30, genre 5 becomes a childless
                                // group, genre 21 a group whose children are [30], and genre 30
                                // appears only as a child.
                                if(genreEntity.getGenreId() < 21){
                                    map.put(genreEntity.getName(), new ArrayList<Geners.ResponseEntity.DataEntity>());
                                    header.add(genreEntity);
                                }
                                else{
                                    if(genreEntity.getGenreId() == 21) {
                                        header.add(genreEntity);
                                        // Each genre above 21 is found by getChildForHeader's own
                                        // scan, so the id-21 group's children do not depend on
                                        // where it sits in the response.
                                        map.put(genreEntity.getName(), getChildForHeader());
                                    }
                                }
                            }

                            setInitializeAndSetAdapter(header, map, mGeners);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void requestFinishedWithError(String error) {
                        Utils.showToast(getActivity(), error);
                        dialog.dismiss();
                    }

                });
    }
    /**
     * Initialize expandable list view
     */
    private void setInitializeAndSetAdapter(final List<Geners.ResponseEntity.DataEntity> header, final HashMap<String, List<Geners.ResponseEntity.DataEntity>> map,
                                            final Geners geners) {
        // Adapter creation and setAdapter are posted to the UI thread, since the response
        // callback's thread is not known here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new ExpandableListAdapter(getActivity(), header, map);
                mPrefrenceList.setAdapter(adapter);

            }
        });
    }

    /**
     * Tapping a group flips its own selection flag. Returning true consumes the tap, so those
     * groups never expand.
     */
    private ExpandableListView.OnGroupClickListener mOnGroupListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            boolean isChange = false;
            Geners.ResponseEntity.DataEntity mRootDataEntity = header.get(groupPosition);
            // The "Special Interest" group, matched by name in any case, is not selectable.
            // Returning false lets the list expand or collapse it to show its children.
            if (!mRootDataEntity.getName().equalsIgnoreCase("Special Interest")) {
                playClickSound();
                isSelected = true;
                mRootDataEntity.setIsAlreadySelected(mRootDataEntity.getIsAlreadySelected() == 1 ? 0 : 1);
                adapter.notifyDataSetChanged();
                isChange = true;
            }
            return isChange;
        }
    };

    /**
     * Finds the tapped child through its group's name in map and flips that shared object's flag.
     * It always consumes the click.
     */
    private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            playClickSound();
            Geners.ResponseEntity.DataEntity mRoot = header.get(groupPosition);
            Geners.ResponseEntity.DataEntity mRootDataEntity = map.get(mRoot.getName()).get(childPosition);
            mRootDataEntity.setIsAlreadySelected(mRootDataEntity.getIsAlreadySelected() == 1 ? 0 : 1);
            adapter.notifyDataSetChanged();
            isSelected = true;
            return true;
        }
    };

    /**
     * Posts the prepared body to the SignUp or SignUpWithFacebook endpoint. A null body is skipped
     * silently, and the dialog is never shown.
     */
    private void signUp(JSONObject parame, final String sighUpType) {

        if (parame != null) {
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), "Please wait",
                    "Creating Account");
            ArrayList<String> mParams = new ArrayList<String>();
            mParams.add(sighUpType);
            String mUrl = URLUtils.addParametersToURL(getActivity(), mParams);
            Utils.logText(parame.toString());
            HttpNetworkHelper.getHttpClient(getActivity()).postJSON(mUrl,
                    2, parame,
                    new ServerResponseImp() {

                        @Override
                        public void requestStarted() {
                            dialog.show();
                        }

                        @Override
                        public void requestCompleted(JSONObject response) {
                            Gson mGson = new Gson();
                            User mUser = mGson.fromJson(response.toString(),
                                    User.class);
                            if (mUser.getResponse().getCode() == 1) {
                                String type = getArguments().getString(getString(R.string.Type));
                                // A Facebook sign-up for an email that already has an account
                                // falls back to signing in with Facebook instead of failing.
                                if (type.equals(getString(R.string.facebookProfile)) && mUser.getResponse().getStatus().contains("Email Already Exists")) {
                                    try {
                                        signIn();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A new account is stored locally before HomeActivity replaces
                                    // the task.
                                    Utils.saveUser(getActivity(), mUser);
                                    moveToHomeScreen();
                                }

                            } else
                                Utils.showToast(getActivity(), mUser.getResponse()
                                        .getStatus());
                            // The dialog is dismissed on every completed response, success or not.
                            dialog.dismiss();
                        }

                        @Override
                        public void requestFinishedWithError(String error) {
                            Utils.showToast(getActivity(), error);
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK drops the whole back stack, including the sign-up screens, so
     * HomeActivity becomes the task's root.
     */
    private void moveToHomeScreen() {
        Intent mIntent = new Intent(getActivity(), HomeActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);
    }

    /**
     * Parses the account JSON passed in the arguments and adds device type, a fixed device token
     * and the current GPS latitude and longitude as strings. It then wraps it with the selected
     * genres. Any failure, including a missing or malformed argument, returns null.
     */
    private JSONObject convertParametrsToJson() {
        String objectValue = getArguments().getString(
                getString(R.string.signUp));
        JSONObject object = null;
        try {
            object = new JSONObject(objectValue);
            object.put("DeviceType", "Android");
            object.put("DeviceToken", "123456");
            GPSTracker mTrack = new GPSTracker(getActivity());
            object.put(getString(R.string.latitude), mTrack.getLatitude() + "");
            object.put(getString(R.string.Longitude), mTrack.getLongitude() + "");
            object = finalizeTheSimpleSignupParameterz(object);
        } catch (Exception exp) {
            exp.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Walks the full data list, so a checked child of the id-21 group is included alongside
     * checked groups.
     */
    private JSONArray getSelectGeners() {
        JSONArray array = new JSONArray();
        for (Geners.ResponseEntity.DataEntity generResponseEntity : mGeners
                .getResponse().getData()) {
            if (generResponseEntity.getIsAlreadySelected() == 1)
                array.put(generResponseEntity.getGenreId());
        }
        return array;
    }

    /**
     * Assumes mGeners is already parsed; it returns every genre with id above 21 in response
     * order.
     */
    private ArrayList<Geners.ResponseEntity.DataEntity> getChildForHeader() {
        ArrayList<Geners.ResponseEntity.DataEntity> childViews = new ArrayList<>();
        int totalLength = mGeners.getResponse().getData().size();
        for (int count = 0; count < totalLength; count++)
            if(mGeners.getResponse().getData().get(count).getGenreId() > 21)
                childViews.add(mGeners.getResponse().getData().get(count));
        return childViews;
    }

    /**
     * Produces {<value of the "user" argument>: account, "Genre": [selected ids]}. A missing
     * "user" argument makes put throw, and the method then returns null.
     */
    private JSONObject finalizeTheSimpleSignupParameterz(JSONObject object) {
        JSONObject mainObject = null;
        try {
            mainObject = new JSONObject();
            mainObject.put(getArguments().getString("user"), object);
            mainObject.put("Genre", getSelectGeners());
            Utils.logText(mainObject.toString());
        } catch (Exception exp) {
            exp.printStackTrace();
            mainObject = null;
        }
        return mainObject;
    }

    /**
     * Throws JSONException on a missing or malformed account argument before anything is posted to
     * the UI thread.
     */
    private void signIn() throws JSONException {
        final String type = getArguments().getString(getString(R.string.Type));
        String objectValue = getArguments().getString(
                getString(R.string.signUp));
        final JSONObject object = new JSONObject(objectValue);
        Utils.logText(object.toString());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> mParams = new ArrayList<String>();
                    // Login mode, and a Facebook sign-up of a known account, sign in with Facebook.
                    if (type.equals(getString(R.string.login)) || type.equals(getString(R.string.facebookProfile))) {
                        // Builds the path: endpoint, FacebookId from the account JSON, latitude,
                        // longitude, then the same fixed token and platform strings used by
                        // sign-up.
                        mParams.add("SignInWithFacebook");
                        mParams.add(object.getString("FacebookId"));
                        GPSTracker mTrack = new GPSTracker(getActivity());
                        mParams.add(mTrack.getLatitude() + "");
                        mParams.add(mTrack.getLongitude() + "");
                        mParams.add("123456");
                        mParams.add("Android");
                        signIn(mParams);
                    } else {
                        // Any other flow reaches signIn with an empty parameter list, so the
                        // request goes to the base URL with no endpoint segment.
                        signIn(mParams);
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a GET built from the path segments. On response code 1 it stores the user and replaces
     * the task with HomeActivity; otherwise it toasts the server status.
     */
    private void signIn(ArrayList<String> mParams) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "Please wait",
                "Login ...");
        String mUrl = URLUtils.addParametersToURL(getActivity(), mParams);
        Utils.logText("url is " + mUrl);
        HttpNetworkHelper.getHttpClient(getActivity()).getJSON(mUrl,
                new ServerResponseImp() {

                    @Override
                    public void requestStarted() {
                        dialog.show();
                    }

                    @Override
                    public void requestCompleted(JSONObject response) {
                        Utils.logText(response.toString());
                        Gson mGson = new Gson();
                        User mUser = mGson.fromJson(response.toString(), User.class);
                        if (mUser.getResponse().getCode() == 1) {
                            Utils.saveUser(getActivity(), mUser);
                            moveToHomeScreen();
                        } else
                            Utils.showToast(getActivity(), mUser.getResponse()
                                    .getStatus());
                        dialog.dismiss();
                    }

                    @Override
                    public void requestFinishedWithError(String error) {
                        Utils.showToast(getActivity(), error);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Each tap gets its own MediaPlayer, which releases itself when playback completes, so quick
     * taps can overlap.
     */
    private void playClickSound() {

        try {
            // MediaPlayer.create returns null when it fails; the call on it then throws, and the
            // catch below keeps the tap working without sound.
            MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.effect_tick);
            mp.setVolume(1.0f, 1.0f);
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * "Home" here means finishing the host activity, which returns to whatever started it; no
     * activity is launched.
     */
    public void startHomeActivity() {
        getActivity().finish();
    }
}
