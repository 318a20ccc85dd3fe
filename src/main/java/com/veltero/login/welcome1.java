/*
 * Activity whose only work is to display the newregister_user_activity layout.
 */
package com.veltero.login;

import android.app.Activity;
import android.os.Bundle;

import com.example.veltero.R;

public class welcome1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newregister_user_activity);
    }
}
