/*
 * Shows and edits the stored user's profile. Name, email, gender, birth date, play count and
 * picture are filled first from the user Utils has saved, then from a GetMyProfile request. One
 * button switches name and email between locked and editable; its tag holds EDIT or SAVE, and in
 * SAVE state a tap posts the edits to UpdateProfileInfo. A new picture comes from the camera or
 * the gallery, goes through a square crop, is turned upright by its EXIF orientation, shown, and
 * sent base64-encoded to UpdateProfilePic. The camera and crop targets live in input and output,
 * which outlast recreation so onActivityResult can still find them.
 */
package com.brasanor.songcast.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.helperobject.CircularImageView;
import com.brasanor.songcast.helperobject.User;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a HomeActivity, because both onAttach and findViews cast the activity to that
 * type.
 */
@EFragment(R.layout.activity_my_account)
public class MyAccountFragment extends BaseFragment {

    /**
     * Request codes for the camera and gallery screens. They are started on the host activity, so
     * its onActivityResult receives the results, and this fragment's override handles them when
     * they are passed on.
     */
    private static final int PICK_FROM_CAMERA = 1;
    /**
     * Tag values for editAccount: EDIT means the fields are locked and a tap unlocks them; SAVE
     * means a tap validates the fields and posts them.
     */
    private final static int SAVE = 0;
    private final static int EDIT = 1;
    private static final int CROP_IMAGE = 121;
    private static final int CHOSE_FROM_GALLERY = 122;
    @ViewById(R.id.upload_pic)
    ImageButton uploadPic;

    @ViewById(R.id.change_pwd)
    TextView changePwd;

    /**
     * The view with id logout serves here as the Edit/Done button, and the click switch matches it
     * by that id.
     */
    @ViewById(R.id.logout)
    TextView editAccount;

    @ViewById(R.id.dob)
    EditText dob;

    @ViewById(R.id.email)
    EditText email;

    @ViewById(R.id.name)
    EditText name;

    @ViewById(R.id.gender)
    EditText gender;

    @ViewById(R.id.header_title)
    TextView header_title;

    @ViewById(R.id.search)
    ImageButton search;

    @ViewById(R.id.textUserName)
    TextView userNameText;

    @ViewById(R.id.textNumberOfPlays)
    TextView numberOfPlays;

    @ViewById(R.id.progressbar)
    ProgressBar progressBar;

    /**
     * input is the file the camera writes to and output is the file the crop writes to; both are
     * kept across recreation by onSaveInstanceState.
     */
    Uri output;
    Uri input;

    /**
     * Not view-injected, only assigned in findViews; updateProfilePic also reads its current image
     * as the upload source.
     */
    CircularImageView profilePic;

    /**
     * Shows a blurred copy of the same picture behind the profile photo.
     */
    private ImageView blurImageView;

    public MyAccountFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera or crop screen may outlive this fragment's first instance.
        if (savedInstanceState != null) {
            // The keys must match those written in onSaveInstanceState; a missing key leaves the
            // field null.
            input = savedInstanceState.getParcelable("input");
            output = savedInstanceState.getParcelable("output");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("input", input);
        outState.putParcelable("output", output);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not resolved against
        // container; the returned view reaches onViewCreated.
        View mContentView = inflater.inflate(R.layout.activity_my_account, null);

        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be found here, before onActivityCreated fills them with user data.
        findViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached and server data are loaded first, then the button is forced to its locked Edit
        // state with name and email disabled.
        getUserInfo();
        changeButtonToEdit();
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Throws ClassCastException for any other host; the fragment registers itself with the
        // activity as the current one.
        HomeActivity activity = (HomeActivity) context;
        activity.setCurrentFragment(this);
    }

