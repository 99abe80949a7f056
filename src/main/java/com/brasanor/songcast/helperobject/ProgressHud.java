package com.brasanor.songcast.helperobject;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog for waits on the server.
 */
public class ProgressHud extends ProgressDialog {

    public ProgressHud(Context context) {
        super(context);
    }
}
