/*
 * Sets a pnuts script on a ScriptEditorPanel and edits it through the panel's text area. The edit
 * must reach the same Script object at once, and the script's language must stay unchanged.
 */
package com.elvovex.lib.exec.script.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elvovex.lib.exec.script.model.Language;
import com.elvovex.lib.exec.script.model.Script;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

public class TestScriptEditorPanel {

	@Test
	public void testEditsReachTheScript() {
		ScriptEditorPanel panel = new ScriptEditorPanel();
		Script script = new Script();
		script.setLang(Language.PNUTS.getName());
		script.setCode("println(1)");
		panel.setScript(script);

		// The text area is found by position: child 1 of the panel must be a scroll pane around
		// it, so a change in the panel's layout breaks this cast.
		JTextArea code = (JTextArea)((JScrollPane)panel.getComponent(1)).getViewport().getView();
		assertEquals("println(1)", code.getText());
		code.setText("println(2)");
		assertSame(script, panel.getScript());
		assertEquals("println(2)", script.getCode());
		assertEquals("pnuts", script.getLang());
	}

}
