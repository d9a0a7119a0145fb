/*
 * Drives one player's client through each game turn. proceed() walks a fixed state machine from
 * INIT through SETUP, event replay and input to NEXT or WAIT and back to SETUP, and tells
 * registered listeners whenever the state changes. setup() loads the turn's world into an
 * Accumulator and takes the turn's change list, which the EVENT state replays, pausing at events
 * the player can see. During input the enter methods build numbered actions, apply them through
 * the Accumulator and report them; submit(), or the background loop started by start(), sends them
 * to the TurnManager. Callers must run setup() in SETUP before moving on, since the world, entity
 * and action methods all read the Accumulator it creates.
 */
package com.fentador.core.control;

import com.fentador.core.model.World;
import com.fentador.core.model.action.Action;
import com.fentador.core.model.action.ActionHandler;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.action.AdjustAction;
import com.fentador.core.model.action.BuildAction;
import com.fentador.core.model.action.CancelAction;
import com.fentador.core.model.action.DestroyAction;
import com.fentador.core.model.action.DiplomacyAction;
import com.fentador.core.model.action.DisbandAction;
import com.fentador.core.model.action.EntityAction;
import com.fentador.core.model.action.EspionageAction;
import com.fentador.core.model.action.InquiryAction;
import com.fentador.core.model.action.MessageAction;
import com.fentador.core.model.action.MoveAction;
import com.fentador.core.model.action.RecruitAction;
import com.fentador.core.model.action.SabotageAction;
import com.fentador.core.model.action.SupportAction;
import com.fentador.core.model.action.TradeAction;
import com.fentador.core.model.event.Event;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.IncomeEvent;
import com.fentador.core.model.event.MoveEvent;
import com.fentador.core.model.event.RulerEvent;
import com.fentador.core.model.player.Diplomacy;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.talk.DiplomacyRequest;
import com.fentador.core.model.talk.Inquiry;
import com.fentador.core.model.talk.Notice;
import com.fentador.core.model.talk.NoticeList;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Espionage;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.Sabotage;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.wall.control.WallManager;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnExplorerControl;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnMemoryManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements ActionHandler for the enter methods and Runnable for the auto-submit loop run by
 * start().
 */
public class Director implements ActionHandler, Runnable {

	private static Logger logger = Logger.getLogger("com.fentador.core");

	/** Interface for external listeners of director events. */
	
	public static interface DirectorListener {
		public void handleState(State state);
		/**
		 * execute is true when the event has already been applied to the world, and false when it
		 * is held as pending until the next proceed() call in EVENT.
		 */
		public void handleEvent(Event event, boolean execute);
		/**
		 * Receives the batch of events replayed without a pause, only after every event in it has
		 * been applied.
		 */
		public void handleEvents(EventList events);
		public void handleAction(Action action);
		public void handleActionUndo();
	}
	
	/** Director states. */
	
	public static enum State {
		INIT(false, false),
		SETUP(false, false),
		EVENT(false, false),
		STAT(false, false),
		GOAL(true, false),
		DEAD(true, false),
		INPUT(true, false),
		NEXT(false, true),
		WAIT(false, true),
		/**
		 * No branch of proceed() handles EXIT, so once it is reached further calls leave the state
		 * unchanged and notify nobody.
		 */
		EXIT(false, false);
		
		/**
		 * True only for GOAL, DEAD and INPUT, the states in which submit() is accepted.
		 */
		private boolean done;
		/**
		 * True only for NEXT and WAIT, the two states that proceed() leads back to SETUP.
		 */
		private boolean next;
		
		private State(boolean done, boolean next) {
			this.done = done;
			this.next = next;
		}
		
		public boolean isDone() {
			return done;
		}
		
		public boolean isNext() {
			return next;
		}
	}

	/**
	 * The underlying turn manager.
	 */
	private TurnManager manager;
	
	private List<DirectorListener> listeners = new ArrayList<DirectorListener>();

	/**
	 * Null until the first proceed() call moves it to INIT.
	 */
	private State state = null;
	
	/**
	 * Volatile so the run loop sees stop() setting it to null; the loop runs only while this
	 * equals its own thread.
	 */
	private volatile Thread thread;
	
	/**
	 * Offset that getTime() adds to the local clock; stays 0 until setup() sets it.
	 */
	private long timeDifference;
	
