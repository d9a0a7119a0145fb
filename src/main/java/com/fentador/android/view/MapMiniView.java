/*
 * An image view that outlines a selected area over its picture with a 2 px red stroke. The area is
 * held as fractions of the view size, so the outline scales with the view; setSelectedArea
 * replaces the area and triggers a redraw.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MapMiniView extends ImageView {
	
	private Paint strokePaint;
	private RectF selectedArea = new RectF();

	public MapMiniView(Context context) {
		super(context);
		setup();
	}
	
	public MapMiniView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public MapMiniView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
	}
	
	private void setup() {
		// create paints
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2.0f);
		strokePaint.setColor(0xFFFF0000);
	}
	
	public RectF getSelectedArea() {
		return selectedArea;
	}

	public void setSelectedArea(RectF selectedArea) {
		// The rectangle is stored by reference, so later changes to it show only after another
		// invalidate.
		this.selectedArea = selectedArea;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		
		// draw selected
		int left = (int)(selectedArea.left * width);
		int top = (int)(selectedArea.top * height);
		int right = (int)(selectedArea.right * width);
		int bottom = (int)(selectedArea.bottom * height);
		// right and bottom are added to left and top, so they act as width and height fractions.
		// Example: left 0.25 and right 0.5 on a 200 px wide view give horizontal edges at 51 and
		// 150.
		Rect selectedRect = new Rect(left + 1, top + 1, left + right, top + bottom);
		// Nothing is drawn while either extent rounds to zero, as with the initial empty RectF.
		if (right > 0 && bottom > 0) {
			canvas.drawRect(selectedRect, strokePaint);
		}
	}
	
	
}
