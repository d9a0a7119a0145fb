/*
 * Draws a scrollable game map and turns touch and D-pad input into scrolling and province taps.
 * setup decodes the map image, builds one Path per land area and a coarse grid for hit testing,
 * installs the input listeners and registers with the Director. onDraw keeps an off-screen bitmap
 * of the whole map with ownership fills, borders, pending-action markers and province icons. That
 * bitmap is rebuilt only after a Director callback sets bitmapUpdate; each frame copies it at the
 * scroll offset and adds the blinking selection, troop and ruler boxes on top. A low-priority
 * thread started on attach ticks every 50 ms and posts fling steps and blink toggles to the UI
 * thread through a Handler, with threadSync guarding the fling state they share.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.fentador.core.control.Director;
import com.fentador.core.model.World;
import com.fentador.core.model.action.Action;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.action.BuildAction;
import com.fentador.core.model.action.MoveAction;
import com.fentador.core.model.event.Event;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.map.Border;
import com.fentador.core.model.map.Formation;
import com.fentador.core.model.map.Location;
import com.fentador.core.model.map.LocationList;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.map.Rectangle;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;
import com.android.vending.licensing.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MapView extends View implements Runnable, Director.DirectorListener  {

	/**
	 * Milliseconds between blink toggles of the selection overlay; the run loop moves nextBlink
	 * forward by this amount each time it fires.
	 */
	public static final int BLINK_TIME = 500;
	
    /**
     * Side length in map pixels of one lookupTable cell; a 1000x700 map, for example, gets
     * (1000+119)/120 = 9 columns and (700+119)/120 = 6 rows.
     */
    private static final int LOOKUP_SPACING = 120;
    
    /**
     * Translucent fill laid over selected source provinces while targets are also selected, so the
     * brightened targets stand out from them.
     */
    private static final int PROVINCE_DARKEN_COLOR = 0x60000000;
    
    /**
     * Translucent fill laid over every selected target, and over the sources when no target is
     * selected.
     */
    private static final int PROVINCE_BRIGHTEN_COLOR = 0x50FFFFFF;

	private static Logger logger  = Logger.getLogger("com.fentador.android");

	private Director director;
	
	private Map map;

	/**
	 * Decoded map image, used as the base layer each time the cached bitmap is rebuilt, and
	 * recycled on detach.
	 */
	private Bitmap mapBitmap;
	
	/**
	 * Full-map-size ARGB cache of the map and all per-province decoration; created on the first
	 * onDraw and redrawn only when bitmapUpdate is set.
	 */
	private Bitmap bitmap;
	
	private Canvas bitmapCanvas;
	
	private ItemResource itemResource;
	
	private FlagResource flagResource;
	
	private Shader level1VassalShader;
	
	private Shader level2VassalShader; 

	
	private Paint microFont;
	
	private Paint largeFont;
	
	private Paint infoFont;
	
	private Paint provincePaint;
	
	/**
	 * Closed outline per land area, in the same index order as the formation's land areas, the
	 * world province list and the land locations; onDraw mixes these lists by that shared index.
	 */
	private Path[] provincePaths;
	
	/**
	 * Rows then columns of LOOKUP_SPACING cells; each cell lists the indices of the land areas
	 * whose bounding rectangle overlaps it, so getProvince only runs inside() on those.
	 */
	private List<Integer>[][] lookupTable;

	private OnProvinceListener provinceListener;
	
	private OnScrollListener scrollListener;
	
	/**
	 * Pixel size of the whole map image, not of the view; activate clamps scrolling against it
	 * minus the view size.
	 */
	int width;
	
	int height;

	/**
	 * Map pixel shown at the view's top-left corner; tap points and the drawn offset are both
	 * shifted by it.
	 */
	int scrollX;

	int scrollY;
	
	private Handler handler;

	/**
	 * Current ticker thread; run keeps looping only while this still refers to itself, so clearing
	 * it on detach ends the loop, and volatile makes that change visible to the ticker.
	 */
	private volatile Thread thread;
	
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	
	/**
	 * Fling state written by the touch handler on the UI thread and read by the ticker loop,
	 * always under threadSync; vx and vy are in pixels per millisecond, already negated to match
	 * scroll direction.
	 */
	private boolean decelerating;
	
	private float vx; 
	
	private float vy;
    
    /**
     * Set by reDraw so the next onDraw rebuilds the cached bitmap before copying it to the screen.
     */
    private boolean bitmapUpdate;
 	
	/**
	 * Selected province indices; selectSourcesTargets replaces both lists by reference, while
	 * deselect clears them in place.
	 */
	private List<Integer> sources = new ArrayList<Integer>();
	
	private List<Integer> targets = new ArrayList<Integer>();
	
	/**
	 * When set, the blink overlay draws a troop box beside the province chosen by selectedActive,
	 * using the troop fields below.
	 */
	private boolean showTroops = false;
	
	private Entity troopEntity;
	
	private int troopMilitary;

	private boolean troopAttack;
	
	private boolean troopRuler;
	
	/**
	 * When set, the blink overlay draws a killed-or-captured box for rulerEntity at the province
	 * chosen by selectedActive.
	 */
	private boolean showRuler = false;
	
	private Entity rulerEntity;
	
	private boolean rulerKilled;
	
	/**
	 * Uptime in milliseconds of the next blink toggle; Long.MAX_VALUE means no toggle is due,
	 * which is the state while nothing is selected.
	 */
	private long nextBlink = Long.MAX_VALUE;
	
	/**
	 * While true, onDraw draws the selection overlay; the ticker flips it each BLINK_TIME so the
	 * overlay flashes.
	 */
	private boolean blink = false;
	
	/**
	 * Lock for decelerating, vx and vy, which the touch handler, the ticker loop and the posted
	 * fling step all read or write.
	 */
	private Object threadSync = new Object();
	
	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must run once before the view is drawn or touched, since onDraw reads director, map and the
	 * sizes set here; the unchecked warning comes from creating the ArrayList[][] lookup grid.
	 */
	@SuppressWarnings("unchecked")
	public void setup(Director director, Map map, ItemResource itemResource, FlagResource flagResource) {
		this.director = director;
		this.map = map;		
		this.itemResource = itemResource;
		this.flagResource = flagResource;
		
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(true);
		
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel and has no alpha channel, half the memory of the
			// ARGB cache built in onDraw.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			mapBitmap = BitmapFactory.decodeStream(getContext().getAssets().open("map_image.png"), null, opts);
		}
		catch( IOException e ) {
			logger.log(Level.SEVERE, "Error loading map image.", e);
		}
		
		// width and height come from the decoded image, so scroll limits, the lookup grid and the
		// cache bitmap are all sized in map-image pixels.
		scrollX = 0;
		scrollY = 0;
		width = mapBitmap.getWidth();
		height = mapBitmap.getHeight();
		
		microFont = new Paint();
		microFont.setAntiAlias(true);
		microFont.setTextAlign(Paint.Align.RIGHT);
		microFont.setTextSize(9);
		microFont.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		
		largeFont = new Paint();
		largeFont.setAntiAlias(true);
		largeFont.setTextAlign(Paint.Align.RIGHT);
		largeFont.setTextSize(14);
		largeFont.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));		
		
		infoFont = new Paint();
		infoFont.setColor(0xffE0E0E0);
		infoFont.setAntiAlias(true);
		infoFont.setTextAlign(Paint.Align.LEFT);
		infoFont.setTextSize(11);
		infoFont.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

		Bitmap level1VassalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shader_vassal_level1);
		// Repeating tile shader laid over a province fill when its owner has vassal level 1; the
		// level 2 shader below is used for any higher level.
		level1VassalShader = new BitmapShader(level1VassalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		Bitmap level2VassalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shader_vassal_level2);
		level2VassalShader = new BitmapShader(level2VassalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		
		List<LocationList> landAreas = map.getFormation().getLandAreas();

		provincePaths = new Path[landAreas.size()];
		// Each land area's locations become a polygon: the first point starts the path, each later
		// point adds a straight edge, and close() joins the last point back to the first.
		for( int i = 0; i < landAreas.size(); i++ ) {
			LocationList area = landAreas.get(i);
			Path path = new Path();
			for( int k = 0; k < area.size(); k++ ) {
				Location location = area.get(k);
				int x = location.getX();
				int y = location.getY();
				if( k == 0 ) {
					path.moveTo(x, y);
				}
				else {
					path.lineTo(x, y);
				}
			}
			path.close();
			provincePaths[i] = path;
		}
		provincePaint = new Paint();
		provincePaint.setAntiAlias(true);
		provincePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// grid of cells, each listing the provinces whose bounds overlap it, for fast hit testing
		int cols = (width + LOOKUP_SPACING - 1) / LOOKUP_SPACING;	
		// Ceiling division, so a partial strip at the right or bottom edge still gets its own
		// cell; height 700 gives (700+119)/120 = 6 rows.
		int rows = (height + LOOKUP_SPACING - 1) / LOOKUP_SPACING;
		lookupTable = new ArrayList[rows][cols];
		for( int y = 0; y < rows; y++ ) {
			for( int x = 0; x < cols; x++ ) {
				lookupTable[y][x] = new ArrayList<Integer>();
			}
		}
		for( int i= 0; i < landAreas.size(); i ++ ) {
			LocationList area = landAreas.get(i);
			Rectangle bounds = area.bounds();
			// Start cell of the area's bounding box, clamped to the last column or row so a box
			// reaching past the image still indexes inside the grid.
			int x0 = bounds.getX() / LOOKUP_SPACING;
			int y0 = bounds.getY() / LOOKUP_SPACING;
			if( x0 >= cols ) {
				x0 = cols - 1;
			}
			if( y0 >= rows ) {
				y0 = rows - 1;
			}
			// End cells use the last pixel inside the box, x + width - 1, so a box ending exactly
			// on a cell edge is not added to the next cell; x 100 and width 140 give cells 0
			// through 239/120 = 1.
			int x1 = (bounds.getX() + bounds.getWidth() - 1) / LOOKUP_SPACING;
			int y1 = (bounds.getY() + bounds.getHeight() - 1) / LOOKUP_SPACING;
			if( x1 >= cols) {
				x1 = cols - 1;
			}
			if( y1 >= rows) {
				y1 = rows - 1;
			}
			// The area index is added to every cell its box covers, so one area can sit in many
			// cells and a cell can list several areas.
			for( int y = y0; y <= y1; y++ ) {
				for( int x = x0; x <= x1; x++ ) {
					List<Integer> provinceList = lookupTable[y][x];
					provinceList.add(i);
				}
			}
		}
		setOnTouchListener(new OnTouchListener() {
			
			private int xScroll0;
			
			private int yScroll0;

			private int xSelect0;
		
			private int ySelect0;
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// A new touch stops any fling in progress and records both the finger position and
				// the scroll position as the origin of the drag.
				if( event.getAction() == MotionEvent.ACTION_DOWN ) {
					synchronized( threadSync ) {
						decelerating = false;
					}
					velocityTracker.addMovement(event);
					xSelect0 = Math.round(event.getX());
					ySelect0 = Math.round(event.getY());
					xScroll0 = scrollX;
					yScroll0 =  scrollY;
				}
				else if( event.getAction() == MotionEvent.ACTION_MOVE ) {
					velocityTracker.addMovement(event);
					int dx = Math.round(event.getX()) - xSelect0;
					int dy = Math.round(event.getY()) - ySelect0;
					// Scroll moves opposite to the finger so the map follows it; dragging 30 px
					// right from scroll 200 asks for 170, which activate then clamps.
					int x = xScroll0 - dx;
					int y = yScroll0 - dy;
					activate(x, y);
				}
				else if( event.getAction() == MotionEvent.ACTION_UP ) {
					// Both the tap and the fling branches below run only when a province listener
					// has been set.
					if( provinceListener != null ) {
						int xSelect = Math.round(event.getX());
						int ySelect = Math.round(event.getY());
						int minScroll = 25;
						// A release within 25 px of the down point on both axes is a tap: screen
						// point plus scroll gives the map pixel, and its province index, or -1
						// when no area contains it, goes to the listener.
						if( Math.abs(xSelect - xSelect0) < minScroll && Math.abs(ySelect - ySelect0) < minScroll ) {
							int xScroll = scrollX ;
							int yScroll = scrollY ;
							int province = getProvince(xSelect + xScroll, ySelect + yScroll);
							provinceListener.onProvince(MapView.this, province);
						}
						else {
							synchronized( threadSync ) {
								decelerating = true;
								velocityTracker.addMovement(event);
								// Units of 1 give velocity in pixels per millisecond; it is
								// negated to scroll direction, and clear() resets the tracker for
								// the next gesture.
								velocityTracker.computeCurrentVelocity(1);
								vx = -velocityTracker.getXVelocity();
								vy = -velocityTracker.getYVelocity();
								velocityTracker.clear();
							}
						}
					}
				}
				return true;
			}	
		});

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if( event.getAction() == KeyEvent.ACTION_DOWN ) {
					// Each D-pad press scrolls 80 px; centre recenters on the ruler's province.
					// Returning false leaves the key event unconsumed.
					int increment = 80;
					int x = scrollX;
					int y = scrollY;
					if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT ) {
						x = x - increment;
						activate(x, y);
					}
					else if( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) {
						x = x + increment;
						activate(x, y);
					}
					else if( keyCode == KeyEvent.KEYCODE_DPAD_UP ) {
						y = y - increment;
						activate(x, y);
					}
					else if( keyCode == KeyEvent.KEYCODE_DPAD_DOWN ) {
						y = y + increment;
						activate(x, y);
					}
					else if( keyCode == KeyEvent.KEYCODE_DPAD_CENTER ) {
						activate(MapView.this.director.getEntity().getRulerPosition());
					}
				}
				return false;
			}
			
		});
		
		// Registered last, after every field used by the callbacks has been set.
		director.addDirectorListener(this);
	}
	
	/**
	 * Centers the view on the province's land location, found through its index in the world
	 * province list, which must follow the same order as the formation's land locations; before
	 * layout the view width is 0, so a fixed 150 px offset is used, and null is ignored.
	 */
	public void activate(Province province) {
		if( province != null ) {
			ProvinceList provinceList = director.getWorld().getProvinceList();
			int provinceId = provinceList.indexOf(province);
			Location location = map.getFormation().getLandLocations().get(provinceId);
			if( getWidth() > 0 ) {
				activate(location.getX() - getWidth() / 2, location.getY() - getHeight() / 2);
			}
			else {
				activate(location.getX() - 150, location.getY() - 150);
			}
		}
	}
	
	/**
	 * Clamps the requested scroll to 0 through map size minus view size; a 1000 px map in a 480 px
	 * view turns x = 600 into 520. It then notifies the scroll listener and requests a redraw.
	 */
	public void activate(int x, int y) {
		if( x < 0 ) {
			x = 0;
		}
		else if( x > width - getWidth() ) {
			x = width - getWidth();
		}
		if( y < 0 ) {
			y = 0;
		}
		else if( y > height - getHeight() ) {
			y = height - getHeight();
		}
		scrollX = x;
		scrollY = y;
		if( scrollListener != null ) {
			scrollListener.onScroll(this, getScrollArea());
		}
		invalidate();
	}
	
	/**
	 * Visible area as fractions of the map, with width and height stored in the RectF's right and
	 * bottom slots rather than edge positions; scroll 250 on a 1000 px map with a 480 px view
	 * gives left 0.25 and right 0.48.
	 */
	public RectF getScrollArea() {
		float x = (float)scrollX / (float)width;
		float y = (float)scrollY / (float)height;
		float w = (float)getWidth() / (float)width;
		float h = (float)getHeight() / (float)height;
		return new RectF(x, y, w, h);
	}
	
	/**
	 * Integer division picks the grid cell, then each area listed there is tested with inside();
	 * the first match is returned and -1 when none contains the point, so the point must lie
	 * within the map.
	 */
	private int getProvince(int x, int y) {
		List<LocationList> landAreas = map.getFormation().getLandAreas();
		int cx = x / LOOKUP_SPACING;
		int cy = y / LOOKUP_SPACING;
		for( int i : lookupTable[cy][cx] ) {
			if( landAreas.get(i).inside(x, y) ) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Once the view has a real size, re-centers on the ruler's province; director is null until
	 * setup, hence the guard.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Director tempDirector = director;
		if( tempDirector != null && tempDirector.getEntity() != null ) {
			Province province = tempDirector.getEntity().getRulerPosition();
			activate(province);
		}
	}
	
	/**
	 * The Handler made here belongs to the UI thread, so Runnables the ticker posts to it run
	 * where view state may be changed and invalidate() is allowed.
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler = new Handler();
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	
	/**
	 * Clearing thread ends the ticker loop; the rest releases the bitmaps, velocity tracker and
	 * listeners and unregisters from the Director.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		thread = null;
		velocityTracker.recycle(); 
		velocityTracker = null;
		setOnTouchListener(null);
		setOnKeyListener(null);
		mapBitmap.recycle();
		mapBitmap = null;
		handler = null;
		if( bitmap != null ) {
			bitmap.recycle();
			bitmap = null;
		}
		bitmapCanvas = null;
		director.removeDirectorListener(this);		
		System.gc();
		System.runFinalization();
		System.gc();
	}
	
	
	/**
	 * Ticker loop on the background thread: every 50 ms it posts a fling step while decelerating
	 * and a redraw when a blink toggle is due.
	 */
	public void run() {
		// Runs on the UI thread: lowers speed by a fixed 0.035 px/ms along the current direction,
		// then scrolls by one 50 ms tick of motion; vx 0.3 and vy 0.4 give speed 0.5, new velocity
		// 0.279 and 0.372, and a step of 14 and 19 px.
		final Runnable updateVelocityGUI = new Runnable() {
			
			public void run() {
				// A posted step can run after detach has cleared thread, so it does nothing then.
				Thread currentThread = thread;
				if( currentThread != null ) {
					synchronized( threadSync ) {
						if( decelerating ) {
							float reduction = 0.035f;
							float t = (float)Math.sqrt(vx * vx + vy * vy);
							if( t > reduction ) {
								vx = vx - vx * reduction / t;
								vy = vy - vy * reduction / t;
								int dx = Math.round(vx * 50.0f);
								int dy = Math.round(vy * 50.0f);
								int x = scrollX + dx;
								int y = scrollY + dy;
								activate(x, y);
							}
							else {
							    // Speed at or below the per-tick reduction ends the fling instead
							    // of reversing its direction.
							    decelerating = false;
							}
						}
					}
				}
			}
		};
		final Runnable updateBlinkGUI = new Runnable() {
			
			public void run() {
				invalidate();
			}
		};
		long nextTurn = SystemClock.uptimeMillis() + 50;		
		Thread currentThread = Thread.currentThread();
		// Local copy of the handler, because detach clears the field while this loop may still be
		// finishing.
		final Handler currentHandler = handler;
		while( thread == currentThread ) {
			synchronized( threadSync ) {
				if( decelerating ) {
					currentHandler.post(updateVelocityGUI);
				}
			}
			long now = SystemClock.uptimeMillis();
			if( now >= nextBlink ) {
				blink = !blink;
				// Advancing from the previous due time rather than from now keeps the toggles on a
				// steady 500 ms rhythm.
				nextBlink = nextBlink + BLINK_TIME;
				currentHandler.post(updateBlinkGUI);
			}
			try {
				// Sleeps to the next 50 ms mark; if the loop is already late it restarts the
				// schedule from now instead of running several ticks back to back.
				long sleepTime = nextTurn - SystemClock.uptimeMillis();
				if( sleepTime > 0 ) {
					Thread.sleep(sleepTime);
					nextTurn += 50;
				}
				else {
					nextTurn = SystemClock.uptimeMillis() + 50;
				}
			}
			catch(InterruptedException e) {
				logger.log(Level.SEVERE, "Sleep error.", e);
			}
		}
	}
	
	/**
	 * A single target wins, then a single source, otherwise -1; the troop and ruler boxes are
	 * placed with this.
	 */
	public int selectedActive() {
		return targets.size() == 1 ? targets.get(0) : sources.size() == 1 ? sources.get(0) : -1; 
	}
	
	public int selected() {
		return selectedSource(true);
	}
	
	/**
	 * First source when source is true, otherwise first target; -1 when that list is empty.
	 */
	public int selectedSource(boolean source) {
		return source ? sources.size() > 0 ? sources.get(0) : -1 : targets.size() > 0 ? targets.get(0) : -1; 
	}
	
	public void selectSource(int source) {
		selectSourceTarget(source, -1);
	}
	
	/**
	 * A negative target means none; the chain always ends in selectSourcesTargets.
	 */
	public void selectSourceTarget(int source, int target) {	
		List<Integer> targets = new ArrayList<Integer>();
		if( target >= 0 ) {
			targets.add(target);
		}
		selectSourceTargets(source, targets);
	}
	
	public void selectSourceTargets(int source, List<Integer> targets) {	
		List<Integer> sources = new ArrayList<Integer>();
		if( source >= 0 ) {
			sources.add(source);
		}
		selectSourcesTargets(sources, targets);
	}
	
	public void selectSourcesTargets(List<Integer> sources, List<Integer> targets) {
		// Keeps the given lists themselves, so a later deselect clears the caller's lists too. The
		// overlay is shown at once and first toggles after BLINK_TIME.
		this.sources = sources;
		this.targets = targets;
		blink = true;
		nextBlink = SystemClock.uptimeMillis() + BLINK_TIME;
		invalidate();
	}
	
	public void deselect() {
		// Setting nextBlink to Long.MAX_VALUE stops the ticker from turning blink back on.
		sources.clear();
		targets.clear();
		blink = false;
		nextBlink = Long.MAX_VALUE;
		invalidate();
	}
	
	public void showTroops(Entity entity, boolean attack, int military, boolean ruler) {
		// Only stores state without invalidating; the box appears on the next draw in which blink
		// is true.
		showTroops = true;
		troopEntity = entity;		
		troopAttack = attack;
		troopMilitary = military;
		troopRuler = ruler;
	}
	
	public void hideTroops() {
		showTroops = false;
	}
	
	public boolean isTroopAttack() {
		return troopAttack;
	}
	
	public void showRuler(Entity entity, boolean killed) {
		// Like showTroops, stores state that the blink overlay picks up on its next visible phase.
		showRuler = true;
		rulerEntity = entity;
		rulerKilled = killed;
	}	
	
	public void hideRuler() {
		showRuler = false;
	}
	
	public void handleState(Director.State state) {
		// Every Director callback only marks the cache stale, so the map is rebuilt once on the
		// next draw however many callbacks arrive.
		reDraw();
	}
	
	public void handleEvent(Event event, boolean executed) {
		reDraw();
	}
	
	public void handleEvents(EventList events) {
		reDraw();
	}
	
	public void handleAction(Action action) {
		reDraw();
	}
	
	public void handleActionUndo() {
		reDraw();
	}
	
	private void reDraw() {
		bitmapUpdate = true;
		invalidate();
	}
	
	protected void onDraw(Canvas canvas) {
		// The cache is created on the first draw, after setup has set width and height, and forces
		// a full rebuild.
		if( bitmap == null ) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmapCanvas = new Canvas(bitmap);
			bitmapUpdate = true;
		}
		if( bitmapUpdate ) {
			bitmapUpdate = false;
			// Rebuild order sets the layering: base image, ownership fills, vassal patterns,
			// borders, then per-province icons.
			bitmapCanvas.drawBitmap(mapBitmap, 0, 0, null);
			World world = director.getWorld();
			Entity entity = director.getEntity();
			ProvinceList provinceList = world.getProvinceList();
			List<Location> landLocations = map.getFormation().getLandLocations();
			for( int i = 0; i < provinceList.size(); i++ ) {
				Province province = provinceList.get(i);
				Entity owner = province.getOwner();
				Path path = provincePaths[i];
				int color = 0x90AAAAAA;
				if( owner != null ) {
					// Keeps the owner colour's RGB and forces alpha 0x90, the same translucency as
					// the grey used for unowned provinces.
					color = province.getOwner().getColor() & 0xFFFFFF | 0x90000000; 					
				}
				provincePaint.setColor(color);
				bitmapCanvas.drawPath(path, provincePaint);
				if( owner != null ) {
					int vassalLevel = owner.getDiplomacy().getVassalLevel();
					if( vassalLevel > 0 ) {
						// Second pass with a tiling shader over the plain fill; the shader is
						// removed afterwards so later fills stay plain.
						provincePaint.setShader(vassalLevel == 1 ? level1VassalShader : level2VassalShader);
						bitmapCanvas.drawPath(path, provincePaint);
						provincePaint.setShader(null);
					}
				}
			}
			Bitmap[] borderImages = itemResource.getBorderImages();
			boolean noDiplomacy = world.getSetup().isNoDiplomacy();
			Formation formation = map.getFormation();
			// Each neighbour pair with different owners, unowned counting as an owner, gets a
			// small image at every border location, picked by relation ordinal; it is NEUTRAL when
			// diplomacy is off or the province is unowned, and each pair is visited from both
			// sides.
			for( int i = 0; i < provinceList.size(); i++ ) {
				Province province0 = provinceList.get(i);
				ProvinceList neighborList = province0.getNeighbors();
				for( int k = 0; k < neighborList.size(); k++ ) {
					Province province1 = neighborList.get(k);
					Entity owner0 = province0.getOwner();
					Entity owner1 = province1.getOwner();
					if( owner0 != owner1 ) {
						Border border = formation.getBorder(i, provinceList.indexOf(province1));
						if( border != null ) {
							LocationList locations = border.getLocations();
							for( int b = 0; b < locations.size(); b++ ) {
								Location location = locations.get(b);
								int x = location.getX();
								int y = location.getY();
								int index = Relation.NEUTRAL.ordinal();
								if( !noDiplomacy ) {
									if( owner0 == null ) {
										index = Relation.NEUTRAL.ordinal();
									}
									else {
										index = owner0.getDiplomacy().getRelation(owner1).ordinal();
									}
								}
								bitmapCanvas.drawBitmap(borderImages[index], x - 3, y - 3, null);
							}
						}
					}
				}
			}	
			// Pending actions are previewed: a move into a province not owned by the viewing
			// entity marks an attack target, and a tower build shows the tower before it exists.
			ActionList actions = director.actions();
			Set<Province> towerSources = new HashSet<Province>();
			Set<Province> attackTargets = new HashSet<Province>();
			for( int i = 0; i < actions.size(); i++ ) {
				Action action = actions.get(i);
				if( action instanceof MoveAction ) {
					MoveAction moveAction = ((MoveAction)action);
					if( moveAction.getTarget(world).getOwner() != entity ) {
						attackTargets.add(moveAction.getTarget(world));
					}					
				}
				else if( action instanceof BuildAction ) {
					BuildAction buildAction = ((BuildAction)action);
					if( buildAction.getBuilding() == Building.TOWER ) {
						towerSources.add(buildAction.getProvince(world));
					}
				}
			}
			Bitmap[] populationImages = itemResource.getPopulationImages();
			Bitmap[] economyImages = itemResource.getEconomyImages();
			// Thresholds split 0 to 100000 into image levels; with 5 images minimum is 100000/9 =
			// 11111 and step 20000, so 50000 maps to (50000-11111)/20000 = 1, and values at or
			// below the minimum draw nothing.
			int minPopulation = 100000 / (populationImages.length * 2  - 1);
			int populationStep = 100000 / populationImages.length;
			int minEconomy = 100000 / (economyImages.length * 2 - 1);
			int economyStep = 100000 / economyImages.length;
			// Shared offset for all province icons, undone after the loop; each province also
			// translates to its location and back.
			bitmapCanvas.translate(-39, -13);
			for( int i = 0; i < provinceList.size(); i++ ) {
				Location location = landLocations.get(i);
				int x = location.getX();
				int y = location.getY();
				
				bitmapCanvas.translate(x, y);
				Province province = provinceList.get(i);
				int military = province.getMilitary();
				boolean watchable = province.canWatch(entity);
				// Back wall is drawn before the tower, town and unit icons and the front wall
				// after them, so the icons sit between the two.
				if( province.isFortified() ) {
					bitmapCanvas.drawBitmap(itemResource.getWallBackImage(), 0, 0, null);
				}
				if( province.isTower() || towerSources.contains(province) ) {
					bitmapCanvas.drawBitmap(itemResource.getTowerImage(), 16, -7, null);
				}
				if( province.isTown() ) {
					bitmapCanvas.drawBitmap(itemResource.getTownImage(), 27, -10, null);
				}
				if( watchable && military > 0 ) {
					// Defense icon size comes from unitIndex.
					bitmapCanvas.drawBitmap(itemResource.getDefenseImages()[unitIndex(military)], 4, 0, null);
				}
				if( attackTargets.contains(province) ) {
					bitmapCanvas.drawBitmap(itemResource.getAttackImage(), 42, 0, null);
				}
				if( province.isFortified() ) {
					bitmapCanvas.drawBitmap(itemResource.getWallFrontImage(), 5, 23, null);
				}
				// Counts, ruler icon and population and economy levels are shown only for
				// provinces the viewing entity can watch.
				if( watchable ) {
					drawInfo(bitmapCanvas, entity, province);
				}
				if( watchable ) {
					int population = province.getPopulation();
					int populationIndex = (population - minPopulation) / populationStep;
					int economy = province.getEconomy();
					int economyIndex = (economy - minEconomy) / economyStep;					
					if( province.isFortified() ) {
						bitmapCanvas.drawBitmap(itemResource.getInfoBoxImage(), 3, 30, null);
					}
					if( population > minPopulation ) {
						Bitmap populationImage = populationImages[populationIndex];
						bitmapCanvas.drawBitmap(populationImage, 29 - populationImage.getWidth(), 30, null);
					}
					if( economy > minEconomy ) {
						Bitmap economyImage = economyImages[economyIndex];
						bitmapCanvas.drawBitmap(economyImage, 29 - economyImage.getWidth(), 36, null);
					}
				}
				bitmapCanvas.translate(-x, -y);
			}
			bitmapCanvas.translate(39, 13);
		}
		// Second stage, run on every draw: copy the cache at the scroll offset, then add the
		// overlay in map coordinates.
		canvas.drawBitmap(bitmap, -scrollX, -scrollY, null);
		if( blink ) {
			// Shifts the screen canvas into map coordinates, undone after the overlay is drawn.
			canvas.translate(- scrollX, - scrollY);
			World world = director.getWorld();
			Entity entity = director.getEntity();
			ProvinceList provinceList = world.getProvinceList();
			List<Location> landLocations = map.getFormation().getLandLocations();
			List<Integer> sources = this.sources;
			List<Integer> targets = this.targets;
			for( int i = 0; i < sources.size(); i++ ) {
				int provinceId = sources.get(i);
				Path path = provincePaths[provinceId];
				if( targets.size() == 0 ) {
					provincePaint.setColor(PROVINCE_BRIGHTEN_COLOR);
				}
				else {
					provincePaint.setColor(PROVINCE_DARKEN_COLOR);
				}
				canvas.drawPath(path, provincePaint);
			}
			for( int i = 0; i < targets.size(); i++ ) {
				int provinceId = targets.get(i);
				Path path = provincePaths[provinceId];
				provincePaint.setColor(PROVINCE_BRIGHTEN_COLOR);
				canvas.drawPath(path, provincePaint);
			}
			if( !showTroops ) {
				// A single source and single target with no troop box shows the move marker under
				// the target.
				if( sources.size() == 1 && targets.size() == 1 ) {
					Location location = landLocations.get(targets.get(0));
					int x = location.getX();
					int y = location.getY();
					canvas.drawBitmap(itemResource.getMoveImage(), x, y + 28, null);
				}
			}
			// Ship icon when the single target is not a neighbour of the source; its position
			// depends on whether the info box is drawn beside it.
			canvas.translate(-39, -13);
			for( int i = 0; i < sources.size(); i++ ) {
				int provinceId = sources.get(i);
				Province province = provinceList.get(provinceId);
				boolean watchable = province.canWatch(entity); 
				Location location = landLocations.get(provinceId);
				int x = location.getX();
				int y = location.getY();
				canvas.translate(x, y);
				if( watchable ) {
					drawInfo(canvas, entity, province);
				}
				if( !showTroops ) {
					if( targets.size() == 1 ) {
						Province target = provinceList.get(targets.get(0));
						if( !province.getNeighbors().contains(target) ) {
							if( watchable ) {
								canvas.drawBitmap(itemResource.getShipImage(), 71, 26, null);
							}
							else {
								canvas.drawBitmap(itemResource.getShipImage(), 41, 18, null);
							}
						}
					}
				}
				canvas.translate(-x, -y);
			}
			canvas.translate(39, 13);			
			canvas.translate(-39, -13);
			for( int i = 0; i < targets.size(); i++ ) {
				int provinceId = targets.get(i);
				Province province = provinceList.get(provinceId);
				// With the troop box shown, target info is drawn even when the province could not
				// otherwise be watched.
				boolean watchable = province.canWatch(entity) || showTroops;
				Location location = landLocations.get(provinceId);
				int x = location.getX();
				int y = location.getY();
				canvas.translate(x, y);
				if( watchable ) {
					drawInfo(canvas, entity, province);
				}
				if( !showTroops ) {
					if( sources.size() == 1 ) {
						Province source = provinceList.get(sources.get(0));
						if( !source.getNeighbors().contains(province) ) {
							if( watchable ) {
								canvas.drawBitmap(itemResource.getShipImage(), 71, 26, null);
							}
							else {
								canvas.drawBitmap(itemResource.getShipImage(), 41, 18, null);
							}
						}
					}
				}
				canvas.translate(-x, -y);
			}
			canvas.translate(39, 13);
			if( showRuler ) {
				// Relies on selectedActive finding a province, meaning exactly one target or
				// exactly one source is selected.
				int provinceId = selectedActive();
				Location location = landLocations.get(provinceId);
				int x = location.getX();
				int y = location.getY();
				canvas.translate(x - 39, y - 13);
				canvas.drawBitmap(itemResource.getRulerBoxImage(), -5, -14, null);
				if( rulerKilled ) {
					canvas.drawBitmap(itemResource.getRulerKilledIconImage(), 67, -6, null);
					canvas.drawText(getResources().getString(R.string.label_killed), 21, 4, infoFont);
				}
				else {
					canvas.drawBitmap(itemResource.getRulerCapturedIconImage(), 67, -6, null);
					canvas.drawText(getResources().getString(R.string.label_captured), 21, 4, infoFont);
				}
				Bitmap flag = flagResource.getFlag(rulerEntity);
				canvas.drawBitmap(flag, 3, -5, null);	
				microFont.setColor(Color.WHITE);
				// microFont is switched to left alignment here and set back to right, which
				// drawInfo expects for its counts.
				microFont.setTextAlign(Align.LEFT);
				canvas.drawText(rulerEntity.getName(), 3, 19, microFont);
				if( rulerEntity.getAccount() != null ) {
					canvas.drawText(rulerEntity.getAccount().getName(), 3, 32, microFont);
				}
				microFont.setTextAlign(Align.RIGHT);
				canvas.translate(-x + 39, -y + 13);
			}
			if( showTroops ) {				
				int provinceId = selectedActive();
				Location location = landLocations.get(provinceId);
				int x = location.getX();
				int y = location.getY();
				boolean mirror = false;
				// A province more than 10 px below the view's vertical centre gets its box drawn
				// above it, flipped vertically by a scale of -1 plus a translate.
				if( y > scrollY + (getHeight() / 2) + 10 ) {
					mirror = true;
				}
				// Boxes for the viewing entity's own troops use a different frame and text
				// position from boxes for another entity's troops.
				boolean entityMove = troopEntity.equals(entity);
				canvas.translate(x - 39, y + (mirror ? (entityMove ? -40 : -52) : 40));
				if( entityMove ) {
					if( mirror ) {
						Matrix matrix = new Matrix();
						 matrix.setScale(1.0f, -1.0f);
						 matrix.postTranslate(-5, 39);
						canvas.drawBitmap(itemResource.getMilitaryMoveBoxImage(), matrix, null);
					}
					else {
						canvas.drawBitmap(itemResource.getMilitaryMoveBoxImage(), -5, -14, null);
					}
					canvas.drawBitmap(troopAttack ? itemResource.getMilitaryAttackIconImage() : itemResource.getMilitaryMoveIconImage(), 67, -2, null);
					canvas.drawText(getResources().getString(troopAttack ? R.string.label_attack : R.string.label_transfer), 4, 8, infoFont);
				}
				else {
					if( mirror ) {
						Matrix matrix = new Matrix();
						 matrix.setScale(1.0f, -1.0f);
						 matrix.postTranslate(-5, 51);
						canvas.drawBitmap(itemResource.getMilitaryAttackBoxImage(), matrix, null);
					}
					else {
						canvas.drawBitmap(itemResource.getMilitaryAttackBoxImage(), -5, -14, null);
					}
					canvas.drawBitmap(troopAttack ? itemResource.getMilitaryAttackIconImage() : itemResource.getMilitaryMoveIconImage(), 67, -2, null);
					canvas.drawText(getResources().getString(troopAttack ? R.string.label_attack : R.string.label_transfer), 21, 8, infoFont);				
				}
				if( !entityMove && troopAttack ) {
					Bitmap flag = flagResource.getFlag(troopEntity);
					canvas.drawBitmap(flag, 3, -1, null);						
				}
				canvas.drawBitmap(itemResource.getUnitBoxWideImage(), 3, 12, null);
				// The count is red for another entity's attack and yellow otherwise.
				if( troopAttack &&  !troopEntity.equals(director.getEntity()) ) {
					largeFont.setColor(0xFFFF4040);
				}
				else {
					largeFont.setColor(Color.YELLOW);
				}
				String text = String.valueOf(troopMilitary);
				canvas.drawText(text, 78, 24, largeFont);
				if( troopRuler ) {
					canvas.drawBitmap(itemResource.getRulerImage(), 3, 10, null);
				}
				if( !entityMove && troopAttack && troopEntity.getAccount() != null ) {
					microFont.setColor(Color.WHITE);
					microFont.setTextAlign(Align.LEFT);
					canvas.drawText(troopEntity.getAccount().getName(), 3, 36, microFont);
					microFont.setTextAlign(Align.RIGHT);
				}
				// Reverses the translate made for this box, including the mirror offset.
				canvas.translate(-x + 39, -y - (mirror ? (entityMove ? -40 : -52) : 40));
			}
			canvas.translate(scrollX, scrollY);
		}
	}
	
	/**
	 * Draws the unit box and military count in a colour set by ownership: grey for unowned, yellow
	 * for the viewing entity, otherwise the relation colour. Unfortified provinces are shifted 7
	 * px left for the box and shifted back before the ruler icon.
	 */
	private void drawInfo(Canvas canvas, Entity entity, Province province) {
		int military = province.getMilitary();
		if( !province.isFortified() ) {
			canvas.translate(-7, 0);
		}
		canvas.drawBitmap(itemResource.getUnitBoxImage(), 37, 30, null);
		Entity rulerOwner = province.getOwner();
		if( rulerOwner == null ) {
			microFont.setColor(0xffB0B0B0);
			largeFont.setColor(0xffB0B0B0);
		}
		else if( rulerOwner == entity ) {
			microFont.setColor(Color.YELLOW);
			largeFont.setColor(Color.YELLOW);
		}
		else {
			int color = entity.getDiplomacy().getRelation(rulerOwner).getColor();
			microFont.setColor(color);
			largeFont.setColor(color);
		}
		// Counts from 100000 up are split: thousands in the large font and the last three digits
		// zero-padded in the small one, so 123045 draws "123" at x 62 and "045" at x 78.
		if( military < 100000 ) {
			String text = String.valueOf(military);			
			canvas.drawText(text, 78, 42, largeFont);
		}
		else {
			String text = String.valueOf(military % 1000);
			if( text.length() == 1 ) {
				text = "00" + text;
			}
			else if( text.length() == 2 ) {
				text = "0" + text;
			}
			canvas.drawText(text, 78, 42, microFont);
			text = String.valueOf(military / 1000);
			canvas.drawText(text, 62, 42, largeFont);
		}
		if( !province.isFortified() ) {
			canvas.translate(7, 0);
		}
		if( province.seeRuler(entity) ) {
			canvas.drawBitmap(itemResource.getRulerImage(), 47, 15, null);
		}
	}
	
	/**
	 * Maps a unit count to one of five icon sizes: under 1000 gives 0, under 4000 gives 1, under
	 * 10000 gives 2, under 20000 gives 3, anything larger gives 4.
	 */
	private int unitIndex(long military) {
		return military < 1000 ? 0 : military < 4000 ? 1 : military < 10000 ? 2 : military < 20000 ? 3 :  4;
	}

	public void setOnProvinceListener(OnProvinceListener listener) {
		this.provinceListener = listener;
	}
	
	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}
	
	public static interface OnProvinceListener {
		
		/**
		 * Receives the tapped province index, or -1 when the tap hit no land area.
		 */
		void onProvince(MapView mapView, int provinceId);
	}
	
	public static interface OnScrollListener {
		
		/**
		 * Receives getScrollArea after every scroll, with width and height fractions in the right
		 * and bottom slots.
		 */
		void onScroll(MapView mapView, RectF scrollArea);
	}
}
