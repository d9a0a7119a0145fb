/*
 * Decodes a fixed set of game artwork from the app's drawable resources once, in the constructor,
 * and hands the same Bitmap instances to callers through getters. recycle() frees every bitmap's
 * pixel memory and clears each reference, so it must be the last call on an instance: afterwards
 * every getter returns null, or an array whose slots are all null. Nothing reloads the images, so
 * a fresh ItemResource is needed once recycle() has run.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.vending.licensing.R;

import java.io.IOException;

/**
 * Each field is filled exactly once by the constructor and shared by reference with every caller,
 * so a caller that recycles a returned bitmap itself breaks it for all other users.
 */
public class ItemResource {

	private Bitmap townImage;
	private Bitmap towerImage;
	private Bitmap rulerImage;
	private Bitmap shipImage;
	private Bitmap unitBoxImage;
	private Bitmap unitBoxWideImage;
	private Bitmap infoBoxImage;
	private Bitmap wallFrontImage;
	private Bitmap wallBackImage;
	/**
	 * The defense, population and economy arrays each hold five images at indices 0 to 4, filled
	 * from the drawables suffixed 1 to 5 in order; the border array holds seven.
	 */
	private Bitmap[] defenseImages;
	private Bitmap[] populationImages;
	private Bitmap[] economyImages;
	private Bitmap[] borderImages;
	private Bitmap moveImage;
	private Bitmap attackImage;
	private Bitmap accountImage;
	private Bitmap militaryMoveBoxImage;
	private Bitmap militaryMoveIconImage;
	private Bitmap militaryAttackBoxImage;
	private Bitmap militaryAttackIconImage;
	private Bitmap rulerBoxImage;
	private Bitmap rulerKilledIconImage;
	private Bitmap rulerCapturedIconImage;
	private Bitmap mailInNew;
	private Bitmap mailInOld;
	private Bitmap mailOut;
	
