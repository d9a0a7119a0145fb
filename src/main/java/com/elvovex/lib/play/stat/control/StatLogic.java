/*
 * Runs one stats update inside a single transaction and supplies the stats engine with the
 * adapters it needs. update wraps engine.update in begin and commit, and passes a fresh
 * StatStoreImpl that forwards every lookup back to this object's fields. The trigger field holds
 * the time after which StatUpdater, which polls getTrigger every 30 seconds, calls update again.
 * The engine moves that time forward through the store's trigger method.
 */
package com.elvovex.lib.play.stat.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.play.stat.model.StatEngine;
import com.elvovex.lib.play.stat.model.StatStore;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;
import java.util.Map;

public class StatLogic {
  
  private UserAdapter userAdapter;
  private ProductAdapter productAdapter;
  /**
   * Keyed adapters are looked up by long key, and a key with no entry yields null from the getters
   * below.
   */
  private Map<Long,ValueAdapter> valueAdapters;
  private Map<Long,EventAdapter> eventAdapters;
  private Map<Long,ScoreAdapter> scoreAdapters;
  private Map<Long,HonorAdapter> honorAdapters;
  private RecordAdapter recordAdapter;
  private PropertyAdapter localAdapter;
  private PropertyAdapter globalAdapter;
  private UserNotifier userNotifier;

  /**
   * Starts at construction time, so the first StatUpdater poll after construction finds it already
   * passed and runs an update. If the engine never calls trigger, the value stays in the past and
   * every 30-second poll runs another update.
   */
  private DateTime trigger;
  private StatEngine engine; 

  public StatLogic(UserAdapter userAdapter, UserNotifier userNotifier, ProductAdapter productAdapter, Map<Long,ValueAdapter> valueAdapters, Map<Long,EventAdapter> eventAdapters, Map<Long,ScoreAdapter> scoreAdapters, Map<Long,HonorAdapter> honorAdapters, RecordAdapter recordAdapter, PropertyAdapter localAdapter, PropertyAdapter globalAdapter, StatEngine engine) {
    this.userAdapter = userAdapter;
    this.productAdapter = productAdapter;
    this.valueAdapters = valueAdapters;
    this.eventAdapters = eventAdapters;
    this.scoreAdapters = scoreAdapters;
    this.honorAdapters = honorAdapters;
    this.recordAdapter = recordAdapter;
    this.localAdapter = localAdapter;
    this.globalAdapter = globalAdapter;
    this.userNotifier = userNotifier;
    this.trigger = new DateTime(); // default to current time
    this.engine = engine;
  }
  
  /**
   * Builds a new wrapper for each update call; it keeps only a reference back to this object and
   * reads the fields at the moment they are asked for.
   */
  private StatStore getStore() { 
    return new StatStoreImpl(this); 
  }
  
  /**
   * Static nested class, so the owning StatLogic is passed in explicitly; each method delegates
   * one-to-one, and trigger is the only one that writes state.
   */
  static class StatStoreImpl implements StatStore {
    private StatLogic logic;
    
    public StatStoreImpl(StatLogic logic) {
      this.logic = logic;
    }

    /**
     * The engine calls this during update, and the new value is what StatUpdater compares against
     * on its next poll.
     */
    public void trigger(DateTime dateTime) throws IOException {
      logic.setTrigger(dateTime);
    }
    
    public UserAdapter getUserAdapter() throws IOException {
      return logic.getUserAdapter();
    }

    public UserNotifier getUserNotifier() throws IOException {
      return logic.getUserNotifier();
    }

    public ProductAdapter getProductAdapter() throws IOException {
      return logic.getProductAdapter();
    }

    public ValueAdapter getValueAdapter(long key) throws IOException {
      return logic.getValueAdapter(key);
    }

    public EventAdapter getEventAdapter(long key) throws IOException {
      return logic.getEventAdapter(key);
    }
    
    public ScoreAdapter getScoreAdapter(long key) throws IOException {
      return logic.getScoreAdapter(key);
    }
    
    public HonorAdapter getHonorAdapter(long key) throws IOException {
      return logic.getHonorAdapter(key);
    }

    public RecordAdapter getRecordAdapter() throws IOException {
      return logic.getRecordAdapter();
    }

    public PropertyAdapter getLocalAdapter() throws IOException {
      return logic.getLocalAdapter();
    }

    public PropertyAdapter getGlobalAdapter() throws IOException {
      return logic.getGlobalAdapter();
    }
  }
  
  // adapter getter methods
  
  public UserAdapter getUserAdapter() throws IOException {
    return userAdapter;
  }
  
  public UserNotifier getUserNotifier() throws IOException {
    return userNotifier;
  }

  public ProductAdapter getProductAdapter() throws IOException {
    return productAdapter;
  }
  
  public ValueAdapter getValueAdapter(long key) throws IOException {
    // Map.get on an autoboxed key, so an absent key returns null rather than throwing.
    return valueAdapters.get(key);
  }
  
  public EventAdapter getEventAdapter(long key) throws IOException {
    return eventAdapters.get(key);
  }
  
  public ScoreAdapter getScoreAdapter(long key) throws IOException {
    return scoreAdapters.get(key);
  }
  
  public HonorAdapter getHonorAdapter(long key) throws IOException {
    return honorAdapters.get(key);
  }
  
  public RecordAdapter getRecordAdapter() throws IOException {
    return recordAdapter;
  }
  
  public PropertyAdapter getLocalAdapter() throws IOException {
    return localAdapter;
  }

  public PropertyAdapter getGlobalAdapter() throws IOException {
    return globalAdapter;
  }

  
  /**
   * The engine's work and the commit share one transaction. A StatException rolls back and reaches
   * the caller, where StatUpdater records it through the record adapter. Any other exception,
   * including an IOException from begin or commit, is handed to rollback(e) instead.
   */
  public void update() throws StatException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try { 
      ut.begin();

      engine.update(getStore());
      
      // done
      ut.commit();
      
    } catch (StatException e) { 
      ut.rollback();
      throw e;
      
    } catch (Exception e) { 
      ut.rollback(e);
    }
  }
  
  /** Gets the next trigger time. */
  DateTime getTrigger() throws IOException {
    return trigger;
  }
  
  /** Sets the next trigger time. */
  void setTrigger(DateTime trigger) throws IOException {
    this.trigger = trigger;
  }
  
  /**
   * StatUpdater uses this as the source name when it records a StatException.
   */
  public String getName() {
    return "Stat";
  }

}
