/*
 * Reports Swing repaint and revalidation requests made off the event dispatch thread by printing a
 * warning and a stack dump before passing each request to the standard RepaintManager.
 */
package com.elvovex.lib.disp.gui.repaint;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class ThreadCheckingRepaintManager extends RepaintManager {

	ThreadCheckingRepaintManager() {
	}
	
	private void checkThread() {
		if (!SwingUtilities.isEventDispatchThread()) {
			final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			
			// Frame 4 is two frames above the overriding method (0 getStackTrace, 1 checkThread, 2
			// override, 3 its caller); calls reached through a method named repaint are not
			// reported.
			if (stackTraceElements.length <= 4 || !stackTraceElements[4].getMethodName().equals("repaint")) { // make sure not from the repaint method
				System.out.println("Wrong Thread (not EDT):");
				Thread.dumpStack();
			}
		}
	}

	@Override
	public void addInvalidComponent(JComponent jComponent) {
		checkThread();
		super.addInvalidComponent(jComponent);
	}

	@Override
	public void addDirtyRegion(JComponent jComponent, int x, int y, int w, int h) {
		checkThread();
		super.addDirtyRegion(jComponent, x, y, w, h);
	}

}
