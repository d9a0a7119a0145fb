package com.elvovex.lib.base.gui.swing;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A self-repainting panel for simple games and animations. 
 */
public abstract class RenderPanel extends JPanel implements Runnable {
	
	// the default java logger
    private static Logger logger = Logger.getLogger("com.elvovex.lib"); 

    // the animation thread
	private Thread animator;
	
	// target time per frame (in nanoseconds)
	private long loopTime;
	
	// current FPS
    private int fps;
    private int fpsCounter;
    private long fpsTime;
	
    /**
     * Render FPS on/off.
     */
	private boolean renderFPS;
	
	/**
	 * Basic constructor setting the target FPS to the display refresh rate (30 if unknown).
	 */
	public RenderPanel() {
		// 30 FPS applies until the display rate is known; a failed or unknown query keeps it.
		this(30L);

		try {
	        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
	        GraphicsDevice device = environment.getDefaultScreenDevice();
	        DisplayMode currentMode = device.getDisplayMode();
	        int refreshRate = currentMode.getRefreshRate();
			if (refreshRate == DisplayMode.REFRESH_RATE_UNKNOWN) {
				logger.log(Level.INFO, "Display refresh rate unknown.");
			} else {
				setFPS(refreshRate);
				logger.log(Level.INFO, "Display refresh rate (FPS) found and set to: " + refreshRate + "hz");
			}
		} catch (Exception e) {
			// keep the default FPS
			logger.log(Level.WARNING, "Error querying the display refresh rate (using default).", e);
		}
	}

	/**
	 * Constructor setting the renderer FPS.
	 */
	public RenderPanel(long fps) {
		// set target
		setFPS(fps);
		
		// set colors
		setBackground(Color.BLACK);
		
		// setup layout/paint
	    setOpaque(true);
	    setLayout(null);
	    
	    // turn on double buffering for panel..
	    setDoubleBuffered(true);

	    // ignore paint messages from the OS (we repaint from our own thread)
	    setIgnoreRepaint(true);
	}

	/**
	 * Gets the target FPS.
	 */
	public long getFPS() {
		// FPS and loop time convert through nanoseconds per second; e.g. 60 FPS gives 16,666,666
		// ns per frame. A zero FPS divides by zero.
		return 1000000000L / loopTime;
	}

	/**
	 * Sets the target FPS.
	 */
	public void setFPS(long fps) {
		loopTime = 1000000000L / fps;
	}

	/**
	 * Retrieves the current FPS within over a 10 frames period.
	 */
	public int getActualFPS() {
		return fps;
	}

	/**
	 * Returns whether to render the set FPS value.
	 */
	public boolean isRenderFPS() {
		return renderFPS;
	}

	/**
	 * Sets whether render the set FPS value.
	 */
	public void setRenderFPS(boolean renderFPS) {
		this.renderFPS = renderFPS;
	}

	/**
	 * Adding this panel to a displayable container starts animation.
	 */
	@Override
    public void addNotify() {
    	super.addNotify();

		// The thread is started only once per show; removeNotify clears the field so a later add
		// starts a new one.
		if (animator == null) {
			animator = new Thread(this);
			animator.start();
		}
    }

	/**
	 * Removing this panel from its container stops animation.
	 */
	@Override
    public void removeNotify() {
		// Clearing the field ends the loop in run() after its current frame.
		animator = null;
    	super.removeNotify();
    }
	
	/**
	 * Animation thread.
	 */
    @Override
	public void run() {
		fpsCounter = 0;
		fpsTime = System.nanoTime();
    	
    	// Repainter
    	Runnable updater = new Runnable() {
    		public void run() {
        		repaint();
      		}
    	};

    	// time to next frame...
    	long nextLoop = System.nanoTime() + loopTime;
      
    	// this thread animates
      	Thread currentThread = Thread.currentThread();
      	// The loop runs only while this thread is still the animator, so removal or a new animator
      	// stops it.
      	while (currentThread == animator) {
      		try {
      	 		// must be run on dispatcher thread
      			SwingUtilities.invokeAndWait(updater);
       		
      			// sleep
      			long sleep = (nextLoop - System.nanoTime()) / 1000000L;
      			// The sleep is in whole milliseconds and the next deadline moves by one frame, so
      			// short oversleeps are caught up next frame.
      			if (sleep > 0) {
      				Thread.sleep(sleep);
            	    
            	    // set time for next frame
      				nextLoop += loopTime;
      			} else {
            	    // increase time for next frame
        			nextLoop += loopTime;

        			// for way behind schedule, give up...
        			if (nextLoop < System.nanoTime()) {
        				// When more than a frame behind, the schedule restarts from now instead of
        				// racing to catch up.
        				nextLoop = System.nanoTime();
        			}
      			}
      		} catch (InvocationTargetException e) {
      			logger.log(Level.SEVERE, "Render error.", e);
 			} catch (InterruptedException e) {
      			logger.log(Level.SEVERE, "Render error.", e);
 			}
      	}
    }
      
	/**
	 * Required update before painting.
	 */
    public abstract void update();
      
	/**
	 * Render to the surface.
	 */
    public abstract void render(Graphics g);

	/**
	 * Runs on the event dispatch thread, invoked from the animation thread.
	 */
    @Override
    public void paintComponent(Graphics g) {
    	// perform update (before super paint)
 		update();

 		// paint regular component façade
 		super.paintComponent(g);

		// perform render (after super paint)
 		render(g);
		
		// measure the actual FPS over 10 frames
	    fpsCounter++;
	    if (fpsCounter == 10) {
	    	// Ten frames over the elapsed nanoseconds; e.g. 10 frames in 200,000,000 ns gives 50
	    	// FPS.
	    	fps = (int) (fpsCounter * 1000000000L / (System.nanoTime() - fpsTime));
		    fpsCounter = 0;
		    fpsTime = System.nanoTime();
	    }
	    
	    if (renderFPS) {
	    	g.setFont(g.getFont().deriveFont(Font.BOLD, 12));
	    	g.setColor(Color.RED);
	    	g.drawString("FPS: " + fps, 10, 20);
	    }
    }

}
