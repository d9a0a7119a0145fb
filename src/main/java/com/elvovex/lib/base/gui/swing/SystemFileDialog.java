/*
 * Opens the platform file dialog in load or save mode, as the constructor flag asks. It joins the
 * chosen directory and file name into a File.
 */
package com.elvovex.lib.base.gui.swing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Wrapper class for the system file dialog. 
 *
 */
public class SystemFileDialog extends FileDialog {

	public SystemFileDialog(Component parent, boolean open) {
		// The parent's window ancestor must be a Frame for this cast to succeed.
		super((Frame)SwingUtilities.getWindowAncestor(parent));
		init(open);
	}

	public SystemFileDialog(Dialog dialog, boolean open) {
		super(dialog);
		init(open);
	}
	
	public File getChosenFile() {
		// This returns null when no file was chosen.
		return (getFile() != null) ? new File(getDirectory() + getFile()) : null;
	}
	
	private void init(boolean open) {
		setMode(open ? FileDialog.LOAD : FileDialog.SAVE);
	}

}
