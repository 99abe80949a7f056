/*
 * Runs each request on a pool of four threads shared by all clients and posts its callbacks to the
 * main thread. send records the request as pending, posts requestStarted and queues the request;
 * the worker fetches the body, parses it as a JSON object and posts either the object or a
 * message. A callback runs only while its request is still in the client's pending set, and
 * removing it on delivery means each result is delivered at most once. Clients are kept per
 * context in a weak map, so an entry goes when its context is collected.
 */
package com.brasanor.songcast.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brasanor.songcast.helperobject.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests to the server off the main thread and reports them on the main thread. There is
 * one client per context, so cacelRequest drops only the requests of that screen or service.
 */
public class HttpNetworkHelper {
    private static final int TIMEOUT = 15000;
    private static final Map<Context, HttpNetworkHelper> clients = new WeakHashMap<Context, HttpNetworkHelper>();
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Overwritten by every getHttpClient call; only the application context is kept here, not the
     * screen.
     */
    private static Context applicationContext;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds requests by identity, as Request does not override equals; it is touched from the
     * calling thread and the main thread, hence synchronized.
     */
    private final Set<Request> pending = Collections.synchronizedSet(new HashSet<Request>());

    private HttpNetworkHelper() {
    }

    public static HttpNetworkHelper getHttpClient(Fragment fragment) {
        return getHttpClient(fragment.getActivity());
    }

    public static synchronized HttpNetworkHelper getHttpClient(Context context) {
        applicationContext = context.getApplicationContext();
        // Keyed by the given context itself, so a fragment's client is its activity's client.
        HttpNetworkHelper client = clients.get(context);
        if (client == null) {
            client = new HttpNetworkHelper();
            clients.put(context, client);
        }
        return client;
    }

    /**
     * True when the device has a connected network. Needs a client to have been made once, so that
     * the application context is known.
     */
    public static boolean isInternetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void getJSON(String url, ServerResponseImp response) {
        // With no body, fetch sends the connection's default GET.
        send(new Request(url, null, response));
    }

    /**
     * Posts the body as JSON. The request type is 2 for creating an account and 3 for updates;
     * both go out the same way.
     */
    public void postJSON(String url, int requestType, JSONObject body, ServerResponseImp response) {
        send(new Request(url, body, response));
    }

    /**
     * Requests still on their way are dropped: none of their callbacks will run.
     */
    public void cacelRequest() {
        pending.clear();
    }

    private void send(final Request request) {
        pending.add(request);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A request cancelled before this runs gets no started callback either.
                if (pending.contains(request)) {
                    request.response.requestStarted();
                }
            }
        });
        executor.execute(request);
    }

    private class Request implements Runnable {
        private final String url;
        private final JSONObject body;
        private final ServerResponseImp response;

        Request(String url, JSONObject body, ServerResponseImp response) {
            this.url = url;
            this.body = body;
            this.response = response;
        }

        @Override
        public void run() {
            JSONObject answer = null;
            String error = null;
            try {
                // An empty or non-JSON body, including an error status with no error stream,
                // throws JSONException here.
                answer = new JSONObject(fetch());
            } catch (IOException e) {
                Utils.logText("request failed: " + e);
                // Timeouts are IOExceptions too, so they end up with this message.
                error = "Could not reach the server, please try again.";
            } catch (JSONException e) {
                error = "The server sent an answer that could not be read.";
            }
            final JSONObject result = answer;
            final String message = error;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Fails once cacelRequest has cleared the set, so the screen hears nothing
                    // back.
                    if (!pending.remove(Request.this)) {
                        return;
                    }
                    if (result != null) {
                        response.requestCompleted(result);
                    } else {
                        response.requestFinishedWithError(message);
                    }
                }
            });
        }

        private String fetch() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Each limit is 15 seconds, applied to connecting and to reading separately.
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                }
                // A status of 400 or above reads the error stream, so a JSON error body still
                // reaches requestCompleted; a null error stream is treated by the loop as an empty
                // body.
                InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int read; in != null && (read = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, read);
                }
                return bytes.toString("UTF-8");
            } finally {
                // Releases the connection whether reading succeeded or threw.
                connection.disconnect();
            }
        }
    }
}
