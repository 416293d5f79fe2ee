/*
 * Shows a two-button layout whose buttons both go to onClick. onClick closes the dialog first.
 * Only Yes then calls finishAffinity, which finishes the activity and those below it in the
 * current task that share its affinity.
 */
package com.telmelix.ca.selfie.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to leave the app: Yes finishes the app's task, No closes the dialog.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for the cast to Activity on Yes, so the dialog must be built with an Activity as its
     * context.
     */
    private final Context context;

    public ExitDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.candy_dialog_exit);
        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // No is handled by the dismiss above alone.
        if (v.getId() == R.id.btnYes) {
            ((Activity) context).finishAffinity();
        }
    }
}
