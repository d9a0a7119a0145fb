/*
 * Carries out an order to send soldiers from a source to a target province, both held as indices
 * into the world's province list and resolved when the event runs. getAdjustedMilitary caps the
 * order at what the source holds. executeEvent uses that number either to shift troops between two
 * provinces of one owner or to attack a province of another owner. Both paths charge shipping when
 * the target is not a neighbor of the source.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

public class MoveEvent extends EntityEvent {
    
	/**
	 * Soldiers requested by the order, before the cap in getAdjustedMilitary.
	 */
	private int military;

	private int source;
	private int target;
	
	/**
	 * The ruler travels only when this is set and the source province actually has the ruler.
	 */
	private boolean ruler;
	
	public int getSource() {
		return source;
	}
	
	public void setSource(int source) {
		this.source = source;
	}

	public int getTarget() {
		return target;
	}
	
	public void setTarget(int target) {
		this.target = target;
	}
	
	public boolean isRuler() {
		return ruler;
	}
	
	public void setRuler(boolean ruler) {
		this.ruler = ruler;
	}
	
	public int getMilitary() {
		return military;
	}
	
	public void setMilitary(int military) {
		this.military = military;
	}		

	public Province getSource(final World world) {
        ProvinceList provinceList = world.getProvinceList();
        return provinceList.get(source);
	}

	public Province getTarget(final World world) {
        ProvinceList provinceList = world.getProvinceList();
        return provinceList.get(target);
	}
	
	
	/**
	 * Caps the request at the source's military at the time of the call, e.g. 50 requested from a
	 * province holding 30 yields 30.
	 */
	public int getAdjustedMilitary(final World world) {
		Province source = getSource(world);
		
		int military = getMilitary();
		if (military > source.getMilitary()) {
			military = source.getMilitary();
		}
		
		return military;
	}
	
	@Override
	protected int getMoves() {
		return 10;
	}
	
	@Override
	protected void executeEvent(final World world) {
		Province source = getSource(world);
		Province target = getTarget(world);
		int military = getAdjustedMilitary(world);
		
        if (source.getOwner()==target.getOwner()) {
            // move own troops...
            source.setMilitary(source.getMilitary() - military);
            target.setMilitary(target.getMilitary() + military);

            // ruler on the move?  
            if (source.hasRuler() && isRuler()) {
                source.getOwner().setRulerPosition(target);
            }            
            
            // shipping cost?
            if (!source.getNeighbors().contains(target)) {
                long cost = world.getMarket().getShippingCost(military);
                source.getOwner().setMoney(source.getOwner().getMoney()-cost);
            }
            
        } else {
            // attack!
        	
        	// also check relation...
        	Entity attacker = source.getOwner();
        	Entity defender = target.getOwner();
        	// Only a relation reported as attackable allows the fight; otherwise nothing changes
        	// and no troops leave the source.
        	if (attacker.getDiplomacy().getRelation(defender).isAttackable()) {
        		
        		// declare war if not neutral party
                if (!world.getSetup().isNoDiplomacy() && defender!=null) {
                    // Both sides are set to war with the duration reset to 0; UpdateEvent counts
                    // it up each turn and turns the war neutral after 7.
                    attacker.getDiplomacy().putRelation(defender, Relation.AT_WAR);
                	attacker.getDiplomacy().putDuration(defender, 0);
                	defender.getDiplomacy().putRelation(attacker, Relation.AT_WAR);
                	defender.getDiplomacy().putDuration(attacker, 0);
                }
        		
	            // The attackers leave the source before combat; survivors are placed in the target
	            // only on a win, so a lost attack loses all of them.
	            source.setMilitary(source.getMilitary() - military);

	            // shipping cost?
	            if (!source.getNeighbors().contains(target)) {
	                long cost = world.getMarket().getShippingCost(military);
	                source.getOwner().setMoney(source.getOwner().getMoney()-cost);
	            }

	            // determine strength of source and target
	            boolean ruler = source.hasRuler() && isRuler();  
	            float strengthWithRuler = 1.3f;
	            float strengthAttacker = military * (ruler ? strengthWithRuler : 1);
	            float strengthDefender = target.getStrength();
	            // Both strengths are raised to the power 1.019, which slightly favors the larger
	            // force; a tie goes to the defender because the test below is strict.
	            strengthAttacker = (float)Math.pow(strengthAttacker,1.019);
	            strengthDefender = (float)Math.pow(strengthDefender,1.019);

	            if (ruler) {
	                // The ruler relocates to the target whatever the outcome of the combat.
	                source.getOwner().setRulerPosition(target);
	            }

	            // inflict loss to both parties
	            if (strengthAttacker>strengthDefender) {
	                // attacker is stronger (takeover)
	                if (target.getMilitary() > 0) {
	                	target.setFortified(false);
	                }
	                if (strengthAttacker != 0 /* avoid division by zero */) {
	                	// The compound assignment truncates the float result to int. Example: 100
	                	// soldiers with the ruler give 130 against a defender strength of 100;
	                	// after the exponent the ratio is about 0.765, so 100 - 76.5 leaves 23.
	                	military -= military*strengthDefender/strengthAttacker;
	                }
	                target.setMilitary(military);
	                target.setOwner(source.getOwner());
	            } else {
	                // keep defending...
	                if (strengthDefender != 0 /* avoid division by zero */) {
	                	// The defender's own soldiers are reduced here, by the
	                	// attacker-to-defender ratio.
	                	military = target.getMilitary();
	                	military -= military*strengthAttacker/strengthDefender;
	                }
	                target.setMilitary(military);
	            }
        	}
        }
	}	

}
