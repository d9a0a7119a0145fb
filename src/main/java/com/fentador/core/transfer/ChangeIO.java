/*
 * Converts an EventList to and from a versioned binary stream through Input and Output. The layout
 * is an int version that must be 1, then a boolean presence flag and an int count. Each event
 * follows as a one-byte type code and that type's fields in a fixed order, plus a trailing int
 * entity id for EntityEvent instances. write and read mirror each other branch for branch, so any
 * change to a code, a field order or the EntityEvent split must be made on both sides. Enum-valued
 * fields travel as ordinals checked by readEnum.
 */
package com.fentador.core.transfer;

import com.fentador.core.model.event.AdjustEvent;
import com.fentador.core.model.event.AnnounceEvent;
import com.fentador.core.model.event.BuildEvent;
import com.fentador.core.model.event.CancelEvent;
import com.fentador.core.model.event.DestroyEvent;
import com.fentador.core.model.event.DiplomacyEvent;
import com.fentador.core.model.event.DisbandEvent;
import com.fentador.core.model.event.EconomyEvent;
import com.fentador.core.model.event.EntityEvent;
import com.fentador.core.model.event.EspionageEvent;
import com.fentador.core.model.event.Event;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.GatherEvent;
import com.fentador.core.model.event.IncomeEvent;
import com.fentador.core.model.event.InquiryEvent;
import com.fentador.core.model.event.MessageEvent;
import com.fentador.core.model.event.MoveEvent;
import com.fentador.core.model.event.PlagueEvent;
import com.fentador.core.model.event.RecruitEvent;
import com.fentador.core.model.event.RulerEvent;
import com.fentador.core.model.event.SabotageEvent;
import com.fentador.core.model.event.SupportEvent;
import com.fentador.core.model.event.TradeEvent;
import com.fentador.core.model.event.UpdateEvent;
import com.fentador.core.model.talk.DiplomacyRequest;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Espionage;
import com.fentador.core.model.world.Sabotage;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;

import java.io.IOException;

public final class ChangeIO {

    /**
     * Private and empty so the class cannot be instantiated; both codec operations are static and
     * keep no state between calls.
     */
    private ChangeIO() {

    }

    /**
     * Maps a stored ordinal back to its constant using the caller's values() array, so the enum's
     * declaration order is part of the wire format: reordering or inserting constants changes what
     * previously written data decodes to.
     */
    private static <E extends Enum<E>> E readEnum(Input in, E[] values) throws IOException {
        int index = in.readInt();
        // Rejects ordinals outside the array; with a four-constant enum, 3 is the last valid
        // index, and 4 or -1 throws IOException rather than ArrayIndexOutOfBoundsException.
        if (index < 0 || index >= values.length) {
            throw new IOException("Illegal ordinal encountered: " + index);
        }
        return values[index];
    }

