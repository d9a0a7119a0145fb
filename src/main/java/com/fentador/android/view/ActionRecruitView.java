/*
 * Shows a panel for recruiting military in a province and reports the chosen count to an
 * OnActionRecruitListener. Call setup once first to store the Director and wire OK and Cancel.
 * display then sizes the unit slider for the given province and updates the count and
 * recruiting-cost labels as the slider moves. OK reports the slider value, Cancel reports false
 * with zero, both hide the panel, and touches on the panel are consumed.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentador.core.control.Director;
import com.fentador.core.control.Texter;
import com.fentador.core.model.world.Province;
import com.android.vending.licensing.R;

public class ActionRecruitView extends LinearLayout {

	/**
	 * When cancelled, ok is false and military is 0.
	 */
	public interface OnActionRecruitListener {
		public void onActionRecruit(boolean ok, int military);
	}
	
	
	private Director director;
	private OnActionRecruitListener listener;
	
	
	public ActionRecruitView(Context context) {
		super(context);
	}
	
	public ActionRecruitView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setup(Director director, final SoundPlayer soundPlayer) {
		this.director = director;

		TextView costText = (TextView)this.findViewById(R.id.game_recruit_move_cost_text);
		costText.setText(Texter.movesText(-10));
		
		Button okButton = (Button)this.findViewById(R.id.game_button_recruit_ok);
		okButton.setFocusable(false);
		okButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPlayer.playButtonClick();
				
				SeekBar unitBar = (SeekBar)ActionRecruitView.this.findViewById(R.id.game_recruit_units_seekbar);
				// Read at click time, this is the last slider value set either by display or by
				// the player.
				int military = unitBar.getProgress();
				

				ActionRecruitView.this.listener.onActionRecruit(true, military);
				ActionRecruitView.this.setVisibility(View.GONE);
			}
		});
		
		Button cancelButton = (Button)this.findViewById(R.id.game_button_recruit_cancel);
		cancelButton.setFocusable(false);
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPlayer.playButtonClick();
				ActionRecruitView.this.listener.onActionRecruit(false, 0);
				ActionRecruitView.this.setVisibility(View.GONE);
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
	 * A null target hides the panel instead of showing it.
	 */
	public void display(final Province target) {
		
		if (target != null) {
			// get seek bar
			SeekBar unitBar = (SeekBar)this.findViewById(R.id.game_recruit_units_seekbar);
			// The listener is replaced on each display call and attached before setMax and
			// setProgress, so programmatic progress changes refresh both labels too.
			unitBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					int military = seekBar.getProgress();
					
					// update unit text
					TextView unitCountText = (TextView)ActionRecruitView.this.findViewById(R.id.game_recruit_units_count_text);
					unitCountText.setText(ActionRecruitView.this.getResources().getString(R.string.label_units) + ": " + military);
					
					// update cost text
					long cost = ActionRecruitView.this.director.getWorld().getMarket().getRecruitingCost(military);
					TextView unitCostText = (TextView)ActionRecruitView.this.findViewById(R.id.game_recruit_units_cost_text);
					// The cost is asked of the market again for every slider value instead of
					// being cached.
					unitCostText.setText(ActionRecruitView.this.getResources().getString(R.string.label_cost_recruiting) + ": " + Texter.moneyText(cost));
				}
			});

			long money = this.director.getEntity().getMoney();
			int population = target.getPopulation();
			// The maximum depends on both the entity's money and the province population, combined
			// by the market's getRecruits.
			int maxMilitary =this.director.getWorld().getMarket().getRecruits(money, population);
			
			// The max comes first because progress is clamped to it. The slider starts at half,
			// rounded down, so a max of 9 gives 4.
			unitBar.setMax(maxMilitary);
			unitBar.setProgress(maxMilitary / 2);

			setVisibility(View.VISIBLE);
			
		} else {
			this.setVisibility(View.GONE);
		}
	}

	public OnActionRecruitListener getOnActionRecruitListener() {
		return this.listener;
	}
	
	public void setOnActionRecruitListener(OnActionRecruitListener listener) {
		this.listener = listener;
	}
	
}
