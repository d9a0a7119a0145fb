/*
 * Runs a game's life cycle through a TurnStore: create records the setup text and the first
 * condition bits, submit and reset switch a player's playing bit around storing or clearing their
 * entry, and start turns a turn-0 world into turn 1. update first executes the event list stored
 * for the current turn on a clone of the world. It then builds the next list from the sorted
 * player actions, triggers, an update event and an income event, each created against a second
 * clone. It saves that list under the new turn number so the next update executes it. When the
 * goal is reached, rankings feed ratings, merits, honor, events and a game report, while limit,
 * getInvitation and getOptions prepare views and text for players.
 */
package com.fentador.core.control;

import com.fentador.core.model.World;
import com.fentador.core.model.action.Action;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.action.AdjustAction;
import com.fentador.core.model.action.BuildAction;
import com.fentador.core.model.action.CancelAction;
import com.fentador.core.model.action.DestroyAction;
import com.fentador.core.model.action.DiplomacyAction;
import com.fentador.core.model.action.DisbandAction;
import com.fentador.core.model.action.EspionageAction;
import com.fentador.core.model.action.InquiryAction;
import com.fentador.core.model.action.MessageAction;
import com.fentador.core.model.action.MoveAction;
import com.fentador.core.model.action.RecruitAction;
import com.fentador.core.model.action.SabotageAction;
import com.fentador.core.model.action.SupportAction;
import com.fentador.core.model.action.TradeAction;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.IncomeEvent;
import com.fentador.core.model.event.UpdateEvent;
import com.fentador.core.model.goal.EntityStanding;
import com.fentador.core.model.goal.EntityStandingList;
import com.fentador.core.model.goal.TeamStanding;
import com.fentador.core.model.goal.TeamStandingList;
import com.fentador.core.model.player.Diplomacy;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.player.Team;
import com.fentador.core.model.player.TeamList;
import com.fentador.core.model.setup.Setup;
import com.fentador.core.model.trigger.Trigger;
import com.fentador.core.model.trigger.TriggerList;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.event.control.EventException;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.honor.control.HonorException;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.score.control.RatingUtil;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.score.control.ScoreException;
import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.data.value.control.ValueException;
import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameReport;
import com.elvovex.lib.play.game.model.turn.TurnStore;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Contact;
import com.elvovex.lib.role.user.model.ContactList;
import com.elvovex.lib.role.user.model.Setting;
import com.elvovex.lib.role.user.model.SettingList;
import com.elvovex.lib.text.translate.Translator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class WorldUtil {

	/**
	 * Used only by the action comparator in update, to log a pair of actions whose types it cannot
	 * place.
	 */
	private static Logger logger = Logger.getLogger("com.fentador.core");
	
	// a helper class
	private WorldUtil() {
		// no instances
	}
	
	/*
	 * Setup the app with the specified world
	 */
	public static void create(TurnStore store, Object world) throws GameException, IOException {
		// The cast throws ClassCastException if the object is not a World, before anything is
		// written to the store.
		World w = (World) world;
		
		// assemble the settings
		String statement = w.getSetup().getDescription();
		// Descriptions longer than 255 characters are cut to their first 255, so a 300-character
		// text is stored as 255; shorter text passes unchanged.
		if (statement.length() > 255) {
			statement = statement.substring(0, 255);
		}
		
		// build new setup and map/scenario information
		store.updateGame(w.getSetup().getMap(), w.getGoal().getName(), statement, 
				GameUtil.buildSetting(w.getMap(), w.getEntityList().size(), 
				w.getSetup().getTurnConstraint() == null ? -1 : w.getSetup().getTurnConstraint().getDuration(),
				w.getSetup().isUpdateEarly()));
		
		// initialize the match
		BitGroup condition = new BitGroup();
		// The three condition bits come straight from the world: closed when every entity slot is
		// filled, ended when the goal is reached, and rated from the setup. The first updateGame
		// call above passes -1 as the duration when the setup has no turn constraint.
		condition.setOn(GameUtil.CONDITION_BIT_CLOSED, w.getEntityList().isFull());
		condition.setOn(GameUtil.CONDITION_BIT_ENDED, w.getGoal().isReached());
		condition.setOn(GameUtil.CONDITION_BIT_RATED, w.getSetup().isRated());
		store.updateGame(GameUtil.buildProgress(w.getTurn(), w.getSetup().getNextTurn()), condition);
	}
	
	/*
	 * Submit the turn
	 */
	public static void submit(TurnStore store, Account account, Object entry) throws GameException, IOException {
		// The game is read before the entry is stored, so the ended bit tested at the bottom
		// reflects the state when this call began.
		Game game = store.getGame();
		
		// count how important the submit order is
		boolean updateEarly = GameUtil.isUpdateEarly(game);
		// playing counts the other players who still owe a turn, and stays -1 when early update is
		// off, so the trigger test below can never pass. The count is taken before this player's
		// status changes, which is why the submitter is subtracted when still listed.
		int playing = -1;
		if (updateEarly) {
			BitGroup playingSet = new BitGroup();
			// The set holds playing on and eliminated off, and the mask marks both bits as the
			// ones compared, so the query returns active, non-eliminated players.
			playingSet.setOn(GameUtil.PLAYER_STATUS_BIT_PLAYING, true);			
			playingSet.setOn(GameUtil.PLAYER_STATUS_BIT_ELIMINATED, false);
			BitGroup playingMask = new BitGroup();
			playingMask.setOn(GameUtil.PLAYER_STATUS_BIT_PLAYING, true);
			playingMask.setOn(GameUtil.PLAYER_STATUS_BIT_ELIMINATED, true);
			AccountList playingPlayers = store.getPlayers(playingSet, playingMask);
			if (playingPlayers.contains(account)) {
				// Example: three players listed, including this one, gives 2 still pending and no
				// early update; only this player listed gives 0.
				playing = playingPlayers.size() - 1;
			} else {
				// An account missing from the list has already submitted, for example when
				// resubmitting, so every listed player is still pending.
				playing = playingPlayers.size();
			}			
		}
		
		// store the entry data
		store.putEntry(account, entry);
		
		// set player inactive
		BitGroup status = store.getStatus(account);
		// Clearing the playing bit marks the player as done; this is what removes them from the
		// count taken by the next player's submit.
		status.setOn(GameUtil.PLAYER_STATUS_BIT_PLAYING, false);
		store.updatePlayer(account, status);
		
		// trigger update?
		if (updateEarly && !game.getCondition().isOn(GameUtil.CONDITION_BIT_ENDED) && playing == 0) {
			// With all other players done and the game not ended, the update is scheduled for the
			// current time instead of waiting for the turn timer.
			store.trigger(new DateTime());
		}
	}

	/*
	 * Reset the entry
	 */
	public static void reset(TurnStore store, Account account) throws GameException, IOException {
		// delete the entry
		store.clearEntry(account);
		
		// set player active
		BitGroup status = store.getStatus(account);
		// Setting playing back on makes this player count as pending again in later submit calls,
		// so an early update waits for their new entry.
		status.setOn(GameUtil.PLAYER_STATUS_BIT_PLAYING, true);
		store.updatePlayer(account, status);
	}
	
	/*
	 * Start the game.
	 */
	public static void start(TurnStore store) throws GameException, IOException {
		// make a clone
		World world = ((World) store.getWorld()).clone();
		
		// only start if we are at initial turn
		if (world.getTurn() == 0) {
			// random for our initial assignment
			Random random = new Random();

			// setup team list
			if (world.getSetup().isTeamPlay()) {
				// Team play needs at least two teams; missing ones are added with names built from
				// the list size, so an empty list gets "Team 1" and "Team 2".
				TeamList teamList = world.getTeamList();
				
				// fill list to at least 2 teams
				while (teamList.size() < 2) {
					Team team = new Team();
					team.setName("Team " + (teamList.size() + 1));
					teamList.add(team);
				}
				
				// assign the teams to entities
				int index = 0;
				EntityList entityList = world.getEntityList();
				// Teams are dealt out round-robin in entity order; five entities and two teams
				// give teams 1, 2, 1, 2, 1.
				for (int i = 0; i < entityList.size(); i++) {
					Entity entity = entityList.get(i);
					entity.setTeam(teamList.get(index));
					index = (index + 1) % teamList.size();
				}
			} else {
				// remove all teams
				EntityList entityList = world.getEntityList();
				// Without team play every entity loses its team and the team list is emptied, so
				// no stale team references remain.
				for (int i = 0; i < entityList.size(); i++) {
					entityList.get(i).setTeam(null);
				}
				world.getTeamList().clear();
			}

			// see all?
			if (world.getSetup().isSeeAll()) {
				// Seeing everything makes each province visible and turns its tower flag off.
				ProvinceList provinceList = world.getProvinceList();
				for (int i = 0; i < provinceList.size(); i++) {
					Province province = provinceList.get(i);
					province.setTower(false);
					province.setVisible(true);
				}
			}
			
			// late joinable types?
			if (!world.getSetup().isLateJoinable()) {
				// delete all the bot only entities and their province ownership	
				EntityList entityList = world.getEntityList();
				ProvinceList provinceList = world.getProvinceList();
				// index only advances when an entity is kept, because removing one shifts the
				// later entities down into the current slot.
				int index = 0;
				while (index < entityList.size()) {
					Entity entity = entityList.get(index);
					
					// if bot then remove
					if (entity.getAccount() == null) {					
						// let provinces become neutral
						for (int i = 0; i < provinceList.size(); i++) {
							Province province = provinceList.get(i);
							// Provinces owned by a removed account-less entity become neutral;
							// owner is compared by reference.
							if (province.getOwner() == entity) {
								province.setOwner(null);
							}
						}
						
						// remove entity from list
						entityList.remove(entity);
						
						// update diplomacies
						EntityList diplomacyEntities = entity.getDiplomacy().getEntities();
						// The removed entity's own diplomacy still lists its partners, so each
						// partner drops its relation and duration for it, leaving no entries that
						// point at the removed entity.
						for (int i = 0; i < diplomacyEntities.size(); i++) {
							Diplomacy diplomacy = diplomacyEntities.get(i).getDiplomacy();
							diplomacy.delRelation(entity);
							diplomacy.delDuration(entity);
						}						
					} else {
						// go to the next one
						index++;
					}
				}
			}
			
			// random placement
			if (world.getSetup().isRandomPlacement()) {
				// Entities stay in place with their provinces; only accounts and teams are swapped
				// between random pairs, size*10 times. A pair where both indices match swaps with
				// itself and changes nothing, and an empty list skips the loop.
				EntityList entityList = world.getEntityList();
				int size = entityList.size(); 
				for (int i = 0; i < size*10; i++) {
					int index0 = random.nextInt(size);
					int index1 = random.nextInt(size);
					
					Entity entity0 = entityList.get(index0);
					Entity entity1 = entityList.get(index1);
					
					// account
					Account account0 = entity0.getAccount();
					Account account1 = entity1.getAccount();
					entity0.setAccount(account1);
					entity1.setAccount(account0);

					// team
					Team team0 = entity0.getTeam();
					Team team1 = entity1.getTeam();
					entity0.setTeam(team1);
					entity1.setTeam(team0);
				}
			}
			
			// random fill
			if (world.getSetup().isRandomFill()) {
				// Runs after account-less entities were removed, so provinces they freed can be
				// handed out again here.
				EntityList entityList = world.getEntityList();
				ProvinceList provinceList = world.getProvinceList();
				
				// fill all the holes with random entity
				for (int i = 0; i < provinceList.size(); i++) {
					Province province = provinceList.get(i);
					
					// if owner is neutral fill
					if (province.getOwner() == null) {
						// Each neutral province gets an owner picked uniformly from the remaining
						// entities, independently per province.
						int index = random.nextInt(entityList.size());
						province.setOwner(entityList.get(index));
					}
				}
			}
			
			// no messaging implies no diplomacy
			if (world.getSetup().isNoMessaging()) {
				// These two rules run in this order so that declaring war wins: with no messaging
				// and declare war both set, no diplomacy is first turned on and then off again,
				// and messaging is allowed.
				world.getSetup().setNoDiplomacy(true);
			}
			
			// declare war implies open diplomacy setting
			if (world.getSetup().isDeclareWar()) {
				world.getSetup().setNoDiplomacy(false);
				world.getSetup().setNoMessaging(false);
			}
			
			// clear all diplomacy?
			if (world.getSetup().isNoDiplomacy()) {
				// Runs after the flags above are settled, so a declare-war setup never reaches
				// this clearing step.
				EntityList entityList = world.getEntityList();
				for (int i = 0; i < entityList.size(); i++) {
					Entity entity = entityList.get(i);
					entity.getDiplomacy().clear();
				}				
			}
			
			// set all peace setting?
			if (world.getSetup().isDeclareWar()) {
				EntityList entityList = world.getEntityList();
				for (int i = 0; i < entityList.size(); i++) {
					Entity entity0 = entityList.get(i);
					Diplomacy diplomacy = entity0.getDiplomacy();
					// Each entity's diplomacy is rebuilt from scratch with every other entity at
					// peace and duration 0; n entities give n-1 entries each, with none for the
					// entity itself.
					diplomacy.clear();
					
					for (int k = 0; k < entityList.size(); k++) {
						if (i != k) {
							Entity entity1 = entityList.get(k);
							diplomacy.putRelation(entity1, Relation.AT_PEACE);
							diplomacy.putDuration(entity1, 0);
						}
					}
				}				
			}
			
			// fix the money for all players?
			if (world.getSetup().getFixedMoney() >= 0) {
				// A negative fixed money value means the option is off; zero or more overwrites
				// every entity's money, so 0 leaves all players with nothing.
				long money = world.getSetup().getFixedMoney();
				
				EntityList entityList = world.getEntityList();
				for (int i = 0; i < entityList.size(); i++) {
					Entity entity = entityList.get(i);
					entity.setMoney(money);
				}
			}

			// turn on the game
			world.setTurn(1);
			
			// start the goal
			world.getGoal().start();
			
			// start stats collection
			world.getStats().start();
			
					
			// prepare change/triggers
			World copy = world.clone();
			// Triggers create their events against a further clone, so creating them cannot alter
			// the world saved below. The list is stored as the change for turn 1, which the next
			// update reads at that same turn and executes.
			EventList eventList = new EventList();

			// update all the world triggers
			TriggerList triggerList = copy.getTriggers();
			for (int i = 0; i < triggerList.size(); i++) {
				Trigger trigger = triggerList.get(i);
				eventList.addAll(trigger.create(copy));
			}
			
			// store next turn datetime
			if (world.getSetup().getTurnConstraint() != null) {
				// The next turn time is the current time advanced by the constraint; without a
				// constraint the setup's next-turn value is left as it was.
				DateTime nextTurn = new DateTime();
				world.getSetup().getTurnConstraint().increment(nextTurn);
				world.getSetup().setNextTurn(nextTurn);
			}
			
			// update saves
			store.putWorld(world);
			store.putChange(world.getTurn(), eventList);

			// update the match
			Game game = store.getGame();
			
			// The condition bits are read from the copy taken after the goal and stats were
			// started, so the ended bit sees the started goal.
			BitGroup condition = game.getCondition();
			condition.setOn(GameUtil.CONDITION_BIT_CLOSED, copy.getEntityList().isFull());
			condition.setOn(GameUtil.CONDITION_BIT_ENDED, copy.getGoal().isReached());
			condition.setOn(GameUtil.CONDITION_BIT_RATED, copy.getSetup().isRated());
			store.updateGame(GameUtil.buildProgress(world.getTurn(), world.getSetup().getNextTurn()), condition);

			// kick off the next turn
			store.trigger(world.getSetup().getNextTurn());
			
			// notify all players if requested to the contrary
			UserAdapter userAdapter = store.getUserAdapter();
			UserNotifier userNotifier = store.getUserNotifier();
			
			// Notifications go out only when both the user adapter and the notifier exist.
			// Settings and contacts are fetched in the same order as the accounts, so index i
			// refers to the same account in all three lists.
			if (userAdapter != null && userNotifier != null) {
				AccountList accounts = world.getEntityList().getAccounts();
				SettingList settings = userAdapter.getSettingList(accounts);
				ContactList contacts = userAdapter.getContactList(accounts);

				String title = "Notification: Start of " + game.getName();
				String message = "You have enabled game start notifications for Age of Conquest.\n"
						+ "The following game has started: " +  game.getName() + ".\n"
						+ "\n"
						+ "Please login and play. May your endeavors be victorious!\n";

				for (int i = 0; i < accounts.size(); i++) {
					Setting setting = settings.get(i);
					// A player is mailed only when both the email target bit and the game-start
					// bit are set in their notification settings.
					if (setting.getNotifications().isOn(UserUtil.NOTIFICATION_BIT_TARGET_EMAIL) && setting.getNotifications().isOn(UserUtil.NOTIFICATION_BIT_GAME_START)) {
						Account account = accounts.get(i);
						Contact contact = contacts.get(i);
						userNotifier.notify(account, contact, title, message);
					}
				}
			}
		}
	}
	
	/*
	 * Update the game taking all the turn submissions into account.  This
	 * will update the world and current edits in the process.
	 */
	public static void update(TurnStore store) throws GameException, IOException {
		// make a clone
		World world = ((World) store.getWorld()).clone();
		
		// can only update if we are in a turn
		if (world.getTurn() > 0) {
			// get the previous turn change
			EventList eventList = (EventList) store.getChange(world.getTurn());
			
			// execute the changes if any
			if (eventList != null) {
				// Executing the stored change applies the events created at the end of the
				// previous start or update to this clone. When none is stored, a new empty list is
				// used so the clear and reuse below still work.
				eventList.execute(world);
			} else {
				eventList = new EventList();
			}
			
			// has the game not ended yet
			if (!world.getGoal().isReached()) {
				// increment
				world.setTurn(world.getTurn() + 1);
				
				// collect all the actions
				Map<Account,Object> actionsMap = store.getEntries();
				// Every entry is cast to an ActionList and concatenated in map iteration order;
				// the sort below decides the order actually used.
				ActionList actionList = new ActionList();
				Iterator<Map.Entry<Account,Object>> iterator = actionsMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<Account,Object> entry = iterator.next();
					actionList.addAll((ActionList) entry.getValue());
				}
				
				// gather some more information
				EntityList entities = world.getEntityList();
				// Province counts are taken once, before sorting, and sizes.get(i) belongs to
				// entity i, so the comparator can look them up by entity index.
				List<Integer> sizes = new ArrayList<Integer>();
				for (int i = 0; i < entities.size(); i++) {
					Entity entity = entities.get(i);
					sizes.add(world.getProvinces(entity).size());
				}
				
				// sort the action list the following way:
				// 1. all non move actions before move actions
				// 2. move actions last in order of ...
				//    a. highest number of provinces, military or money
				Collections.sort(actionList, new Comparator<Action>() {
					
					// Actions fall into three groups: adjust, recruit, build, diplomacy, cancel,
					// inquiry, support, message and trade first; disband, destroy, sabotage and
					// espionage second; moves last. Collections.sort is stable, so equal actions
					// keep their collected order. Moves are ordered by sequence and then by their
					// entity's province count, military and money, larger first, with the earlier
					// entity in the list last of all. Example: two sequence-1 moves from entities
					// owning 5 and 3 provinces put the 5-province move first.
					public int compare(Action action1, Action action2) {
						int order = 0;
						
						if ((action1 instanceof AdjustAction) || (action1 instanceof RecruitAction) || (action1 instanceof BuildAction) || (action1 instanceof DiplomacyAction) || (action1 instanceof CancelAction) || (action1 instanceof InquiryAction) || (action1 instanceof SupportAction) || (action1 instanceof MessageAction) || (action1 instanceof TradeAction)) {
							order = (action2 instanceof AdjustAction) || (action2 instanceof RecruitAction) || (action2 instanceof BuildAction) || (action2 instanceof DiplomacyAction) || (action2 instanceof CancelAction) || (action2 instanceof InquiryAction) || (action2 instanceof SupportAction) || (action2 instanceof MessageAction) || (action2 instanceof TradeAction) ? 0 : -1;							
						} else if ((action2 instanceof AdjustAction) || (action2 instanceof RecruitAction) || (action2 instanceof BuildAction) || (action2 instanceof DiplomacyAction) || (action2 instanceof CancelAction) || (action2 instanceof InquiryAction) || (action2 instanceof SupportAction) || (action2 instanceof MessageAction) || (action2 instanceof TradeAction)) {
							// Reached only when action1 is outside the first group, so any
							// first-group action2 goes before it.
							order = 1;
						} else if ((action1 instanceof DisbandAction) || (action1 instanceof DestroyAction) || (action1 instanceof SabotageAction) || (action1 instanceof EspionageAction)) {
							order = (action2 instanceof DisbandAction) || (action2 instanceof DestroyAction) || (action2 instanceof SabotageAction) || (action2 instanceof EspionageAction) ? 0 : -1;
						} else if ((action2 instanceof DisbandAction) || (action2 instanceof DestroyAction) || (action2 instanceof SabotageAction) || (action2 instanceof EspionageAction)) {
							order = 1;
						} else if (action1 instanceof MoveAction) {
							if (action2 instanceof MoveAction) {
								// sort by sequence first
								MoveAction moveAction1 = (MoveAction) action1;
								MoveAction moveAction2 = (MoveAction) action2;
								int sequence1 = moveAction1.getSequence();
								int sequence2 = moveAction2.getSequence();
								if (sequence1 < sequence2) {
									order = -1;
								} else if (sequence1 > sequence2) {
									order = 1;
								} else {
									// else just sort by army size, provinces, money
									Entity entity1 = moveAction1.getEntity(world);
									Entity entity2 = moveAction2.getEntity(world);
						
									// how many provinces do we have
									int size1 = sizes.get(entities.indexOf(entity1));
									int size2 = sizes.get(entities.indexOf(entity2));
									
									if (size1 == size2) {
										// how many militar points we have
										long military1 = world.getMilitary(entity1);
										long military2 = world.getMilitary(entity2);
										
										if (military1 == military2) {
											// how much money do we have
											long money1 = entity1.getMoney();
											long money2 = entity2.getMoney();
											
											if (money1 == money2) {
												// just go with the list if nothing else takes us
												order = entities.indexOf(entity1) < entities.indexOf(entity2) ? -1 : 1;												
											} else {
												order = money1 > money2 ? -1 : 1;
											}
										} else {
											order = military1 > military2 ? -1 : 1;
										}
									} else {
										order = size1 > size2 ? -1 : 1;
									}
								}
							} else {
								// A move against any type not listed in either group sorts the
								// move after it.
								order = 1;
							}
						} else if (action2 instanceof MoveAction) {
							order = -1;
						} else {
							// A pair of unlisted, non-move types is logged and treated as equal,
							// returning 0.
							logger.log(Level.SEVERE, "Actions cannot be ordered: " + action1);
						}
						return order;
					}
				});
				
				// collect events from all triggers and updates 
				World copy = world.clone();
				// The list was already executed above; clearing it lets it hold only the events
				// for the new turn.
				eventList.clear();
				
				// add actions to change set
				for (int i = 0; i < actionList.size(); i++) {
					// Actions create their events against the copy in sorted order, so the first
					// group's events are appended before any move events.
					eventList.addAll(actionList.get(i).create(copy));
				}
				
				// add all the triggers
				TriggerList triggerList = copy.getTriggers();
				for (int i = 0; i < triggerList.size(); i++) {
					eventList.addAll(triggerList.get(i).create(copy));
				}
								
				// add update event
				eventList.add(UpdateEvent.create(copy));
				
				// add income event
				eventList.add(IncomeEvent.create(copy));

				// update statistics
				if (copy.getGoal().isReached()) {
					// collect the rankings for history, ratings, and stats
					RankingList rankings = new RankingList();
					
					// In team play every account-holding member of a team gets the team's rank, so
					// members share a place; entities with no account get no ranking.
					if (copy.getSetup().isTeamPlay()) {
						TeamStandingList teamStandings = copy.getGoal().getTeamStandings();
						for (int i = 0; i < teamStandings.size(); i++) {
							TeamStanding standing = teamStandings.get(i);
							Team team = standing.getTeam();
							EntityList entityList = copy.getEntities(team);
							for (int k = 0; k < entityList.size(); k++) {
								Entity entity = entityList.get(k);
								if (entity.getAccount() != null) {
									Ranking ranking = new Ranking();
									ranking.setRank(standing.getRank());
									ranking.setAccount(entity.getAccount());
									rankings.add(ranking);
								}
							}
						}
						
					} else {
						// Without teams each entity's own rank is used, again skipping entities
						// that have no account.
						EntityStandingList entityStandings = copy.getGoal().getEntityStandings();
						for (int i = 0; i < entityStandings.size(); i++) {
							EntityStanding standing = entityStandings.get(i);
							Entity entity = standing.getEntity();
							if (entity.getAccount() != null) {
								Ranking ranking = new Ranking();
								ranking.setRank(standing.getRank());
								ranking.setAccount(entity.getAccount());
								rankings.add(ranking);
							}
						}
					}
					
					// update scores and ratings
					if (copy.getSetup().isRated() && copy.getEntityList().getAccounts().size() >= 2) {
						// Ratings are only touched for rated games with at least two accounts.
						AccountList accounts = copy.getEntityList().getAccounts();
						ScoreAdapter scoreAdapter;
						RatingList oldRatings;
						RatingList newRatings;

						// overall rating
						scoreAdapter = store.getScoreAdapter(Coordinator.STAT_SCORE_OVERALL);
						if (scoreAdapter != null) {
							// get new rating based on history
							oldRatings = scoreAdapter.getRatingList(accounts);
							// New ratings are computed from this game's rankings and the stored
							// old ratings.
							newRatings = RatingUtil.getNewRatings(rankings, oldRatings);
							
							// update the scores
							try {
								// A failure to store scores is rethrown as GameException, so
								// update stops before the world and the turn change are saved.
								scoreAdapter.putRatingList(newRatings);
							} catch (ScoreException se) {
								throw new GameException(se);
							}

							// update the ratings
							EntityList entityList = world.getEntityList();
							for (int i = 0; i < accounts.size(); i++) {
								Account account = accounts.get(i);
								Entity entity = entityList.getEntity(account);
								// An account with no stored rating is measured from
								// RatingUtil.INITIAL_RATING; a new rating 12 above that start
								// gives a change of +12.
								double oldRating = oldRatings.get(account) == null ? RatingUtil.INITIAL_RATING : oldRatings.get(account).getRating();
								double newRating = newRatings.get(account).getRating();
								double change = newRating - oldRating;
								entity.setRatingOverallChange(change);
							}
						}
						
						// season rating
						long scoreId = copy.getSetup().isTeamPlay() ? Coordinator.STAT_SCORE_SEASON_TEAM : Coordinator.STAT_SCORE_SEASON_USER;
						// The season score is kept separately for team and individual games,
						// chosen by the team play setting.
						scoreAdapter = store.getScoreAdapter(scoreId);
						if (scoreAdapter != null) {
							// get new rating based on history
							oldRatings = scoreAdapter.getRatingList(accounts);
							newRatings = RatingUtil.getNewRatings(rankings, oldRatings);
							
							// update the scores
							try {
								scoreAdapter.putRatingList(newRatings);
							} catch (ScoreException se) {
								throw new GameException(se);
							}

							// update the ratings
							EntityList entityList = world.getEntityList();
							for (int i = 0; i < accounts.size(); i++) {
								Account account = accounts.get(i);
								Entity entity = entityList.getEntity(account);
								double oldRating = oldRatings.get(account) == null ? RatingUtil.INITIAL_RATING : oldRatings.get(account).getRating();
								double newRating = newRatings.get(account).getRating();
								double change = newRating - oldRating;
								entity.setRatingSeasonChange(change);
							}
							
							// update top score merits
							try {
								// The top-score merit uses the season ratings just computed. An
								// account without a merit gets one holding its new rating; an
								// existing merit is raised only when the new rating is higher, so
								// 1500 stays 1500 against a new 1480.
								ValueAdapter valueAdapter = store.getValueAdapter(Coordinator.STAT_VALUE);
								if (valueAdapter != null) {
									// get the merit for the rating
									long qualityId = copy.getSetup().isTeamPlay() ? Coordinator.QUALITY_TOP_SCORE_TEAM : Coordinator.QUALITY_TOP_SCORE_USER;
									Quality topScoreQuality = valueAdapter.getQuality(qualityId);
									
									// create new merit if a new maximum was achieved
									for (int i = 0; i < rankings.size(); i++) {
										Account account = rankings.get(i).getAccount();
										
										Rating rating = newRatings.get(account);
										
										Merit topScoreMerit = valueAdapter.getMerit(account, topScoreQuality);
										if (topScoreMerit == null) {
											Merit newMerit = new Merit();
											newMerit.setAccount(account);
											newMerit.setQuality(topScoreQuality);
											newMerit.setValue(rating.getRating());
											valueAdapter.createMerit(newMerit);
										} else {
											if (topScoreMerit.getValue() < rating.getRating()) {
												topScoreMerit.setValue(rating.getRating());
												valueAdapter.updateMerit(topScoreMerit);
											}
										}
									}
								}
							} catch (ValueException ve) {
								// Value failures end the update the same way as score failures,
								// before the world is saved.
								throw new GameException(ve);
							}
						}
						
						// update honor
						try {
							// increase honor
							HonorAdapter honorAdapter = store.getHonorAdapter(Coordinator.STAT_HONOR);
							if (honorAdapter != null) {
								// honor for winners
								Award award = honorAdapter.getAward(Coordinator.AWARD_GAMES_WON);
								// The accounts ranked 1 receive the games-won award, and every
								// account at rank 1 is included.
								AccountList list = rankings.getAccountsForRank(1);
								StatUtil.updateHonor(honorAdapter, award, list);
							}
						} catch (HonorException he) {
							throw new GameException(he);
						}
						
						// post event to event adapter
						try {
							EventAdapter eventAdapter = store.getEventAdapter(Coordinator.STAT_EVENT_GAMES);
							if (eventAdapter != null) {
								AccountList list = rankings.getAccountsForRank(1);
								// The same rank-1 accounts are named in the posted games event.
								StatUtil.createEvent(eventAdapter, "Game " + copy.getName() + " won by: ", list);
							}
						} catch (EventException ee) {
							throw new GameException(ee);
						}
					}
					
					// save history
					GameReport report = new GameReport();
					// A report with the rankings is saved for every finished game, rated or not.
					report.setRankings(rankings);
					store.reportGame(report);
				}
				
				// turn timer
				if (world.getSetup().getTurnConstraint() != null) {
					// While the game goes on, the next turn is timed from now; once the goal is
					// reached the next-turn time is cleared.
					if (!copy.getGoal().isReached()) {
						DateTime nextTurn = new DateTime();
						world.getSetup().getTurnConstraint().increment(nextTurn);
						world.getSetup().setNextTurn(nextTurn);						
					} else {
						world.getSetup().setNextTurn(null);
					}
				}
				
				// update world
				store.putWorld(world);
				// The new events are saved under the incremented turn, where the next update will
				// read them, and all entries are cleared for the new turn. The previous turn's
				// change is removed because it was executed above.
				store.putChange(world.getTurn(), eventList);
				store.clearEntries();
				store.clearChange(world.getTurn() - 1);

				// update match information
				Game game = store.getGame();
				BitGroup condition = game.getCondition();
				// The game closes to joining when every slot is filled or from turn 3 on, so turn
				// 3 closes it even with free slots.
				condition.setOn(GameUtil.CONDITION_BIT_CLOSED, copy.getEntityList().isFull() || world.getTurn() >= 3);
				condition.setOn(GameUtil.CONDITION_BIT_ENDED, copy.getGoal().isReached());
				condition.setOn(GameUtil.CONDITION_BIT_RATED, copy.getSetup().isRated());
				store.updateGame(GameUtil.buildProgress(world.getTurn(), world.getSetup().getNextTurn()), condition);
				
				// update all the players
				EntityList entityList = copy.getEntityList();
				// Every account-holding entity is set back to playing, with the eliminated bit on
				// for entities that are no longer alive. The status is built fresh, so any other
				// bits it held before are dropped.
				for (int i = 0; i < entityList.size(); i++) {
					Entity entity = entityList.get(i);
					if (entity.getAccount() != null) {
						BitGroup status = new BitGroup();
						status.setOn(GameUtil.PLAYER_STATUS_BIT_PLAYING, true);
						status.setOn(GameUtil.PLAYER_STATUS_BIT_ELIMINATED, !entity.isAlive());
						store.updatePlayer(entity.getAccount(), status);
					}
				}
				
				// start next turn
				if (!copy.getGoal().isReached()) {
					// While the game runs, the next update is scheduled at the stored next-turn
					// time; a finished game passes null.
					store.trigger(world.getSetup().getNextTurn());
				} else {
					store.trigger(null);
				}
				
				// notify all players if requested to do such (only for turns of at least a day)
				UserAdapter userAdapter = store.getUserAdapter();
				UserNotifier userNotifier = store.getUserNotifier();
				
				if (userAdapter != null && userNotifier != null && world.getSetup().getTurnConstraint() != null && world.getSetup().getTurnConstraint().getDuration() >= 86400) {
					AccountList accounts = world.getEntityList().getAccounts();
					SettingList settings = userAdapter.getSettingList(accounts);
					ContactList contacts = userAdapter.getContactList(accounts);

					String title = "Notification: Turn " + world.getTurn() + " for " + game.getName();
					String message = "You have enabled new turn notifications for Age of Conquest.\n"
							+ "Turn " + world.getTurn() + " has begun for game: " +  game.getName() + ".\n"
							+ "\n"
							+ "Please login and play.\n";

					for (int i = 0; i < accounts.size(); i++) {
						Setting setting = settings.get(i);
						if (setting.getNotifications().isOn(UserUtil.NOTIFICATION_BIT_TARGET_EMAIL) && setting.getNotifications().isOn(UserUtil.NOTIFICATION_BIT_GAME_TURN)) {
							Account account = accounts.get(i);

							// only send to currently alive accounts
							if (world.getEntityList().getEntity(account).isAlive()) {
								Contact contact = contacts.get(i);
								userNotifier.notify(account, contact, title, message);
							}
						}
					}
				}
			}
		}
	}

	/*
	 * Limit the world to the given user.
	 */
	public static void limit(World world, Entity entity) {
		// Changes the passed world in place for the viewing entity. Unless everything is visible,
		// provinces the viewer cannot watch lose their tower flag and show zero military.
		if (!world.getSetup().isSeeAll()) {
			// only allow user's province armies/towers
			ProvinceList provinceList = world.getProvinceList();
			for (int k = 0; k < provinceList.size(); k++) {
				Province province = provinceList.get(k);
				if (!province.canWatch(entity)) {
					province.setTower(false);
					province.setMilitary(0);
				}
			}
		}
		
		// hide hidden info
		EntityList entityList = world.getEntityList();
		for (int k = 0; k < entityList.size(); k++) {
			Entity otherEntity = entityList.get(k);
			// Entities are compared by reference, so only the viewer's own entity keeps its money,
			// morale, moves, notices, tax and spending values.
			if (otherEntity != entity) {
				otherEntity.setMoney(0);
				otherEntity.setMorale(0);
				otherEntity.setMoves(0);
				otherEntity.getNoticeList().clear();
				otherEntity.setTaxRate(0);
				otherEntity.setSpendingMilitary(0);
				otherEntity.setSpendingEconomy(0);

				// verify ruler position visibility
				Province rulerPosition = otherEntity.getRulerPosition();
				if (rulerPosition != null) {
					// A ruler position stays only when the province lets the viewer see the ruler;
					// otherwise it is removed so the ruler's location is hidden.
					if (!rulerPosition.seeRuler(entity)) {
						otherEntity.setRulerPosition(null);
					}
				}
			}
		}
	}

	/*
	 * Get an invitation for the given world
	 */
	public static String getInvitation(Account host, String name, String password, World world) {
		// Builds a multi-line invite text. The turn duration shows the translated N/A label when
		// there is no turn constraint, and the password line is added only for a non-null
		// password.
		return "Player " + host.getUsername() + " invites you to join " + name + ":\n"
				+ "  Map: " + world.getSetup().getMap() + " | " + world.getSetup().getScenario() + "\n"
				+ "  Type: " + world.getGoal().getName() + "\n"
				+ "  Turn Duration: " + (world.getSetup().getTurnConstraint() == null ? Translator.getString("label.NA[i18n]: N/A") : Texter.turnTimeText(world.getSetup().getTurnConstraint().getDuration())) + "\n" 
				+ "  Players: " + world.getEntityList().size() + "\n"
				+ (password != null ? "  Password: " + password : "");
	}
	
	/*
	 * Get options for the given setup.
	 */
	public static String getOptions(Setup setup) {
		// Enabled options are added as translated labels in a fixed order and joined with ", ", so
		// two labels A and B give "A, B". With no option set the translated N/A label is returned.
		StringList options = new StringList();
		if (setup.isRated()) options.add(Translator.getString("label.Rated[i18n]: Rated"));
		if (setup.isTeamPlay()) options.add(Translator.getString("label.TeamPlay[i18n]: Team Play"));
		if (setup.isRandomPlacement()) options.add(Translator.getString("label.RandomPlacement[i18n]: Random Placement"));
		if (setup.isRandomFill()) options.add(Translator.getString("label.RandomFill[i18n]: Random Fill"));
		if (setup.isRandomEvents()) options.add(Translator.getString("label.RandomEvents[i18n]: Random Events"));
		if (setup.isSeeAll()) options.add(Translator.getString("label.GodMode[i18n]: God Mode"));
		if (setup.isNoManagement()) options.add(Translator.getString("label.NoEmpireManagement[i18n]: No Empire Management"));
		if (setup.isNoDiplomacy()) options.add(Translator.getString("label.NoDiplomacy[i18n]: No Diplomacy"));
		if (setup.isDeclareWar()) options.add(Translator.getString("label.DeclareWar[i18n]: Declare War"));
		if (options.size() > 0) {
			String optionsText = options.get(0);
			for (int i = 1; i < options.size(); i++) {
				optionsText += ", " + options.get(i);
			}
			return optionsText;
		} else {
			return Translator.getString("label.NA[i18n]: N/A");
		}
	}
}
