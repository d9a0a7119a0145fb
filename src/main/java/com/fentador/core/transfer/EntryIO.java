/*
 * Serializes an ActionList to a versioned binary stream and back. The layout is an int version
 * that must be 1, a boolean presence flag and an int count. Each action follows as a one-byte type
 * code, the fields for that type, and two trailing ints, the entity id and then the sequence
 * number. Type codes 0 to 14 and their field orders match those ChangeIO uses for the
 * corresponding events, and only the trailer differs, by the added sequence. Only EntityAction
 * instances can be written, so write and read must agree on that hierarchy and on each field
 * order.
 */
package com.fentador.core.transfer;

import com.fentador.core.model.action.Action;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.action.AdjustAction;
import com.fentador.core.model.action.BuildAction;
import com.fentador.core.model.action.CancelAction;
import com.fentador.core.model.action.DestroyAction;
import com.fentador.core.model.action.DiplomacyAction;
import com.fentador.core.model.action.DisbandAction;
import com.fentador.core.model.action.EntityAction;
import com.fentador.core.model.action.EspionageAction;
import com.fentador.core.model.action.GatherAction;
import com.fentador.core.model.action.InquiryAction;
import com.fentador.core.model.action.MessageAction;
import com.fentador.core.model.action.MoveAction;
import com.fentador.core.model.action.RecruitAction;
import com.fentador.core.model.action.SabotageAction;
import com.fentador.core.model.action.SupportAction;
import com.fentador.core.model.action.TradeAction;
import com.fentador.core.model.talk.DiplomacyRequest;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Espionage;
import com.fentador.core.model.world.Sabotage;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;

import java.io.IOException;

public final class EntryIO {

    /**
     * Private and empty so the class is used only through its static methods.
     */
    private EntryIO() {

    }

    /**
     * Turns a stored ordinal into the matching constant of the caller's values() array, so the
     * declaration order of Building, DiplomacyRequest, Espionage and Sabotage is fixed by any
     * stored data.
     */
    private static <E extends Enum<E>> E readEnum(Input in, E[] values) throws IOException {
        int index = in.readInt();
        // Out-of-range ordinals become IOException; for an enum with 3 constants, indexes 0 to 2
        // pass and 3 or any negative index is refused.
        if (index < 0 || index >= values.length) {
            throw new IOException("Illegal ordinal encountered: " + index);
        }
        return values[index];
    }

