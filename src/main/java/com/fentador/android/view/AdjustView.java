/*
 * Lets the player adjust the tax rate, military spending and economy spending, each on a 0 to 100
 * percent stepper, and previews the per-turn effect of those settings. setup binds the steppers
 * and registers with the Director. Whenever the Director enters the INPUT state, the view
 * refreshes its stats and stepper values. Each stepper change writes the value to the entity,
 * records it in an adjust action, and redraws the preview labels from the market's rates. cleanup
 * unregisters from the Director and drops the stepper references.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentador.core.control.Director;
import com.fentador.core.control.Texter;
import com.fentador.core.model.World;
import com.fentador.core.model.action.Action;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.action.AdjustAction;
import com.fentador.core.model.event.Event;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.world.Market;
import com.android.vending.licensing.R;

import java.text.DecimalFormat;

public class AdjustView extends LinearLayout implements Director.DirectorListener {
	
	/**
	 * Formats percentage changes with exactly one decimal, such as 5.0 or -0.5.
	 */
	private DecimalFormat formatter;
	
	private Director director;

	private IncDecView taxRateIncDec;
	private IncDecView militarySpendingIncDec;
	private IncDecView economySpendingIncDec;
	
	
	public AdjustView(Context context) {
		super(context);
		formatter = new DecimalFormat("0.0");
	}
	
	public AdjustView(Context context, AttributeSet attrs) {
		super(context, attrs);
		formatter = new DecimalFormat("0.0");
	}

	/**
	 * The view registers as a Director listener only at the end, after all three steppers are
	 * bound, so handleState never runs against unset fields.
	 */
	public void setup(Director director, ItemResource itemResource, FlagResource flagResource, final SoundPlayer soundPlayer) {
		this.director = director;
		
		this.taxRateIncDec = (IncDecView)this.findViewById(R.id.inc_dec_tax_rate);
		this.taxRateIncDec.setOnChangeListener(new IncDecView.OnChangeListener() {
			@Override
			public void onValueChanged(int value) {
				soundPlayer.playButtonClick();
				// The entity is changed immediately, and updateAction then mirrors the value into
				// the pending action.
				AdjustView.this.director.getEntity().setTaxRate(value);
				AdjustView.this.updateAction();
			}
		});
		this.taxRateIncDec.setMinValue(0);
		this.taxRateIncDec.setMaxValue(100);
		this.taxRateIncDec.setDisplayType(IncDecView.DisplayType.PERCENT);
		
		this.militarySpendingIncDec = (IncDecView)this.findViewById(R.id.inc_dec_spending_military);
		this.militarySpendingIncDec.setOnChangeListener(new IncDecView.OnChangeListener() {
			@Override
			public void onValueChanged(int value) {
				soundPlayer.playButtonClick();
				AdjustView.this.director.getEntity().setSpendingMilitary(value);
				AdjustView.this.updateAction();
			}
		});
		this.militarySpendingIncDec.setMinValue(0);
		this.militarySpendingIncDec.setMaxValue(100);
		this.militarySpendingIncDec.setDisplayType(IncDecView.DisplayType.PERCENT);
		
		this.economySpendingIncDec = (IncDecView)this.findViewById(R.id.inc_dec_spending_economy);
		this.economySpendingIncDec.setOnChangeListener(new IncDecView.OnChangeListener() {
			@Override
			public void onValueChanged(int value) {
				soundPlayer.playButtonClick();
				AdjustView.this.director.getEntity().setSpendingEconomy(value);
				AdjustView.this.updateAction();
			}
		});
		this.economySpendingIncDec.setMinValue(0);
		this.economySpendingIncDec.setMaxValue(100);
		this.economySpendingIncDec.setDisplayType(IncDecView.DisplayType.PERCENT);

		director.addDirectorListener(this);
	}

	/**
	 * Keeps the turn's adjust settings in one action. The first queued AdjustAction is updated in
	 * place with all three current entity values. Only when none exists is a new one entered
	 * through the Director. The preview labels are refreshed either way.
	 */
	private void updateAction() {
		Entity entity = this.director.getEntity();
		ActionList actions = this.director.actions(AdjustAction.class);
		if (actions.size() > 0) {
			AdjustAction action = (AdjustAction)actions.get(0);
			action.setTaxRate(entity.getTaxRate());
			action.setSpendingEconomy(entity.getSpendingEconomy());
			action.setSpendingMilitary(entity.getSpendingMilitary());
		} else {
			this.director.enterAdjust(entity.getTaxRate(), entity.getSpendingEconomy(), entity.getSpendingMilitary());
		}
		this.updateView();
	}

	@Override
	public void handleState(Director.State state) {
		// Other states are ignored, so the stats and steppers refresh only when the Director is
		// waiting for input.
		if (state == Director.State.INPUT) {
			World world = this.director.getWorld();
			Entity entity = this.director.getEntity();
			
			TextView moraleText = (TextView)this.findViewById(R.id.label_morale);
			moraleText.setText(entity.getMorale() + "%");
			
			TextView economyText = (TextView)this.findViewById(R.id.label_economy);
			economyText.setText(" " + Texter.economyText(world.getProduction(entity)));
			
			TextView populationText = (TextView)this.findViewById(R.id.label_population);
			populationText.setText(" " + Texter.populationText(world.getPopulation(entity)));
			
			TextView militaryText = (TextView)this.findViewById(R.id.label_military);
			militaryText.setText(Texter.militaryText(world.getMilitary(entity)));
			
			// Stepper values are pushed from the entity so the controls match the settings the
			// entity holds at the start of input.
			this.taxRateIncDec.setValue(entity.getTaxRate());
			this.militarySpendingIncDec.setValue(entity.getSpendingMilitary());
			this.economySpendingIncDec.setValue(entity.getSpendingEconomy());
			
			this.updateView();
		}
	}
	
	@Override
	public void handleEvent(Event event, boolean fromOtherTurn) {
		// not needed here
	}
	
	@Override
	public void handleEvents(EventList events) {
		// not needed here
	}

	@Override
	public void handleAction(Action action) {
		// not needed here
	}
	
	@Override
	public void handleActionUndo() {
		// not needed here
	}
	

	/**
	 * Each preview comes from the market. Morale gives a signed whole-percent change for the tax
	 * rate. Economy, population and military each give a multiplier, which is turned into a
	 * percent. A zero change leaves the label blank.
	 */
	private void updateView() {
		World world = this.director.getWorld();
		Entity entity = this.director.getEntity();
		Market market = world.getMarket();
		String turn = this.getResources().getString(R.string.label_turn);
		
		// update morale
		int change = market.getMoraleChange(entity.getTaxRate());
		String moraleText = "";
		// For example, a change of 3 shows "+3% / turn". Negative values already carry their own
		// minus sign.
		if (change != 0) moraleText = (change > 0 ? "+" : "") + change + "% / " + turn; 
		TextView moraleLabel = (TextView)this.findViewById(R.id.label_morale_increase);
		moraleLabel.setText(moraleText);
		
		// update economy
		float economyChange = (market.getEconomyIncrease(entity.getSpendingEconomy()) - 1) * 100;
		String economyText = "";
		if (economyChange != 0) economyText = (economyChange > 0 ? "+" : "") + formatter.format(economyChange) + "% / " + turn;
		TextView economyLabel = (TextView)this.findViewById(R.id.label_economy_increase);
		economyLabel.setText(economyText);
		
		// update population
		float populationChange = (market.getPopulationIncrease(entity.getSpendingEconomy()) - 1) * 100;
		String populationText = "";
		if (populationChange != 0) populationText = (populationChange > 0 ? "+" : "") + formatter.format(populationChange) + "% / " + turn;
		TextView populationLabel = (TextView)this.findViewById(R.id.label_population_increase);
		populationLabel.setText(populationText);
		
		// update military
		float militaryChange = (market.getMilitaryIncrease(entity.getSpendingMilitary()) - 1) * 100;
		String militaryText = "";
		if (militaryChange != 0) militaryText = (militaryChange > 0 ? "+" : "") + formatter.format(militaryChange) + "% / " + turn;
		TextView militaryLabel = (TextView)this.findViewById(R.id.label_military_increase);
		militaryLabel.setText(militaryText);
	}
	
	
	/**
	 * Afterwards the steppers are null, so setup must run again before the view handles state or
	 * input.
	 */
	public void cleanup() {
		this.director.removeDirectorListener(this);
		
		this.taxRateIncDec.setOnChangeListener(null);
		this.taxRateIncDec = null;
		this.militarySpendingIncDec.setOnChangeListener(null);
		this.militarySpendingIncDec = null;
		this.economySpendingIncDec.setOnChangeListener(null);
		this.economySpendingIncDec = null;
	}
	
}
