package com.brasanor.songcast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.helperobject.SongcastCache;
import com.brasanor.songcast.helperobject.User;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.prefrence.SoundCastPreference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.google.gson.Gson;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;

import de.greenrobot.event.EventBus;

import backend.SongcastBackend;

/**
 * Base of the app's tests: runs the stand-in backend at the app's base URL for each test and
 * waits for the app's requests on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SongcastBackend backend;
    protected HomeActivity home;
    protected int userId;

    private ServiceController<PlaybackService> playback;
    private int startId;

    @Before
    public void startBackend() throws Exception {
        backend = new SongcastBackend(SongcastBackend.DEFAULT_PORT);
        backend.start();
    }

    /**
     * The app's playing state lives in statics for the life of its process; each test is a new
     * process, as it were. So what the test started runs out or ends before the backend goes:
     * requests answer no more, images land, all but the service's progress loops run out before
     * the service is destroyed, and then those loops are ended.
     */
    @After
    public void stopBackend() throws Exception {
        cancelRequests();
        if (Glide.isSetup()) {
            Map<?, ?> images = (Map<?, ?>) field(Engine.class, field(Glide.class, Glide.get(RuntimeEnvironment.getApplication()), "engine"), "jobs");
            waitUntil("the images", images::isEmpty);
        }
        if (playback != null) {
            Looper worker = (Looper) field(PlaybackService.class, playback.get(), "serviceLooper");
            waitUntil("the service's commands", () -> Shadows.shadowOf(worker).isIdle() && appThreads("startPlaying").containsAll(appThreads(null)));
            playback.destroy();
            for (Thread progress : appThreads("startPlaying")) {
                progress.interrupt();
            }
        }
        cancelRequests();
        ThreadPoolExecutor requests = (ThreadPoolExecutor) field(HttpNetworkHelper.class, null, "executor");
        waitUntil("the app's threads", () -> requests.getQueue().isEmpty() && appThreads(null).isEmpty());
        backend.stop();
        PlaybackService.genreName = "";
        PlaybackService.currentSongId = 0;
        PlaybackService.fileURL = "fileURL";
        SongcastCache.getSongCastCache().removeCache();
        forget(EventBus.class, "defaultInstance");
        forget(SoundCastPreference.class, "instance");
    }

    /** Drops the answers of every request still on its way, as a screen that goes does. */
    private static void cancelRequests() throws Exception {
        synchronized (HttpNetworkHelper.class) {
            for (Object client : ((Map<?, ?>) field(HttpNetworkHelper.class, null, "clients")).values()) {
                ((HttpNetworkHelper) client).cacelRequest();
            }
        }
    }

    /**
     * The other threads that run the app's code, and those that show no code yet as they have
     * just started; given a method, only those that run code written in it, as the threads that
     * the method starts do.
     */
    protected static List<Thread> appThreads(String method) throws Exception {
        List<Thread> threads = new ArrayList<Thread>();
        Map<Thread, StackTraceElement[]> others = Thread.getAllStackTraces();
        others.remove(Thread.currentThread());
        for (Map.Entry<Thread, StackTraceElement[]> thread : others.entrySet()) {
            boolean app = method == null && thread.getValue().length == 0 && thread.getKey().getThreadGroup() == Thread.currentThread().getThreadGroup();
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.brasanor.songcast.")) {
                    app |= method == null || method.equals(writtenIn(frame));
                }
            }
            if (app) {
                threads.add(thread.getKey());
            }
        }
        return threads;
    }

    private static String writtenIn(StackTraceElement frame) throws Exception {
        Method method = Class.forName(frame.getClassName(), false, AppTest.class.getClassLoader()).getEnclosingMethod();
        return method == null ? null : method.getName();
    }

    /** The value of a field that its class keeps to itself; a static one with no instance. */
    protected static Object field(Class<?> owner, Object instance, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instance);
    }

    private static void forget(Class<?> owner, String singleton) throws Exception {
        Field field = owner.getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the service commands the app has sent since the last call, as Android would. */
    protected PlaybackService runPlayback() {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (playback == null) {
                playback = Robolectric.buildService(PlaybackService.class).create();
            }
            playback.withIntent(intent).startCommand(0, ++startId);
        }
        return playback == null ? null : playback.get();
    }

    /** Lets the given time pass on the main looper, running what falls due. */
    protected static void pass(long millis) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Every track of the stand-in backend plays for a minute, as Android's media player would
     * report once it had read the file.
     */
    protected static void playMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 50);
            }
        });
    }

    /**
     * Signs a new user up with the backend, as the sign-up screens do, and keeps the user as the
     * app keeps a signed-in user.
     */
    protected User signUpAndSignIn(String fullName, String email) throws Exception {
        JSONObject fields = new JSONObject().put("FullName", fullName).put("Email", email).put("Password", "secret1")
                .put("Gender", "female").put("DOB", "01/31/1990");
        JSONObject answer = callBackend("SignUp", new JSONObject().put("user", fields).put("Genre", new JSONArray("[1,2,22]")));
        User user = new Gson().fromJson(answer.toString(), User.class);
        Utils.saveUser(RuntimeEnvironment.getApplication(), user);
        SoundCastPreference.getInstance(RuntimeEnvironment.getApplication()).setUserPassword("secret1");
        return user;
    }

    /** Signs a new user in and opens the home screen, once Explore shows the user's chart. */
    protected HomeActivity signedInHome() throws Exception {
        playMedia();
        userId = signUpAndSignIn("Ann Example", "ann@songcast.example").getResponse().getData().get(0).getUserId();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("the chart", () -> ((RecyclerView) home.findViewById(R.id.radio)).getAdapter().getItemCount() > 1);
        return home;
    }

    /** The screen the home screen's container shows. */
    protected Object screen() {
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Chooses "Choose from Gallery" in the picture dialog on show, and answers for the gallery and
     * the crop screen as the device would: a picture is chosen and cropped into userImage.jpg.
     */
    protected void chooseAndCropPicture() throws Exception {
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(home).getNextStartedActivityForResult();
        Shadows.shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "userImage.jpg"));
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Shadows.shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** Presses Back on the home screen and returns the screen it shows then. */
    protected Object back() {
        home.onBackPressed();
        return screen();
    }

    /** Asks the backend directly: a GET of the path, or a POST of the body to it. */
    protected static JSONObject callBackend(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + SongcastBackend.DEFAULT_PORT + "/api/" + path).openConnection();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        }
        Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(answer.next());
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void waitUntil(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** The activity the app started last, and that it started. */
    protected static Intent nextStarted(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the activity to start another, and returns what it started. */
    protected static Intent waitForStart(final Activity from) throws Exception {
        waitUntil("the next screen", () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return nextStarted(from);
    }

    /** The row a list shows at a position, once the list has laid its rows out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 2000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts on show in a view tree. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