    private void findViews(View view) {
        profilePic = (CircularImageView) view.findViewById(R.id.profile_pic);
        uploadPic = (ImageButton) view.findViewById(R.id.upload_pic);
        name = (EditText) view.findViewById(R.id.name);
        email = (EditText) view.findViewById(R.id.email);
        gender = (EditText) view.findViewById(R.id.gender);
        // Gender and birth date stay read-only, since setFieldEnabled only ever changes name and
        // email.
        gender.setEnabled(false);
        dob = (EditText) view.findViewById(R.id.dob);
        dob.setEnabled(false);
        changePwd = (TextView) view.findViewById(R.id.change_pwd);
        editAccount = (TextView) view.findViewById(R.id.logout);
        header_title = (TextView) view.findViewById(R.id.header_title);
        search = (ImageButton) view.findViewById(R.id.search);
        blurImageView = (ImageView) view.findViewById(R.id.blurImage);
        userNameText = (TextView) view.findViewById(R.id.textUserName);
        numberOfPlays = (TextView) view.findViewById(R.id.textNumberOfPlays);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        profilePic.setBorderWidth(2);
        profilePic.setBorderColor(getResources().getColor(android.R.color.white));
        // Email starts locked; changeButtonToSave unlocks it together with name.
        email.setEnabled(false);

        editAccount.setVisibility(View.VISIBLE);
        // changeButtonToEdit, run from onActivityCreated, replaces this text with "Edit".
        editAccount.setText("EDIT");
        editAccount.setTag(EDIT);

        header_title.setText(getString(R.string.my_account));
        search.setVisibility(View.GONE);

        uploadPic.setOnClickListener(mOnClickListener);
        changePwd.setOnClickListener(mOnClickListener);
        editAccount.setOnClickListener(mOnClickListener);
        HomeActivity activity = (HomeActivity) getActivity();
        View menuHandler = view.findViewById(R.id.menu_handler);
        // Taps on the menu handle go to the host's mMenuHandler listener.
        menuHandler.setOnClickListener(activity.mMenuHandler);
    }

    private void getUserInfo() {
        // With a saved user the views fill at once and are filled again when the request answers;
        // with none, only the request fills them.
        User user = Utils.getSavedUser(getActivity());
        if (user != null) {
            setDataOnViews(user);
        }
        getMyProfile();
    }

