/*
 * Sets up the Bitronix transaction manager and a JNDI context served by Bitronix. The constructor
 * writes the shared Bitronix configuration before it first calls getTransactionManager, so those
 * settings are in place when the manager starts. It then creates the context and starts the
 * manager. close shuts the manager down and drops the context, and getInitialContext returns the
 * context created in the constructor.
 */
package com.elvovex.lib.base.db.bitronix;

import bitronix.tm.BitronixTransactionManager;
import bitronix.tm.Configuration;
import bitronix.tm.TransactionManagerServices;

import com.elvovex.lib.base.db.TransactionHandler;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Bitronix Transaction Handler
 */
public class BitronixTransactionHandler implements TransactionHandler {

    private static Logger logger = Logger.getLogger("com.elvovex.lib");

    private Context initialContext = null;
    
    public BitronixTransactionHandler(String serverId, String path) throws NamingException {
        // bitronix configuration
        Configuration conf = TransactionManagerServices.getConfiguration();
        
        // Null arguments keep the Bitronix defaults; path is joined directly to the log file
        // names, so "logs/" gives "logs/btm1.tlog" and a missing trailing separator merges it into
        // the file name.
        if (serverId != null) {
            conf.setServerId(serverId);
        }
        if (path != null) {
            conf.setLogPart1Filename(path + "btm1.tlog");
            conf.setLogPart2Filename(path + "btm2.tlog");
        }
        // Turns off the warning for transactions with no resources and JMX registration, and skips
        // corrupted transaction logs instead of failing.
        conf.setWarnAboutZeroResourceTransaction(false);
        conf.setDisableJmx(true);
        conf.setSkipCorruptedLogs(true);

        // context
        Hashtable<String,String> env = new Hashtable<String,String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "bitronix.tm.jndi.BitronixInitialContextFactory");
        this.initialContext = new InitialContext(env);
        
        // transaction manager
        TransactionManagerServices.getTransactionManager();
    }
    
    /**
     * Uses the default server id and log file locations.
     */
    public BitronixTransactionHandler() throws NamingException {
        this(null, null);
    }
    
    @Override
    public void close() {
        // The manager comes from the static TransactionManagerServices, so shutting it down
        // affects every user of it in the JVM.
        BitronixTransactionManager btm = TransactionManagerServices.getTransactionManager();
        btm.shutdown();
        this.initialContext = null;
        
        // trigger garbage collection
        try {
            // Two collection passes, each followed by a half-second pause, make close take about a
            // second; an interruption is only logged.
            System.gc();
            Thread.sleep(500);
            System.gc();
            Thread.sleep(500);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "Error during sleep.", e);
        }
    }
    
    @Override
    public Context getInitialContext() {
        return this.initialContext;
    }
}
