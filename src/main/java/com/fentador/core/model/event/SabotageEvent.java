/*
 * Carries out a sabotage order by one entity against another, the objective, after paying the
 * market price for the chosen type. STEAL takes a quarter of the objective's money and REVOLT
 * lowers its morale by 5. Each files a report in the actor's outgoing notices and an incident text
 * in the objective's incoming notices, both dated to the previous turn. Any other type is only
 * logged and costs nothing.
 */
package com.fentador.core.model.event;

import com.fentador.core.control.Texter;
import com.fentador.core.model.World;
import com.fentador.core.model.action.SabotageAction;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.Message;
import com.fentador.core.model.world.Market;
import com.fentador.core.model.world.Sabotage;
import com.elvovex.lib.text.translate.Translator;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SabotageEvent extends EntityEvent {
   
	private static Logger logger = Logger.getLogger("com.fentador.core");
	
	/**
	 * Index of the targeted entity in the world's entity list.
	 */
	private int objective;
	private Sabotage sabotage;
	
	
	public int getObjective() {
		return objective;
	}

	public void setObjective(int objective) {
		this.objective = objective;
	}
	
	public Sabotage getSabotage() {
		return sabotage;
	}
	
	public void setSabotage(Sabotage sabotage) {
		this.sabotage = sabotage;
	}	
	
	public Entity getObjective(final World world) {
		return world.getEntityList().get(objective);
	}
	
	@Override
	protected int getMoves() {
		// The move cost depends on the sabotage type, as SabotageAction defines it.
		return SabotageAction.getMoves(sabotage);
	}

	@Override
	protected void executeEvent(World world) {
		Market market = world.getMarket();
		Entity entity = getEntity(world);
		Entity objective = getObjective(world);
    	String empire = objective.getName();
    	// Shown in the reports when the objective has no account attached.
    	String ruler = "unknown";
    	if (objective.getAccount() != null) {
    		ruler = objective.getAccount().getName();
    	}
    	
		if (sabotage == Sabotage.STEAL) {
            // pay cost
			entity.setMoney(entity.getMoney() - market.getSabotageStealCost());
            // steal 25%, nothing if in debt
            long steal = objective.getMoney() / 4;
            if (steal < 0) steal = 0; 
            objective.setMoney(objective.getMoney() - steal);
            entity.setMoney(entity.getMoney() + steal);
            // report for actor...
    		Message message1 = new Message();
    		message1.setRecipient(entity);
    		message1.setSender(entity);
    		message1.setText(Translator.getString("text.SabotageReportSteal[i18n]: Sabotage report - STEAL") + "\n" + 
    				Translator.getString("label.Entity[i18n]: Empire") + ": " + empire + "\n" +
    				Translator.getString("label.Ruler[i18n]: Ruler") + ": " + ruler + "\n" +
    				Translator.getString("label.MoneyStolen[i18n]: Money Stolen") + ": " + Texter.moneyText(steal));
    		// Dated to the previous turn, like the other notices filed by these events.
    		message1.setTurn(world.getTurn() - 1);
    		entity.getNoticeList().addOutgoing(message1);
    		// report for objective...
    		Message message2 = new Message();
    		message2.setRecipient(entity);
    		message2.setSender(entity);
    		message2.setText(Translator.getString("text.SabotageIncidentSteal[i18n]: Sabotage incident - STEAL") + "\n" + 
    						Translator.getString("label.EmpireXStoleY[i18n]: {0} has stolen {1} gold from us.", entity.getName(), steal));
    		message2.setTurn(world.getTurn() - 1);
    		objective.getNoticeList().addIncoming(message2);
		} else if (sabotage == Sabotage.REVOLT) {
            // pay cost
			entity.setMoney(entity.getMoney() - market.getSabotageRevoltCost());
            // decrease morale of target country
			int morale = objective.getMorale() - 5;
			objective.setMorale(morale);
            // report for actor...
    		Message message1 = new Message();
    		message1.setRecipient(entity);
    		message1.setSender(entity);
    		message1.setText(Translator.getString("text.SabotageReportRevolt[i18n]: Sabotage report - REVOLT") + "\n" + 
    				Translator.getString("label.Entity[i18n]: Empire") + ": " + empire + "\n" +
    				Translator.getString("label.Ruler[i18n]: Ruler") + ": " + ruler + "\n" +
    				Translator.getString("label.MoraleLowered[i18n]: Morale Lowered") + ": -" + 5 + "%");
    		message1.setTurn(world.getTurn() - 1);
    		entity.getNoticeList().addOutgoing(message1);
    		// report for objective...
    		Message message2 = new Message();
    		message2.setRecipient(entity);
    		message2.setSender(entity);
    		message2.setText(Translator.getString("text.SabotageIncidentRevolt[i18n]: Sabotage incident - REVOLT") + "\n" + 
    						Translator.getString("label.EmpireXRevolt[i18n]: {0} has provoked a revolt and lowered our morale by 5%.", entity.getName()));
    		message2.setTurn(world.getTurn() - 1);
    		objective.getNoticeList().addIncoming(message2);
		} else {
			// Unrecognized types leave money and morale untouched; only this log entry records
			// them.
			logger.log(Level.SEVERE, "Sabotage type not implemented: " + sabotage);
		}
	} 

}