    /**
     * Returns null when the stream encodes a null list, otherwise a new EventList holding the
     * decoded events in stream order; any malformed record aborts with IOException and the partly
     * filled list is discarded.
     */
    public static EventList read(Input in) throws IOException {
        // version number
        int version = in.readInt();
        // Only version 1 is understood; the check comes first because the meaning of every later
        // field depends on it.
        if (version == 1) {
            // read non-null
            boolean hasEvent = in.readBool();
            // A false flag means write was given a null list, which is distinct from an empty list
            // encoded as true followed by a count of 0; a negative count also yields an empty list
            // because the loop body never runs.
            if (hasEvent) {
                // create list
                EventList list = new EventList();

                // read the number of changes to be read
                int events = in.readInt();

                // read changes
                for (int n = 0; n < events; n++) {
                    // On the write side, codes 0 to 14 are written with an entity trailer and 32
                    // to 34 and 64 to 66 without one; any other byte falls to the default branch.
                    byte eventType = in.readByte();
                    Event event;

                    // read event by type
                    switch (eventType) {
                        // Each case must read fields in exactly the order the matching write
                        // branch emits them; for code 0 that is tax rate, economy spending and
                        // military spending, three ints.
                        case 0:
                            AdjustEvent adjust = new AdjustEvent();
                            adjust.setTaxRate(in.readInt());
                            adjust.setSpendingEconomy(in.readInt());
                            adjust.setSpendingMilitary(in.readInt());

                            event = adjust;
                            break;
                        case 1:
                            MoveEvent move = new MoveEvent();
                            move.setSource(in.readInt());
                            move.setTarget(in.readInt());
                            // The boolean is read between the target int and the military int,
                            // matching write's order; swapping them would misalign every later
                            // field.
                            move.setRuler(in.readBool());
                            move.setMilitary(in.readInt());
                            event = move;
                            break;
                        case 2:
                            BuildEvent build = new BuildEvent();
                            build.setProvince(in.readInt());
                            // The building is decoded through readEnum, so an out-of-range ordinal
                            // fails here instead of yielding a wrong constant.
                            build.setBuilding(readEnum(in, Building.values()));
                            event = build;
                            break;
                        case 3:
                            DestroyEvent destroy = new DestroyEvent();
                            destroy.setProvince(in.readInt());
                            destroy.setBuilding(readEnum(in, Building.values()));
                            event = destroy;
                            break;
                        case 4:
                            RecruitEvent recruit = new RecruitEvent();
                            recruit.setProvince(in.readInt());
                            recruit.setMilitary(in.readInt());
                            event = recruit;
                            break;
                        case 5:
                            DisbandEvent disband = new DisbandEvent();
                            disband.setProvince(in.readInt());
                            disband.setMilitary(in.readInt());
                            event = disband;
                            break;
                        case 6:
                            DiplomacyEvent diplomacy = new DiplomacyEvent();
                            diplomacy.setRecipient(in.readInt());
                            // The request uses the same ordinal scheme as buildings, validated
                            // against DiplomacyRequest.values().
                            diplomacy.setRequest(readEnum(in, DiplomacyRequest.values()));
                            event = diplomacy;
                            break;
                        case 7:
                            CancelEvent cancel = new CancelEvent();
                            cancel.setRecipient(in.readInt());
                            event = cancel;
                            break;
                        case 8:
                            TradeEvent trade = new TradeEvent();
                            trade.setRecipient(in.readInt());
                            // Trade reads recipient, source and target in that order, all plain
                            // ints with no range check here.
                            trade.setSource(in.readInt());
                            trade.setTarget(in.readInt());
                            event = trade;
                            break;
                        case 9:
                            InquiryEvent inquiry = new InquiryEvent();
                            inquiry.setInquiry(in.readInt());
                            inquiry.setConfirm(in.readBool());
                            event = inquiry;
                            break;
                        case 10:
                            MessageEvent message = new MessageEvent();
                            message.setRecipient(in.readInt());
                            message.setText(in.readString());
                            event = message;
                            break;
                        case 11:
                            SupportEvent support = new SupportEvent();
                            support.setRecipient(in.readInt());
                            // Money is a long here and in GatherEvent, while most other numeric
                            // fields are ints; the width must match writeLong on the write side.
                            support.setMoney(in.readLong());
                            event = support;
                            break;
                        case 12:
                            EspionageEvent espionage = new EspionageEvent();
                            espionage.setObjective(in.readInt());
                            espionage.setEspionage(readEnum(in, Espionage.values()));
                            event = espionage;
                            break;
                        case 13:
                            SabotageEvent sabotage = new SabotageEvent();
                            sabotage.setObjective(in.readInt());
                            sabotage.setSabotage(readEnum(in, Sabotage.values()));
                            event = sabotage;
                            break;
                        case 14:
                            GatherEvent gather = new GatherEvent();
                            gather.setProvince(in.readInt());
                            gather.setMoney(in.readLong());
                            event = gather;
                            break;
                        // Codes 32 and 33 carry no fields of their own; the instanceof check after
                        // the switch still reads an id if the created object is an EntityEvent.
                        case 32:
                            event = new UpdateEvent();
                            break;
                        case 33:
                            event = new IncomeEvent();
                            break;
                        case 34:
                            RulerEvent ruler = new RulerEvent();
                            // RulerEvent reads its entity id as the first of its own three ints,
                            // rather than through the EntityEvent trailer used by codes 0 to 14.
                            ruler.setEntity(in.readInt());
                            ruler.setActor(in.readInt());
                            ruler.setReAssigned(in.readInt());
                            event = ruler;
                            break;
                        // Announcements carry only a string, using the same readString and
                        // writeString pair as MessageEvent.
                        case 64:
                            AnnounceEvent announce = new AnnounceEvent();
                            announce.setText(in.readString());
                            event = announce;
                            break;
                        case 65:
                            PlagueEvent plague = new PlagueEvent();
                            // The plague effect is the only float field in the format, paired with
                            // writeFloat in write.
                            plague.setEffect(in.readFloat());
                            event = plague;
                            break;
                        case 66:
                            EconomyEvent economy = new EconomyEvent();
                            economy.setAdjustment(in.readLong());
                            event = economy;
                            break;
                        // An unknown code cannot be skipped because no payload length is stored,
                        // so decoding stops with IOException naming the code.
                        default:
                            throw new IOException("Event not implemented: " + eventType);
                    }

                    // read entity Id
                    if (event instanceof EntityEvent) {
                        ((EntityEvent) event).setEntity(in.readInt());
                    }

                    // add to list
                    list.add(event);
                }

                // return the list
                return list;
            }
            // Reached only when the presence flag is false.
            return null;
        } else {
            // Any version other than 1 is rejected before further bytes are consumed.
            throw new IOException("Illegal version encountered.");
        }
    }

