/*
 * Shows a script in a label and a monospaced text area; setScript loads the view from a Script,
 * and getScript writes the edited text back into that same object.
 */
package com.elvovex.lib.exec.script.view;

import com.elvovex.lib.exec.script.model.Script;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits the code of a script; the script's language is shown above the code.
 */
public class ScriptEditorPanel extends JPanel {

	private Script script;

	private JLabel languageLabel;
	private JTextArea codeArea;

	public ScriptEditorPanel() {
		setOpaque(false);
		setLayout(new BorderLayout(0, 4));

		languageLabel = new JLabel();
		languageLabel.setForeground(Color.LIGHT_GRAY);
		add(languageLabel, BorderLayout.NORTH);

		codeArea = new JTextArea();
		codeArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		codeArea.setTabSize(4);
		add(new JScrollPane(codeArea), BorderLayout.CENTER);

		// Starting with an empty Script means getScript never returns null, even before setScript
		// is called.
		setScript(new Script());
	}

	/**
	 * Returns the script with the code as edited.
	 */
	public Script getScript() {
		// The held object is changed in place, so the Script the caller passed to setScript also
		// sees the new code.
		script.setCode(codeArea.getText());
		return script;
	}

	public void setScript(Script script) {
		this.script = script;
		// A null language or null code shows as empty text rather than the word null.
		languageLabel.setText("Language: " + (script.getLang() != null ? script.getLang() : ""));
		codeArea.setText(script.getCode() != null ? script.getCode() : "");
		// Puts the caret at the start so the view opens at the top of the code.
		codeArea.setCaretPosition(0);
	}

}
