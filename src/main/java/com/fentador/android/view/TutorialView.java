/*
 * Shows one tutorial step at a time in a strip pinned to the top or bottom of its parent. setup
 * creates a Tutorial, registers this view as its listener, optionally loads a fixed list of steps,
 * and wires the tutorial button to advance it. When the tutorial calls back through
 * handleTutorial, the view shows the current step's text. It shows the button only for steps
 * without a trigger, sets its gravity from the step's position, and hides itself when there is no
 * current step. setup must run after the child views exist, because it looks the button up by id,
 * and cleanup detaches the listener.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentador.android.control.Instruction;
import com.fentador.android.control.InstructionList;
import com.fentador.android.control.Tutorial;
import com.android.vending.licensing.R;

public class TutorialView extends LinearLayout implements Tutorial.TutorialListener {

	/**
	 * Created by setup; null before setup and again after cleanup.
	 */
	private Tutorial tutorial;

	public TutorialView(Context context) {
		super(context);
	}
	
	public TutorialView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public void setup(boolean tutorialEnabled) {
		// create a tutorial with custom instructions
		tutorial = new Tutorial();
		// Registered before any instructions are installed, so this view is already a listener
		// when setInstructions runs.
		tutorial.addTutorialListener(this);
		
		// custom instructions?
		if (tutorialEnabled) {
		    // Each step pairs a string resource with a position ("Top" or "Panel", read by
		    // handleTutorial) and an optional trigger name; a null trigger means the user advances
		    // with the tutorial button.
		    InstructionList instructions = new InstructionList();
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_intro), "Top", null));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_goal), "Top", null));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_map1), "Top", null));
		    // Entries are appended in order; a step with a trigger such as "Drag" or "Next" hides
		    // the tutorial button while it is current.
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_map2), "Top", "Drag"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_map3), "Top", null));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_map4), "Top", null));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_panel1), "Panel", null));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_panel2), "Panel", null));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_panel3), "Panel", null));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_next), "Panel", "Next"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_standings1), "Panel", null));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_standings2), "Panel", "Next"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_order), "Top", null));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_recruit1), "Top", "Recruit"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_recruit2), "Top", "RecruitAction"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_move1), "Top", "Move"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_move2), "Top", "Target"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_move3), "Top", "MoveAction"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_turn), "Panel", "Next"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_update), "Top", "Turn"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_eventsI), "Panel", "Next"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_eventsII), "Panel", "Income"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_income), "Panel", "Next"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_standings3), "Panel", "Next"));
		    instructions.add(new Instruction(getResources().getString(R.string.tutorial_end), "Panel", null));

		    // With tutorialEnabled false this is skipped and the new Tutorial gets no instructions
		    // from this view.
		    tutorial().setInstructions(instructions);
		}

		// tutorial dialog
		Button tutorialButton = (Button)findViewById(R.id.game_view_tutorial_button);
		// Each press advances the tutorial by one step through proceed.
		tutorialButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				tutorial().proceed();
			}
		});
	}

	// tutorial support
	
	@Override
	public void handleTutorial() {
	    // A null instruction is taken as "nothing to show" and hides the whole view.
	    Instruction instruction = tutorial().getInstruction();
	    if (instruction != null) {
	        // text
	        TextView tutorialText = (TextView)findViewById(R.id.game_view_tutorial_text);
	        Button tutorialButton = (Button)findViewById(R.id.game_view_tutorial_button);
	        
	        tutorialText.setText(instruction.getText());
	        // For example, the "Drag" step has a trigger, so the button is GONE; the intro step
	        // has none, so it is VISIBLE.
	        tutorialButton.setVisibility((instruction.getTrigger() == null) ? View.VISIBLE : View.GONE);
	        
	        // position
	        if (instruction.getPosition().equals("Top")) {
	           setGravity(Gravity.TOP);
	        } else if (instruction.getPosition().equals("Panel")) {
	            setGravity(Gravity.BOTTOM);
	        }
	        
	        // enable it
	        this.setVisibility(View.VISIBLE);
	    } else {
	        // hides the form
	        this.setVisibility(View.GONE);
	    }
	}

	/**
	 * Returns the field as is, so it is null before setup and after cleanup.
	 */
	public Tutorial tutorial() {
	    return tutorial;
	}
	
	/**
	 * Dereferences tutorial, so it must follow setup and run at most once per setup; afterwards
	 * the tutorial no longer calls back this view.
	 */
	public void cleanup() {
	    tutorial.removeTutorialListener(this);
        tutorial = null;
	}
	
}
