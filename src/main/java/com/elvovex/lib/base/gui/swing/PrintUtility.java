/*
 * Prints an AWT component through a PrinterJob, only after the user confirms the print dialog. The
 * static entry points build a portrait page format by default and a short-lived instance holding
 * the component. A component that is itself Printable prints itself; otherwise this instance
 * slices the component into pages fitted to the page width.
 */
package com.elvovex.lib.base.gui.swing;

import com.elvovex.lib.text.translate.Translator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Printing utilities.
 */

public class PrintUtility implements Printable {

	// the panel
	private Component component;
	
	private PrintUtility(Component component)
	{
		this.component = component;
	}
	
	/**
	 * Prompts user to print given component.
	 */
	public static void print(Component component) throws PrinterException {
		PageFormat pf = new PageFormat();
		pf.setOrientation(PageFormat.PORTRAIT);
		
		PrintUtility.print(component, pf);
	}
	
	/**
	 * Prompts user to print given component.
	 */
	public static void print(Component component, PageFormat pf) throws PrinterException {
		new PrintUtility(component).print(pf);
	}
	
	/**
	 * Prompts user to print given component.
	 */
	private void print(PageFormat pf) throws PrinterException {
		PrinterJob job = PrinterJob.getPrinterJob();
	    job.setJobName(Translator.getString("label.Document[i18n]: Document"));

	    // set printable...
	    if (component instanceof Printable) {
	    	job.setPrintable((Printable) component, pf);
	    } else {
	    	job.setPrintable(this, pf);
	    }
	    
	    // show print dialog
	    if (job.printDialog()) {
	    	job.print();
	    }
	}
	
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		Graphics2D g2 = (Graphics2D) g;
		Dimension size = component.getSize();
		double panelWidth = size.width;
		double panelHeight = size.height;
		double pageHeight = pf.getImageableHeight();
		double pageWidth = pf.getImageableWidth();
		// Fits the component's width to the imageable width; e.g. a 1000x3000 component on a
		// 500x700 area gives scale 0.5, so 1500 scaled units need ceil(1500/700) = 3 pages.
		double scale = pageWidth/panelWidth;
		int totalNumPages = (int)Math.ceil(scale * panelHeight / pageHeight);
		int result = NO_SUCH_PAGE;
		
		if (pageIndex >= totalNumPages) {
			return NO_SUCH_PAGE;
		} else {
			g2.translate(pf.getImageableX(), pf.getImageableY());
			// Applied before scaling, so the shift is in page units and page n shows the n-th
			// page-height slice.
			g2.translate(0, -pageIndex * pageHeight);
			g2.scale(scale, scale);
			component.paint(g2);
			result = PAGE_EXISTS;
		} 

		return result;
	}

}
