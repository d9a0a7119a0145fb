/*
 * Holds an avatar's option sets (background colours, pattern images, pattern colours and
 * per-gender component images) together with their display names, and maps each kind of selection
 * to a slot of an Avatar. The constructor records how many options each slot has. Every getter and
 * setter passes that count array and the slot number to the Avatar's getSelection or setSelection.
 * Width and height come from the disabled image.
 */
package com.elvovex.lib.disp.avatar.view;

import com.elvovex.lib.disp.avatar.model.Avatar;

import java.awt.Image;
import java.util.List;
import java.util.Random;

/**
 * Represents the general layout of an avatar.
 */
public final class AvatarLayout {
		
	private Image disabled;
	private int[] backgrounds;
	private Image[] patterns;
	private int[] patternColors;
	private List<Image[][]> components;

	private String[] componentNames;
	private String[] genderNames;
	
	// encoding of avatar selections
	private int combinations[];
	
	public AvatarLayout(Image disabled, int[] backgrounds, Image[] patterns, int[] patternColors, List<Image[][]> components, String[] componentNames, String[] genderNames) {
		this.disabled = disabled;
		this.backgrounds = backgrounds;
		this.patterns = patterns;
		this.patternColors = patternColors;
		this.components = components;
		this.componentNames = componentNames;
		this.genderNames = genderNames;
		
		this.combinations = new int[components.size() + 4];
		this.combinations[0] = backgrounds.length;
		this.combinations[1] = patterns.length;
		this.combinations[2] = patternColors.length;
		// The gender count is the outer length of the first component's array, so at least one
		// component is required.
		this.combinations[3] = components.get(0).length;
		for (int i = 0; i < components.size(); i++) {
			// A component's option count is taken from its gender-0 row.
			this.combinations[i+4] = components.get(i)[0].length;
		}
	}
	
	/**
	 * Returns the width of the avatar layout.
	 */
	public int getWidth() {
		return disabled.getWidth(null);
	}
	
	/**
	 * Returns the height of the avatar layout.
	 */
	public int getHeight() {
		return disabled.getHeight(null);
	}
		
	public int getAvatarBackground(Avatar avatar) {
		return avatar.getSelection(this.combinations, 0);		
	}
	
	public void setAvatarBackground(Avatar avatar, int background) {
		avatar.setSelection(this.combinations, 0, background);
	}
	
	public int getAvatarPattern(Avatar avatar) {
		return avatar.getSelection(this.combinations, 1);		
	}
	
	public void setAvatarPattern(Avatar avatar, int pattern) {
		avatar.setSelection(this.combinations, 1, pattern);
	}
		
	public int getAvatarPatternColor(Avatar avatar) {
		return avatar.getSelection(this.combinations, 2);		
	}
	
	public void setAvatarPatternColor(Avatar avatar, int color) {
		avatar.setSelection(this.combinations, 2, color);
	}	
		
	public int getAvatarGender(Avatar avatar) {
		return avatar.getSelection(this.combinations, 3);		
	}
	
	public void setAvatarGender(Avatar avatar, int gender) {
		avatar.setSelection(this.combinations, 3, gender);
	}	
	
	public int getAvatarComponent(Avatar avatar, int index) {
		return avatar.getSelection(this.combinations, index + 4);
	}
	
	public void setAvatarComponent(Avatar avatar, int index, int selection) {
		avatar.setSelection(this.combinations, index + 4, selection);
	}
	
	/**
	 * Avatar mutator.
	 */
	public void randomize(Avatar avatar) {
		// Gender is left unchanged; only background, pattern, colour and components are drawn at
		// random. Each of those counts must be positive, because Random.nextInt throws for a bound
		// of zero.
		avatar.setEnabled(true);
		
		Random random = new Random();
		
		this.setAvatarBackground(avatar, random.nextInt(this.combinations[0]));
		this.setAvatarPattern(avatar, random.nextInt(this.combinations[1]));
		this.setAvatarPatternColor(avatar, random.nextInt(this.combinations[2]));
		
		for (int i = 0; i < this.components.size(); i++) {
			this.setAvatarComponent(avatar, i, random.nextInt(this.combinations[i+4]));
		}
	}
	
	public Image getDisabled() {
		return this.disabled;
	}
	
	/**
	 * Returns the array held here, not a copy.
	 */
	public int[] getBackgrounds() {
		return this.backgrounds;
	}
	
	public Image[] getPatterns() {
		return this.patterns;
	}
	
	public int[] getPatternColors() {
		return this.patternColors;
	}
	
	public List<Image[][]> getComponents() {
		return this.components;
	}
	
	public String[] getComponentNames() {
		return this.componentNames;
	}
	
	public String[] getGenderNames() {
		return this.genderNames;
	}
		
}
