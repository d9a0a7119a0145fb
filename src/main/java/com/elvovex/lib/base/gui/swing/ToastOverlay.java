/*
 * Shows a short message as a bold, light-coloured HTML text panel over a parent component and
 * hides it again after a delay. Each show call hides the previously shown toast, builds a new one,
 * makes it visible and records it in a static field. A low-priority background thread then sleeps
 * for the duration and hides the toast on the event dispatch thread. position() places the panel
 * inside the root pane from a four-part position string, and paintComponent stretches a nine-patch
 * image across the panel behind the text.
 */
package com.elvovex.lib.base.gui.swing;

import com.elvovex.lib.base.gui.swing.document.InternetTextPane;
import com.elvovex.lib.base.gui.swing.image.ImageConverter;
import com.elvovex.lib.base.gui.swing.image.NinePatch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/** A toast displays an informational detail in small bubble/popup style on screen. */
public class ToastOverlay extends PanelOverlay {

	/** Logger. */
	static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	/**
	 * Most recently shown toast, so the next show call can hide it first; the hide thread sets it
	 * back to null once its delay ends.
	 */
	static ToastOverlay active = null;

	// private constructor

	private String position;
	
	/**
	 * Non-opaque, so only the nine-patch painted in paintComponent shows behind the text; the
	 * empty border pads the text 7 pixels vertically and 12 horizontally inside that background.
	 */
	private ToastOverlay(Component parent, String message, String position) {
		super(parent);
		
		this.position = position;
		setOpaque(false);
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(7, 12, 7, 12));
		
