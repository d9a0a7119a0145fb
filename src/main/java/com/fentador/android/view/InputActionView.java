/*
 * A panel of order buttons for a selected province. setup looks up each button; a click plays the
 * button sound, passes the matching OrderAction to the listener and hides the panel. display
 * chooses which buttons appear and which are enabled from the province owner, the player's moves
 * and money, market costs, game setup flags and orders already queued. setup must run before
 * display, and the listener must be set before any button is pressed.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentador.core.control.Director;
import com.fentador.core.model.action.Action;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.action.BuildAction;
import com.fentador.core.model.action.DiplomacyAction;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Province;
import com.android.vending.licensing.R;

public class InputActionView extends LinearLayout {
	
	/**
	 * One value per button; the listener is told which one was pressed.
	 */
	public static enum OrderAction {MOVE, RECRUIT, BUILD_FORTIFY, BUILD_TOWER, DISBAND, 
		DIPLOMACY, MESSAGE};
	
	public static interface OnOrderActionListener {
		
		void onOrderAction(OrderAction action);
		
	}

	/**
	 * Gives display the current player entity, the world with its market and setup, and the queued
	 * actions.
	 */
	private Director director;
	
	private Button buttonMove;
	private Button buttonRecruit;
	private Button buttonFortify;
	private Button buttonTower;
	private Button buttonDisband;
	private Button buttonDiplomacy;
	private Button buttonMessage;
	
	private OnOrderActionListener listener;
	
	public InputActionView(Context context) {
		super(context);
	}

	public InputActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds each button once; the click handlers keep the sound player for later use.
	 */
	public void setup(Director director, final SoundPlayer soundPlayer) {
		this.director = director;
		
		buttonMove = (Button) findViewById(R.id.game_button_move);
		buttonMove.setFocusable(false);
		buttonMove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				soundPlayer.playButtonClick();
				// Each handler notifies first and then hides the panel, so a new display call is
				// needed to show it again.
				listener.onOrderAction(OrderAction.MOVE);
				
				// remove us from the view
				setVisibility(View.GONE);
			}
		});
		
		buttonRecruit = (Button) findViewById(R.id.game_button_recruit);
		buttonRecruit.setFocusable(false);
		buttonRecruit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				soundPlayer.playButtonClick();
				listener.onOrderAction(OrderAction.RECRUIT);
				
				// remove us from the view
				setVisibility(View.GONE);
			}
		});
		
		buttonFortify = (Button) findViewById(R.id.game_button_fortify);
		buttonFortify.setFocusable(false);
		buttonFortify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				soundPlayer.playButtonClick();
				listener.onOrderAction(OrderAction.BUILD_FORTIFY);
				
				// remove us from the view
				setVisibility(View.GONE);
			}
		});
		
		buttonTower = (Button) findViewById(R.id.game_button_tower);
		buttonTower.setFocusable(false);
		buttonTower.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				soundPlayer.playButtonClick();
				listener.onOrderAction(OrderAction.BUILD_TOWER);
				
				// remove us from the view
				setVisibility(View.GONE);
			}
		});
		
		buttonDisband = (Button) findViewById(R.id.game_button_disband);
		buttonDisband.setFocusable(false);
		buttonDisband.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				soundPlayer.playButtonClick();
				listener.onOrderAction(OrderAction.DISBAND);
				
				// remove us from the view
				setVisibility(View.GONE);
			}
		});
		
		buttonDiplomacy = (Button) findViewById(R.id.game_button_diplomacy);
		buttonDiplomacy.setFocusable(false);
		buttonDiplomacy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				soundPlayer.playButtonClick();
				listener.onOrderAction(OrderAction.DIPLOMACY);
				
				// remove us from the view
				setVisibility(View.GONE);
			}
		});
		
		buttonMessage = (Button) findViewById(R.id.game_button_message);
		buttonMessage.setFocusable(false);
		buttonMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				soundPlayer.playButtonClick();
				listener.onOrderAction(OrderAction.MESSAGE);
				
				// remove us from the view
				setVisibility(View.GONE);
			}
		});
	}
	

	public void display(Province province) {
		if (province != null) {
			// Moves and money are read once and used for every button check below.
			int moves = director.getEntity().getMoves();
			long money = director.getEntity().getMoney();
			// With no owner, every button is hidden, yet the panel itself is still made visible at
			// the end.
			if (province.getOwner() == null) {
				// no actions are available...
				buttonMove.setVisibility(View.GONE);
				buttonFortify.setVisibility(View.GONE);
				buttonTower.setVisibility(View.GONE);
				buttonRecruit.setVisibility(View.GONE);
				buttonDisband.setVisibility(View.GONE);
				buttonDiplomacy.setVisibility(View.GONE);
				buttonMessage.setVisibility(View.GONE);
			} else if (province.getOwner() == director.getEntity()) {
				// set actions
				ActionList actions = director.actions();
				// Own province, matched by identity with the player entity; money_ok means the
				// player can pay to ship one unit.
				boolean money_ok = money >= director.getWorld().getMarket().getShippingCost(1); // min shipping cost
				
				// check buttons
				buttonMove.setVisibility(View.VISIBLE);
				// Move needs at least 10 moves and some military, plus either the one-unit
				// shipping cost or at least one neighbour; for example, with 0 money and 2
				// neighbours it is still enabled.
				buttonMove.setEnabled((moves >= 10) && 
						(province.getMilitary() > 0) && 
						(money_ok || (province.getNeighbors().size() > 0))
					);
				
				// Fortify needs 5 moves, no fortification yet and the fortify cost; the loop below
				// turns it off when a fortification build for this same province is already
				// queued.
				boolean fortifyAvailable = (moves >= 5) && 
					(!province.isFortified()) &&
					(money >= director.getWorld().getMarket().getFortifyCost()); // no building actions
				for (int i = 0; i < actions.size(); i++) {
					Action action = actions.get(i);
					if (action instanceof BuildAction) {
						BuildAction buildAction = (BuildAction) action;
						if ((buildAction.getProvince(director.getWorld()) == province) && 
								(buildAction.getBuilding() == Building.FORTIFICATION)) {
							fortifyAvailable = false;
						}
					}
				}
				buttonFortify.setVisibility(View.VISIBLE);
				buttonFortify.setEnabled(fortifyAvailable);
				
				// The tower button is left out entirely when the setup's see-all flag is on.
				// Otherwise it needs 3 moves, no tower yet, the tower cost and no tower build
				// already queued for this province.
				if (!director.getWorld().getSetup().isSeeAll()) {
					boolean towerAvailable = (moves >= 3) && 
						(!province.isTower()) && 
						(money >= director.getWorld().getMarket().getTowerCost()); // no building actions
					
					for (int i = 0; i < actions.size(); i++) {
						Action action = actions.get(i);
						if (action instanceof BuildAction) {
							BuildAction buildAction = (BuildAction) action;
							if ((buildAction.getProvince(director.getWorld()) == province) && 
									(buildAction.getBuilding() == Building.TOWER)) {
								towerAvailable = false;
							}
						}
					}
					buttonTower.setVisibility(View.VISIBLE);
					buttonTower.setEnabled(towerAvailable);
				} else {
					buttonTower.setVisibility(View.GONE);
				}
				
				buttonRecruit.setVisibility(View.VISIBLE);
				// Recruit needs 10 moves and the cost of recruiting one unit.
				buttonRecruit.setEnabled((moves >= 10) && (money >= director.getWorld().getMarket().getRecruitingCost(1)));
				
				buttonDisband.setVisibility(View.VISIBLE);
				// Disband needs one move and some military to remove.
				buttonDisband.setEnabled((moves >= 1) && (province.getMilitary() > 0));
				
				// Diplomacy and messages are never offered on the player's own province.
				buttonDiplomacy.setVisibility(View.GONE);
				buttonMessage.setVisibility(View.GONE);
			} else {
				// reset us...
				buttonMove.setVisibility(View.GONE);
				buttonFortify.setVisibility(View.GONE);
				buttonTower.setVisibility(View.GONE);
				buttonRecruit.setVisibility(View.GONE);
				buttonDisband.setVisibility(View.GONE);
				
				// maybe diplomacy is available?
				if (director.getWorld().getSetup().isNoDiplomacy()) {
					// On a province owned by another player, only diplomacy and messaging can
					// appear, each unless the game setup switches it off.
					buttonDiplomacy.setVisibility(View.GONE);
				} else {
					buttonDiplomacy.setVisibility(View.VISIBLE);
					// Enabled from DiplomacyAction.MIN_MOVES moves upward.
					buttonDiplomacy.setEnabled(moves >= DiplomacyAction.MIN_MOVES);
				}
				
				// maybe messaging is available?
				if (director.getWorld().getSetup().isNoMessaging()) {
					buttonMessage.setVisibility(View.GONE);
				} else {
					buttonMessage.setVisibility(View.VISIBLE);
					// Messaging needs only one move.
					buttonMessage.setEnabled(moves >= 1);
				}
			}

			// show us
			setVisibility(View.VISIBLE);
		} else {
			// reset us...
			setVisibility(View.GONE);
		}
	}
	
	public OnOrderActionListener getOrderActionListener() {
		return listener;
	}
	
	public void setOrderActionListener(OnOrderActionListener listener) {
		this.listener = listener;
	}

}
