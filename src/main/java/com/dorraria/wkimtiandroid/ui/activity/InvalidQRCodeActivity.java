/*
 * Shows a static invalid-QR-code screen with the action bar hidden, and onClick closes it.
 */
package com.dorraria.wkimtiandroid.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorraria.wkimtiandroid.R;

public class InvalidQRCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid_qrcode);
        getSupportActionBar().hide();
    }

    /**
     * The public (View) signature matches what a layout's onClick attribute requires.
     */
    public void onClick(View v) {
        this.finish();
    }
}
