/*
 * Builds a sliding side menu, swaps five screens into R.id.container, and keeps the menu header's
 * name, play count and picture up to date. onCreate builds the menu and then adds its items. A
 * menu item tap cancels pending HTTP requests, replaces the fragment and closes the menu. The
 * profile-picture flow runs from a choice dialog to the camera or gallery, then a square crop, an
 * EXIF-based rotation and an upload; when the upload succeeds, the returned user is saved. While
 * resumed, the activity listens for a broadcast that reloads the profile, and it shows the mini
 * player when the saved flag and the song cache allow it.
 */
package com.brasanor.songcast.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.brasanor.songcast.R;
import com.brasanor.songcast.SongcastApplication;
import com.brasanor.songcast.fragments.BlockedSongFragment;
import com.brasanor.songcast.fragments.ExploreMusic;
import com.brasanor.songcast.fragments.FavoritesFragment;
import com.brasanor.songcast.fragments.SearchFragment;
import com.brasanor.songcast.fragments.SettingFragment;
import com.brasanor.songcast.helperobject.SongcastCache;
import com.brasanor.songcast.helperobject.User;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.helperobject.MiniPlayer;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;
import com.brasanor.songcast.reside_menue.ResideMenu;
import com.brasanor.songcast.reside_menue.ResideMenuItem;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentActivity extends FragmentActivity {
	protected ResideMenu mResideMenue;
	protected Fragment mCurrentFragment;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, which also
	 * handles code 100 and the crop library's Crop.REQUEST_CROP.
	 */
	private static final int CROP_IMAGE = 121;
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CHOSE_FROM_GALLERY = 122;
	/**
	 * Set in doTakePhotoAction and read when the PICK_FROM_CAMERA result arrives, because the
	 * camera result intent itself is not read.
	 */
	private Uri input;
	/**
	 * Crop target, set just before each crop starts and decoded when the crop result arrives.
	 */
	private Uri output;
	/**
	 * Null until openMiniPlayer finds the flag set, a container view and a non-empty cache;
	 * onPause checks for null before unregistering it.
	 */
	private MiniPlayer miniPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The menu must exist before addItemsToMenue, because addSubItem adds to mResideMenue;
		// initResideMenue also fills the header through myProfile.
		initResideMenue();
		addItemsToMenue();

	}

	public void setCurrentFragment(Fragment mCurrentFragment) {
		this.mCurrentFragment = mCurrentFragment;
	}

	/**
	 * Shared by the menu toggle button and the header's profile button. The soft keyboard is
	 * hidden before either action, and the profile image is reloaded just before the menu opens.
	 */
	public View.OnClickListener mMenuHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Utils.hideSoftKeyboard(ParentActivity.this);
			int id = v.getId();
			switch (id) {
			case R.id.menu_handler:
				if (mResideMenue.isOpened()) {
					mResideMenue.closeMenu();
				} else {
					mResideMenue.loadProfileImage(ParentActivity.this);
					mResideMenue.openMenu(0);
				}
				break;
			case R.id.updateProfile:
				selectProfilePic();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the receiver and the mini player's
		// broadcast only run while the activity is resumed.
		registerReceiver(broadcastReceiver, new IntentFilter(
				"com.brasanor.songcast.action"));
		openMiniPlayer();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
		if (miniPlayer != null) {
			miniPlayer.unRegisterBroadcast();
		}
	}

	/**
	 * Any broadcast with the action above re-runs myProfile, which refreshes the header from the
	 * saved user or from the server.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			myProfile();
		}
	};

	public void openMiniPlayer() {
		// The flag defaults to the "no" string. When it was never saved, or is anything but YES,
		// the container's visibility is left untouched.
		String isAdded = Utils.getUserData(this,
				getString(R.string.isMiniPlayerAded), getString(R.string.no));
		View view = findViewById(R.id.mini_player_container);
		if (isAdded.equals(getString(R.string.YES))) {
			SongcastCache songcastCache = SongcastCache.getSongCastCache();
			if (view != null && songcastCache.cacheSize() > 0) {
				miniPlayer = MiniPlayer.getMiniPlayer();
				miniPlayer.setMiniplayerViews(this, view);
				miniPlayer.addBroadcast();
				miniPlayer.openMiniPlayer();
			} else {
				// The flag is YES, but either no container exists or the cache is empty, so the
				// container is hidden if it exists.
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
		}
	}

	public void hideMiniPlayer() {
		View view = findViewById(R.id.mini_player_container);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener mMenueClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the item's index from addItemsToMenue: 0 explore, 1 search, 2 favorites,
			// 3 blocked, 4 settings. parseInt throws if a tag is not numeric, and unknown numbers
			// only close the menu.
			int tag = Integer.parseInt(v.getTag().toString());
			// Pending requests are cancelled before the new screen replaces the old one.
			HttpNetworkHelper.getHttpClient(ParentActivity.this)
					.cacelRequest();
			switch (tag) {
			case 0:
				moveToMainScreen();
				break;
			case 1:
				moveToSearchScreen();
				break;
			case 2:
				moveToFavorites();
				break;
			case 3:
				moveToBlockedScreen();
				break;
			case 4:
				moveToSettingScreen();
				break;
			default:
				break;
			}
			mResideMenue.closeMenu();
		}
	};

	/**
	 * Builds a URL from the action name, the user id and the track id. On completion the stored
	 * trackId entry is removed, so a later code-100 result reads the default "0".
	 */
	public void userSharedTrack(String trackId) {
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add("UserTrackShared");
		arrayList.add("" + Utils.getUserId(this));
		arrayList.add(trackId);
		String url = URLUtils.addParametersToURL(this, arrayList);
		HttpNetworkHelper httpNetworkHelper = HttpNetworkHelper
				.getHttpClient(this);
		httpNetworkHelper.getJSON(url, new ServerResponseImp() {

			@Override
			public void requestCompleted(JSONObject mJsonObject) {
				Utils.logText(mJsonObject.toString());
				Utils.removeUserData(ParentActivity.this,
						getString(R.string.trackId));
			}

		});
	}

	/**
	 * Sends one screen-view hit under the given name to the app's default analytics tracker.
	 */
	public void setScreenName(String screenName) {
		SongcastApplication application = (SongcastApplication) getApplication();
		application.getDefaultTracker().setScreenName(screenName);
		application.getDefaultTracker().send(
				new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Once the menu exists, every touch is routed through it; before initResideMenue runs, the
		// default dispatch is used.
		return mResideMenue != null ? mResideMenue.dispatchTouchEvent(ev)
				: super.dispatchTouchEvent(ev);
	}

	protected void initResideMenue() {
		mResideMenue = new ResideMenu(this);
		// set background image
		mResideMenue.setBackground(R.drawable.side_menu_bg);
		// The profile button uses mMenuHandler, whose R.id.updateProfile case opens
		// selectProfilePic.
		mResideMenue.mUpdateProfile.setOnClickListener(mMenuHandler);
		// disable swiping the menu open
		mResideMenue.setSwipeDirectionDisable(1);
		// attach the menu to the activity
		mResideMenue.attachToActivity(this);
		mResideMenue.setSwipeDirectionDisable(0);
		// load the user's profile into the menu header
		myProfile();
	}

	/**
	 * onClick matches the tapped item by its label text, so renaming an entry in items means
	 * renaming the string it is compared to as well.
	 */
	protected void selectProfilePic() {
		final CharSequence[] items = { "Take Photo", "Choose from Gallery",
				"Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {
					choseCamera();
				} else if (items[item].equals("Choose from Gallery")) {
					choseImageFromGallery();
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}

		});
		builder.show();

	}


	private void doTakePhotoAction() {
		// The camera writes to a fixed file in the root of external storage, overwriting any
		// earlier capture.
		input = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/cameraImage.jpg"));
		final Intent imageClickIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		imageClickIntent.putExtra(MediaStore.EXTRA_OUTPUT, input);
		startActivityForResult(imageClickIntent, PICK_FROM_CAMERA);
	}

	private void choseCamera() {
		doTakePhotoAction();
	}

	private void choseImageFromGallery() {
		// The picked image's content URI comes back as the data of the result intent.
		Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(
				Intent.createChooser(getImageFromGalleryIntent, "Select File"),
				CHOSE_FROM_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		Utils.logText("Inside activity");
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CHOSE_FROM_GALLERY:
				try {
					// If the result intent were null, this would throw NullPointerException; the
					// broad catch logs it and no crop starts.
					Uri selectedImageUri = imageReturnedIntent.getData();
					// Gallery and camera crops both write to userImage.jpg, the file the crop
					// branch reads for EXIF orientation.
					output = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/userImage.jpg"));
					Crop.of(selectedImageUri, output).asSquare().start(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PICK_FROM_CAMERA:
				output = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/userImage.jpg"));
				Crop.of(input, output).asSquare().start(this);
				break;

			case 100:
				// Reports the track id saved under trackId as shared, or "0" when none is saved.
				String trackid = Utils.getUserData(this,
						getString(R.string.trackId), "0");
				userSharedTrack(trackid);
				break;
			case Crop.REQUEST_CROP:
				 Bitmap bitmap = null;
				try {
					// Orientation is read from the file path, while the bitmap is decoded through
					// output; both name the same file because output was set to userImage.jpg
					// before the crop started.
					ExifInterface exif = new ExifInterface(Environment.getExternalStorageDirectory() + "/userImage.jpg");
					String orientation =  exif.getAttribute(ExifInterface.TAG_ORIENTATION);
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), output);
					if (bitmap != null) {
						// For example, a ROTATE_90 tag yields 90, so the bitmap is redrawn
						// rotated. Any other tag yields 0, and the decoded bitmap is kept as it
						// is.
						float degree = getDegree(orientation);
						if (degree != 0) {
							bitmap = createRotatedBitmap(bitmap, degree);
						}
					} else {
						// A crop that can't be read leaves the picture as it was.
						break;
					}


					ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							byteArrayBitmapStream);
					// The bitmap must be set on the menu before updateProfilePic, which encodes
					// mResideMenue.profilePic for the upload.
					mResideMenue.setProfileBitmap(bitmap);
					updateProfilePic();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			}
		}
	}

	/**
	 * Compares the string against each rotation constant's decimal text; for example,
	 * ORIENTATION_ROTATE_180 as a string gives 180. Mirrored orientations and unknown strings give
	 * 0.
	 */
	public static float getDegree(String orientation) {
		float degree = 0;
		// images without an orientation tag need no rotation
		if (orientation == null) {
			return degree;
		}
		if(orientation.equals(ExifInterface.ORIENTATION_ROTATE_90+"")) {
			degree = 90;
		} else if(orientation.equals(ExifInterface.ORIENTATION_ROTATE_180+"")) {
			degree = 180;
		} else if(orientation.equals(ExifInterface.ORIENTATION_ROTATE_270+"")) {
			degree = 270;
		}
		return degree;
	}
	
	/**
	 * Redraws the whole bitmap through a rotation matrix with filtering on; a 90-degree turn of a
	 * 200x100 bitmap gives 100x200. For degree 0 it returns null, not bm, so callers test the
	 * degree first, as onActivityResult does.
	 */
	public static Bitmap createRotatedBitmap(Bitmap bm, float degree) {
		Bitmap bitmap  = null;
		if (degree != 0) {
			 Matrix matrix = new Matrix();
	         matrix.preRotate(degree);
	        bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		}
        	return bitmap;
 	}

	/**
	 * Posts the user id and the menu's profile picture as Base64 JSON. If building the body throws
	 * JSONException, the error is logged and the request still goes out with whatever fields were
	 * already put.
	 */
	private void updateProfilePic() {
		ArrayList<String> params = new ArrayList<String>();
		params.add("UpdateProfilePic");
		JSONObject jsonObject = new JSONObject();
		int id = Utils.getUserId(ParentActivity.this);
		try {
			jsonObject.put(getString(R.string.user_id), "" + id);
			jsonObject.put(getString(R.string.profile_pic), Utils.getBase64StringOfImage(mResideMenue.profilePic));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = URLUtils.addParametersToURL(ParentActivity.this, params);
		HttpNetworkHelper httpNetworkHelper = HttpNetworkHelper.getHttpClient(this);
		httpNetworkHelper.postJSON(url, 3, jsonObject,
				new ServerResponseImp() {
					@Override
					public void requestStarted() {
					}

					@Override
					public void requestCompleted(JSONObject jsonObject) {
						Gson mGson = new Gson();
						User responseMessage = mGson.fromJson(
								jsonObject.toString(), User.class);
						// Only response code 1 replaces the saved user and reloads the header
						// image; any other code leaves both unchanged.
						if (responseMessage.getResponse().getCode() == 1) {
							Utils.saveUser(ParentActivity.this, responseMessage);
							mResideMenue
									.loadProfileImage(ParentActivity.this);
						}
					}

					@Override
					public void requestFinishedWithError(String message) {
						Utils.logText(message);

					}
				});

	}

	/**
	 * The saved user is used when it has at least one data entry; otherwise the profile is fetched
	 * from the server. This also runs on each "com.brasanor.songcast.action" broadcast.
	 */
	private void myProfile() {
		// A null saved user, or one with no data entries, falls through to the server request.
		User myUser = Utils.getSavedUser(this);
		if (myUser != null
				&& myUser.getResponse().getData().size() > 0) {
			setProfileInfo(myUser);
		} else {
			getMyProfile();
		}
	}

	/**
	 * The profile fetched here is shown but not saved. Errors are ignored, so the header keeps its
	 * previous content.
	 */
	private void getMyProfile() {
		ArrayList<String> params = new ArrayList<String>();
		params.add("GetMyProfile");
		params.add("" + Utils.getUserId(this));
		String url = URLUtils.addParametersToURL(this, params);
		HttpNetworkHelper httpNetworkHelper = HttpNetworkHelper
				.getHttpClient(ParentActivity.this);
		httpNetworkHelper.getJSON(url, new ServerResponseImp() {
			@Override
			public void requestStarted() {

			}

			@Override
			public void requestCompleted(JSONObject jsonObject) {
				Gson mGson = new Gson();
				User responseMessage = mGson.fromJson(jsonObject.toString(),
						User.class);
				setProfileInfo(responseMessage);
			}

			@Override
			public void requestFinishedWithError(String message) {

			}
		});
	}

	private void setProfileInfo(User responseMessage) {
		// Only the first data entry is shown. An empty list leaves the header text and image
		// unchanged.
		if (responseMessage.getResponse().getData().size() > 0) {
			TextView userName = (TextView) mResideMenue.mHeaderView
					.findViewById(R.id.uName);
			userName.setText(responseMessage.getResponse().getData().get(0)
					.getFullName());
			Utils.logText(responseMessage.getResponse().getData().get(0)
					.getFullName());
			TextView playes = (TextView) mResideMenue.mHeaderView
					.findViewById(R.id.plays);
			// A user with 42 plays shows "Plays: 42".
			playes.setText("Plays: "
					+ responseMessage.getResponse().getData().get(0)
							.getTotalPlays());
			mResideMenue.loadProfileImage(ParentActivity.this);
		}
	}

	private void addItemsToMenue() {
		// Icons are paired with titles by index, so the string array must have at most five
		// entries or sideMenueIcons[i] throws. The index becomes the tag that mMenueClickListener
		// switches on.
		String[] sideMenueItems = getResources().getStringArray(
				R.array.side_menue_options);
		int[] sideMenueIcons = { R.drawable.explore_menu_icon,
				R.drawable.search_menu_icon, R.drawable.favorites_menu_icon,
				R.drawable.music_block_icon, R.drawable.setting_menu_icon };
		for (int i = 0, count = sideMenueItems.length; i < count; i++) {
			addSubItem(sideMenueItems[i], sideMenueIcons[i], i);

		}
	}

	private void addSubItem(String title, int icon, int tag) {
		ResideMenuItem item = new ResideMenuItem(this, icon, title);
		item.setTag(tag);
		item.setOnClickListener(mMenueClickListener);
		mResideMenue.addMenuItem(item, 0);
	}

	/**
	 * Each move method hides the logout view if the layout has one, then replaces the container's
	 * fragment without adding to the back stack.
	 */
	protected void moveToMainScreen() {
		View view = findViewById(R.id.logout);
		if (view != null) {
			view = findViewById(R.id.logout);
			view.setVisibility(View.GONE);
		}
		ExploreMusic exploreMusic = ExploreMusic.newInstance();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, exploreMusic,
						"ExploreMusic").commit();

	}

	protected void moveToSearchScreen() {
		View view = findViewById(R.id.logout);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		FragmentTransaction fragmentTransaction = beginFragmentTransaction();
		Fragment fragment = SearchFragment.getInstance();
		fragmentTransaction.replace(R.id.container, fragment,
				"SearchFragment");
		fragmentTransaction.commit();
	}

	private void moveToSettingScreen() {
		View view = findViewById(R.id.logout);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		FragmentTransaction fragmentTransaction = beginFragmentTransaction();
		Fragment fragment = SettingFragment.getInstance();
		fragmentTransaction.replace(R.id.container, fragment,
				"SettingFragment");
		fragmentTransaction.commit();
	}

	protected void moveToFavorites() {
		View view = findViewById(R.id.logout);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		FragmentTransaction fragmentTransaction = beginFragmentTransaction();
		Fragment fragment = FavoritesFragment.getInstance();
		fragmentTransaction.replace(R.id.container, fragment,
				"FavoritesFragment");
		fragmentTransaction.commit();

	}

	private FragmentTransaction beginFragmentTransaction() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		return fragmentManager.beginTransaction();
	}

	public void moveToBlockedScreen() {
		View view = findViewById(R.id.logout);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		FragmentTransaction fragmentTransaction = beginFragmentTransaction();
		Fragment fragment = BlockedSongFragment.newInstance();
		fragmentTransaction.replace(R.id.container, fragment,
				"BlockedSongFragment");
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		// With an empty back stack, back leaves the activity only while the explore screen is
		// shown; from any other screen it first returns to explore. Otherwise it pops one
		// back-stack entry.
		if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag("ExploreMusic");
			if (fragment instanceof ExploreMusic) {
				super.onBackPressed();
				finish();

			} else {
				moveToMainScreen();
			}
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}

}
