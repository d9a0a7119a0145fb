/*
 * Callback view that StatLogic hands to a StatEngine during each update. The engine reads its data
 * adapters through it and calls trigger to set the time after which the updater runs the next
 * update. Keyed getters look up one adapter per long key, and StatLogic's implementation returns
 * null for an unregistered key.
 */
package com.elvovex.lib.play.stat.model;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

/**
 * Callback...
 *
 */
public interface StatStore {
  
  /** Sets (a possibly new) trigger. */
  void trigger(DateTime dateTime) throws IOException;

  UserAdapter getUserAdapter() throws IOException;

  UserNotifier getUserNotifier() throws IOException;
  
  ProductAdapter getProductAdapter() throws IOException;

  /**
   * The key selects one entry from StatLogic's map of value adapters; the event, score and honor
   * getters use the same scheme.
   */
  ValueAdapter getValueAdapter(long key) throws IOException;  
  
  EventAdapter getEventAdapter(long key) throws IOException;  
  
  ScoreAdapter getScoreAdapter(long key) throws IOException;  

  HonorAdapter getHonorAdapter(long key) throws IOException;  

  RecordAdapter getRecordAdapter() throws IOException;

  PropertyAdapter getLocalAdapter() throws IOException;
  
  PropertyAdapter getGlobalAdapter() throws IOException;
  
}
