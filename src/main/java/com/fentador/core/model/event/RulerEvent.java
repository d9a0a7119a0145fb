/*
 * Strikes an entity's ruler, who is killed when reAssigned equals the entity's province count and
 * captured otherwise. Both cases move or halve the victim's money and cut its provinces' military
 * to 70 percent. A kill then hands every province to the actor and removes the entity from all
 * diplomacy. A capture seats the ruler in the strongest province and hands the reAssigned weakest
 * ones to the actor.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

import java.util.Collections;
import java.util.Comparator;

public class RulerEvent extends Event {
	
	private int entity; // entity whose ruler is hit
	private int actor;  // entity behind the event, -1 for none
	/**
	 * Number of the entity's provinces that change hands; equal to its province count means the
	 * ruler dies.
	 */
	private int reAssigned;
	
	public int getEntity() {
		return entity;
	}
	
	public void setEntity(int entity) {
		this.entity = entity;
	}
	
	public int getActor() {
		return actor;
	}
	
	public void setActor(int actor) {
		this.actor = actor;
	}
	
	public int getReAssigned() {
		return reAssigned;
	}
	
	public void setReAssigned(int reAssigned) {
		this.reAssigned = reAssigned;
	}

	public Entity getEntity(final World world) {
		return world.getEntityList().get(entity);
	}
	
	public Entity getActor(final World world) {
		// Index -1 maps to no actor, so provinces handed over get a null owner.
		return (actor==-1)?null:world.getEntityList().get(actor);
	}
	
	public boolean isKilled(final World world) {
		return reAssigned == world.getProvinces(getEntity(world)).size();
	}
	
	public boolean isCaptured(final World world) {
		return !isKilled(world);
	}

	@Override
	public void execute(final World world) {
		final Entity entity = getEntity(world);
		final Entity actor = getActor(world);
		// Decided before any province changes owner, since the count in isKilled drops once
		// provinces are handed over.
		boolean killed = isKilled(world);
		
		// transfer money
        if (actor != null) {
	        // to actor
	        if (entity.getMoney() > 0) {
	            actor.setMoney(actor.getMoney() + entity.getMoney());
	            entity.setMoney(0);
	        }
        } else {
	        // lose half the money
        	if (entity.getMoney()>0) entity.setMoney(entity.getMoney() / 2);
        }
        
        // lose military...
        ProvinceList provinces = world.getProvinces(entity);
        for (int p=0; p<provinces.size(); p++) {
        	Province province = provinces.get(p);
        	// Integer arithmetic rounds down, e.g. 15 soldiers become 10.
        	province.setMilitary(province.getMilitary()*7/10);
        } 
        
        // ruler killed: all provinces go to the actor
        if (killed) {
            for (int p=0; p<provinces.size(); p++) {
            	Province province = provinces.get(p);
            	province.setOwner(actor);
            }
            entity.setRulerPosition(null);
            entity.setDeathTurn(world.getTurn());
            
            // remove relations
            EntityList entities = entity.getDiplomacy().getEntities();
            // Links are removed on both sides, so no other entity keeps a relation or duration
            // toward the dead entity.
            for (int b=0; b<entities.size(); b++) {
            	Entity otherEntity = entities.get(b);
                entity.getDiplomacy().delRelation(otherEntity);
                entity.getDiplomacy().delDuration(otherEntity);
                otherEntity.getDiplomacy().delRelation(entity);
                otherEntity.getDiplomacy().delDuration(entity);
            }
	        return;
        }

        // respond to event...
        // sort provinces by military, economy, population..
        Collections.sort(provinces, new Comparator<Province>() {
            // Strongest first: military, then economy, then population, all descending, with the
            // world list position breaking full ties so the order is repeatable.
            @Override
            public int compare(Province a, Province b) {
                if (a.getMilitary()!=b.getMilitary()) {
                    return a.getMilitary() > b.getMilitary() ? -1 : 1;
                } else if (a.getEconomy()!=b.getEconomy()) {
                    return a.getEconomy() > b.getEconomy() ? -1 : 1;
                } else if (a.getPopulation()!=b.getPopulation()) {
                    return a.getPopulation() > b.getPopulation() ? -1 : 1;
                } else {
                    // stabilize....
                    return world.getProvinceList().indexOf(a) < world.getProvinceList().indexOf(b) ? -1 : 1;
                }
            }
        });
        
        // change owner
        entity.setRulerPosition(provinces.get(0));
        // The last reAssigned provinces, the weakest, pass to the actor; e.g. 5 provinces with
        // reAssigned 2 keep indices 0 to 2 and hand over 3 and 4.
        int unchanged = provinces.size()-getReAssigned();
        for (int p=unchanged; p<provinces.size(); p++) {
        	Province province = provinces.get(p);
            province.setOwner(actor);
        }
	} 

}