    /**
     * Posted to the UI thread so callers on any thread can use it; only name and email are
     * affected.
     */
    private void setFieldEnabled(final boolean isEnable) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                name.setEnabled(isEnable);
                email.setEnabled(isEnable);
            }
        });

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {

                case R.id.back_button:
                    getActivity().finish();
                    break;
                case R.id.upload_pic:
                    selectProfilePic();
                    break;
                case R.id.change_pwd:
                    moveToChangePwdScreen();
                    break;
                case R.id.logout:
                    // The tag is set in findViews and by the two change methods, so it always
                    // holds EDIT or SAVE here.
                    if (((int) v.getTag()) == EDIT) {
                        changeButtonToSave();
                        // The tag is set right away as well, because changeButtonToSave only sets
                        // it once its runnable runs; a fast second tap therefore already takes the
                        // save path.
                        v.setTag(SAVE);
                    } else {
                        // must call save api

                        if (isAllFieldValid()) {
                            try {
                                // JSONException can only come from building the request body; it
                                // is printed and no request is sent. With invalid fields nothing
                                // is sent and the button stays Done.
                                updateProfile();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    break;
            }

        }
    };

    private void moveToChangePwdScreen() {
        ChangePasswordFragment fragment = ChangePasswordFragment.newInstance();
        FragmentActivity activity = getActivity();
        // Replaces the content of R.id.container and adds the step to the back stack, so Back
        // returns to this screen.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "fragment").addToBackStack(null).commit();
    }

    public void changeFontOfViews() {
    }

    private void getMyProfile() {

        // ProgressDialog.show already displays the dialog; the later dialog.show in requestStarted
        // leaves it showing.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "Getting profile data", "Please wait...");
        ArrayList<String> params = new ArrayList<>();
        params.add("GetMyProfile");

        // The id is made a string, so the parameter list becomes the action name followed by the
        // id, e.g. GetMyProfile and 42.
        String userId = "" + Utils.getUserId(getActivity());

        params.add("" + userId);
        String url = URLUtils.addParametersToURL(getActivity(), params);

        HttpNetworkHelper.getHttpClient(getActivity()).getJSON(url, new ServerResponseImp() {
            @Override
            public void requestStarted() {
                dialog.show();
            }

            @Override
            public void requestCompleted(JSONObject jsonObject) {

                Gson gson = new Gson();
                // The reply has the same User shape as the saved user, but it is only shown here,
                // not saved.
                User user = gson.fromJson(jsonObject.toString(), User.class);
                setDataOnViews(user);

                dialog.dismiss();
            }

            @Override
            public void requestFinishedWithError(String error) {
                // On error the views keep whatever the saved user put there, and no message is
                // shown.
                dialog.dismiss();
            }
        });
    }

    /**
     * Every value comes from the first entry of the response data list, which must be present; a
     * total of 12 plays shows as "Plays: 12".
     */
    private void setDataOnViews(User user) {
        name.setText(user.getResponse().getData().get(0).getFullName());
        email.setText(user.getResponse().getData().get(0).getEmail());
        userNameText.setText(user.getResponse().getData().get(0).getFullName());
        gender.setText(user.getResponse().getData().get(0).getGender());
        dob.setText(user.getResponse().getData().get(0).getDOB());
        numberOfPlays.setText("Plays: " + user.getResponse().getData().get(0).getTotalPlays());
        downloadImage(user.getResponse().getData().get(0).getThumbnailUrl());
    }

    private void downloadImage(String imageUrl) {
        // The same URL feeds both views, sharp into the circular photo and blurred into the
        // background.
        ImageLoader.load(getActivity(), imageUrl, profilePic);
        ImageLoader.loadBlurImage(getActivity(), imageUrl, blurImageView);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    protected void selectProfilePic() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are told apart by their label text, so these strings must match the
                // items array exactly.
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

    private void choseCamera() {

        doTakePhotoAction();
    }

    private void choseImageFromGallery() {
        // The gallery result arrives under CHOSE_FROM_GALLERY with the picked image URI in the
        // intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(Intent.createChooser(intent, "Select File"), CHOSE_FROM_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Cancelled or failed results are ignored and leave input and output unchanged.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    // The camera has written its photo to input; the crop reads input and writes
                    // its square result to userImage.jpg, and returns under Crop.REQUEST_CROP.
                    output = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/userImage.jpg"));
                    Crop.of(input, output).asSquare().start(getActivity());
                    break;

                case CHOSE_FROM_GALLERY:
                    try {
                        // A missing intent or data throws here, is printed, and no crop starts.
                        Uri selectedImageUri = imageReturnedIntent.getData();
                        output = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/userImage.jpg"));
                        Crop.of(selectedImageUri, output).asSquare().start(getActivity());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;

                case Crop.REQUEST_CROP:
                    try {
                        // The EXIF tag is read from userImage.jpg, the same file output points to.
                        ExifInterface exif = new ExifInterface(Environment.getExternalStorageDirectory() + "/userImage.jpg");
                        String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                        Bitmap bitMap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), output);
                        if (bitMap != null) {
                            float degree = getDegree(exifOrientation);
                            // Rotation only runs for a non-zero angle, because createRotatedBitmap
                            // returns null for 0; an ORIENTATION_ROTATE_90 tag gives 90 and a
                            // turned bitmap.
                            if (degree != 0) {
                                bitMap = createRotatedBitmap(bitMap, degree);
                            }
                        } else {
                            // A crop that can't be read leaves the picture as it was.
                            break;
                        }

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                        // The bitmap must be in profilePic before updateProfilePic, which encodes
                        // whatever profilePic currently shows.
                        profilePic.setImageBitmap(bitMap);
                        // The bitmap is put into the media store only to get a URI for the blur
                        // loader.
                        Uri uri = getImageUri(getActivity(), bitMap);
                        ImageLoader.loadBlurImageFromBitmap(getActivity(), uri, blurImageView);
                        updateProfilePic();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Each call adds a new entry titled "Title" to the media store and returns that entry's
        // URI as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    private void updateProfile() throws JSONException {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Update Profile", "Please wait...");
        ArrayList<String> params = new ArrayList<>();
        params.add("UpdateProfileInfo");

        JSONObject object = new JSONObject();
        // The user id is 0 when no user is stored, as in getMyProfile and updateProfilePic.
        object.put(getString(R.string.user_id), Utils.getUserId(getActivity()));
        object.put(getString(R.string.Fullname), name.getText().toString());
        object.put(getString(R.string.email), email.getText().toString());

        String url = URLUtils.addParametersToURL(getActivity(), params);

        HttpNetworkHelper.getHttpClient(getActivity()).postJSON(url, 3, object, new ServerResponseImp() {

            @Override
            public void requestStarted() {
                progressDialog.show();
            }

            @Override
            public void requestCompleted(JSONObject jsonObject) {
                Utils.logText(jsonObject.toString());
                try {
                    Gson gson = new Gson();
                    User user = gson.fromJson(jsonObject.toString(), User.class);
                    // A code of 1 counts as success: the returned user is saved and the fields are
                    // locked again. Any other code shows the server's status text and leaves the
                    // button on Done.
                    if (user.getResponse().getCode() == 1) {

                        Utils.saveUser(getActivity(), user);

                        changeButtonToEdit();

                    } else {
                        Utils.showToast(getActivity(), user.getResponse().getStatus());
                    }
                } catch (Exception e) {
                    // Parse failures are printed, and the dialog is still dismissed below.
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }

            @Override
            public void requestFinishedWithError(String error) {
                // On a network error the message is shown and the fields stay editable.
                Utils.showToast(getActivity(), error);
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Name is checked before email, and only the first failing field gets an error mark; with an
     * empty name and a bad email, only name is marked.
     */
    private boolean isAllFieldValid() {
        boolean isFieldValid = true;
        String error = null;
        EditText errorText = null;

        // user name must not be empty
        if (isFieldValid && TextUtils.isEmpty(name.getText().toString().trim())) {
            isFieldValid = false;
            error = getString(R.string.user_name_error);
            errorText = name;
        }

        // check for email
        if (isFieldValid) {
            // The email is matched as typed, so a leading or trailing space makes the whole match
            // fail.
            if (!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
                errorText = email;
                error = getString(R.string.email_error);
                isFieldValid = false;
            }
        }

        if (!isFieldValid && errorText != null) {
            // The message is set as a Spanned built from a red font tag.
            errorText.setError(Html.fromHtml("<font color='red'>" + error + "</font>"));
        }
        return isFieldValid;
    }

    private void changeButtonToEdit() {

        // Runs on the UI thread because updateProfile calls it from its network callback;
        // setFieldEnabled then posts one more runnable.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editAccount.setText("Edit");
                editAccount.setTag(EDIT);
                setFieldEnabled(false);
                name.setBackgroundResource(R.drawable.rectangle_white);
                email.setBackgroundResource(R.drawable.rectangle_white);
            }
        });

    }

    private void changeButtonToSave() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editAccount.setText("Done");
                editAccount.setTag(SAVE);
                setFieldEnabled(true);
                // Bordered backgrounds mark the two fields as editable, while changeButtonToEdit
                // restores white ones.
                name.setBackgroundResource(R.drawable.rectangle_border);
                email.setBackgroundResource(R.drawable.rectangle_border);
            }
        });
    }

    private void updateProfilePic() {
        ArrayList<String> params = new ArrayList<>();
        params.add("UpdateProfilePic");

        JSONObject jsonObject = new JSONObject();
        // The id is sent here as a string, while updateProfile puts it in as a number.
        int id = Utils.getUserId(getActivity());

        try {
            jsonObject.put(getString(R.string.user_id), "" + id);
            jsonObject.put(getString(R.string.profile_pic), Utils.getBase64StringOfImage(profilePic));
        } catch (JSONException e) {
            // A failed put is printed and the request is still posted with whatever fields were
            // added.
            e.printStackTrace();
        }
        String url = URLUtils.addParametersToURL(getActivity(), params);

        HttpNetworkHelper.getHttpClient(getActivity()).postJSON(url, 3, jsonObject, new ServerResponseImp() {

            @Override
            public void requestStarted() {
                // A small progress bar is shown instead of a dialog, so the screen stays usable
                // while the picture uploads.
                showProgressbar();
            }

            @Override
            public void requestCompleted(JSONObject jsonObject) {
                Gson gson = new Gson();
                User user = gson.fromJson(jsonObject.toString(), User.class);

                // Only a code of 1 saves the returned user; any other code just hides the bar.
                if (user.getResponse().getCode() == 1) {
                    Utils.saveUser(getActivity(), user);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void requestFinishedWithError(String error) {
                Utils.logText(error);
                progressBar.setVisibility(View.GONE);
                Utils.showToast(getActivity(), error);
            }
        });
    }

    private void showProgressbar() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void doTakePhotoAction() {
        // Every capture overwrites the same cameraImage.jpg in external storage. Because
        // EXTRA_OUTPUT is given, the result is read back through input, which is why input is
        // saved across recreation.
        input = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/cameraImage.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, input);

        getActivity().startActivityForResult(intent, PICK_FROM_CAMERA);

    }

    /**
     * Maps an EXIF orientation string to clockwise degrees; null, normal, flipped or any other
     * value gives 0.
     */
    public static float getDegree(String exifOrientation) {
        float degree = 0;
        if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_90).equals(exifOrientation)) {
            degree = 90;
        } else if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_180).equals(exifOrientation)) {
            degree = 180;
        } else if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_270).equals(exifOrientation)) {
            degree = 270;
        }
        return degree;
    }

    /**
     * Returns null when degree is 0, so callers must check first. A 90-degree turn of a 400x300
     * bitmap gives 300x400, and the true flag filters the turned pixels.
     */
    public static Bitmap createRotatedBitmap(Bitmap bm, float degree) {
        Bitmap returnedBitMap = null;
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(degree);
            returnedBitMap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }
        return returnedBitMap;
    }
}