	/**
	 * Every field is set by a separate BitmapFactory.decodeResource call on the context's
	 * resources. A drawable that cannot be decoded leaves its field or slot null, and recycle()
	 * later throws NullPointerException when it reaches that entry.
	 */
	public ItemResource(Context context) throws IOException {
		townImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.structure_town);
		towerImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.structure_tower);
		rulerImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.unit_ruler);
		shipImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.unit_ship);
		unitBoxImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.unit_box);
		unitBoxWideImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.unit_box_wide);
		infoBoxImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.info_box);
		wallFrontImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.wall_front);
		wallBackImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.wall_back);
		
		// Index i here holds the drawable numbered i + 1, so callers index with a level minus one;
		// for example, level 3 reads defenseImages[2].
		defenseImages = new Bitmap[5];
		defenseImages[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.unit_defense_1);
		defenseImages[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.unit_defense_2);
		defenseImages[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.unit_defense_3);
		defenseImages[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.unit_defense_4);
		defenseImages[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.unit_defense_5);

		populationImages = new Bitmap[5];
		populationImages[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.population_1);
		populationImages[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.population_2);
		populationImages[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.population_3);
		populationImages[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.population_4);
		populationImages[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.population_5);

		economyImages = new Bitmap[5];
		economyImages[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.economy_1);
		economyImages[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.economy_2);
		economyImages[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.economy_3);
		economyImages[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.economy_4);
		economyImages[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.economy_5);

		// Indices 3 to 6 each decode the same drawable, yet every call yields its own Bitmap, so
		// the seven slots are seven separate objects. This is why recycle() can recycle all of
		// them without recycling one bitmap twice.
		borderImages = new Bitmap[7];
		borderImages[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.border_neutral);
		borderImages[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.border_alliance);
		borderImages[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.border_at_war);
		borderImages[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.border_at_peace);
		borderImages[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.border_at_peace);
		borderImages[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.border_at_peace);
		borderImages[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.border_at_peace);

		this.moveImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.indicator_move);
		this.attackImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.indicator_attack);
		this.accountImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.account_icon);
		this.militaryMoveBoxImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.military_move_box);
		this.militaryMoveIconImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.military_move_icon);
		this.militaryAttackBoxImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.military_attack_box);
		this.militaryAttackIconImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.military_attack_icon);
		this.rulerBoxImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ruler_box);
		this.rulerKilledIconImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ruler_killed_icon);
		this.rulerCapturedIconImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ruler_captured_icon);
		
		this.mailInNew = BitmapFactory.decodeResource(context.getResources(), R.drawable.mail_in_new);
		this.mailInOld = BitmapFactory.decodeResource(context.getResources(), R.drawable.mail_in_old);
		this.mailOut = BitmapFactory.decodeResource(context.getResources(), R.drawable.mail_out);
	}

	/**
	 * Each bitmap is recycled and its reference cleared in turn. A second call throws
	 * NullPointerException at the first field, because townImage is already null. The arrays
	 * themselves stay allocated, with only their slots cleared, so their lengths still read 5 and
	 * 7.
	 */
	public void recycle() {
		townImage.recycle();
		townImage = null;
		towerImage.recycle();
		towerImage = null;
		rulerImage.recycle();
		rulerImage = null;
		shipImage.recycle();
		shipImage = null;
		unitBoxImage.recycle();
		unitBoxImage = null;
		unitBoxWideImage.recycle();
		unitBoxWideImage = null;
		infoBoxImage.recycle();
		infoBoxImage = null;
		wallFrontImage.recycle();
		wallFrontImage = null;
		wallBackImage.recycle();
		wallBackImage = null;
		// Loops use the array length rather than a fixed count, so changing an array's size in the
		// constructor needs no change here.
		for (int i=0; i<defenseImages.length; i++) {
			defenseImages[i].recycle();
			defenseImages[i] = null;
		}
		for (int i=0; i<populationImages.length; i++) {
			populationImages[i].recycle();
			populationImages[i] = null;
		}
		for (int i=0; i<economyImages.length; i++) {
			economyImages[i].recycle();
			economyImages[i] = null;
		}
		// All seven border slots are recycled one by one, including the four that share a
		// drawable, since each holds its own decoded Bitmap.
		for (int i=0; i<borderImages.length; i++) {
			borderImages[i].recycle();
			borderImages[i] = null;
		}
		
		moveImage.recycle();
		moveImage = null;
		attackImage.recycle();
		attackImage = null;
		accountImage.recycle();
		accountImage = null;
		militaryMoveBoxImage.recycle();
		militaryMoveBoxImage = null;
		militaryMoveIconImage.recycle();
		militaryMoveIconImage = null;
		militaryAttackBoxImage.recycle();
		militaryAttackBoxImage = null;
		militaryAttackIconImage.recycle();
		militaryAttackIconImage = null;
		rulerBoxImage.recycle();
		rulerBoxImage = null;
		rulerKilledIconImage.recycle();
		rulerKilledIconImage = null;
		rulerCapturedIconImage.recycle();
		rulerCapturedIconImage = null;
		
		// The three mail images are released last. The order has no effect on the result, but a
		// NullPointerException partway through leaves the later fields still loaded.
		mailInNew.recycle();
		mailInNew = null;
		mailInOld.recycle();
		mailInOld = null;
		mailOut.recycle();
		mailOut = null;
	}

	public Bitmap getTownImage() {
		return townImage;
	}
	
	public Bitmap getTowerImage() {
		return towerImage;
	}
	
	public Bitmap getRulerImage() {
		return rulerImage;
	}

	public Bitmap getShipImage() {
		return shipImage;
	}
	
	public Bitmap getUnitBoxImage() {
		return unitBoxImage;
	}

	public Bitmap getUnitBoxWideImage() {
		return unitBoxWideImage;
	}
	
	public Bitmap getInfoBoxImage() {
		return infoBoxImage;
	}
	
	public Bitmap getWallFrontImage() {
		return wallFrontImage;
	}
	
	public Bitmap getWallBackImage() {
		return wallBackImage;
	}
	
	public Bitmap getMoveImage() {
		return moveImage;
	}
	
	public Bitmap getAttackImage() {
		return attackImage;
	}
	
	public Bitmap getAccountImage() {
		return accountImage;
	}
	
	public Bitmap getMilitaryMoveBoxImage() {
		return militaryMoveBoxImage;
	}
	
	public Bitmap getMilitaryAttackBoxImage() {
		return militaryAttackBoxImage;
	}
	
	public Bitmap getRulerBoxImage() {
		return rulerBoxImage;
	}
	
	public Bitmap getMilitaryMoveIconImage() {
		return militaryMoveIconImage;
	}

	public Bitmap getMilitaryAttackIconImage() {
		return militaryAttackIconImage;
	}
	
	public Bitmap getRulerKilledIconImage() {
		return rulerKilledIconImage;
	}
	
	public Bitmap getRulerCapturedIconImage() {
		return rulerCapturedIconImage;
	}
	
	/**
	 * Returns the live array, not a copy, so writes into it change what every other caller sees,
	 * and after recycle() it holds only nulls.
	 */
	public Bitmap[] getDefenseImages() {
		return defenseImages;
	}
	
	public Bitmap[] getPopulationImages() {
		return populationImages;
	}
	
	public Bitmap[] getEconomyImages() {
		return economyImages;
	}
	
	/**
	 * Seven entries; indices 3 to 6 show the same picture.
	 */
	public Bitmap[] getBorderImages() {
		return borderImages;
	}
	
	public Bitmap getMailInNew() {
		return mailInNew;
	}
	
	public Bitmap getMailInOld() {
		return mailInOld;
	}
	
	public Bitmap getMailOut() {
		return mailOut;
	}
}
