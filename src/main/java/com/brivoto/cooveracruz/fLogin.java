/*
 * Activity that only sets activity_f_login as its content view in onCreate and has no other
 * behavior.
 */
package com.brivoto.cooveracruz;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class fLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_login);
    }
}
