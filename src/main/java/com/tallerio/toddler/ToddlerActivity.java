/*
 * Base activity for toddler-proof screens. A back press only shows a toast instead of leaving, and
 * the activity finishes itself on pause unless a subclass overrides finishOnPause to return false.
 */
package com.tallerio.toddler;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class ToddlerActivity extends Activity {

    @Override
    public void onBackPressed() {
        Toast.makeText(this, getString(R.string.presshome), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (finishOnPause()) {
            finish();
        }
    }

    protected boolean finishOnPause() {
        return true;
    }

    protected void loge(String msg) {
        Log.e(logTag(), msg);
    }

    private String logTag() {
        return getPackageName()+"/"+getClass().getSimpleName();
    }
}
