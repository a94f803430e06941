/*
 * Shows the imagenes_slideshow layout in a dialog with no title bar. As a click listener it closes
 * itself on any click it receives.
 */
package com.torvabex.app.sixgym.Clases;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torvabex.app.sixgym.R;

public class MyDialogRutinas extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;

    public MyDialogRutinas() {
        super(null);
    }

    /**
     * The activity is passed to Dialog as its context and is also kept in a public field.
     */
    public MyDialogRutinas(Activity activit) {
        super(activit);
        activity = activit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.imagenes_slideshow);

    }

    @Override
    public void onClick(View view) {
        // No view id has its own case, so every click goes straight to dismiss.
        switch (view.getId()) {
            default:
                break;
        }
        dismiss();
    }

}
