/*
 * Activity base whose single helper shows a progress dialog with no title or message.
 */
package com.drarodor.hmylhod.activity;

import android.app.Activity;
import android.app.ProgressDialog;

public class BaseActivity extends Activity {

    public void showProgressDialog() {
        ProgressDialog.show(this, null, null);
    }
}
