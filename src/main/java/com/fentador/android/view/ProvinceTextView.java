/*
 * Shows a province name prefixed with a space; setup clears it, and a null name leaves the text
 * empty.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProvinceTextView extends TextView {

	private String provinceName;
	
    public ProvinceTextView(Context context) {
        super(context);
    }

    public ProvinceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ProvinceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setup() {
    	// startup without any name
    	setProvinceName(null);
    }
    
	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
		
		if (provinceName != null) {
			// The leading space separates the name from whatever precedes it in the view.
			this.setText(" " + provinceName);
		} else {
			this.setText("");
		}
		
		invalidate();
	}
	
}
