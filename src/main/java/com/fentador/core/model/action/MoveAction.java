package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.MoveEvent;
import com.fentador.core.model.event.RulerEvent;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

/**
 * A move of military (and optionally the ruler) between two provinces, stored as indices into the
 * world's lists so it can be replayed against any world copy.
 */
public class MoveAction extends EntityAction {
	public static final int MOVES = 10;
	
	/**
	 * Entity and provinces become list indices via indexOf; an object not in the world's list is
	 * stored as -1.
	 */
	public static MoveAction create(World world, Entity entity, int sequence, Province source, Province target, boolean ruler, int military) {
		MoveAction action = new MoveAction();
		action.entity = world.getEntityList().indexOf(entity);
		action.sequence = sequence;
		
		action.source = world.getProvinceList().indexOf(source);
		action.target = world.getProvinceList().indexOf(target);
		action.ruler = ruler;
		action.military = military;
		return action;
	}

	
	private int source;
	private int target;
	private boolean ruler;
	private int military;
	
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


	public Province getSource(World world) {
		ProvinceList provinceList = world.getProvinceList();
		return provinceList.get(source);
	}
	
	public Province getTarget(World world) {
		ProvinceList provinceList = world.getProvinceList();
		return provinceList.get(target);
	}
	
	@Override
	protected EventList createEvents(World world) {
		EventList events = new EventList();
		
		// move action
		MoveEvent event = new MoveEvent();
		event.setEntity(this.entity);
		event.setSource(this.source);
		event.setTarget(this.target);
		event.setRuler(this.ruler);
		event.setMilitary(this.military);
		events.add(event);
		
		// now execute!
		event.execute(world);
				
		// check for player changes!
		EntityList entityList = world.getEntityList();
		for (int i = 0; i < entityList.size(); i++) {
			Entity entity = entityList.get(i);
			if (entity.isAlive()) {
				// ruler still at his post?
				Province ruler = entity.getRulerPosition();
				// Checked for every living entity after the move, because a conquest can take
				// another entity's ruler province, not just the mover's.
				if (ruler.getOwner() != entity) {
					// need to reassign new ruler!
					ProvinceList provinces = world.getProvinces(entity);
					Entity actor = ruler.getOwner();
					
					RulerEvent rulerEvent = new RulerEvent();
					rulerEvent.setEntity(world.getEntityList().indexOf(entity));
					rulerEvent.setActor(world.getEntityList().indexOf(actor));
					
					// An empty actor means the ruler province has no owner; all of the entity's
					// provinces are then re-assigned.
					if (actor == null) {
						// no actor: re-assign all provinces
						rulerEvent.setReAssigned(provinces.size());
					} else {
						if (provinces.size() >= 3) {
							// keep 18% of the provinces (at least 1) unchanged
							int unchanged = (provinces.size() * 18) / 100;
							if (unchanged == 0) {
								unchanged = 1;
							}
							// real re-assigned provinces
							rulerEvent.setReAssigned(provinces.size() - unchanged);
						} else {
							// NOTE: in this case MUST re-assign all provinces!
							rulerEvent.setReAssigned(provinces.size());
						}
					}
					
					// The ruler event is added and executed inside the loop, so later entities see
					// the world as changed by earlier reassignments.
					events.add(rulerEvent);
					rulerEvent.execute(world);
				}
			}
		}
		
		return events;
	}
	
	@Override
	public int getMoves() {
		return MOVES;
	}

	@Override
	protected void executeAction(World world) {
		Province source = this.getSource(world);
		Province target = this.getTarget(world);
		int military = this.getMilitary();
		
		// subtract the moving military from the source
		source.setMilitary(source.getMilitary() - military);
		if (this.isRuler()) {
			// reset ruler position until new one gets selected
			source.getOwner().setRulerPosition(null);
		}		
		
		// Only non-neighbouring targets cost shipping, charged from the owner's money, which
		// isValidAction checked beforehand.
		if (!source.getNeighbors().contains(target)) {
			// need to pay shipping cost!
			long cost = world.getMarket().getShippingCost(military);
			source.getOwner().setMoney(source.getOwner().getMoney() - cost);
		}		
	}

	@Override
	protected boolean isValidAction(World world) {
		Entity entity = this.getEntity(world);
		Province source = this.getSource(world);
		Province target = this.getTarget(world);
		int military = this.getMilitary();
		
		// do we have military chosen and to choose from?
		if (military <= 0 || source.getMilitary() <= 0) {
			return false;
		}
		
		// do we own source?
		if (source.getOwner() != entity) {
			return false;
		}
		
		// war/peace check!
		if (source.getOwner() != target.getOwner()) {
			// attempted attack, so is the target attackable?
			if (!source.getOwner().getDiplomacy().getRelation(target.getOwner()).isAttackable()) {
				return false;
			}
		}
		
		// check shipping cost if not adjacent
		if (!source.getNeighbors().contains(target)) {
			long cost = world.getMarket().getShippingCost(military);
			if (entity.getMoney() < cost) {
				// insufficient funds!
				return false;
			}
		}
		
		return true;
	}

	@Override
	public boolean combine(World world, EntityAction action) {
		// general check
		if (action instanceof MoveAction) {
			// specific check
			MoveAction moveAction = (MoveAction) action;
			if (this.source != moveAction.source || this.target != moveAction.target) {
				return false;
			}
			
			Province source = this.getSource(world);
			Province target = this.getTarget(world);
			long cost = 0;
			if (!source.getNeighbors().contains(target)) {
				// need to pay shipping cost for the merged military!
				cost = world.getMarket().getShippingCost(moveAction.getMilitary());
			}
			// The merged military comes straight out of the source, since this action's own
			// military was already subtracted when it executed.
			if (source.getMilitary() >= moveAction.getMilitary() && source.getOwner().getMoney() >= cost) {
				source.setMilitary(source.getMilitary() - moveAction.getMilitary());
				source.getOwner().setMoney(source.getOwner().getMoney() - cost);
				// Source and target must match, so the merged action still describes a single
				// move.
				this.military += moveAction.getMilitary();
				if (moveAction.isRuler()) {
					// ruler is included as well
					source.getOwner().setRulerPosition(null);
					this.ruler = true;
				}
			} else {
				// insufficent military in source or insufficient funds
				return false;
			}
			
			// all went well
			return true;
		} else {
			return false;
		}
	}

}
