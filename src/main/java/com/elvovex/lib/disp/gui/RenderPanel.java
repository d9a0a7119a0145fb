/*
 * Drives a fixed-rate animation loop for a Swing panel. Adding the panel to a displayable
 * hierarchy starts a background thread that asks the event thread to repaint, then sleeps until
 * the next frame deadline. Each paint calls the subclass update, paints the background, calls
 * render, and every ten frames recomputes the measured frame rate, which can be drawn in red.
 * Removing the panel clears the animator field, and that ends the loop.
 */
package com.elvovex.lib.disp.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class RenderPanel extends JPanel implements Runnable {
  
  private static Logger logger = Logger.getLogger("com.elvovex.lib");
  
  private Thread animator;
  
  // timing
  private int fps;
  private int fpsCounter;
  private long fpsTime;
  private long loopTime;
  private boolean renderFPS;
  
  public RenderPanel() {
    // 25 fps default
    this(25);
  }

  public RenderPanel(long fps) {
    setFPS(fps);
    
    // display
    setBackground(Color.BLACK);
    setOpaque(true);
    setLayout(null);
    
    // performance
    setDoubleBuffered(true);
    setIgnoreRepaint(true);
  }

  public long getFPS() {
    return 1000000000 / loopTime;
  }
  
  public void setFPS(long fps) {   
    // Frame period in nanoseconds; for example, 25 fps gives 40,000,000 ns. An fps of zero throws
    // ArithmeticException.
    loopTime = 1000000000 / fps;   
  }
  
  public int getActualFPS() {
    return fps;
  }
  
  public boolean isRenderFPS() {
    return renderFPS;
  }
  
  public void setRenderFPS(boolean renderFPS) {
    this.renderFPS = renderFPS;
  }

  public void addNotify() {
    super.addNotify();

    if (animator == null) {
      animator = new Thread(this);
      animator.start();
    }
  }
  
  public void removeNotify() {
    animator = null;
    super.removeNotify();
  }
  
  public void run() {
    // loop
    fpsCounter = 0;
    fpsTime = System.nanoTime();
    final Runnable updater = new Runnable() {
      public void run() {
        repaint();
      }
    };
    long nextLoop = System.nanoTime() + loopTime;
    Thread currentThread = Thread.currentThread();
    // The loop stops once removeNotify sets animator to null, because this thread then no longer
    // matches it.
    while (currentThread == animator) {
      try {
        // Blocks until repaint has been called on the event thread, so the loop does not run ahead
        // of that thread.
        SwingUtilities.invokeAndWait(updater);
        // Time left until the deadline, converted from nanoseconds to milliseconds for
        // Thread.sleep.
        long sleep = (nextLoop - System.nanoTime()) / 1000000;
        if (sleep > 0) {
          // wait to maintain specified frame rate
          Thread.sleep(sleep);
          nextLoop += loopTime;
        }
        else {
          nextLoop += loopTime;
          // If the loop is more than a whole period late, the schedule restarts from now instead
          // of firing back-to-back frames to catch up.
          if (nextLoop < System.nanoTime()) {
            // we are behind schedule... try to get back
            nextLoop = System.nanoTime();
          }
        }
      }
      catch (InvocationTargetException ie) {
        logger.log(Level.SEVERE, "Render error.", ie);
      }
      catch (InterruptedException ne) {
        logger.log(Level.SEVERE, "Render error.", ne);
      }
    }
  }
  
  public void paintComponent(Graphics g) {
    update();
    super.paintComponent(g);
    render(g);
    
    // calculate and display frame rate
    ++fpsCounter;
    if (fpsCounter == 10) {
      // Ten frames divided by the elapsed nanoseconds; for example, 10 frames in 400,000,000 ns
      // gives 25.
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
  
  /**
   * Renders this frame.
   */
  public abstract void render(Graphics g);
  
  /**
   * Updates the frame.
   */
  public abstract void update();
    
}
