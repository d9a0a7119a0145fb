/*
 * Decodes six game button images from the app resources into BitmapDrawables when constructed.
 * Each drawable's bounds are set to its intrinsic size, so callers can draw it or attach it as a
 * compound drawable without sizing it first. The getters hand out these shared instances. recycle
 * frees the bitmaps of the next, exit, end-turn, down and up drawables and clears those fields, so
 * their getters return null afterwards.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.vending.licensing.R;

import java.io.IOException;

/** Game button images. */
public class CompResource {
	
	private BitmapDrawable buttonBlankDrawable;
	private BitmapDrawable buttonNextDrawable;
	private BitmapDrawable buttonExitDrawable;
	private BitmapDrawable buttonEndTurnDrawable;
	private BitmapDrawable buttonDownDrawable;
	private BitmapDrawable buttonUpDrawable;
	
	public CompResource(Context context) throws IOException {
		// load button images
		Bitmap buttonBlankBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_game_blank);
		// Bounds must be set explicitly, because a Drawable draws into its bounds and these start
		// out empty.
		buttonBlankDrawable = new BitmapDrawable(buttonBlankBitmap);
		buttonBlankDrawable.setBounds(0, 0, buttonBlankDrawable.getIntrinsicWidth(), buttonBlankDrawable.getIntrinsicHeight());
		
		Bitmap buttonNextBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_game_next);
		buttonNextDrawable = new BitmapDrawable(buttonNextBitmap);
		buttonNextDrawable.setBounds(0, 0, buttonNextDrawable.getIntrinsicWidth(), buttonNextDrawable.getIntrinsicHeight());

		Bitmap buttonExitBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_game_exit);
		buttonExitDrawable = new BitmapDrawable(buttonExitBitmap);
		buttonExitDrawable.setBounds(0, 0, buttonExitDrawable.getIntrinsicWidth(), buttonExitDrawable.getIntrinsicHeight());

		Bitmap buttonEndTurnBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_game_end_turn);
		buttonEndTurnDrawable = new BitmapDrawable(buttonEndTurnBitmap);
		buttonEndTurnDrawable.setBounds(0, 0, buttonEndTurnDrawable.getIntrinsicWidth(), buttonEndTurnDrawable.getIntrinsicHeight());

		Bitmap buttonDownBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.button_game_down);
		buttonDownDrawable = new BitmapDrawable(buttonDownBitmap);
		buttonDownDrawable.setBounds(0, 0, buttonDownDrawable.getIntrinsicWidth(), buttonDownDrawable.getIntrinsicHeight());

		Bitmap buttonUpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_game_up);
		buttonUpDrawable = new BitmapDrawable(buttonUpBitmap);
		buttonUpDrawable.setBounds(0, 0, buttonUpDrawable.getIntrinsicWidth(), buttonUpDrawable.getIntrinsicHeight());
	}
	
	public Drawable getButtonBlankDrawable() {
		return buttonBlankDrawable;
	}
	
	public Drawable getButtonNextDrawable() {
		return buttonNextDrawable;
	}
	
	public Drawable getButtonExitDrawable() {
		return buttonExitDrawable;
	}
	
	public Drawable getButtonEndTurnDrawable() {
		return buttonEndTurnDrawable;
	}

	public Drawable getButtonDownDrawable() {
		return buttonDownDrawable;
	}

	public Drawable getButtonUpDrawable() {
		return buttonUpDrawable;
	}

	/**
	 * For each drawable the callback is detached first, then the bitmap is recycled, then the
	 * field is cleared. A recycled bitmap cannot be drawn again, so any view still showing one of
	 * these drawables must drop it before this is called.
	 */
	public void recycle() {
		buttonNextDrawable.setCallback(null);
		buttonNextDrawable.getBitmap().recycle();
		buttonNextDrawable = null;
		
		buttonExitDrawable.setCallback(null);
		buttonExitDrawable.getBitmap().recycle();
		buttonExitDrawable = null;
		
		buttonEndTurnDrawable.setCallback(null);
		buttonEndTurnDrawable.getBitmap().recycle();
		buttonEndTurnDrawable = null;

		buttonDownDrawable.setCallback(null);
		buttonDownDrawable.getBitmap().recycle();
		buttonDownDrawable = null;

		buttonUpDrawable.setCallback(null);
		buttonUpDrawable.getBitmap().recycle();
		buttonUpDrawable = null;
	}
}