    /**
     * Returns null for a stream written from a null list, otherwise a new ActionList in stream
     * order; a bad version, code or ordinal throws IOException and the partial list is dropped.
     */
    public static ActionList read(Input in) throws IOException {
        // version number
        int version = in.readInt();
        // The version is checked before the presence flag, so a stream with any other version
        // fails even if it encodes a null list.
        if (version == 1) {
            // read non-null
            boolean notNull = in.readBool();
            // False here corresponds to write receiving null; an empty list arrives as true with a
            // count of 0, and a negative count also yields an empty list because the loop does not
            // run.
            if (notNull) {
                // create list
                ActionList list = new ActionList();

                // read the number of actions to be read
                int actions = in.readInt();

                // read actions
                for (int n = 0; n < actions; n++) {
                    // read action type
                    byte actionType = in.readByte();
                    // Every case that does not throw assigns it exactly once before the trailer
                    // check.
                    Action action;
                    // Unlike ChangeIO, there are no codes above 14: actions have no counterparts
                    // to the update, income, ruler, announce, plague or economy events.
                    switch(actionType) {
                        case 0:
                            // Every case reads fields in the order the matching write branch
                            // writes them; here three ints, tax rate, then economy and military
                            // spending.
                            AdjustAction adjust = new AdjustAction();
                            adjust.setTaxRate(in.readInt());
                            adjust.setSpendingEconomy(in.readInt());
                            adjust.setSpendingMilitary(in.readInt());
                            action = adjust;
                            break;
                        case 1:
                            MoveAction move = new MoveAction();
                            move.setSource(in.readInt());
                            move.setTarget(in.readInt());
                            // The boolean ruler flag sits between the target and military ints,
                            // matching write.
                            move.setRuler(in.readBool());
                            move.setMilitary(in.readInt());
                            action = move;
                            break;
                        case 2:
                            BuildAction build = new BuildAction();
                            build.setProvince(in.readInt());
                            // Building ordinals are range-checked by readEnum before becoming a
                            // constant.
                            build.setBuilding(readEnum(in, Building.values()));
                            action = build;
                            break;
                        case 3:
                            DestroyAction destroy = new DestroyAction();
                            destroy.setProvince(in.readInt());
                            destroy.setBuilding(readEnum(in, Building.values()));
                            action = destroy;
                            break;
                        case 4:
                            RecruitAction recruit = new RecruitAction();
                            recruit.setProvince(in.readInt());
                            recruit.setMilitary(in.readInt());
                            action = recruit;
                            break;
                        case 5:
                            DisbandAction disband = new DisbandAction();
                            disband.setProvince(in.readInt());
                            disband.setMilitary(in.readInt());
                            action = disband;
                            break;
                        case 6:
                            DiplomacyAction diplomacy = new DiplomacyAction();
                            // Recipient comes before the request ordinal, matching write.
                            diplomacy.setRecipient(in.readInt());
                            diplomacy.setRequest(readEnum(in, DiplomacyRequest.values()));
                            action = diplomacy;
                            break;
                        case 7:
                            CancelAction cancel = new CancelAction();
                            cancel.setRecipient(in.readInt());
                            action = cancel;
                            break;
                        case 8:
                            TradeAction trade = new TradeAction();
                            trade.setRecipient(in.readInt());
                            trade.setSource(in.readInt());
                            // Trade reads recipient, source and target as plain ints; no range
                            // checks are applied to these ids here.
                            trade.setTarget(in.readInt());
                            action = trade;
                            break;
                        case 9:
                            InquiryAction inquiry = new InquiryAction();
                            inquiry.setInquiry(in.readInt());
                            inquiry.setConfirm(in.readBool());
                            action = inquiry;
                            break;
                        case 10:
                            MessageAction message = new MessageAction();
                            message.setRecipient(in.readInt());
                            // Message text uses readString, paired with writeString in write.
                            message.setText(in.readString());
                            action = message;
                            break;
                        case 11:
                            SupportAction support = new SupportAction();
                            support.setRecipient(in.readInt());
                            // Money is the only long in the action format, for support and gather
                            // actions alike.
                            support.setMoney(in.readLong());
                            action = support;
                            break;
                        case 12:
                            EspionageAction espionage = new EspionageAction();
                            espionage.setObjective(in.readInt());
                            espionage.setEspionage(readEnum(in, Espionage.values()));
                            action = espionage;
                            break;
                        case 13:
                            SabotageAction sabotage = new SabotageAction();
                            sabotage.setObjective(in.readInt());
                            sabotage.setSabotage(readEnum(in, Sabotage.values()));
                            action = sabotage;
                            break;
                        case 14:
                            GatherAction gather = new GatherAction();
                            gather.setProvince(in.readInt());
                            gather.setMoney(in.readLong());
                            action = gather;
                            break;
                        default:
                            // Without a stored payload length an unknown code cannot be skipped,
                            // so reading stops.
                            throw new IOException("Action not implemented: " + actionType);
                    }
                    // read entity Id and sequence
                    if (action instanceof EntityAction) {
                        ((EntityAction) action).setEntity(in.readInt());
                        ((EntityAction) action).setSequence(in.readInt());
                    }

                    // add to list
                    list.add(action);
                }

                // return list
                return list;
            }
            // Reached only when the presence flag is false.
            return null;
        } else {
            // Versions other than 1 are refused before anything past the version int is read.
            throw new IOException("Illegal version encountered.");
        }
    }