		InternetTextPane textArea = new InternetTextPane();
		textArea.setOpaque(false);
		// The message is concatenated into the HTML as is, so any tags it contains are interpreted
		// rather than shown literally.
		textArea.addHTML("<font face=\"SansSerif\" size=\"12\" color=\"#f7f7f7\"><b>" + message + "</b></font>");
		add(textArea, BorderLayout.CENTER);
		// Fixes the size up front so position() can read getWidth and getHeight; the size is that
		// of the text plus the border.
		setSize(this.getPreferredSize());
	}
	
	// static methods

	public static void show(Component parent, String message) {
		// Default duration is 2500 milliseconds.
		show(parent, message, 2500);
	}
	
	public static void show(Component parent, String message, long duration) {
		// Default position: centred horizontally with no offset, and anchored to the top, moved 75
		// pixels down.
		show(parent, message, duration, "C:0:T:75");
	}
	
	/**
	 * Synchronized on the class, so concurrent callers replace the active toast one at a time;
	 * duration is in milliseconds, as passed to Thread.sleep.
	 */
	public static synchronized void show(Component parent, String message, final long duration, String position) {
		// Local copy shadows the static field; the field itself is overwritten below.
		ToastOverlay active = ToastOverlay.active;
		if (active != null) {
			// The older toast disappears at once, even though its own timer is still running and
			// will later call setVisible(false) on it again.
			active.setVisible(false);
		}
		
		final ToastOverlay toastOverlay = new ToastOverlay(parent, message, position);
		toastOverlay.setVisible(true);
		ToastOverlay.active = toastOverlay;
		
		// Hide the toast again after the given duration.
    	Thread thread = new Thread(new Runnable() {
    		public void run() {
    		    try {
    	            Thread.sleep(duration);
    	        } catch (InterruptedException e) {
    	            // An interrupt only ends the wait early; the toast is still hidden below.
    	            logger.log(Level.WARNING, "Error during sleep.", e);
    	        }
    		    
    	        ToastOverlay.active = null;
    	        // The visibility change is posted to the event dispatch thread because Swing
    	        // components are meant to be changed only there.
    	        SwingUtilities.invokeLater(new Runnable() {
    	        	public void run() {
    	        	    toastOverlay.setVisible(false);
    	        	}
    	        });
    		}
    	});
    	thread.setPriority(Thread.MIN_PRIORITY);
    	thread.start();
	}
	
	@Override
	protected void position() {
		// Without a root pane the location is left unchanged.
		JRootPane root = SwingUtilities.getRootPane(this);
		if (root != null) {
			int rootW = root.getWidth();
			int rootH = root.getHeight();

			int w = getWidth();
			int h = getHeight();
		
			int x = 0;
			int y = 0;
			
			// Expects "H:dx:V:dy", with H one of L, C, R and V one of T, C, B; an unknown anchor
			// leaves 0, same as L or T. Fewer than four parts throws
			// ArrayIndexOutOfBoundsException, and a non-integer offset throws
			// NumberFormatException.
			String[] parts = position.split(":");
			if (parts[0].equals("L")) {
				x = 0;
			} else if (parts[0].equals("C")) {
				// Example: root width 800, toast width 200 gives x = 300.
				x = (rootW - w) / 2;
			} else if (parts[0].equals("R")) {
				x = rootW - w;
			}
			
			x += Integer.parseInt(parts[1]);
			// Clamps to the root pane: with root width 800 and toast width 200, an offset pushing
			// x to 650 is pulled back to 600, and -20 becomes 0.
			if (x < 0) {
				x = 0;
			} else if (x >= rootW - w) {
				x = rootW - w;
			}
			
			if (parts[2].equals("T")) {
				y = 0;
			} else if (parts[2].equals("C")) {
				y = (rootH - h) / 2;
			} else if (parts[2].equals("B")) {
				y = rootH - h;
			}
			
			// Example with the default "C:0:T:75", root height 600 and toast height 40: y = 0 + 75
			// = 75, which is below 560, so it is kept.
			y += Integer.parseInt(parts[3]);
			if (y < 0) {
				y = 0;
			} else if (y >= rootH - h) {
				// For example "B:20" gives 560 + 20 = 580, which is pulled back to 560 so the
				// toast stays fully inside.
				y = rootH - h;
			}
			
			setLocation(x, y);
		}
	}

    // define the rounded border
   	private static final byte[] BACKGROUND_DATA = new byte[] {
   		31,(byte)139,8,0,0,0,0,0,0,0,(byte)237,87,(byte)207,(byte)139,82,81,20,(byte)190,62,95,
   		(byte)153,98,4,78,(byte)142,(byte)179,40,5,(byte)131,24,48,92,8,(byte)130,81,(byte)211,(byte)180,(byte)200,69,
   		(byte)139,(byte)156,101,(byte)139,(byte)145,(byte)193,64,25,(byte)144,38,(byte)162,(byte)161,102,118,109,2,
   		(byte)179,(byte)141,(byte)196,(byte)136,33,(byte)214,38,(byte)210,(byte)241,71,41,40,90,104,102,(byte)234,
   		(byte)144,(byte)134,(byte)224,31,18,(byte)244,55,(byte)216,57,116,30,(byte)201,(byte)237,61,127,(byte)245,
   		(byte)168,69,115,(byte)225,(byte)131,(byte)185,111,(byte)238,(byte)247,125,103,(byte)238,(byte)143,115,(byte)206,(byte)188,(byte)253,(byte)206,
   		78,(byte)236,(byte)137,(byte)204,(byte)202,(byte)172,15,31,48,97,(byte)243,(byte)230,(byte)173,122,(byte)224,(byte)226,(byte)163,
   		111,(byte)229,(byte)180,(byte)192,(byte)216,(byte)254,125,(byte)198,(byte)180,79,(byte)216,104,52,(byte)154,21,
   		35,(byte)198,(byte)216,36,(byte)204,(byte)163,117,(byte)140,127,0,110,104,0,112,17,(byte)152,8,(byte)208,
   		1,78,1,(byte)244,0,(byte)131,2,(byte)244,(byte)180,70,71,28,(byte)129,52,126,27,10,
   		(byte)190,(byte)184,86,(byte)139,58,78,(byte)167,(byte)243,118,(byte)179,(byte)217,(byte)140,116,(byte)187,(byte)221,76,(byte)191,(byte)223,
   		63,(byte)236,(byte)245,122,(byte)211,(byte)240,(byte)172,(byte)213,106,109,(byte)149,74,(byte)165,(byte)179,102,(byte)179,(byte)217,
   		72,49,104,121,127,25,95,13,(byte)197,122,33,(byte)153,76,(byte)190,(byte)254,10,
   		99,56,28,46,(byte)130,67,(byte)136,(byte)213,29,10,(byte)133,(byte)150,104,47,(byte)196,113,111,25,
   		95,(byte)140,(byte)237,(byte)140,(byte)215,(byte)235,125,55,24,12,(byte)144,(byte)223,(byte)203,100,50,29,(byte)159,
   		(byte)207,(byte)215,118,56,28,(byte)179,0,(byte)215,34,7,(byte)185,21,(byte)240,(byte)190,100,(byte)177,
   		88,(byte)150,(byte)201,91,(byte)171,(byte)224,(byte)171,(byte)161,125,(byte)217,(byte)172,86,(byte)171,(byte)200,(byte)251,
   		(byte)146,74,(byte)165,62,27,12,(byte)134,22,124,(byte)155,7,(byte)200,65,46,106,
   		(byte)236,71,(byte)163,(byte)209,85,(byte)248,(byte)182,68,(byte)218,26,25,95,(byte)188,7,(byte)167,1,
   		(byte)207,(byte)225,(byte)140,(byte)144,(byte)131,(byte)177,(byte)207,(byte)235,41,1,(byte)185,(byte)168,(byte)145,(byte)134,(byte)177,
   		6,115,27,(byte)192,72,119,(byte)141,(byte)247,21,41,(byte)174,55,(byte)237,118,27,
   		57,109,(byte)151,(byte)203,(byte)181,(byte)168,47,114,81,(byte)163,86,44,22,55,96,
   		(byte)238,32,109,(byte)145,124,(byte)199,(byte)243,(byte)219,73,(byte)248,113,5,(byte)144,(byte)161,(byte)191,87,13,
   		(byte)223,122,62,(byte)159,(byte)223,(byte)130,(byte)185,(byte)155,(byte)180,(byte)209,(byte)131,(byte)207,(byte)171,(byte)184,(byte)255,(byte)231,
   		0,89,120,59,106,(byte)249,54,(byte)192,119,27,(byte)230,87,72,91,39,(byte)227,(byte)139,(byte)239,(byte)254,60,
   		32,(byte)215,104,52,(byte)212,(byte)242,(byte)253,(byte)152,(byte)203,(byte)229,(byte)194,48,(byte)191,70,(byte)218,122,5,95,
   		(byte)171,(byte)202,(byte)190,(byte)205,108,54,123,23,(byte)230,(byte)235,(byte)164,125,(byte)236,(byte)251,127,(byte)248,(byte)142,(byte)231,
   		(byte)141,(byte)191,(byte)229,(byte)203,(byte)231,43,(byte)233,29,(byte)165,42,(byte)149,(byte)138,90,121,(byte)178,(byte)154,72,
   		36,(byte)248,119,(byte)196,(byte)251,74,121,99,55,22,(byte)139,(byte)169,85,23,(byte)210,(byte)193,96,
   		(byte)144,(byte)207,27,(byte)188,(byte)175,(byte)148,39,47,(byte)155,76,(byte)166,58,(byte)229,(byte)202,63,(byte)169,
   		(byte)131,71,(byte)181,90,(byte)237,(byte)169,78,(byte)167,(byte)227,(byte)243,(byte)164,82,93,(byte)192,28,30,(byte)240,
   		120,60,(byte)239,(byte)203,(byte)229,(byte)242,(byte)162,117,(byte)191,3,(byte)231,(byte)250,(byte)202,110,(byte)183,(byte)239,(byte)129,
   		(byte)150,92,93,(byte)144,(byte)171,(byte)131,54,0,(byte)214,(byte)174,59,(byte)162,40,(byte)190,12,(byte)135,
   		(byte)195,31,(byte)226,(byte)241,120,(byte)167,80,40,116,33,(byte)215,30,65,(byte)222,(byte)155,(byte)132,79,
   		112,70,21,(byte)191,(byte)223,(byte)255,66,16,(byte)132,(byte)199,24,63,105,(byte)217,72,91,(byte)174,14,74,
   		117,31,(byte)227,(byte)194,90,125,(byte)131,120,24,115,4,16,3,28,0,(byte)226,10,
   		56,(byte)160,53,17,(byte)226,4,72,99,90,(byte)221,(byte)199,79,(byte)216,(byte)139,96,79,(byte)178,
   		76,(byte)235,(byte)215,104,(byte)159,(byte)240,(byte)140,(byte)240,126,(byte)224,(byte)155,(byte)216,1,(byte)220,(byte)227,(byte)176,67,
   		(byte)191,(byte)219,(byte)166,(byte)181,27,(byte)196,93,37,(byte)173,73,125,14,99,(byte)191,(byte)250,58,
   		3,(byte)197,104,(byte)163,(byte)179,(byte)193,123,113,(byte)149,(byte)253,124,(byte)135,(byte)215,21,(byte)176,78,107,(byte)220,
   		(byte)196,(byte)177,(byte)145,(byte)198,44,125,(byte)157,(byte)228,(byte)173,(byte)165,125,49,18,23,(byte)239,34,(byte)190,
   		3,43,(byte)233,(byte)201,(byte)193,74,107,86,(byte)136,51,79,31,59,62,(byte)248,(byte)190,
   		125,52,5,114,(byte)255,11,40,(byte)245,(byte)237,63,0,
   		70,71,(byte)241,(byte)160,49,14,0,0
   	};
   	/**
   	 * Built once when the class loads, from bytes handed to
   	 * ImageConverter.compressedByteArrayToImage, and shared by every toast.
   	 */
   	private static final NinePatch BACKGROUND = new NinePatch(ImageConverter.compressedByteArrayToImage(BACKGROUND_DATA));
	
	@Override
	public void paintComponent(Graphics g) {
		// Only the nine-patch is drawn here, scaled to the panel's current bounds; the text pane
		// child is painted on top of it afterwards by the normal Swing paint sequence.
		BACKGROUND.paint((Graphics2D)g, new Rectangle(0, 0, getWidth(), getHeight()));
	}
	
}