	/**
	 * Null until setup(); holds the world that the enter methods change and the actions they
	 * build.
	 */
	private Accumulator accumulator;
	/**
	 * Events of the current turn not yet replayed; the EVENT state removes them from the front.
	 */
	private EventList events;
	/**
	 * Event already shown to listeners but not yet applied; the next proceed() call in EVENT
	 * applies it.
	 */
	private Event activeEvent;
	
	/**
	 * Notices counted as unread, rebuilt each time proceed() runs in STAT.
	 */
	private NoticeList unread = new NoticeList();
	
	/**
	 * Reset to 1 in setup(); most enter methods take the current value and then advance it, so a
	 * turn's actions are numbered 1, 2, 3 in order of entry.
	 */
	private int sequence; //for action sorting
	
	
	public Director(TurnManager manager) {
		this.manager = manager;
	}
	
	public WallManager getWallManager() {
		return manager.getWallManager();
	}
	
	public long getTime() {
		return System.currentTimeMillis() + timeDifference;
	}
	
 	public Game getGame() {
		return manager.getGame();
	}

	public void start() {
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY); //use only idle CPU cycles
		thread.start();
	}
	
	public void stop() {
		// The thread is not interrupted; run() ends after its current sleep, when the loop sees
		// the field no longer holds it.
		thread = null;
	}
	
	public void setup() throws GameException, IOException {
		// Expected order: proceed() into SETUP, then setup(), then proceed() into EVENT.
		if (state != State.SETUP) {
			throw new IllegalStateException("Must be called during State.SETUP.");
		}
		
		World world = (World)manager.getWorld();
		
		// Replaces the previous turn's Accumulator, so getWorld() now returns the newly loaded
		// world.
		accumulator = new Accumulator(world);
		// A null change list is tolerated: the EVENT scan then finds no events and goes straight
		// to GOAL or STAT.
		events = (EventList)manager.getChange(world.getTurn());
		sequence = 1;
		
		//try to get an "ahead" of 10 secs for watch
		timeDifference = (manager.getTime() + 10000) - System.currentTimeMillis();
	}
	
	public void submit() throws GameException, IOException {
		if (!state.isDone()) {
			throw new IllegalStateException("Must be called during state.isDone().");
		}

		//submit the actions
		ActionList actions = actions();
		// Sends every action entered since setup(), not only the latest one.
		manager.submit(actions);
	}

	public void update() throws GameException, IOException {
		// proceed() reaches NEXT only when the world has no next-turn time.
		if (state != State.NEXT) {
			throw new IllegalStateException("Must be called during State.NEXT.");
		}
		
		//update the game 
		manager.update();
	}
	
	public boolean check() {
		// Turn number parsed from the game's progress string before the refresh.
		int oldTurn = GameUtil.getTurn(manager.getGame());
		
		try {
			manager.refresh();
		}
		catch (Exception e) {
			// A failed refresh is only logged; the comparison below still runs.
			logger.log(Level.WARNING, "Error refreshing game.", e);
		}
		
		int newTurn = GameUtil.getTurn(manager.getGame());
		
		// True when the refresh moved the turn, for example from 5 to 6.
		return oldTurn != newTurn;
	}

	public State getState() {
		return state;
	}
	
	public void proceed() {
		// Starts from the current state; any branch that sets nothing leaves it unchanged, and
		// then no listener is told.
		State nextState = state;

		if (state == null) {
			nextState = State.INIT;
		}
		else if (state == State.INIT) {
			nextState = State.SETUP;
		}
		else if (state == State.SETUP) {
			nextState = State.EVENT;
		}
		else if (state == State.EVENT) {
			// Says whether this call should scan the list for the next event to pause at.
			boolean hasEvent = false;
			
			if (activeEvent != null) {
				//execute the pending event
				Event event = activeEvent;
				// Cleared before execution so the same event is never applied twice.
				activeEvent = null;
				
				accumulator.execute(event);
				
				//notify the listeners

				for (int i = 0; i < listeners.size(); i++) {
					DirectorListener listener = listeners.get(i);
					listener.handleEvent(event, true);
				}
				
				// After a pending MoveEvent or RulerEvent the call ends without scanning, so the
				// next proceed() performs the scan; after an IncomeEvent the scan follows at once.
				hasEvent = (event instanceof IncomeEvent);
			}
			else {
				// Nothing pending, which is the case on the first call in EVENT and after a move
				// or ruler event.
				hasEvent = true;
			}
			
			if (hasEvent) {
				World world = getWorld();
				Entity entity = getEntity();
				
				// Events passed over without a pause; they are applied together below.
				EventList invisible = new EventList();
				
				// This local shadows the field; only the assignment to this.activeEvent further
				// down makes an event pending.
				Event activeEvent = null;
				while ((activeEvent == null) && (events != null) && (events.size() > 0)) {
					//check next event
					Event event = events.remove(0);
					
					if (event instanceof MoveEvent) {
						MoveEvent move = (MoveEvent)event;
						
						Province source = move.getSource(world);
						Province target = move.getTarget(world);
						
						//visible during proceed?
						Diplomacy diplomacy = entity.getDiplomacy();
						
						// Visible when the player owns either end, or has an ALLIANCE or
						// VASSAL_SLAVE relation with either end's owner; with no diplomacy object,
						// only ownership counts.
						boolean visible = source.getOwner() == entity || target.getOwner() == entity ||
								((diplomacy != null) && (diplomacy.getRelation(source.getOwner()) == Relation.ALLIANCE ||
								diplomacy.getRelation(target.getOwner()) == Relation.ALLIANCE)) ||
								((diplomacy != null) && (diplomacy.getRelation(source.getOwner()) == Relation.VASSAL_SLAVE ||
								diplomacy.getRelation(target.getOwner()) == Relation.VASSAL_SLAVE));
						
						if (visible) {
							activeEvent = event; //stop at this event
						}
						else {
							invisible.add(event);
						}
					}
					else if (event instanceof RulerEvent) {
						// Ruler events pause every time, whoever they concern.
						activeEvent = event; //stop at this event
					}
					else if (event instanceof IncomeEvent) {
						//if still alive
						if (entity.isAlive()) {
							activeEvent = event; //stop at this event
						}
						else {
							invisible.add(event);
						}
					}
					else {
						// Any other event type joins the silent batch.
						invisible.add(event);
					}
				}
				
				//add invisible
				if (invisible.size() > 0) {
					// The silent events came before the pausing one in the list, so applying them
					// first keeps list order.
					for (int i = 0; i < invisible.size(); i++) {
						Event event = invisible.get(i);
						accumulator.execute(event); //execute
					}
					
					//notify the listeners
					for (int i = 0; i < listeners.size(); i++) {
						DirectorListener listener = listeners.get(i);
						listener.handleEvents(invisible);
					}
				}
				
				if (activeEvent != null) {
					Event event = activeEvent;
					
					boolean autoExecute = ! ((event instanceof MoveEvent) || (event instanceof RulerEvent) || (event instanceof IncomeEvent));
					
					//explicitly ask for execution?
					if (autoExecute) {
						accumulator.execute(event); //execute
						
						//notify the listeners
						for (int i = 0; i < listeners.size(); i++) {
							DirectorListener listener = listeners.get(i);
							listener.handleEvent(event, true);
						}
					}
					else {
						// Held as pending, so the player sees it before it changes the world.
						this.activeEvent = event;
						
						//notify the listeners
						for (int i = 0; i < listeners.size(); i++) {
							DirectorListener listener = listeners.get(i);
							listener.handleEvent(event, false);
						}
					}	
				}
				else {
					// check for goal event
					if (getWorld().getGoal().isReached()) {
						nextState = State.GOAL;
					}
					else {
						nextState = State.STAT;
					}
				}
			}
		}
		else if (state == State.GOAL) {
			// GOAL is tested before the isDone() branch, so a GOAL state always leads to EXIT.
			nextState = State.EXIT;
		}
		else if (state == State.STAT) {
			// The unread list is rebuilt below before the listeners hear of the new state.
			if (getEntity().isAlive()) {
				nextState = State.INPUT;
			}
			else {
				nextState = State.DEAD;
			}
			
			unread.clear();
			Entity entity = getEntity();
			 //minimum turn for what we consider unread
			int minTurn = getWorld().getTurn() - 1;
			//any messages unread?
			NoticeList notices = getEntity().getNoticeList();
			for (int i = 0; i < notices.size(); i++) {
				Notice notice = notices.get(i);
				if ((notice.getTurn() >= minTurn) && notice.getSender() != entity) {
					unread.add(notice);
				}
			}
		}
		else if (state.isDone()) {
			//check for goal event
			if (getWorld().getGoal().isReached()) {
				nextState = State.EXIT;
			}
			else {
				// Without a next-turn time the caller must drive the turn through update() in
				// NEXT; with one it waits in WAIT.
				if(getWorld().getSetup().getNextTurn() == null) {
					nextState = State.NEXT;
				}
				else {
					nextState = State.WAIT;
				}
			}
		}
		else if (state == State.NEXT) {
			nextState = State.SETUP;
		}
		else if (state == State.WAIT) {
			nextState = State.SETUP;
		}
		
		// Listeners hear only real changes, in the order they were added.
		if (nextState != state) {
			state = nextState;
			
			//notify the listeners
			for (int i = 0; i < listeners.size(); i++) {
				DirectorListener listener = listeners.get(i);
				listener.handleState(state);
			}
		}
	}
	
	public Account getAccount() {
		return manager.getAccount();
	}
	
	public World getWorld() {
		// Null before setup().
		return (accumulator != null) ? accumulator.getWorld() : null;
	}
	
	public Entity getEntity() {
		// Looks up the logged-in account's entity in the current world.
		return getWorld().getEntityList().getEntity(getAccount());
	}
	
	public void markRead(Notice notice) {
		// A later STAT rebuild adds the notice again if it still matches the turn and sender test.
		unread.remove(notice);
	}
	
	public boolean isRead(Notice notice) {
		return ! unread.contains(notice);
	}
	
	public boolean hasNewNotices() {
		// False outside INPUT, even when the list still has entries.
		return (state == Director.State.INPUT) ? unread.size() > 0 : false;
	}

	// -- queue chanels --------------------------------------------------------

	@Override
	public boolean enterAdjust(int tax, int economy, int military) {
		EntityAction action = AdjustAction.create(getWorld(), getEntity(), sequence, tax, economy, military);
		return handle(action);
	}

	@Override
	public boolean enterMove(Province source, Province target, int unitCount, boolean ruler) {
		// Post-increment: this action takes the current number and the counter moves on.
		EntityAction action = MoveAction.create(getWorld(), getEntity(), sequence++, source, target, ruler, unitCount);
		return handle(action);
	}

	@Override
	public boolean enterBuild(Province province, Building building) {
		EntityAction action = BuildAction.create(getWorld(), getEntity(), sequence++, province, building);
		return handle(action);
	}

	@Override
	public boolean enterDestroy(Province province, Building building) {
		EntityAction action = DestroyAction.create(getWorld(), getEntity(), sequence++, province, building);
		return handle(action);
	}

	@Override
	public boolean enterRecruit(Province province, int unitCount) {
		EntityAction action = RecruitAction.create(getWorld(), getEntity(), sequence++, province, unitCount);
		return handle(action);
	}

	@Override
	public boolean enterDisband(Province province, int unitCount) {
		EntityAction action = DisbandAction.create(getWorld(), getEntity(), sequence++, province, unitCount);
		return handle(action);
	}

	@Override
	public boolean enterDiplomacy(Entity entity, DiplomacyRequest request) {
		EntityAction action = DiplomacyAction.create(getWorld(), getEntity(), sequence++, entity, request);
		return handle(action);
	}

	@Override
	public boolean enterCancel(Entity entity) {
		EntityAction action = CancelAction.create(getWorld(), getEntity(), sequence++, entity);
		return handle(action);
	}

	@Override
	public boolean enterTrade(Province provider, Province recipient) {
		// The recipient province's owner is passed as the other party of the trade.
		EntityAction action = TradeAction.create(getWorld(), getEntity(), sequence++, recipient.getOwner(), provider, recipient);
		return handle(action);
	}

	@Override
	public boolean enterInquiry(Inquiry inquiry, boolean on) {
		EntityAction action = InquiryAction.create(getWorld(), getEntity(), sequence++, inquiry, on);
		return handle(action);
	}

	@Override
	public boolean enterMessage(Entity recipient, String message) {
		EntityAction action = MessageAction.create(getWorld(), getEntity(), sequence++, recipient, message);
		return handle(action);
	}

	@Override
	public boolean enterSupport(Entity entity, long support) {
		EntityAction action = SupportAction.create(getWorld(), getEntity(), sequence++, entity, support);
		return handle(action);
	}

	@Override
	public boolean enterEspionage(Entity objective, Espionage espionage) {
		EntityAction action = EspionageAction.create(getWorld(), getEntity(), sequence++, objective, espionage);
		return handle(action);
	}

	@Override
	public boolean enterSabotage(Entity objective, Sabotage sabotage) {
		EntityAction action = SabotageAction.create(getWorld(), getEntity(), sequence++, objective, sabotage);
		return handle(action);
	}

	// -- internal methods ----------------------------------------------------
	
	private boolean handle(EntityAction action) {
		// The action is applied to the accumulator's world before any listener hears of it.
		accumulator.add(action); //add action and execution
		
		//notify the listeners
		for (int i = 0; i < listeners.size(); i++) {
			DirectorListener listener = listeners.get(i);
			listener.handleAction(action);
		}
		
		// Always reports success; no check is made here.
		return true;
	}

	public ActionList actions() {
		return accumulator.getActions();
	}
	
	public ActionList actions(Class<? extends Action> action) {
		return accumulator.getActions(action);
	}	
	
	public void undo() {
		// Listeners are told after the undo, but they are not told which action was removed.
		accumulator.undo();
	
		//notify the listeners
		for (int i = 0; i < listeners.size(); i++) {
			DirectorListener listener = listeners.get(i);
			listener.handleActionUndo();
		}
	}

	public void clear() {
		// Unlike undo(), this tells no listener.
		accumulator.clear();
	}

	// -- explorer specific methods --------------------------------------------

	public boolean isExplorer() {
		// saveExplorer() may only be called when this is true.
		return (manager.getControl() instanceof TurnExplorerControl);
	}

	public void saveExplorer() throws IOException {
		//explorer specifics
		TurnExplorerControl control = (TurnExplorerControl) manager.getControl();
		control.save(manager.getGame());
	}

	// -- memory specific methods ----------------------------------------------

	public boolean isMemory() {
		return (manager instanceof TurnMemoryManager);
	}
	
	public void saveMemory(Output out) throws IOException {
		//memory specifics
		TurnMemoryManager mem = (TurnMemoryManager) manager;
		mem.save(out);
	}

	// -- internal methods --------------------------------------------
	
	@Override
	public void run() {
		// Starts at -1 so that the first turn can be submitted.
		int lastSubmittedTurn = -1;
		
		// Ends once stop() clears the field or start() replaces it with a newer thread.
		while (thread == Thread.currentThread()) {
			//check if it's time to submit before the turn ends
			//(not for memory games)
			if (!isMemory()) {
				if (state == State.INPUT) {
					DateTime nextTurn = getWorld().getSetup().getNextTurn();
					if (nextTurn != null) {
						// Because getTime() runs about 10 s ahead of the manager clock read in
						// setup(), timeLeft under 5000 fires roughly 15 s before the next-turn
						// time.
						long timeLeft = nextTurn.getTimestamp() - getTime();
						
						//less than 5 sec left...
						int currentTurn = getWorld().getTurn();
						// Limits the loop to one auto-submit per turn; a failed submit leaves
						// lastSubmittedTurn unchanged, so it is retried a second later.
						if ((timeLeft < 5000) && (lastSubmittedTurn != currentTurn)) {
							try {
								ActionList actions = actions();
								manager.submit(actions);
								lastSubmittedTurn = currentTurn;
							}
							catch (Exception e) {
								logger.log(Level.WARNING, "Error during submit.", e);
							}
						}
					}
				}
			}
			
			//and sleep a while
			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException e) {
				// An interrupt is only logged; the loop keeps running until stop() is called.
				logger.log(Level.WARNING, "Error during sleep.", e);
			}
		}
	}
	
	// -- listener methods -----------------------------------------------------
	
	public void addDirectorListener(DirectorListener listener) {
		// Duplicates are allowed, and each copy is notified separately, in insertion order.
		listeners.add(listener);
	}

	public void removeDirectorListener(DirectorListener listener) {
		// Removes only the first occurrence, as List.remove(Object) does.
		listeners.remove(listener);
	}
	
	public boolean hasDirectorListener(DirectorListener listener) {
		return listeners.contains(listener);
	}
	
}
