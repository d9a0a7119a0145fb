/*
 * Static helpers that write award counts and history entries through adapters passed in by the
 * caller. updateHonor reads each account's existing reward for an award and then either creates it
 * with a count of 1 or writes it back with the count raised by one. Both createEvent methods
 * append account usernames to the given text. They then store a single History with no account and
 * the current time. Nothing is written when every account list is empty.
 */
package com.fentador.core.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.event.control.EventException;
import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.honor.control.HonorException;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

public final class StatUtil {
	
	private StatUtil() {
	}

	/** The inception day of Aevum Obscurum. */
	public static DateTime INCEPTION = DateTime.createUTC(2000, 5, 17);

	
	public static void updateHonor(HonorAdapter honorAdapter, Award award, AccountList rewardees) throws HonorException, IOException {
		for (int i=0; i<rewardees.size(); i++) {
			Account rewardee = rewardees.get(i);
			// One adapter read, followed by one create or update, happens for each rewardee in
			// list order.
			Reward reward = honorAdapter.getReward(rewardee, award);
			if (reward == null) {
				// first time user awarded
				reward = new Reward();
				reward.setAccount(rewardee);
				reward.setAward(award);
				reward.setCount(1);
				honorAdapter.createReward(reward);
			} else {
				// additional award
				reward.setCount(reward.getCount() + 1); //TODO: check race conditions!!!
				honorAdapter.updateReward(reward);
			}
		}
	}
	
	public static void createEvent(EventAdapter eventAdapter, String eventText, AccountList eventAccounts) throws EventException, IOException {
		// update the history
		if (eventAccounts.size() > 0) {
			History history = new History();
			history.setAccount(null);
			history.setDateTime(new DateTime());
			for (int i=0; i<eventAccounts.size(); i++) {
				// The separator goes only between names. For example, text "Winners: " with alice
				// and bob becomes "Winners: alice, bob".
				if (i > 0) eventText += ", ";
				eventText += eventAccounts.get(i).getUsername();
			}
			history.setEvent(eventText);
			eventAdapter.createHistory(history);
		}
	}
	
	public static void createEvent(EventAdapter eventAdapter, String eventText, AccountList eventAccounts1st, AccountList eventAccounts2nd, AccountList eventAccounts3rd) throws EventException, IOException {
		// update the history
		if (eventAccounts1st.size() > 0 || eventAccounts2nd.size() > 0 || eventAccounts3rd.size() > 0) {
			History history = new History();
			history.setAccount(null);
			history.setDateTime(new DateTime());
			for (int i=0; i<eventAccounts1st.size(); i++) {
				if (i == 0) {
					// At i == 0 this always yields "\n1. ". For example, "Final" with first [ann]
					// and third [cy] becomes "Final\n1. ann\n3. cy".
					eventText += "\n" + (i + 1) + ". ";
				} else {
					eventText += ", ";
				}
				eventText += eventAccounts1st.get(i).getUsername();
			}
			for (int i=0; i<eventAccounts2nd.size(); i++) {
				if (i == 0) {
					eventText += "\n2. ";
				} else {
					eventText += ", ";
				}
				eventText += eventAccounts2nd.get(i).getUsername();
			}
			for (int i=0; i<eventAccounts3rd.size(); i++) {
				if (i == 0) {
					eventText += "\n3. ";
				} else {
					eventText += ", ";
				}
				eventText += eventAccounts3rd.get(i).getUsername();
			}
			
			history.setEvent(eventText);
			eventAdapter.createHistory(history);
		}
	}

}