    /**
     * Writes version 1, the presence flag, the count, then each action's code, fields, entity id
     * and sequence. An unsupported action throws after earlier bytes are already on the Output,
     * leaving an incomplete stream there.
     */
    public static void write(Output out, ActionList actionList) throws IOException {
        // version number
        out.writeInt(1);

        // The version is written even for a null list so read can validate it first.
        if (actionList != null) {
            // write non-null
            out.writeBool(true);

            // write the number of actions to be read
            int actions = actionList.size();
            // The count precedes the actions so read knows how many records follow.
            out.writeInt(actions);

            // write actions
            for (int n = 0; n < actions; n++) {
                // get action
                Action action = actionList.get(n);

                // write action type
                if (action instanceof EntityAction) {
                    // The cast is made once here so the shared trailer can be written after
                    // whichever type branch matches.
                    EntityAction entityAction = (EntityAction) action;
                    // The instanceof chain runs in order, so an action class extending another
                    // listed class would be written with the earlier class's code.
                    if (entityAction instanceof AdjustAction) {
                        out.writeByte((byte) 0);
                        AdjustAction adjust = (AdjustAction) entityAction;
                        out.writeInt(adjust.getTaxRate());
                        out.writeInt(adjust.getSpendingEconomy());
                        out.writeInt(adjust.getSpendingMilitary());
                    } else if (entityAction instanceof MoveAction) {
                        out.writeByte((byte) 1);
                        MoveAction move = (MoveAction) entityAction;
                        out.writeInt(move.getSource());
                        out.writeInt(move.getTarget());
                        out.writeBool(move.isRuler());
                        out.writeInt(move.getMilitary());
                    } else if (entityAction instanceof BuildAction) {
                        out.writeByte((byte) 2);
                        BuildAction build = (BuildAction) entityAction;
                        out.writeInt(build.getProvince());
                        // Enums travel as ordinals; a null building makes ordinal() throw
                        // NullPointerException, not IOException.
                        out.writeInt(build.getBuilding().ordinal());
                    } else if (entityAction instanceof DestroyAction) {
                        out.writeByte((byte) 3);
                        DestroyAction destroy = (DestroyAction) entityAction;
                        out.writeInt(destroy.getProvince());
                        out.writeInt(destroy.getBuilding().ordinal());
                    } else if (entityAction instanceof RecruitAction) {
                        out.writeByte((byte) 4);
                        RecruitAction recruit = (RecruitAction) entityAction;
                        out.writeInt(recruit.getProvince());
                        out.writeInt(recruit.getMilitary());
                    } else if (entityAction instanceof DisbandAction) {
                        out.writeByte((byte) 5);
                        DisbandAction disband = (DisbandAction) entityAction;
                        out.writeInt(disband.getProvince());
                        out.writeInt(disband.getMilitary());
                    } else if (entityAction instanceof DiplomacyAction) {
                        out.writeByte((byte) 6);
                        DiplomacyAction diplomacy = (DiplomacyAction) entityAction;
                        out.writeInt(diplomacy.getRecipient());
                        out.writeInt(diplomacy.getRequest().ordinal());
                    } else if (entityAction instanceof CancelAction) {
                        out.writeByte((byte) 7);
                        CancelAction cancel = (CancelAction) entityAction;
                        out.writeInt(cancel.getRecipient());
                    } else if (entityAction instanceof TradeAction) {
                        out.writeByte((byte) 8);
                        TradeAction trade = (TradeAction) entityAction;
                        out.writeInt(trade.getRecipient());
                        out.writeInt(trade.getSource());
                        out.writeInt(trade.getTarget());
                    } else if (entityAction instanceof InquiryAction) {
                        out.writeByte((byte) 9);
                        InquiryAction inquiry = (InquiryAction) entityAction;
                        out.writeInt(inquiry.getInquiry());
                        // The confirm flag is written as a boolean after the inquiry id.
                        out.writeBool(inquiry.isConfirm());
                    } else if (entityAction instanceof MessageAction) {
                        out.writeByte((byte) 10);
                        MessageAction message = (MessageAction) entityAction;
                        out.writeInt(message.getRecipient());
                        out.writeString(message.getText());
                    } else if (entityAction instanceof SupportAction) {
                        out.writeByte((byte) 11);
                        SupportAction support = (SupportAction) entityAction;
                        out.writeInt(support.getRecipient());
                        out.writeLong(support.getMoney());
                    } else if (entityAction instanceof EspionageAction) {
                        out.writeByte((byte) 12);
                        EspionageAction espionage = (EspionageAction) entityAction;
                        out.writeInt(espionage.getObjective());
                        out.writeInt(espionage.getEspionage().ordinal());
                    } else if (entityAction instanceof SabotageAction) {
                        out.writeByte((byte) 13);
                        SabotageAction sabotage = (SabotageAction) entityAction;
                        out.writeInt(sabotage.getObjective());
                        out.writeInt(sabotage.getSabotage().ordinal());
                    } else if (entityAction instanceof GatherAction) {
                        out.writeByte((byte) 14);
                        GatherAction gather = (GatherAction) entityAction;
                        out.writeInt(gather.getProvince());
                        out.writeLong(gather.getMoney());
                    } else {
                        // An EntityAction of an unlisted type stops writing here, before its
                        // entity id and sequence.
                        throw new IOException("Action not implemented: " + action);
                    }

                    // write entity Id and sequence
                    out.writeInt(entityAction.getEntity());
                    // The sequence follows the entity id, the order read uses when it calls
                    // setEntity and then setSequence.
                    out.writeInt(entityAction.getSequence());
                } else {
                    // Actions outside EntityAction, including a null element that fails every
                    // instanceof test, cannot be encoded since the trailer needs an entity id.
                    throw new IOException("Action not implemented: " + action);
                }
            }
        } else {
            // write null
            out.writeBool(false);
        }
    }
}