    /**
     * Emits the layout read expects: version 1, presence flag, count, then each event's code,
     * fields and, for EntityEvent instances, the entity id. On an unsupported event it throws
     * after earlier bytes are already written, leaving a truncated stream on the Output.
     */
    public static void write(Output out, EventList changeList) throws IOException {
        // version number
        out.writeInt(1);

        // A null list still writes the version so read can check it before seeing the false flag.
        if (changeList != null) {
            // write non-null
            out.writeBool(true);

            // write the number of changes to be read
            int events = changeList.size();
            // The count is written before any event so read knows how many records to decode.
            out.writeInt(events);

            // write changes
            for (int n = 0; n < events; n++) {
                // get change
                Event event = changeList.get(n);

                // events bound to an entity
                if (event instanceof EntityEvent) {
                    // Codes 0 to 14 are chosen only inside this branch, so each of those classes
                    // has to be an EntityEvent or it reaches the other branch and throws.
                    EntityEvent entityEvent = (EntityEvent) event;

                    // write event type
                    if (entityEvent instanceof AdjustEvent) {
                        // The instanceof tests run in order, so if one event class extended
                        // another listed class, the subclass would be encoded with whichever code
                        // is tested first.
                        out.writeByte((byte) 0);
                        AdjustEvent adjust = (AdjustEvent) entityEvent;
                        out.writeInt(adjust.getTaxRate());
                        out.writeInt(adjust.getSpendingEconomy());
                        out.writeInt(adjust.getSpendingMilitary());
                    } else if (entityEvent instanceof MoveEvent) {
                        out.writeByte((byte) 1);
                        MoveEvent move = (MoveEvent) entityEvent;
                        out.writeInt(move.getSource());
                        out.writeInt(move.getTarget());
                        out.writeBool(move.isRuler());
                        out.writeInt(move.getMilitary());
                    } else if (entityEvent instanceof BuildEvent) {
                        out.writeByte((byte) 2);
                        BuildEvent build = (BuildEvent) entityEvent;
                        out.writeInt(build.getProvince());
                        // Enums are written by ordinal; a null building makes ordinal() throw
                        // NullPointerException rather than IOException.
                        out.writeInt(build.getBuilding().ordinal());
                    } else if (entityEvent instanceof DestroyEvent) {
                        out.writeByte((byte) 3);
                        DestroyEvent destroy = (DestroyEvent) entityEvent;
                        out.writeInt(destroy.getProvince());
                        out.writeInt(destroy.getBuilding().ordinal());
                    } else if (entityEvent instanceof RecruitEvent) {
                        out.writeByte((byte) 4);
                        RecruitEvent recruit = (RecruitEvent) entityEvent;
                        out.writeInt(recruit.getProvince());
                        out.writeInt(recruit.getMilitary());
                    } else if (entityEvent instanceof DisbandEvent) {
                        out.writeByte((byte) 5);
                        DisbandEvent disband = (DisbandEvent) entityEvent;
                        out.writeInt(disband.getProvince());
                        out.writeInt(disband.getMilitary());
                    } else if (entityEvent instanceof DiplomacyEvent) {
                        out.writeByte((byte) 6);
                        DiplomacyEvent diplomacy = (DiplomacyEvent) entityEvent;
                        out.writeInt(diplomacy.getRecipient());
                        out.writeInt(diplomacy.getRequest().ordinal());
                    } else if (entityEvent instanceof CancelEvent) {
                        out.writeByte((byte) 7);
                        CancelEvent cancel = (CancelEvent) entityEvent;
                        out.writeInt(cancel.getRecipient());
                    } else if (entityEvent instanceof TradeEvent) {
                        out.writeByte((byte) 8);
                        TradeEvent trade = (TradeEvent) entityEvent;
                        out.writeInt(trade.getRecipient());
                        out.writeInt(trade.getSource());
                        out.writeInt(trade.getTarget());
                    } else if (entityEvent instanceof InquiryEvent) {
                        out.writeByte((byte) 9);
                        InquiryEvent inquiry = (InquiryEvent) entityEvent;
                        out.writeInt(inquiry.getInquiry());
                        out.writeBool(inquiry.isConfirm());
                    } else if (entityEvent instanceof MessageEvent) {
                        out.writeByte((byte) 10);
                        MessageEvent message = (MessageEvent) entityEvent;
                        out.writeInt(message.getRecipient());
                        out.writeString(message.getText());
                    } else if (entityEvent instanceof SupportEvent) {
                        out.writeByte((byte) 11);
                        SupportEvent support = (SupportEvent) entityEvent;
                        out.writeInt(support.getRecipient());
                        out.writeLong(support.getMoney());
                    } else if (entityEvent instanceof EspionageEvent) {
                        out.writeByte((byte) 12);
                        EspionageEvent espionage = (EspionageEvent) entityEvent;
                        out.writeInt(espionage.getObjective());
                        out.writeInt(espionage.getEspionage().ordinal());
                    } else if (entityEvent instanceof SabotageEvent) {
                        out.writeByte((byte) 13);
                        SabotageEvent sabotage = (SabotageEvent) entityEvent;
                        out.writeInt(sabotage.getObjective());
                        out.writeInt(sabotage.getSabotage().ordinal());
                    } else if (entityEvent instanceof GatherEvent) {
                        out.writeByte((byte) 14);
                        GatherEvent gather = (GatherEvent) entityEvent;
                        out.writeInt(gather.getProvince());
                        out.writeLong(gather.getMoney());
                    } else {
                        // An EntityEvent of a type not listed above ends serialization here; no
                        // entity id is written for it.
                        throw new IOException("Event not implemented: " + event);
                    }

                    // write entity Id
                    out.writeInt(entityEvent.getEntity());
                } else {
                    // Events outside the EntityEvent hierarchy get no trailing id, so the classes
                    // read creates for codes 32 and up must not be EntityEvent instances either.
                    if (event instanceof UpdateEvent) {
                        out.writeByte((byte) 32);
                    } else if (event instanceof IncomeEvent) {
                        out.writeByte((byte) 33);
                    } else if (event instanceof RulerEvent) {
                        out.writeByte((byte) 34);
                        RulerEvent ruler = (RulerEvent) event;
                        // The ruler's entity is written inline as its first field, mirroring the
                        // setEntity call in read.
                        out.writeInt(ruler.getEntity());
                        out.writeInt(ruler.getActor());
                        out.writeInt(ruler.getReAssigned());
                    } else if (event instanceof AnnounceEvent) {
                        out.writeByte((byte) 64);
                        AnnounceEvent announce = (AnnounceEvent) event;
                        out.writeString(announce.getText());
                    } else if (event instanceof PlagueEvent) {
                        out.writeByte((byte) 65);
                        PlagueEvent plague = (PlagueEvent) event;
                        out.writeFloat(plague.getEffect());
                    } else if (event instanceof EconomyEvent) {
                        out.writeByte((byte) 66);
                        EconomyEvent economy = (EconomyEvent) event;
                        out.writeLong(economy.getAdjustment());
                    } else {
                        // Any other event type, including a null element, fails here; null fails
                        // every instanceof test and lands in this branch.
                        throw new IOException("Event not implemented: " + event);
                    }
                }
            }
        } else {
            // write null
            out.writeBool(false);
        }
    }
}
