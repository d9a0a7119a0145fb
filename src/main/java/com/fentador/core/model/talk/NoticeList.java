/*
 * Keeps notices in roughly turn order. getNoticesForTurn returns a new list with the notices for
 * one turn. Incoming notices are always appended to the end. Outgoing notices are placed after the
 * last notice from an earlier turn, or after the last same-turn notice from the same sender.
 */
package com.fentador.core.model.talk;

import com.fentador.core.model.player.Entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeList extends ArrayList<Notice> implements Serializable {

  public NoticeList getNoticesForTurn(int turn) {
    NoticeList notices = new NoticeList();
    for (int i = 0; i < size(); i++) {
      if (this.get(i).getTurn() == turn) {
        notices.add(this.get(i));
      }
    }
    return notices;
  }

  public void addOutgoing(Notice notice) {
    // find a good spot!
    Entity sender = notice.getSender();
    int turn = notice.getTurn();
    // Scans from the end. For turns [1, 2, 2] and a turn-2 notice whose sender has no turn-2
    // entry, the scan reaches turn 1 and inserts at index 1. Senders are compared by identity, and
    // an empty list gets index 0.
    for (int i = this.size() - 1; i >= 0; --i) {
      Notice n = this.get(i);
      if (n.getTurn() < turn) {
        add(i + 1, notice);
        return;
      } else if ((n.getTurn() == turn) && (n.getSender() == sender)) {
        add(i + 1, notice);
        return;
      }
    }
    add(0, notice);
  }

  public void addIncoming(Notice notice) {
    // always add!
    add(notice);
  }

}
