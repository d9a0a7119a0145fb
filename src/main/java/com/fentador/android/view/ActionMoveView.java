/*
 * Shows a panel for moving military from one province to another and reports the player's choice
 * to an OnActionMoveListener. Call setup once first. It stores the Director and wires the OK and
 * Cancel buttons. After that, display configures the unit slider, the shipping-cost text and the
 * ruler option for each source and target pair. OK reports the slider value and the ruler
 * checkbox, Cancel reports false with zero units, and both hide the panel.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentador.core.control.Director;
import com.fentador.core.control.Texter;
import com.fentador.core.model.world.Province;
import com.android.vending.licensing.R;

public class ActionMoveView extends LinearLayout {

	/**
	 * On cancel the listener gets ok false, military 0 and ruler false. Otherwise it gets the
	 * chosen unit count and whether the ruler goes along.
	 */
	public interface OnActionMoveListener {
		public void onActionMove(boolean ok, int military, boolean ruler);
	}
	
	
	private Director director;
	private OnActionMoveListener listener;
	
	
	public ActionMoveView(Context context) {
		super(context);
	}
	
	public ActionMoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setup(Director director, final SoundPlayer soundPlayer) {
		this.director = director;

		TextView costText = (TextView)this.findViewById(R.id.game_move_move_cost_text);
		costText.setText(Texter.movesText(-10));
		
		Button okButton = (Button)this.findViewById(R.id.game_button_move_ok);
		okButton.setFocusable(false);
		okButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPlayer.playButtonClick();

				CheckBox checkBox = (CheckBox)ActionMoveView.this.findViewById(R.id.game_move_ruler_checkbox);
				boolean ruler = checkBox.isChecked();
				
				SeekBar unitBar = (SeekBar)ActionMoveView.this.findViewById(R.id.game_move_units_seekbar);
				int military = unitBar.getProgress();
				
				// Both values are read from the widgets at click time, so they reflect whatever
				// display last configured, plus any later slider or checkbox changes by the
				// player.
				ActionMoveView.this.listener.onActionMove(true, military, ruler);
				ActionMoveView.this.setVisibility(View.GONE);
			}
		});
		
		Button cancelButton = (Button)this.findViewById(R.id.game_button_move_cancel);
		cancelButton.setFocusable(false);
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPlayer.playButtonClick();
				ActionMoveView.this.listener.onActionMove(false, 0, false);
				ActionMoveView.this.setVisibility(View.GONE);
			}
		});
		
		// prevent click-through views
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * A null source or target just hides the panel. A target that is not among the source's
	 * neighbors counts as a shipped move: the shipping-cost text is shown and the slider maximum
	 * is capped by what the entity can pay.
	 */
	public void display(final Province source, final Province target) {
		
		if (source != null && target != null) {

			// update cost text
			final TextView costText = (TextView)this.findViewById(R.id.game_move_units_cost_text);
			
			if (!source.getNeighbors().contains(target)) {
				costText.setVisibility(View.VISIBLE);
			} else {
				costText.setVisibility(View.GONE);
			}
			
			// get seek bar
			SeekBar unitBar = (SeekBar)this.findViewById(R.id.game_move_units_seekbar);
			// A fresh listener is attached on each call, so its closure captures the current
			// source and target. It is set before setMax and setProgress below, so those
			// programmatic changes can refresh the labels too.
			unitBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					int military = seekBar.getProgress();
					
					TextView unitCountText = (TextView)ActionMoveView.this.findViewById(R.id.game_move_units_count_text);
					unitCountText.setText(ActionMoveView.this.getResources().getString(R.string.label_units) + ": " + military);

					// Only shipped moves recompute the cost, because the cost label is hidden when
					// the target is a neighbor.
					if (!source.getNeighbors().contains(target)) {
						long cost = ActionMoveView.this.director.getWorld().getMarket().getShippingCost(military);
						TextView unitCostText = (TextView)ActionMoveView.this.findViewById(R.id.game_move_units_cost_text);
						unitCostText.setText(ActionMoveView.this.getResources().getString(R.string.label_cost_shipping) + ": " + Texter.moneyText(cost));
					}
				}
			});

			int maxMilitary = source.getMilitary();
			
			if (!source.getNeighbors().contains(target)) {
				long maxCost = this.director.getWorld().getMarket().getShippingCost(maxMilitary);
				long money = this.director.getEntity().getMoney();
				
				// If shipping the whole garrison costs more than the entity's money, the maximum
				// drops to the shipment the market says that money buys, so the slider cannot
				// offer an unaffordable move.
				if (money < maxCost) {
					maxMilitary = this.director.getWorld().getMarket().getShipment(money);
				}
			}
			
			// The max is set before the progress because SeekBar clamps progress to the current
			// max. The slider starts at half, rounded down, so a max of 7 gives 3.
			unitBar.setMax(maxMilitary);
			unitBar.setProgress(maxMilitary / 2);
			
			// if source has ruler then show
			LinearLayout rulerPanel = (LinearLayout)this.findViewById(R.id.game_move_ruler_panel);
			// The checkbox is reset on every display, so OK reports false unless the player ticks
			// it. When the source has no ruler the panel is hidden and the value stays false.
			rulerPanel.setVisibility(source.hasRuler() ? View.VISIBLE : View.GONE);
			CheckBox rulerCheckBox = (CheckBox)this.findViewById(R.id.game_move_ruler_checkbox);
			rulerCheckBox.setChecked(false);
			
			setVisibility(View.VISIBLE);
			
		} else {
			this.setVisibility(View.GONE);
		}
	}

	public OnActionMoveListener getOnActionMoveListener() {
		return this.listener;
	}
	
	public void setOnActionMoveListener(OnActionMoveListener listener) {
		this.listener = listener;
	}
	
}
