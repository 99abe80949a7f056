package com.brasanor.songcast.helperobject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.ParentActivity;
import com.brasanor.songcast.facebook.Facebook;
import com.brasanor.songcast.facebook.FacebookResponseImp;
import com.brasanor.songcast.facebook.ShareResponse;
import com.brasanor.songcast.prefrence.SoundCastPreference;
import com.brasanor.songcast.share.ShareDialog;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Static helpers shared by the screens: user data kept in the app's preferences, the signed-in
 * user, messages, and a few image and time conversions.
 */
public class Utils {
    private static final String TAG = "Songcast";
    /**
     * Preference key of the signed-in user's server record, kept as JSON.
     */
    private static final String SAVED_USER = "saved_user";

    public static void logText(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logText(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Network callbacks may arrive after their screen has gone, so a null context shows nothing.
     */
    public static void showToast(Context context, String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static String getUserData(Fragment fragment, String key, String defaultValue) {
        return getUserData(fragment.getActivity(), key, defaultValue);
    }

    public static String getUserData(Context context, String key, String defaultValue) {
        return SoundCastPreference.readPreferences(context, key, defaultValue);
    }

    public static void saveUserData(Fragment fragment, String key, String value) {
        saveUserData(fragment.getActivity(), key, value);
    }

    public static void saveUserData(Context context, String key, String value) {
        SoundCastPreference.savePreferences(context, key, value);
    }

    public static void removeUserData(Fragment fragment, String key) {
        removeUserData(fragment.getActivity(), key);
    }

    public static void removeUserData(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().remove(key).commit();
    }

    /**
     * Removes everything the app keeps: the user, the password and every saved flag.
     */
    public static void clearPreferences(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().clear().commit();
    }

    public static void saveUser(Context context, User user) {
        saveUserData(context, SAVED_USER, new Gson().toJson(user));
    }

    /**
     * Returns null when nobody is signed in.
     */
    public static User getSavedUser(Context context) {
        String json = getUserData(context, SAVED_USER, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public static int getUserId(Fragment fragment) {
        return getUserId(fragment.getActivity());
    }

    /**
     * The signed-in user's id, or 0 when nobody is signed in.
     */
    public static int getUserId(Context context) {
        User user = getSavedUser(context);
        if (user == null || user.getResponse().getData() == null || user.getResponse().getData().isEmpty()) {
            return 0;
        }
        return user.getResponse().getData().get(0).getUserId();
    }

    /**
     * Stores the play count the server reported into the saved user.
     */
    public static void saveUserNumberOfPlays(Context context, int totalPlays) {
        User user = getSavedUser(context);
        if (user != null && user.getResponse().getData() != null && !user.getResponse().getData().isEmpty()) {
            user.getResponse().getData().get(0).setTotalPlays(totalPlays);
            saveUser(context, user);
        }
    }

    /**
     * Finds the first track that is not blocked, starting at index and going round the list once.
     * An index equal to the size starts at the first track. Returns null for an empty list or
     * when every track is blocked.
     */
    public static Track getPlayableTrack(List<Track> tracks, int index) {
        if (tracks == null || tracks.isEmpty()) {
            return null;
        }
        int size = tracks.size();
        for (int step = 0; step < size; step++) {
            Track track = tracks.get((index + step) % size);
            if (track != null && track.getIsBlocked() != 1) {
                return track;
            }
        }
        return null;
    }

    public static void allSongBlocked(Fragment fragment) {
        allSongBlocked(fragment.getActivity());
    }

    /**
     * The notice shown when every track of a list is in the user's blocked list.
     */
    public static void allSongBlocked(Context context) {
        showToast(context, context == null ? null : context.getString(R.string.all_songs_blocked));
    }

    /**
     * Opens the store page of a track. Nothing happens without a link.
     */
    public static void buySong(Context context, String url) {
        if (url == null || url.trim().length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Offers to share a track that has no plays left. The track's id is saved first, so a share
     * that returns to the activity (request 100) is counted for it.
     */
    public static void showAlertForShareSong(final Context context, final Track track) {
        new AlertDialog.Builder(context)
                .setMessage("You are out of plays for this track, share now to get 3 more!")
                .setCancelable(false)
                .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        saveUserData(context, context.getString(R.string.trackId), "" + track.getTrackId());
                        new ShareDialog(context, track, new ShareResponse() {
                            @Override
                            public void successfullyShare() {
                                ((ParentActivity) context).userSharedTrack("" + track.getTrackId());
                            }

                            @Override
                            public void failed(String error) {
                                showToast(context, error);
                            }

                            @Override
                            public void userIsNotLogedIn() {
                                final ShareResponse response = this;
                                final Facebook facebook = Facebook.getInstance(context);
                                facebook.login(new FacebookResponseImp() {
                                    @Override
                                    public void successfullyLogin() {
                                        facebook.shareSong(track, response);
                                    }
                                });
                            }
                        }).show();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * For example 75000 gives "01:15".
     */
    public static String convertMilliSecToTimeString(int milliSeconds) {
        int seconds = Math.max(0, milliSeconds) / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int getScreenHeight(Fragment fragment) {
        return fragment.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The picture an image view shows, as base64 of a JPEG.
     */
    public static String getBase64StringOfImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The image with a mirrored copy of its lower half below it, fading out downwards.
     */
    public static Bitmap bitmapWithReflection(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height - height / 2, flip, false);
        Bitmap result = Bitmap.createBitmap(width, height + reflection.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        canvas.drawBitmap(reflection, 0, height, null);
        Paint fade = new Paint();
        fade.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, result.getHeight(), fade);
        return result;
    }
}
