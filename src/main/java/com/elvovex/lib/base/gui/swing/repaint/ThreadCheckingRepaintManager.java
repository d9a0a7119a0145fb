/*
 * Swing repaint manager that reports any invalidation or dirty-region request made off the event
 * dispatch thread, printing a message and a stack dump to standard output. Both overrides run the
 * check first and then pass the request on unchanged, so a report never stops the repaint.
 */
package com.elvovex.lib.base.gui.swing.repaint;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

// activate with: RepaintManager.setCurrentManager(new ThreadCheckingRepaintManager());

public class ThreadCheckingRepaintManager extends RepaintManager {
	
	/**
	 * Package-private, so only code in this package can create an instance.
	 */
	ThreadCheckingRepaintManager() {
	}

	private void checkThread() {
	    if (!SwingUtilities.isEventDispatchThread()) {
	        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
	        // calls coming in through repaint() are not reported
	        if (stackTraceElements.length <= 4 || !stackTraceElements[4].getMethodName().equals("repaint")) {
	        	System.out.println("Wrong Thread (not EDT):");
	        	Thread.dumpStack();
	        }
	    }
	}
	
	@Override
	public void addInvalidComponent(JComponent component) {
	    checkThread();
	    super.addInvalidComponent(component);
	}
	
	@Override
	public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
	    checkThread();
	    super.addDirtyRegion(component, x, y, w, h);
	}

}
