/*
 * Lets the user pick music genres from a server-supplied list shown as an expandable list, then
 * acts on the choice according to the intent's type extra: it posts the chosen genre ids as an
 * update, sends them with sign-up data, or signs in. onCreate builds the views, wires the
 * listeners and starts the genre fetch, whose response fills mGeners, header and map. The adapter
 * and both click listeners share those structures, and clicks toggle each entity's
 * isAlreadySelected flag, which the update and sign-up paths later read back. System sounds are
 * muted in onCreate when the system volume is nonzero and unmuted in onPause under the same test.
 */
package com.brasanor.songcast.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brasanor.songcast.R;
import com.brasanor.songcast.adapters.ExpandableListAdapter;
import com.brasanor.songcast.helperobject.Geners;
import com.brasanor.songcast.helperobject.Geners.ResponseEntity.DataEntity;
import com.brasanor.songcast.helperobject.MusicChart;
import com.brasanor.songcast.helperobject.MusicChart.ResponseEntity.DataEntity.UserGenresEntity;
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

public class MusicPrefrences extends FragmentActivity {
	private AudioManager audioManager;
	private Button mDone;
	private BaseExpandableListAdapter adapter;
	private TextView header_title;
	private TextView editAccount;
	private ExpandableListView mPrefrenceList;
	/**
	 * Set to true by any group or child toggle; in addGenres mode a false value makes the Done
	 * action just finish without contacting the server.
	 */
	private boolean isSelected = false;
	/**
	 * Stays null until the genre response arrives; userChangedGenres, getSelectGeners and
	 * getChildForHeader all dereference it, so they must run only after that.
	 */
	private Geners mGeners;
	/**
	 * Groups in server order; the list index here is the groupPosition the click listeners
	 * receive.
	 */
	private List<DataEntity> header;
	/**
	 * Maps a group's name to its child entities; both the adapter and onChildClick look children
	 * up by that name.
	 */
	private HashMap<String, List<DataEntity>> map;
	/**
	 * Volume recorded at creation; a nonzero value is the condition for both muting here and
	 * unmuting in onPause.
	 */
	private int systemVolume = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_prefrences);
		initViews();
		setListeners();
		// Asynchronous: the list stays empty until the response callback attaches the adapter.
		getAllGeners();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

		// mute the sound
		if (systemVolume > 0) {
			audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Unmute the sound
		if (systemVolume > 0) {
			// Mirrors the onCreate test, so sound is only unmuted when it had been muted.
			audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
		}
	}

	private void initViews() {
		header = new ArrayList<DataEntity>();
		mPrefrenceList = (ExpandableListView) findViewById(R.id.prefrences_list);
		mPrefrenceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mPrefrenceList.setItemsCanFocus(false);
		mDone = (Button) findViewById(R.id.done);
		// The header's logout view is reused as a second action button with the next label,
		// sharing the Done listener.
		editAccount = (TextView) findViewById(R.id.logout);
		editAccount.setVisibility(View.VISIBLE);
		editAccount.setText(getString(R.string.next_action_title));
		editAccount.setOnClickListener(mOnClickListener);

		// The type extra decides the labels here and, in onClick, which server action Done
		// performs.
		String type = getIntent().getStringExtra(getString(R.string.Type));
		if (getString(R.string.simple_signup).equals(type) || getString(R.string.facebookProfile).equals(type)) {
			mDone.setText("NEXT");
			editAccount.setText(getString(R.string.next_action_title));
		}

		findViewById(R.id.menu_handler).setVisibility(View.GONE);
		findViewById(R.id.search).setVisibility(View.GONE);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(getString(R.string.music_prefrences));
	}

	private void setListeners() {
		mDone.setOnClickListener(mOnClickListener);
		mPrefrenceList.setOnGroupClickListener(mOnGroupListener);
		mPrefrenceList.setOnChildClickListener(mOnChildClickListener);
	}

	public void changeFontOfViews() {
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no connectivity the activity shows a toast and finishes, so no request is
			// attempted.
			if (!HttpNetworkHelper.isInternetAvailable()) {
				Toast.makeText(MusicPrefrences.this,
						MusicPrefrences.this.getString(R.string.internet_connection_is_not_available),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {

				int id = v.getId();
				String type = getIntent().getStringExtra(getString(R.string.Type));

				// The bottom button does what the header's button does.
				switch (id) {
				case R.id.done:
				case R.id.logout:
					// Dispatch on type: addGenres updates if anything was toggled, otherwise
					// finishes; simple_signup or facebookProfile sign up; login signs in; null or
					// any other value finishes.
					if (type != null && type.equals(getString(R.string.addGenres)))
						if (isSelected) {
							userChangedGenres();
						} else
							finish();
					else if (type != null
							&& (type.equals(getString(R.string.simple_signup)) || type
									.equals(getString(R.string.facebookProfile)))) {
						SignUp();
					} else if (type != null && type.equals(getString(R.string.login))) {
						try {
							signIn();
						} catch (JSONException e) {

							e.printStackTrace();
						}
					} else
						finish();
					break;
				}
			}
		}
	};

	private void userChangedGenres() {
		MusicChart musicChart = new MusicChart();
		MusicChart.ResponseEntity responseEntity = musicChart.instance();
		MusicChart.ResponseEntity.DataEntity dataEntity = responseEntity
				.getDataEntity();
		final ArrayList<UserGenresEntity> genres = new ArrayList<UserGenresEntity>();
		// Walks every genre the server returned and keeps those flagged as selected, whether they
		// were toggled as groups or as children.
		for (DataEntity genre : mGeners.getResponse().getData()) {
			if (genre.getIsAlreadySelected() == 1) {
				UserGenresEntity userGenresEntity = dataEntity.getGeners();
				// Each chosen genre is recorded with type Radio and copies the name, image URL and
				// id from the server entity.
				userGenresEntity.setType("Radio");
				userGenresEntity.setName(genre.getName());
				userGenresEntity.setImageUrl(genre.getImageUrl());
				userGenresEntity.setGenreId(genre.getGenreId());
				genres.add(userGenresEntity);
			}
		}

		updateGenres(genres);
	}

	private void updateGenres(final ArrayList<UserGenresEntity> genres) {
		final ProgressDialog dialog = ProgressDialog.show(this, "", "Please wait");
		ArrayList<String> params = new ArrayList<String>();
		params.add("UpdateGenres");
		// Request body has the user id as a string under the user_id key and a Genre array of ids,
		// for example {"user_id":"7","Genre":[3,25]}.
		JSONObject object = new JSONObject();
		try {
			object.put(getString(R.string.user_id), "" + Utils.getUserId(MusicPrefrences.this));
			JSONArray array = new JSONArray();
			for (UserGenresEntity userGenresEntity : genres) {
				array.put(userGenresEntity.getGenreId());
			}
			object.put("Genre", array);

		} catch (Exception e) {

			e.printStackTrace();
		}

		// The endpoint is built from the single UpdateGenres segment; the user id travels in the
		// body rather than the URL.
		String url = URLUtils.addParametersToURL(MusicPrefrences.this, params);

		HttpNetworkHelper.getHttpClient(MusicPrefrences.this).postJSON(url, 3, object, new ServerResponseImp() {

			@Override
			public void requestCompleted(JSONObject response) {
				// Dismissal is wrapped so a failure there cannot stop the response handling below.
				try {
					if (dialog != null) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// A refused update shows the server's status and keeps the screen.
					if (response.getJSONObject("response").getInt("code") != 1) {
						Utils.showToast(MusicPrefrences.this, response.getJSONObject("response").getString("status"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On success the chosen genres go out twice: as a serialized extra in a broadcast
				// and as the activity result, before the screen closes.
				Bundle data = new Bundle();
				Intent prefrencesBroadcast = new Intent("com.brasanor.songcast.prefrences");
				data.putSerializable(getString(R.string.selected_genres), genres);
				prefrencesBroadcast.putExtras(data);
				sendBroadcast(prefrencesBroadcast);
				setResult(RESULT_OK, prefrencesBroadcast);
				finish();
			}

			@Override
			public void requestFinishedWithError(String errorMessage) {
				// Errors keep the screen open so the user can retry.
				dialog.dismiss();
				Utils.showToast(MusicPrefrences.this, errorMessage);
			}

		});

	}

	public void SignUp() {
		String type = getIntent().getStringExtra(getString(R.string.Type));
		JSONObject object = convertParametrsToJson();

		// Only reached with simple_signup or facebookProfile types from onClick; facebookProfile
		// selects the SignUpWithFacebook endpoint.
		if (type.equals(getString(R.string.facebookProfile)))
			signUp(object, "SignUpWithFacebook");
		else
			signUp(object, "SignUp");
	}

	private void getAllGeners() {
		final ProgressDialog dialog = ProgressDialog.show(MusicPrefrences.this, "Please wait", "Getting Genres...");
		ArrayList<String> parameters = new ArrayList<String>();
		parameters.add("GetAllGenres");
		int uid = Utils.getUserId(MusicPrefrences.this);
		// URL segments are GetAllGenres followed by the stored user id.
		parameters.add("" + uid);
		final String url = URLUtils.addParametersToURL(MusicPrefrences.this, parameters);
		Utils.logText(url);

		HttpNetworkHelper.getHttpClient(MusicPrefrences.this).getJSON(url, new ServerResponseImp() {

			@Override
			public void requestStarted() {
				dialog.show();
			}

			@Override
			public void requestCompleted(JSONObject response) {
				Gson gson = new Gson();
				Utils.logText(response.toString());
				mGeners = gson.fromJson(response.toString(), Geners.class);
				// When the code is not 1 nothing is built, the dialog is still dismissed and the
				// list stays empty.
				if (mGeners.getResponse().getCode() == 1) {
					map = new HashMap<String, List<DataEntity>>();

					for (DataEntity dataEntity : mGeners.getResponse().getData()) {
						// Ids below 21 become groups with empty child lists; id 21 becomes a group
						// whose children are all entities with ids above 21, which never appear as
						// groups. Example: ids 3, 21, 25 give groups 3 and 21, with 25 as the only
						// child of 21.
						if (dataEntity.getGenreId() < 21) {
							map.put(dataEntity.getName(), new ArrayList<DataEntity>());
							header.add(dataEntity);
						} else if (dataEntity.getGenreId() == 21) {
							header.add(dataEntity);
							map.put(dataEntity.getName(), getChildForHeader());
						}
					}
					setInitializeAndSetAdapter(header, map, mGeners);
				}
				dialog.dismiss();
			}

			@Override
			public void requestFinishedWithError(String error) {
				Utils.showToast(MusicPrefrences.this, error);
				dialog.dismiss();
			}
		});

	}

	private void setInitializeAndSetAdapter(final List<DataEntity> header,
			final HashMap<String, List<DataEntity>> childs, final Geners genersList) {
		// Posted so the adapter is attached on the UI thread whichever thread the callback runs
		// on.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adapter = new ExpandableListAdapter(MusicPrefrences.this, header, childs);
				mPrefrenceList.setAdapter(adapter);
			}
		});
	}

	private void signUp(JSONObject object, String sighUpType) {
		// A null body, produced when building the sign-up JSON failed, skips the request entirely.
		if (object != null) {
			final ProgressDialog dialog = ProgressDialog.show(MusicPrefrences.this, "Please wait", "Creating Account");
			ArrayList<String> parameters = new ArrayList<String>();
			parameters.add(sighUpType);
			String url = URLUtils.addParametersToURL(MusicPrefrences.this, parameters);
			Utils.logText(object.toString());
			HttpNetworkHelper.getHttpClient(MusicPrefrences.this).postJSON(url, 2, object, new ServerResponseImp() {

				@Override
				public void requestStarted() {
					dialog.show();
				}

				@Override
				public void requestCompleted(JSONObject response) {
					Gson gson = new Gson();
					User user = gson.fromJson(response.toString(), User.class);

					if (user.getResponse().getCode() == 1) {
						String type = getIntent().getStringExtra(getString(R.string.Type));
						// A Facebook sign-up whose status reports an existing email falls back to
						// the Facebook sign-in path instead of saving a user.
						if (type.equals(getString(R.string.facebookProfile))
								&& user.getResponse().getStatus().contains("Email Already Exists")) {
							try {
								signIn();
							} catch (JSONException e) {

								e.printStackTrace();
							}
						} else {
							Utils.saveUser(MusicPrefrences.this, user);
							moveToHomeScreen();
						}
					} else
						Utils.showToast(MusicPrefrences.this, user.getResponse().getStatus());
					dialog.dismiss();
				}

				@Override
				public void requestFinishedWithError(String error) {
					Utils.showToast(MusicPrefrences.this, error);
					dialog.dismiss();
				}
			});
		}
	}

	private void moveToHomeScreen() {
		Intent i = new Intent(this, HomeActivity.class);
		// NEW_TASK with CLEAR_TASK removes this screen and everything below it, so Back cannot
		// return to the sign-up flow.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}

	private JSONObject convertParametrsToJson() {
		JSONObject object = null;
		try {
			// The signUp extra must be a JSON object string; the device fields and GPS coordinates
			// are added to it as strings.
			String values = getIntent().getStringExtra(getString(R.string.signUp));
			JSONObject json = new JSONObject(values);
			json.put("DeviceType", "Android");
			json.put("DeviceToken", "123456");
			GPSTracker gpsTracker = new GPSTracker(MusicPrefrences.this);
			json.put(getString(R.string.latitude), "" + gpsTracker.getLatitude());
			json.put(getString(R.string.Longitude), "" + gpsTracker.getLongitude());
			object = finalizeTheSimpleSignupParameterz(json);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return object;
	}

	private JSONArray getSelectGeners() {
		JSONArray array = new JSONArray();
		// Ids come out in server order, covering both top-level and child genres flagged 1.
		for (DataEntity entity : mGeners.getResponse().getData()) {
			if (entity.getIsAlreadySelected() == 1)
				array.put(entity.getGenreId());
		}
		return array;
	}

	private JSONObject finalizeTheSimpleSignupParameterz(JSONObject parameters) {
		JSONObject parameterObject = null;
		try {
			parameterObject = new JSONObject();
			// Wraps the user fields under a key taken from the user extra, beside the Genre array,
			// for example {"<key>":{...,"DeviceType":"Android"},"Genre":[3,25]}.
			parameterObject.put(getIntent().getStringExtra("user"), parameters);
			parameterObject.put("Genre", getSelectGeners());
			Utils.logText(parameterObject.toString());
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return parameterObject;
	}

	private void signIn() throws JSONException {
		final String type = getIntent().getStringExtra(getString(R.string.Type));
		String values = getIntent().getStringExtra(getString(R.string.signUp));
		// Throws if the signUp extra is not valid JSON; both callers catch and print the
		// exception.
		final JSONObject object = new JSONObject(values);
		Utils.logText(object.toString());

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					final ArrayList<String> params = new ArrayList<String>();
					// Login mode, and a Facebook sign-up of a known account, sign in with Facebook.
					// The parameters are positional path segments, in the order
					// SignInWithFacebook, FacebookId, latitude, longitude, token, device type, so
					// their order must be kept. Any other type calls the overload with an empty
					// list.
					if (type.equals(getString(R.string.login)) || type.equals(getString(R.string.facebookProfile))) {

						params.add("SignInWithFacebook");
						params.add(object.getString("FacebookId"));
						GPSTracker gpsTracker = new GPSTracker(MusicPrefrences.this);
						params.add("" + gpsTracker.getLatitude());
						params.add("" + gpsTracker.getLongitude());
						params.add("123456");
						params.add("Android");
						signIn(params);
					} else

						signIn(params);

				} catch (Exception exp) {
					exp.printStackTrace();
				}

			}
		});

	}

	private void signIn(ArrayList<String> parameters) {
		final ProgressDialog dialog = ProgressDialog.show(this, "Please wait", "Login ...");
		// The positional segments become the request URL.
		String url = URLUtils.addParametersToURL(MusicPrefrences.this, parameters);
		Utils.logText("url is " + url);
		HttpNetworkHelper.getHttpClient(this).getJSON(url, new ServerResponseImp() {

			@Override
			public void requestStarted() {
				dialog.show();
			}

			@Override
			public void requestCompleted(JSONObject response) {
				Utils.logText(response.toString());
				Gson gson = new Gson();
				User user = gson.fromJson(response.toString(), User.class);

				// Code 1 saves the returned user and opens the home screen; any other code shows
				// the server status.
				if (user.getResponse().getCode() == 1) {
					Utils.saveUser(MusicPrefrences.this, user);
					moveToHomeScreen();
				} else
					Utils.showToast(MusicPrefrences.this, user.getResponse().getStatus());
				dialog.dismiss();
			}

			@Override
			public void requestFinishedWithError(String error) {
				Utils.showToast(MusicPrefrences.this, error);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Returns every entity with an id above 21, in server order; it reads mGeners, so it only
	 * works after the response has been parsed.
	 */
	private ArrayList<DataEntity> getChildForHeader() {
		ArrayList<DataEntity> childViews = new ArrayList<Geners.ResponseEntity.DataEntity>();
		int totalLength = mGeners.getResponse().getData().size();
		for (int count = 0; count < totalLength; count++) {
			if (mGeners.getResponse().getData().get(count).getGenreId() > 21) {
				childViews.add(mGeners.getResponse().getData().get(count));
			}
		}
		return childViews;
	}

	private OnGroupClickListener mOnGroupListener = new OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			boolean shouldExpand = false;
			final DataEntity selectedGener = header.get(groupPosition);
			// The Special Interest group is not toggled and the method returns false, letting the
			// list expand or collapse it normally to show its children.
			if (!selectedGener.getName().equalsIgnoreCase("Special Interest")) {
				playClickSound();
				isSelected = true;
				// Other groups act as selectable items: the flag flips between 0 and 1, and
				// returning true consumes the click so those groups do not expand.
				int isAlreadySelected = selectedGener.getIsAlreadySelected() == 1 ? 0 : 1;
				selectedGener.setIsAlreadySelected(isAlreadySelected);
				adapter.notifyDataSetChanged();
				shouldExpand = true;
			}

			return shouldExpand;
		}

	};

	private void playClickSound() {
		try {
			// A new player is created per click and released in its completion listener; any
			// exception is only printed, so the toggle still happens.
			MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.effect_tick);
			mp.setVolume(1.0f, 1.0f);
			mp.start();
			mp.setOnCompletionListener(new OnCompletionListener() {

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

	private OnChildClickListener mOnChildClickListener = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			playClickSound();
			final DataEntity parentGener = header.get(groupPosition);
			// The child is found through the parent's name in map, so a group name missing there
			// would fail the lookup.
			final DataEntity selectedGener = map.get(parentGener.getName()).get(childPosition);
			int isAlreadySelected = selectedGener.getIsAlreadySelected() == 1 ? 0 : 1;
			selectedGener.setIsAlreadySelected(isAlreadySelected);
			adapter.notifyDataSetChanged();
			isSelected = true;
			// Returning true marks the click handled after the flag is flipped and the list is
			// redrawn.
			return true;
		}

	};
}
