/*
 * Advances the whole world one turn in a fixed sequence: population growth, migration, economy,
 * military, morale, diplomacy timers, pruning of old inquiries, move allowances, then goal and
 * stats. Each step reads what the step before left, so reordering changes results; military
 * growth, for example, draws recruits from the population left after migration. create runs all of
 * it at once and returns the executed event.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Diplomacy;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.talk.Inquiry;
import com.fentador.core.model.talk.Notice;
import com.fentador.core.model.talk.NoticeList;
import com.fentador.core.model.world.Market;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

import java.util.ArrayList;
import java.util.List;

public class UpdateEvent extends Event {
	
	
	public static UpdateEvent create(final World world) {
		UpdateEvent event = new UpdateEvent();
		event.execute(world);
		return event;
	}
	
	
	@Override
	public void execute(final World world) {
		
        ProvinceList provinceList = world.getProvinceList();
        Market market = world.getMarket();
        
        // grow population
        for (int i=0; i<provinceList.size(); i++) {
        	Province province = provinceList.get(i);
        	Entity owner = province.getOwner();
        	// Ownerless provinces grow a flat 8 percent and towns get another 25 percent, e.g. an
        	// ownerless town of 1000 becomes round(1000 * 1.08 * 1.25) = 1350.
        	float increase = (owner != null) ? market.getPopulationIncrease(province.getOwner().getSpendingEconomy()) : 1.08f; // natural growth without owner
            province.setPopulation(Math.round(province.getPopulation()*increase*(province.isTown()?1.25f:1)));
        }
        
        // population migration...
        List<Integer> populations = new ArrayList<Integer>();
        for (int i=0; i<provinceList.size(); i++) {
        	Province province = provinceList.get(i);
        	populations.add(province.getPopulation());
        }
        for (int i=0; i<provinceList.size(); i++) {
        	Province province = provinceList.get(i);
            ProvinceList neighbors = province.getNeighbors();
            int population = populations.get(i);
            int neighborCount = neighbors.size();
            if (neighborCount>0) {
            	int percent = 15; // share of the population moving to neighbor lands
            	// 15 percent is split evenly and integer division drops remainders, e.g. 1000
            	// people with 7 neighbors send 150 / 7 = 21 each, losing 147 in all; provinces
            	// with no neighbors keep everyone.
            	int change = ((population * percent)/100) / neighborCount;
                for (int i2=0; i2<neighborCount; i2++) {
                    Province neighbor = neighbors.get(i2);
                    neighbor.setPopulation(neighbor.getPopulation() + change);
                    province.setPopulation(province.getPopulation() - change);
                }
            }
        }
        
        // economy grows while population exceeds it, else decays
        for (int i=0; i<provinceList.size(); i++) {
        	Province province = provinceList.get(i);
        	Entity owner = province.getOwner();
        	// Ownerless provinces use the factor for a spending of 0; the decay branch keeps 99
        	// percent, e.g. 500 becomes 495.
        	float increase = market.getEconomyIncrease((owner != null) ? province.getOwner().getSpendingEconomy() : 0);
            if (province.getPopulation() > province.getEconomy()) {
            	province.setEconomy(Math.round(province.getEconomy()*increase));
            } else {  
                province.setEconomy(Math.round(province.getEconomy()*0.99f));
            }
        }
        
        // increase military (and take into account population)
        for (int i=0; i<provinceList.size(); i++) {
        	Province province = provinceList.get(i);
        	Entity owner = province.getOwner();
        	if (owner != null) {
        		// Growth is current military times the market factor minus one, rounded, and the
        		// same number is taken from population.
        		int increase = Math.round(province.getMilitary() * (market.getMilitaryIncrease(owner.getSpendingMilitary())-1));
        		province.setMilitary(province.getMilitary()+increase);
        		province.setPopulation(province.getPopulation()-increase);        		
        	}
        }

        // update morale
        EntityList entityList = world.getEntityList();
        for (int i=0; i<entityList.size(); i++) {
        	Entity entity = entityList.get(i);
        	int taxRate = entity.getTaxRate();
        	int increase = world.getMarket().getMoraleChange(taxRate);
        	entity.setMorale(entity.getMorale() + increase);
        }
        
        // increase relation durations and handle peace time
        if (!world.getSetup().isNoDiplomacy()) {
	        for (int i=0; i<entityList.size(); i++) {
	        	Diplomacy diplomacy = entityList.get(i).getDiplomacy();
	        	
	            EntityList entities = diplomacy.getEntities();
	            for (int b=0; b<entities.size(); b++) {
	            	Entity otherEntity = entities.get(b);
	                Relation relation = diplomacy.getRelation(otherEntity);
	                int duration = diplomacy.getDuration(otherEntity);
	                if (relation==Relation.CEASE_FIRE) {
	                    duration--;
	                    // A cease fire counts down and becomes neutral once it reaches zero; every
	                    // other relation counts up.
	                    if (duration <= 0) {
	                        diplomacy.putRelation(otherEntity, Relation.NEUTRAL);
	                        diplomacy.putDuration(otherEntity, 0);
	                    } else {
	                        diplomacy.putDuration(otherEntity, duration);
	                    }
	                } else {
	                    duration++;
	                    // After the increment reaches 7 the war turns neutral and the count
	                    // restarts at 0. Each entity's own view is updated, so both sides change
	                    // only if both hold the relation.
	                    if (relation==Relation.AT_WAR && duration>=7) {
	                        diplomacy.putRelation(otherEntity, Relation.NEUTRAL);
	                        duration = 0;
	                    }
	                    diplomacy.putDuration(otherEntity, duration);
	                }
	            }
	        }	
        }
        
        // delete old inquires
        int turn = world.getTurn();
        for (int i=0; i<entityList.size(); i++) {
        	NoticeList notices = entityList.get(i).getNoticeList();
            for (int n=0; n<notices.size(); n++) {
                Notice notice = notices.get(n);
                // Removing shifts the next notice into slot n, so n is stepped back to check it
                // too.
                if ((notice instanceof Inquiry) && notice.getTurn()<turn-1) {
                    notices.remove(n);
                    n--;
                }
            }
        } 
        
        // update available moves
        for (int i=0; i<entityList.size(); i++) {
        	Entity entity = entityList.get(i);
        	int provinces = world.getProvinces(entity).size();
        	int previousMoves = entity.getMoves()/2; // cut moves into half first
        	// Moves are in tenths: half the previous stock plus (2.2 + provinces^0.58) * 10,
        	// truncated. E.g. 4 provinces give 44, plus 15 from a previous 30, for 59; no
        	// provinces still give 22.
        	int newMoves = (int)((2.2 + Math.pow(provinces, 0.58))*10); // in tenths!
            entity.setMoves(newMoves+previousMoves);
        }

        // update goal
        world.getGoal().update();
        // update stats
        world.getStats().update();
	}
}
