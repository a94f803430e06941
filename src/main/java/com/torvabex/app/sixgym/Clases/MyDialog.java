/*
 * A dialog tied to an activity that drops its title bar and shows the dialogo_ejercicio layout
 * when created.
 */
package com.torvabex.app.sixgym.Clases;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.torvabex.app.sixgym.R;

public class MyDialog extends Dialog {

    public MyDialog(Activity activit) {
        super(activit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the no-title feature to be requested before setContentView, or the
        // window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogo_ejercicio);

    }

}
