/*
 * Dialog with four checkboxes mapped to the GameUtil filter bits for not started, running, under
 * one hour and over one hour. onCreate inflates the layout and binds the boxes, so setFilter and
 * getFilter work only after the dialog has been created, for example after show. The two buttons
 * only notify the OnActionListener and do nothing else.
 */
package com.fentador.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.fentador.core.control.GameUtil;
import com.android.vending.licensing.R;
import com.elvovex.lib.base.type.BitGroup;

/** Configure Game Filter. */
public class FilterDialog extends Dialog {
	
	private OnActionListener listener;

	private CheckBox filterNotStarted;
	private CheckBox filterRunning;
	private CheckBox filterLessThan1Hour;
	private CheckBox filterMoreThan1Hour;
	
    public FilterDialog(Context context) {
        super(context);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter);
        
        setTitle(getContext().getString(R.string.title_filter));

    	filterNotStarted = (CheckBox)findViewById(R.id.filter_not_started);
    	filterRunning    = (CheckBox)findViewById(R.id.filter_running);
    	filterLessThan1Hour = (CheckBox)findViewById(R.id.filter_less_than_1_hour);
    	filterMoreThan1Hour = (CheckBox)findViewById(R.id.filter_more_than_1_hour);
        
    	Button filterButton = (Button)findViewById(R.id.button_filter);
    	filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A listener must be set before the user taps, because it is called without a null
				// check.
				listener.onFilter();
			}
        });

    	Button cancelButton = (Button)findViewById(R.id.button_cancel);
    	cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onCancel();
			}
        });
    }
    
    /**
     * Builds a group from the four boxes and returns null when getBits is 15, which the existing
     * comment equates with all boxes marked; setFilter treats null as all four checked. With no
     * box checked, the result is a group with no bits on, not null.
     */
    public BitGroup getFilter() {
    	BitGroup filter = new BitGroup();
    	filter.setOn(GameUtil.FILTER_NOT_STARTED, filterNotStarted.isChecked());
    	filter.setOn(GameUtil.FILTER_RUNNING, filterRunning.isChecked());
    	filter.setOn(GameUtil.FILTER_LESS_THAN_1_HOUR, filterLessThan1Hour.isChecked());
    	filter.setOn(GameUtil.FILTER_MORE_THAN_1_HOUR, filterMoreThan1Hour.isChecked());
    	// null if all filter marked
    	return filter.getBits() == 15 ? null : filter;
    }
    
    /**
     * The checkbox fields are set in onCreate, so calling this before the dialog is created fails.
     */
    public void setFilter(BitGroup filter) {
    	if (filter == null) {
    		// no filter means everything is shown
	    	filterNotStarted.setChecked(true);
	    	filterRunning.setChecked(true);
	    	filterLessThan1Hour.setChecked(true);
	    	filterMoreThan1Hour.setChecked(true);
    	} else {
    		// got actual values
    		filterNotStarted.setChecked(filter.isOn(GameUtil.FILTER_NOT_STARTED));
    		filterRunning.setChecked(filter.isOn(GameUtil.FILTER_RUNNING));
    		filterLessThan1Hour.setChecked(filter.isOn(GameUtil.FILTER_LESS_THAN_1_HOUR));
    		filterMoreThan1Hour.setChecked(filter.isOn(GameUtil.FILTER_MORE_THAN_1_HOUR));
    	}
    }
    
    public OnActionListener getOnActionListener() {
        return listener;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }
	
    /**
     * Returns action notification from this dialog.
     */
	public interface OnActionListener {
		/**
		 * The dialog passes no data, so the listener reads the selection through getFilter.
		 */
		void onFilter();
		void onCancel();
	}
}
