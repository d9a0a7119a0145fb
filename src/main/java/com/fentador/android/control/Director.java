/*
 * Drives one player's turn on the client: it loads the world and the turn's events from the
 * TurnManager, replays events through an Accumulator, and records the player's orders as actions
 * on top of the resulting world. setup must run before the other methods, since it creates the
 * accumulator and event list. The UI steps through events with currentEvent and executeEvent,
 * switches to INPUT when orders may be entered, adds actions through the enter methods and ends
 * with complete. Each world change is announced to registered DirectorListeners.
 */
package com.fentador.android.control;

import com.fentador.core.control.GameUtil;
import com.fentador.core.model.World;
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
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Director implements ActionHandler {

    private static Logger logger = Logger.getLogger("com.fentador.android");

    /**
     * Phase of the turn as set by callers; null until the first setState and again while complete
     * reloads a new turn.
     */
    private State state;
    /**
     * Number given to the next created action; reset to 1 by setup and advanced by each enter
     * method that uses sequence++.
     */
    private int sequence;
    private Accumulator accumulator;
    /**
     * Events of the current turn not yet applied; the head is removed as each one is executed.
     */
    private EventList events;

    /**
     * Offset added to the local clock so that getTime follows the manager's clock.
     */
    private long timeDifference;

    public enum State { EVENT, FINISHED, GOAL, DEAD, INPUT, WAIT, EXIT }

    private List<DirectorListener> listeners = new ArrayList<DirectorListener>();

    /**
     * Notices counted as unread, filled when the state becomes INPUT and reduced by markRead.
     */
    private NoticeList unread = new NoticeList();

    private TurnManager manager;

    public Director(TurnManager manager) {
        this.manager = manager;
    }

    public void setup() throws GameException, IOException {

        // get world
        World world = (World) manager.getWorld();
        accumulator = new Accumulator(world);

        // get changes
        events = (EventList) manager.getChange(world.getTurn());

        sequence = 1;
        // If the manager reports 1,000,000 ms while the local clock reads 990,000, the offset is
        // 20,000 and getTime returns the manager's time plus ten seconds.
        timeDifference = manager.getTime() + 10000 - System.currentTimeMillis();
    }

    public long getTime() {
        return System.currentTimeMillis() + timeDifference;
    }

    public void refresh() {
        notifyDirectorListeners();
    }

    /**
     * Returns true only when the turn number differs after a refresh; a failed refresh is logged,
     * so the turn stays the same and false is returned.
     */
    public boolean check() {

        // note current turn
        int turn = GameUtil.getTurn(manager.getGame());

        // re-fetch game info (turn check)
        try {
            manager.refresh();
        }
        catch(Exception ex) {
            // errors are only logged
            logger.log(Level.WARNING, "Error refreshing game.", ex);
        }

        // have we advanced?
        return (turn != GameUtil.getTurn(manager.getGame()));
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // Entering INPUT rebuilds the unread list from the current entity's notices.
        if( state == State.INPUT ) {
            unread.clear();
            Entity entity = getEntity();
            // On turn 5 this keeps notices from turn 4 onward.
            int unreadTurn = getWorld().getTurn() - 1;
            NoticeList notices = getEntity().getNoticeList();
            for(int i=0; i<notices.size(); i++) {
                Notice notice = notices.get(i);
                if(notice.getTurn() >= unreadTurn) {
                    // Notices the player sent are never counted as unread; the check compares
                    // references.
                    if(notice.getSender() != entity) {
                        unread.add(notice);
                    }
                }
            }
        }
    }

    /**
     * Returns the first event the player should see, applying every event before it that needs no
     * display; null when no events are loaded or all have been applied.
     */
    public Event currentEvent() {
        if(events != null) {
            // short-cuts
            World world = getWorld();
            Entity entity = getEntity();
            while(events.size() > 0) {
                // Once the player's entity is dead every remaining event is applied without being
                // shown, until the list is empty.
                if(entity.isAlive()) {
                    Event event = events.get(0);
                    if(event instanceof MoveEvent) {
                        MoveEvent moveEvent = (MoveEvent)event;
                        Province source = moveEvent.getSource(world);
                        Province target = moveEvent.getTarget(world);
                        Diplomacy diplomacy = entity.getDiplomacy();
                        // A move is shown when the player owns the source or target province, or
                        // has an ALLIANCE or VASSAL_SLAVE relation with either owner.
                        boolean related = (source.getOwner() == entity) || (target.getOwner() == entity) ||
                                ( diplomacy != null &&
                                  ((diplomacy.getRelation(source.getOwner()) == Relation.ALLIANCE) || (diplomacy.getRelation(target.getOwner()) == Relation.ALLIANCE) ||
                                    (diplomacy.getRelation(source.getOwner()) == Relation.VASSAL_SLAVE) || (diplomacy.getRelation(target.getOwner()) == Relation.VASSAL_SLAVE))
                                );
                        if(related) {
                            return event;
                        }
                        else {
                            // Moves unrelated to the player are applied quietly and the loop moves
                            // on to the next head event.
                            executeEvent();
                        }
                    }
                    else if(event instanceof RulerEvent) {
                        return event;
                    }
                    else if(event instanceof IncomeEvent) {
                        return event;
                    }
                    else {
                        executeEvent();
                    }
                }
                else {
                    executeEvent();
                }
            }
        }
        return null;
    }

    /**
     * Removes the head event and gives it to the accumulator, which also rebuilds the projected
     * world when actions are pending; listeners are told afterwards.
     */
    public void executeEvent() {
        if(events.size() > 0) {
            Event event = events.remove(0);
            accumulator.execute(event);
            notifyDirectorListeners();
        }
    }

    public Account getAccount() {
        return manager.getAccount();
    }

    public World getWorld() {
        return accumulator.getWorld();
    }

    /**
     * The entity is looked up in the projected world on each call, so it belongs to the copy
     * currently held.
     */
    public Entity getEntity() {
        return getWorld().getEntityList().getEntity(getAccount());
    }

    public void markRead(Notice notice) {
        unread.remove(notice);
    }

    public boolean isRead(Notice notice) {
        return !unread.contains(notice);
    }

    /**
     * Only reports new notices while orders may be entered; in every other state it returns false.
     */
    public boolean hasNewNotices() {
        return (state == State.INPUT) ? (unread.size() > 0) : false;
    }

    @Override
    public boolean enterAdjust(int taxRate, int spendingEconomy, int spendingMilitary) {
        return handle( AdjustAction.create(getWorld(), getEntity(), sequence, taxRate, spendingEconomy, spendingMilitary) );
    }

    @Override
    public boolean enterMove(Province source, Province target, int military, boolean ruler) {
        return handle( MoveAction.create(getWorld(), getEntity(), sequence++, source, target, ruler, military) );
    }

    @Override
    public boolean enterBuild(Province province, Building building) {
        return handle( BuildAction.create(getWorld(), getEntity(), sequence++, province, building) );
    }

    @Override
    public boolean enterDestroy(Province province, Building building) {
        return handle( DestroyAction.create(getWorld(), getEntity(), sequence++, province, building) );
    }

    @Override
    public boolean enterRecruit(Province province, int military) {
        return handle( RecruitAction.create(getWorld(), getEntity(), sequence++, province, military) );
    }

    @Override
    public boolean enterDisband(Province province, int military) {
        return handle( DisbandAction.create(getWorld(), getEntity(), sequence++, province, military) );
    }

    @Override
    public boolean enterDiplomacy(Entity recipient, DiplomacyRequest request) {
        return handle( DiplomacyAction.create(getWorld(), getEntity(), sequence++, recipient, request));
    }

    @Override
    public boolean enterCancel(Entity recipient) {
        return handle( CancelAction.create(getWorld(), getEntity(), sequence++, recipient) );
    }

    @Override
    public boolean enterTrade(Province source, Province target) {
        return handle( TradeAction.create(getWorld(), getEntity(), sequence++, target.getOwner(), source, target) );
    }

    @Override
    public boolean enterInquiry(Inquiry inquiry, boolean confirm) {
        return handle( InquiryAction.create(getWorld(), getEntity(), sequence++, inquiry, confirm) );
    }

    @Override
    public boolean enterMessage(Entity recipient, String text) {
        return handle( MessageAction.create(getWorld(), getEntity(), sequence++, recipient, text) );
    }

    @Override
    public boolean enterSupport(Entity recipient, long money) {
        return handle( SupportAction.create(getWorld(), getEntity(), sequence++, recipient, money) );
    }

    @Override
    public boolean enterEspionage(Entity objective, Espionage espionage) {
        return handle( EspionageAction.create(getWorld(), getEntity(), sequence++, objective, espionage) );
    }

    @Override
    public boolean enterSabotage(Entity objective, Sabotage sabotage) {
        return handle( SabotageAction.create(getWorld(), getEntity(), sequence++, objective, sabotage) );
    }

    /**
     * The action is applied to the projected world at once and listeners are told; the result is
     * always true.
     */
    private boolean handle(EntityAction action) {
        accumulator.add(action);
        notifyDirectorListeners();
        return true;
    }

    public ActionList actions() {
        return accumulator.getActions();
    }

    public void undo() {
        accumulator.undo();
    }

    public void clear() {
        accumulator.clear();
    }

    public void submit() throws GameException, IOException {
        manager.submit( actions() );
    }

    /**
     * Submits the pending actions, then picks the next state: EXIT once the goal is reached, a
     * reload of the following turn when the setup names no next turn, otherwise WAIT.
     */
    public void complete() throws GameException, IOException {

        // submit action
        submit();

        // update state
        if(getWorld().getGoal().isReached()) {
            setState(State.EXIT);
        }
        else if (getWorld().getSetup().getNextTurn() == null) {
            // re-set
            setState(null);

            // update local manager
            manager.update();

            // re-create
            setup();
        }
        else {
            setState(State.WAIT);
        }
    }

    public boolean isSingle() {
        return manager.isSingle();
    }

    public void saveSingle(Output output) throws IOException {
        manager.saveSingle(output);
    }

    public interface DirectorListener {
        public void handleWorldChange();
    }

    public void addDirectorListener(DirectorListener listener) {
        listeners.add(listener);
    }

    public void removeDirectorListener(DirectorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called in the order they were added.
     */
    private void notifyDirectorListeners() {
        for(int i=0; i<listeners.size(); i++) {
            listeners.get(i).handleWorldChange();
        }
    }

}
