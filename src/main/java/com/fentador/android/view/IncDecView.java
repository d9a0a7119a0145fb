/*
 * A counter widget that keeps its value only as the label's text. setValue clamps the value to the
 * min and max bounds and writes the text, getValue parses it back, and the display type decides
 * whether a % suffix is added. The label, the buttons and the defaults are set only in
 * onFinishInflate, so the view must be inflated from a layout that holds label_value, button_dec
 * and button_inc.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.licensing.R;

/**  
 * Visual component that allows the user to increase or decrease
 * a number value. The view has a label (showing the number) (TextView)
 * and two buttons (Button) - one for increasing another one for
 * decreasing the value.
 */
public class IncDecView extends LinearLayout {

	/** For checking when the number value changes */
	public static interface OnChangeListener {
		
		void onValueChanged(int value);
		
	}

	/** The display type of the  number value. */
	public static enum DisplayType {INTEGER, PERCENT};
	
	private DisplayType displayType;
	private int minValue;
	private int maxValue;
	private TextView valueLabel;
	private Button incButton;
	private Button decButton;
	
	private OnChangeListener listener;
	
	public IncDecView(Context context) {
		super(context);
	}

	public IncDecView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// default values
		this.displayType = DisplayType.INTEGER;
		// No bounds by default; setMinValue and setMaxValue narrow them.
		this.minValue = Integer.MIN_VALUE;
		this.maxValue = Integer.MAX_VALUE;
		
		valueLabel = (TextView) findViewById(R.id.label_value);
		valueLabel.setText("0");
		
		decButton = (Button) findViewById(R.id.button_dec);
		decButton.setFocusable(false);
		decButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// dec, check and report
				setValue(getValue()-1);
				if (listener != null) listener.onValueChanged(getValue());
			}
		});
		
		incButton = (Button) findViewById(R.id.button_inc);
		incButton.setFocusable(false);
		incButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// inc, check and report
				setValue(getValue()+1);
				if (listener != null) listener.onValueChanged(getValue());
			}
		});
	}
	
	public int getValue() {
		if (displayType == DisplayType.INTEGER) {
			return Integer.parseInt(valueLabel.getText().toString());
		} else if (displayType == DisplayType.PERCENT) {
			String value = valueLabel.getText().toString();
			// Drops the last character, the % sign, so "25%" gives 25.
			return Integer.parseInt(value.substring(0, value.length()-1));
		} else {
			throw new RuntimeException("Display type not implemented: " + displayType);
		}
	}
	
	/**
	 * Clamps before showing; with min 0 and max 100, 150 becomes 100 and -3 becomes 0. The
	 * listener is not notified from here.
	 */
	public void setValue(int value) {
		// check value range
		if (value < minValue) value = minValue;
		else if (value > maxValue) value = maxValue;
		
		// update
		if (displayType == DisplayType.INTEGER) {
			valueLabel.setText(String.valueOf(value));
		} else if (displayType == DisplayType.PERCENT) {
			valueLabel.setText(String.valueOf(value) + "%");
		} else {
			throw new RuntimeException("Display type not implemented: " + displayType);
		}
	}

	public DisplayType getDisplayType() {
		return displayType;
	}

	public void setDisplayType(DisplayType type) {
		// Reads the value under the old type before switching, since parsing "25%" as INTEGER
		// would fail; it then redraws the value in the new format.
		int value = getValue();
		this.displayType = type;
		setValue(value);
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		// The displayed value is not re-clamped here; a new bound applies on the next setValue.
		this.minValue = minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public OnChangeListener getOnChangeListener() {
		return this.listener;
	}
	
	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

}
