package com.brasanor.songcast.network;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.brasanor.songcast.R;

import java.util.ArrayList;

/**
 * Builds the server URL of a request: the base URL, then the action name and its parameters as
 * path segments, in the order of the list. Segments are used as given, so a caller encodes any
 * free text itself.
 */
public class URLUtils {

    public static String addParametersToURL(Fragment fragment, ArrayList<String> parameters) {
        return addParametersToURL(fragment.getActivity(), parameters);
    }

    /**
     * For example [GetArtistDetail, 7, adele] gives &lt;base url&gt;/GetArtistDetail/7/adele.
     */
    public static String addParametersToURL(Context context, ArrayList<String> parameters) {
        StringBuilder url = new StringBuilder(context.getString(R.string.base_url));
        for (String parameter : parameters) {
            url.append('/').append(parameter);
        }
        return url.toString();
    }
}
