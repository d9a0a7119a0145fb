/*
 * Runs one espionage mission by the acting entity against a target entity chosen by index.
 * Depending on the mission type, it charges the market price for that type and gathers figures
 * about the target: wealth, military, last turn's notices, or the ruler position. It formats these
 * into a translated report. The report is delivered as a message from the entity to itself in its
 * own incoming notices. The move cost comes from the espionage action's table for the same type.
 */
package com.fentador.core.model.event;

import com.fentador.core.control.Texter;
import com.fentador.core.model.World;
import com.fentador.core.model.action.EspionageAction;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.Message;
import com.fentador.core.model.talk.Notice;
import com.fentador.core.model.talk.NoticeList;
import com.fentador.core.model.world.Espionage;
import com.fentador.core.model.world.Market;
import com.elvovex.lib.text.translate.Translator;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EspionageEvent extends EntityEvent {
	
	private static Logger logger = Logger.getLogger("com.fentador.core");
	
	private Espionage espionage;
	/**
	 * Index of the target entity in the world's entity list, resolved by getObjective(World).
	 */
	private int objective;
	
	public int getObjective() {
		return objective;
	}

	public void setObjective(int objective) {
		this.objective = objective;
	}

	public Espionage getEspionage() {
		return espionage;
	}

	public void setEspionage(Espionage espionage) {
		this.espionage = espionage;
	}

	public Entity getObjective(World world) {
		return world.getEntityList().get(objective);
	}
	
	@Override
	protected int getMoves() {
		return EspionageAction.getMoves(espionage);
	}

	@Override
	protected void executeEvent(World world) {
		Market market = world.getMarket();
		
		Entity objective = getObjective(world);
		Entity entity = getEntity(world);
		
		// collect basic espionage report data
		String empire = objective.getName();
		
		String ruler;
		
		// If the target has no account, the report shows the ruler as "unknown" in every report
		// type.
		if (objective.getAccount() != null) {
			ruler = objective.getAccount().getName();
		} else {
			ruler = "unknown";
		}
		
		// build the report
		String text;
		if (espionage == Espionage.WEALTH) {
			// reduce money
			entity.setMoney(entity.getMoney() - market.getEspionageWealthCost());
        	
        	// gather objective data
        	long money = objective.getMoney();
        	// Population and production are totals the world computes for the target, and Texter
        	// formats them rather than printing them raw.
        	long population = world.getPopulation(objective);
        	long production = world.getProduction(objective);
        	
        	// create report text
        	text = Translator.getString("text.EspionageReportWealth[i18n]: Espionage report - WEALTH") + "\n"
        			+ Translator.getString("label.Entity[i18n]: Empire") + ": " + empire + "\n"
        			+ Translator.getString("label.Ruler[i18n]: Ruler") + ": " + ruler + "\n"
			        + Translator.getString("label.Money[i18n]: Money") + ": " + Texter.moneyText(money) + "\n"
			        + Translator.getString("label.Population[i18n]: Population") + ": " + Texter.populationText(population) + "\n"
        			+ Translator.getString("label.Production[i18n]: Production") + ": " + Texter.productionText(production) + "\n";
		} else if (espionage == Espionage.MILITARY) {
			// reduce money
			entity.setMoney(entity.getMoney() - market.getEspionageMilitaryCost());
			
    		// gather objective data
        	long military = world.getMilitary(objective);
        	// Reports only how many provinces the world attributes to the target, not which ones.
        	int provinces = world.getProvinces(objective).size();
        	
        	// create report text
        	text = Translator.getString("text.EspionageReportMilitary[i18n]: Espionage report - MILITARY") + "\n"
        			+ Translator.getString("label.Entity[i18n]: Empire") + ": " + empire + "\n"
        			+ Translator.getString("label.Ruler[i18n]: Ruler") + ": " + ruler + "\n"
			        + Translator.getString("label.Military[i18n]: Military") + ": " + Texter.militaryText(military) + "\n"
			        + Translator.getString("label.Provinces[i18n]: Provinces") + ": " + Texter.provincesText(provinces) + "\n";
		} else if (espionage == Espionage.MESSAGES) {
			// reduce money
			entity.setMoney(entity.getMoney() - market.getEspionageMessagesCost());
			
			// create report text
        	text = Translator.getString("text.EspionageReportMESSAGES[i18n]: Espionage report - MESSAGES")  + "\n"
        			+ Translator.getString("label.Entity[i18n]: Empire") + ": " + empire + "\n"
        			+ Translator.getString("label.Ruler[i18n]: Ruler") + ": " + ruler + "\n"
        			+ Translator.getString("label.Turn[i18n]: Turn") + ": " + (world.getTurn() - 1) + "\n"
        			+ "\n";
        	
        	// collect all messages for last turn and make a long message
        	NoticeList notices = objective.getNoticeList().getNoticesForTurn(world.getTurn() - 1);
        	// Only notices stamped with the previous turn are included, numbered from 1. Each
        	// entry shows sender, recipient, text and a "--" separator. With no such notices, the
        	// report ends after the header lines.
        	for (int i = 0; i < notices.size(); i++) {
        		Notice notice = notices.get(i);
        		Entity sender = notice.getSender();
        		Entity recipient = notice.getRecipient();
        		
        		text += Translator.getString("label.Message[i18n]: Message") + " " + (i + 1) + ": "
        				+ sender.getName() + " -> " + recipient.getName() + "\n" 
        				+ notice.getText() + "\n" 
        				+ "--\n";
        	}
		} else if (espionage == Espionage.RULER) {
			// reduce money
			entity.setMoney(entity.getMoney() - market.getEspionageRulerCost());
			
			// collect data
			String ruler2 = "unknown";
			// Uses "unknown" when the target has no ruler position; otherwise it uses that
			// position's name.
			if (objective.getRulerPosition() != null) {
				ruler2 = objective.getRulerPosition().getName();
			}
			
			// create report text
        	text = Translator.getString("text.EspionageReportRuler[i18n]: Espionage report - RULER") + "\n"
        			+ Translator.getString("label.Entity[i18n]: Empire") + ": " + empire + "\n"
        			+ Translator.getString("label.Ruler[i18n]: Ruler") + ": " + ruler + "\n"
			        + Translator.getString("label.RulerProvince[i18n]: Ruler Province") + ": " + ruler2 + "\n";
		} else {
			// log error - should never happen
			logger.log(Level.SEVERE, "Espionage type not implemented: " + espionage);
			// Unknown or null types charge no money but still produce a report containing the
			// error text, so the entity receives a message in every case.
			text = "ERROR: Espionage type not implemented: " + espionage;
		}
		
		// send espionage report
    	Message message = new Message();
    	// Sender and recipient are both the spying entity, and the report is added only to its
    	// incoming list, so the target never receives it.
    	message.setRecipient(entity);
    	message.setSender(entity);
    	message.setText(text);
    	message.setTurn(world.getTurn() - 1);
    	entity.getNoticeList().addIncoming(message);
	}
}
