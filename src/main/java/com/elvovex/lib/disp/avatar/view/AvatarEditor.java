/*
 * Builds a Swing editor for one Avatar: a preview panel, a gender dropdown, an enabled box, and
 * grid pickers of 32-pixel thumbnails for each component, the pattern, the pattern colour and the
 * background, plus optional Keep, Random and Reset buttons. All thumbnails are rendered once in
 * the constructor from an AvatarLayout and laid out in rows of at most eight. Each widget event
 * changes the AvatarPanel's avatar and then calls update. update reads the panel back, syncs every
 * widget, enables Keep and Reset when the id differs from the stored original, and notifies each
 * AvatarListener.
 */
package com.elvovex.lib.disp.avatar.view;

import com.elvovex.lib.base.gui.swing.composite.ColorComposite;
import com.elvovex.lib.base.gui.swing.image.ImageLoader;
import com.elvovex.lib.base.gui.swing.image.ImageSelector;
import com.elvovex.lib.disp.avatar.model.Avatar;
import com.elvovex.lib.text.translate.Translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AvatarEditor extends JPanel {

	/**
	 * Baseline for Keep and Reset: update compares its id with the panel avatar's id, and Reset
	 * rebuilds the avatar from it.
	 */
	private Avatar original;
	private List<AvatarListener> listeners;
	/**
	 * Column limit of every picker grid; also used to turn a clicked (x, y) cell back into a flat
	 * option index, and an option index into a cell.
	 */
	private int maxColumnSize;
	
	// the size of the components
	private int length;
	
	private AvatarPanel avatarPanel;
	private JLabel avatarLabel;
	private JComboBox genderDropdown;
	private JCheckBox enabledCheckBox;
	
	/**
	 * Cells past the last option hold null.
	 */
	private List<Image[][][]> componentImages; // component->gender->row&col
	private ImageSelector[] componentSelectors;
	
	/**
	 * These three grids stay null, along with their selectors, when the layout has no options of
	 * that kind; update checks the selectors for null before reading the grids.
	 */
	private Image[][] patternImages;
	private ImageSelector patternSelector;
	
	private Image[][] patternColorImages;
	private ImageSelector patternColorSelector;

	private Image[][] backgroundImages;
	private ImageSelector backgroundSelector;
	
	private JButton keepButton;
	private JButton randomButton;
	private JButton resetButton;
	
	public AvatarEditor(final AvatarLayout layout) {
		// Starts from a new default Avatar with no buttons shown.
		this(layout, new Avatar());
	}
	
	public AvatarEditor(final AvatarLayout layout, Avatar avatar) {
		this(layout, avatar, false, false, false);
	}
	
	/**
	 * Builds all widgets and thumbnail grids first and calls setAvatar last, because update reads
	 * every selector, every grid and the original avatar.
	 */
	public AvatarEditor(final AvatarLayout layout, Avatar avatar, boolean showKeep, boolean showRandom, boolean showReset) {		
		this.listeners = new ArrayList<>();		
		this.maxColumnSize = 8;
		this.length = 32;
		
		this.setOpaque(false);
		this.setLayout(new BorderLayout());
		
		final JPanel topPanel = new JPanel();
		topPanel.setOpaque(false);
		topPanel.setLayout(new BorderLayout());
		this.add(topPanel, BorderLayout.NORTH);
		
		// the avatar
		this.avatarPanel = new AvatarPanel(layout);
		topPanel.add(this.avatarPanel, BorderLayout.WEST);

		final JPanel optionPanel = new JPanel();
		optionPanel.setOpaque(false);
		optionPanel.setLayout(new BorderLayout());
		topPanel.add(optionPanel, BorderLayout.EAST);
		
		// the id
		this.avatarLabel = new JLabel();
		this.avatarLabel.setFont(this.avatarLabel.getFont().deriveFont(Font.BOLD));
		optionPanel.add(this.avatarLabel, BorderLayout.NORTH);

		// the gender dropdown
		this.genderDropdown = new JComboBox(layout.getGenderNames()) {
			// Fixes the width at 180 pixels while keeping the height the look and feel asks for.
			public Dimension getPreferredSize() {
				return new Dimension(180, super.getPreferredSize().height);
			}
		};		
		this.genderDropdown.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				// Only SELECTED events act, because a change of selection also fires a DESELECTED
				// event for the previous item.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					avatarPanel.setAvatarGender(genderDropdown.getSelectedIndex());
					update();
				}
			}
		});
		optionPanel.add(this.genderDropdown, BorderLayout.CENTER);

		// the enabled toggle
		this.enabledCheckBox = new JCheckBox(Translator.getString("label.Enabled[i18n]: Enabled"));
		this.enabledCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				// This also fires for programmatic setSelected calls; update only calls
				// setSelected when the state differs, so the echo ends after one round.
				avatarPanel.setAvatarEnabled(enabledCheckBox.isSelected());
				update();
			}			
		});
		optionPanel.add(this.enabledCheckBox, BorderLayout.SOUTH);		
		
		final JPanel middlePanel = new JPanel();
		middlePanel.setOpaque(false);
		middlePanel.setLayout(new BorderLayout());
		this.add(middlePanel, BorderLayout.CENTER);
		
		// components selection
		JLabel partsLabel = new JLabel(Translator.getString("label.AvatarComponents[i18n]: Avatar Components"));
		middlePanel.add(partsLabel, BorderLayout.NORTH);
		
		JPanel partsPanel = new JPanel();
		partsPanel.setOpaque(false);
		partsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		middlePanel.add(partsPanel, BorderLayout.CENTER);
		
		String[] genderNames = layout.getGenderNames();

		// the components selection images
		String[] componentNames = layout.getComponentNames();
		this.componentImages = new ArrayList<>();
		this.componentSelectors = new ImageSelector[componentNames.length];
		for (int i = 0; i < componentNames.length; i++) {
			// The outer index of images is the gender and the inner index is the option; the grid
			// is sized from gender 0's option count.
			Image[][] images = layout.getComponents().get(i);
			
			// determine the column & rows
			int gridY = ((images[0].length - 1) / this.maxColumnSize) + 1;
			int gridX;
			if (images[0].length > this.maxColumnSize) {
				gridX = this.maxColumnSize;
			} else {
				gridX = images[0].length;
			}

			// init icons
			this.componentImages.add((Image[][][])Array.newInstance(Image.class, new int[] { genderNames.length, gridY, gridX }));

			// fill icons
			for (int z = 0; z < genderNames.length; z++) {
				// convert images to icons
				for (int pos = 0, y = 0; y < gridY; y++) {
					for (int x = 0; x < gridX; x++, pos++) {
		
						if (pos < images[z].length) {					
							// When a gender uses the very same Image object as the previous gender
							// at this position, the earlier thumbnail is shared instead of being
							// rendered again.
							if ((z >= 1) && (pos < images[z - 1].length) && images[z][pos] == images[z - 1][pos]) {
								// reuse image
								this.componentImages.get(i)[z][y][x] = this.componentImages.get(i)[z - 1][y][x];
								
							} else {
								// create image
								Image source = images[z][pos];
								// A null source still gets a blank translucent thumbnail, so the
								// cell stays selectable; only cells past the option count are
								// null.
								Image target = ImageLoader.createImage(this.length, this.length, ImageLoader.ImageType.TRANSLUCENT);
								if (source != null) {
									Graphics2D g2 = (Graphics2D)target.getGraphics();
									g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
									g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
									g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
									// Scales the whole source image onto the square target.
									g2.drawImage(source, 0, 0, this.length, this.length, 0, 0, source.getWidth(null), source.getHeight(null), null);
									g2.dispose();								
								}
								this.componentImages.get(i)[z][y][x] = target;
							}
						} else {
							this.componentImages.get(i)[z][y][x] = null;
						}
						
					}
				}
			}
			
			// selection field
			this.componentSelectors[i] = new ImageSelector();
			this.componentSelectors[i].setToolTipText(componentNames[i]);
			// Copied to a final local so the anonymous listener can capture the loop index.
			final int index = i;
			this.componentSelectors[i].addImageListener(new ImageSelector.ImageListener(){
				public void handleImage(Image image, int x, int y) {
					int component = index;
					// Inverse of the row-major fill: row 1, column 2 gives option 10. A click on a
					// blank trailing cell yields an index past gender 0's option count, so the
					// avatar is left unchanged, but update still runs and notifies listeners.
					int selection = (y * maxColumnSize) + x;
					if ((selection >= 0) && (selection < layout.getComponents().get(component)[0].length)) {
						avatarPanel.setAvatarComponent(component, selection);
					}
					update();
				}
			});
			partsPanel.add(this.componentSelectors[i]);
		}
		
		// pattern selection
		Image[] images = layout.getPatterns();
		// With no patterns, neither the grid nor the selector is created.
		if (images.length > 0) {
			// determine the column & rows
			int gridY = ((images.length - 1) / this.maxColumnSize) + 1;
			int gridX;
			if (images.length > this.maxColumnSize) {
				gridX = this.maxColumnSize;
			} else {
				gridX = images.length;
			}
			
			// init icons
			this.patternImages = (Image[][])Array.newInstance(Image.class, new int[] { gridY, gridX });
	
			// fill icons
			for (int pos = 0, y = 0; y < gridY; y++) {
				for (int x = 0; x < gridX; x++, pos++) {
					if (pos < images.length) {					
						// create image
						Image source = images[pos];
						Image target = ImageLoader.createImage(this.length, this.length, ImageLoader.ImageType.TRANSLUCENT);
						if (source != null) {
							Graphics2D g2 = (Graphics2D)target.getGraphics();
							g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
							g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
							g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
							
							Composite c = g2.getComposite();
							// Each pattern thumbnail is drawn through a ColorComposite built from
							// a fixed colour, and the previous composite is put back before the
							// graphics are disposed.
							g2.setComposite(new ColorComposite(1, new Color(0xFF202020)));
							g2.drawImage(source, 0, 0, this.length, this.length, 0, 0, source.getWidth(null), source.getHeight(null), null);
							g2.setComposite(c);
							
							g2.dispose();								
						}
						this.patternImages[y][x] = target;
						
					} else {
						// can't draw that
						this.patternImages[y][x] = null;
					}
				}
			}	
			
			this.patternSelector = new ImageSelector();
			this.patternSelector.setToolTipText(Translator.getString("label.Pattern[i18n]: Pattern"));
			this.patternSelector.addImageListener(new ImageSelector.ImageListener(){
				public void handleImage(Image image, int x, int y) {
					int selection = (maxColumnSize * y) + x;
					if ((selection >= 0) && (selection < layout.getPatterns().length)) {
						avatarPanel.setAvatarPattern(selection);
					}
					update();
				}
			});
			// The pattern grid is set once here, unlike the component grids, which update replaces
			// for the current gender.
			this.patternSelector.setImages(patternImages);
			partsPanel.add(this.patternSelector);
		}
		
		// pattern color selection
		int[] colors = layout.getPatternColors();
		if (colors.length > 0) {
			// determine the column & rows
			int gridY = ((colors.length - 1) / this.maxColumnSize) + 1;
			int gridX;
			if (colors.length > this.maxColumnSize) {
				gridX = this.maxColumnSize;
			} else {
				gridX = colors.length;
			}
			
			// init icons
			this.patternColorImages = (Image[][])Array.newInstance(Image.class, new int[] { gridY, gridX });
	
			// fill icons
			for (int pos = 0, y = 0; y < gridY; y++) {
				for (int x = 0; x < gridX; x++, pos++) {
					if (pos < colors.length) {					
						// create image
						int color = colors[pos];
						Image target = ImageLoader.createImage(this.length, this.length, ImageLoader.ImageType.TRANSLUCENT);
			
						Graphics2D g2 = (Graphics2D)target.getGraphics();
						g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
						g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
						// The true flag reads the top byte of the int as alpha, so the layout's
						// colours may be translucent.
						g2.setColor(new Color(color, true));
						// Rounded swatch with an arc size of 5 that fills the whole thumbnail.
						g2.fillRoundRect(0, 0, this.length, this.length, 5, 5);
						g2.dispose();								

						this.patternColorImages[y][x] = target;
						
					} else {
						// can't draw that
						this.patternColorImages[y][x] = null;
					}
				}
			}	
			
			this.patternColorSelector = new ImageSelector();
			this.patternColorSelector.setToolTipText(Translator.getString("label.PatternColor[i18n]: Pattern Color"));
			this.patternColorSelector.addImageListener(new ImageSelector.ImageListener(){
				public void handleImage(Image image, int x, int y) {
					int selection = (maxColumnSize * y) + x;
					if ((selection >= 0) && (selection < layout.getPatternColors().length)) {
						avatarPanel.setAvatarPatternColor(selection);
					}
					update();
				}
			});
			this.patternColorSelector.setImages(patternColorImages);
			partsPanel.add(this.patternColorSelector);
		}
		
		// background selection
		colors = layout.getBackgrounds();
		if (colors.length > 0) {
			// determine the column & rows
			int gridY = ((colors.length - 1) / this.maxColumnSize) + 1;
			int gridX;
			if (colors.length > this.maxColumnSize) {
				gridX = this.maxColumnSize;
			} else {
				gridX = colors.length;
			}
			
			// init icons
			this.backgroundImages = (Image[][])Array.newInstance(Image.class, new int[] { gridY, gridX });
	
			// fill icons
			for (int pos = 0, y = 0; y < gridY; y++) {
				for (int x = 0; x < gridX; x++, pos++) {
					if (pos < colors.length) {					
						// create image
						int color = colors[pos];
						Image target = ImageLoader.createImage(this.length, this.length, ImageLoader.ImageType.TRANSLUCENT);
			
						Graphics2D g2 = (Graphics2D)target.getGraphics();
						g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
						g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
							
						g2.setColor(new Color(color, true));
						g2.fillRoundRect(0, 0, this.length, this.length, 5, 5);
						g2.dispose();								

						this.backgroundImages[y][x] = target;
						
					} else {
						// can't draw that
						this.backgroundImages[y][x] = null;
					}
				}
			}	
			
			this.backgroundSelector = new ImageSelector();
			this.backgroundSelector.setToolTipText(Translator.getString("label.Background[i18n]: Background"));
			this.backgroundSelector.addImageListener(new ImageSelector.ImageListener(){
				public void handleImage(Image image, int x, int y) {
					int selection = (maxColumnSize * y) + x;
					if ((selection >= 0) && (selection < layout.getBackgrounds().length)) {
						avatarPanel.setAvatarBackground(selection);
					}
					update();
				}
			});
			this.backgroundSelector.setImages(backgroundImages);
			partsPanel.add(this.backgroundSelector);
		}
		
		// button(s)
		if (showKeep || showRandom || showReset) {
			JPanel buttonPanel = new JPanel();
			buttonPanel.setOpaque(false);
			buttonPanel.setLayout(new BorderLayout());
			this.add(buttonPanel, BorderLayout.SOUTH);
		
			// for secondary buttons
			JPanel buttonRightPanel = new JPanel();
			buttonRightPanel.setOpaque(false);
			buttonRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));
			buttonPanel.add(buttonRightPanel, BorderLayout.EAST);
			
			// adds keep button
			if (showKeep) {
				this.keepButton = new JButton(Translator.getString("action.Keep[i18n]: Keep"));
				this.keepButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						// Makes the current id the new baseline, so changed reads false until the
						// next edit. The buttons are disabled here directly because update is not
						// called, and listeners get handleKeepAvatar rather than handleAvatar.
						original = new Avatar(avatarPanel.getAvatar().getId());
						keepButton.setEnabled(false);
						if (resetButton != null) resetButton.setEnabled(false);
						for (int i = 0; i < listeners.size(); i++) {
							listeners.get(i).handleKeepAvatar(avatarPanel.getAvatar());
						}
					}				
				});
				buttonPanel.add(this.keepButton, BorderLayout.WEST);
			}
	
			// adds random button
			if (showRandom) {
				this.randomButton = new JButton(Translator.getString("label.Random[i18n]: Random"));
				this.randomButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						randomize();
					}				
				});
				buttonRightPanel.add(this.randomButton);
			}
	
			// adds reset button
			if (showReset) {
				this.resetButton = new JButton(Translator.getString("action.Reset[i18n]: Reset"));
				this.resetButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						// Goes through setAvatar, which stores this new Avatar as the baseline,
						// gives the panel another Avatar with the same id and runs update.
						setAvatar(new Avatar(original.getId()));
					}				
				});
				buttonRightPanel.add(this.resetButton);
			}
		}
		
		// now properly set up...
		this.setAvatar(avatar);
	}
	
	public Avatar getAvatar() {
		return this.avatarPanel.getAvatar();
	}
	
	/**
	 * Stores the given avatar as the baseline and hands the panel a separate Avatar built from its
	 * id, so edits go to that new object and not to the one passed in.
	 */
	public void setAvatar(Avatar avatar) {
		this.original = avatar;
		this.avatarPanel.setAvatar(new Avatar(avatar.getId()));		
		this.update();
	}
	
	/**
	 * The panel picks the values, then update syncs the widgets and listeners.
	 */
	public void randomize() {
		this.avatarPanel.randomize();
		this.update();
	}
	
	/**
	 * Reads all state from the avatar panel rather than from the widgets, so it also reflects
	 * changes made by setAvatar and randomize.
	 */
	private void update() {
		int gender = this.avatarPanel.getAvatarGender();
		
		// updates information label
		this.avatarLabel.setText("id# " + this.avatarPanel.getAvatarId());
		
		// updates dropdowns
		if (this.genderDropdown.getSelectedIndex() != gender) this.genderDropdown.setSelectedIndex(gender);

		// enabled check box
		if (this.enabledCheckBox.isSelected() != this.avatarPanel.isAvatarEnabled()) this.enabledCheckBox.setSelected(this.avatarPanel.isAvatarEnabled());
		
		// updates images
		for (int i = 0; i < this.componentSelectors.length; i++) {
			int index = this.avatarPanel.getAvatarComponent(i);
			// Splits the option index into a row and a column: index 10 gives y = 1 and x = 10 - 8
			// = 2.
			int y = index / this.maxColumnSize;
			int x = index - (y * this.maxColumnSize);
			this.componentSelectors[i].setImage(this.componentImages.get(i)[gender][y][x]);
			// The whole grid is replaced every time, since the thumbnails shown depend on the
			// current gender.
			this.componentSelectors[i].setImages(this.componentImages.get(i)[gender]);
		}
		
		// updates patterns
		if (this.patternSelector != null) {
			int index = this.avatarPanel.getAvatarPattern();
			int y = index / this.maxColumnSize;
			int x = index - (y * this.maxColumnSize);
			this.patternSelector.setImage(this.patternImages[y][x]);				
		}
		
		// update pattern color
		if (this.patternColorSelector != null) {
			int index = this.avatarPanel.getAvatarPatternColor();
			int y = index / this.maxColumnSize;
			int x = index - (y * this.maxColumnSize);
			this.patternColorSelector.setImage(this.patternColorImages[y][x]);				
		}
		
		// update background
		if (this.backgroundSelector != null) {
			int index = this.avatarPanel.getAvatarBackground();
			int y = index / this.maxColumnSize;
			int x = index - (y * this.maxColumnSize);
			this.backgroundSelector.setImage(this.backgroundImages[y][x]);				
		}
		
		// updates button(s)
		boolean changed = (this.avatarPanel.getAvatar().getId() != this.original.getId());
		if (this.keepButton != null) this.keepButton.setEnabled(changed);
		if (this.resetButton != null) this.resetButton.setEnabled(changed);
		
		// repaint
		this.repaint();
		
		// inform listener of change
		for (int i = 0; i < this.listeners.size(); i++) {
			// Every update, including those from setAvatar and randomize, reaches each listener as
			// handleAvatar.
			this.listeners.get(i).handleAvatar(this.avatarPanel.getAvatar());
		}
		
	}

	/**
	 * Duplicates are kept, so a listener added twice is called twice; removal drops only its first
	 * occurrence.
	 */
	public void addAvatarListener(AvatarListener listener) {
		this.listeners.add(listener);
	}
	
	public void removeAvatarListener(AvatarListener listener) {
		this.listeners.remove(listener);
	}
	
	/**
	 * handleAvatar follows every change; handleKeepAvatar follows only the Keep button.
	 */
	public static interface AvatarListener {
		public void handleAvatar(Avatar avatar);
		public void handleKeepAvatar(Avatar avatar);
	}
	
}
