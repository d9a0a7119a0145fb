/*
 * Swing frame that holds one ScriptEditorPanel in the centre of a BorderLayout and passes
 * getScript and setScript straight through to it. Closing the frame ends the whole JVM. main opens
 * a 600 by 400 window centred on screen, loaded with a fresh Script whose language is PNUTS, to
 * try out the editor component by hand.
 */
package com.elvovex.lib.exec.script.view;

import com.elvovex.lib.exec.script.model.Language;
import com.elvovex.lib.exec.script.model.Script;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFrame;

public class ScriptEditorWindow extends JFrame {

    private ScriptEditorPanel editorPanel;

    public ScriptEditorWindow() {
        super();

        setTitle("Script Editor");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().setBackground(Color.BLACK);
        getContentPane().setLayout(new BorderLayout());

        editorPanel = new ScriptEditorPanel();
        getContentPane().add(editorPanel, BorderLayout.CENTER);
    }

    public Script getScript() {
        return editorPanel.getScript();
    }

    public void setScript(Script script) {
        editorPanel.setScript(script);
    }

    public static void main(String[] args) {
        ScriptEditorWindow window = new ScriptEditorWindow();
        window.setSize(600, 400);
        // Passing null centres the window on the screen.
        window.setLocationRelativeTo(null);

        // script to set up for component test:
        Script script = new Script();
        // The language is stored on the script as its name string, not as the enum value.
        script.setLang(Language.PNUTS.getName());
        window.setScript(script);

        // show the window
        window.setVisible(true);
    }

}
