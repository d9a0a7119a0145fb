/*
 * Shows a non-cancelable, untitled dialog with a progress icon next to its status label while work
 * runs. The icon bitmap is decoded once, on the first onCreate, and the static drawable is then
 * shared by every later dialog.
 */
package com.fentador.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.android.vending.licensing.R;

/**
 * Progress indicator class to show a message while waiting for computation
 * intensive tasks to complete.
 *
 */
public class ProgressIndicator extends Dialog {
    static private Drawable progressDrawable;
    
    public ProgressIndicator(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        setCancelable(false);
        
        if (progressDrawable == null) {
        	// load drawable once
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_progress);
            
            progressDrawable = new BitmapDrawable(bitmap);
            // Bounds match the bitmap's own size.
            progressDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        
        // display drawable on the left of the status text
        TextView status = (TextView) findViewById(R.id.label_processing);
        // Keeps 5 pixels between the icon and the status text.
        status.setCompoundDrawablePadding(5);
        status.setCompoundDrawablesWithIntrinsicBounds(progressDrawable, null, null, null);
    }
}
