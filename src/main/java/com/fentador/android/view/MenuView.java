/*
 * A game menu panel that builds a tab host with one tab for each feature the world setup allows:
 * empire management, messages, diplomacy and the wall. setup must run before hasContent, because
 * it stores the director those checks read. Every child panel is set up whether or not its tab is
 * shown; the panel of a disabled feature is only hidden. If no feature tab is added, a placeholder
 * tab is added so the tab host is not left empty. display, refresh and cleanup pass on to the
 * child panels.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.fentador.core.control.Director;
import com.android.vending.licensing.R;
import com.elvovex.lib.comm.wall.control.WallManager;

public class MenuView extends LinearLayout {
	
	private Director director;

	public MenuView(Context context) {
		super(context);
	}
	
	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setup(Director director, WallManager manager, ItemResource itemResource, FlagResource flagResource, SoundPlayer soundPlayer) {
		this.director = director;
		
		TabHost tabHost = (TabHost)findViewById(R.id.game_menu_tabhost);
		// A TabHost found by id needs setup before tabs can be added to it.
		tabHost.setup();
		
		// entity & stats panel
		((AdjustView)findViewById(R.id.game_menu_tab_entity)).setup(director, itemResource, flagResource, soundPlayer);
		if (!director.getWorld().getSetup().isNoManagement()) {
			String menuEmpire = getResources().getString(R.string.tab_empire);
			TabSpec tabEmpire = tabHost.newTabSpec("tab_spec1").setIndicator(menuEmpire).setContent(R.id.game_menu_tab_entity);
			tabHost.addTab(tabEmpire);
		} else {
			findViewById(R.id.game_menu_tab_entity).setVisibility(View.GONE);
		}
		
		// messages panel
		((NoticeManagerView)findViewById(R.id.game_menu_tab_messages)).setup(director, itemResource, flagResource, soundPlayer);
		if (!director.getWorld().getSetup().isNoMessaging()) {
			String menuMessages = getResources().getString(R.string.tab_messages);
			TabSpec tabMessages = tabHost.newTabSpec("tab_spec2").setIndicator(menuMessages).setContent(R.id.game_menu_tab_messages);
			tabHost.addTab(tabMessages);
		} else {
			findViewById(R.id.game_menu_tab_messages).setVisibility(View.GONE);
		}
		
		// diplomacy
		((DiplomacyView)findViewById(R.id.game_view_diplomacy_view)).setup(director, flagResource);
		if (!director.getWorld().getSetup().isNoDiplomacy()) {
			String menuDiplomacy = getResources().getString(R.string.tab_diplomacy);
			TabSpec tabDiplomacy = tabHost.newTabSpec("tab_spec3").setIndicator(menuDiplomacy).setContent(R.id.game_menu_tab_diplomacy);
			tabHost.addTab(tabDiplomacy);
		} else {
			findViewById(R.id.game_menu_tab_diplomacy).setVisibility(View.GONE);
		}
		
		// wall
		((WallManagerView)findViewById(R.id.wall_panel)).setup(manager, itemResource.getAccountImage(), soundPlayer);
		// The wall tab uses the messaging switch, so it appears and disappears together with the
		// messages tab.
		if (!director.getWorld().getSetup().isNoMessaging()) {
			String menuWall = getResources().getString(R.string.tab_wall);
			TabSpec tabWall = tabHost.newTabSpec("tab_spec4").setIndicator(menuWall).setContent(R.id.wall_panel);
			tabHost.addTab(tabWall);
		} else {
			findViewById(R.id.wall_panel).setVisibility(View.GONE);
		}
		
		// add a dummy tab if all others are hidden
		if (!hasContent()) {
			String menuDummy = "Dummy";
			TabSpec tabDummy = tabHost.newTabSpec("tab_specX").setIndicator(menuDummy).setContent(R.id.game_menu_tab_dummy);
			tabHost.addTab(tabDummy);
		} else {
			findViewById(R.id.game_menu_tab_dummy).setVisibility(View.GONE);
		}
		
		// eat clicks coming to this panel
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	public boolean hasContent() {
		boolean noManagement = director.getWorld().getSetup().isNoManagement();
		boolean noMessaging = director.getWorld().getSetup().isNoMessaging();
		boolean noDiplomacy = director.getWorld().getSetup().isNoDiplomacy();

		return !noManagement || !noMessaging || !noDiplomacy;
	}
	
	public void display(boolean visible) {
		// Every call, whether showing or hiding, also calls display on the messages panel.
		setVisibility(visible? VISIBLE : GONE);
		((NoticeManagerView)findViewById(R.id.game_menu_tab_messages)).display();
	}
	
	public void refresh() {
		((WallManagerView)findViewById(R.id.wall_panel)).refresh();
	}
	
	public boolean isDisplayed() {
		return getVisibility() == VISIBLE;
	}
	
	public void cleanup() {
		((AdjustView)findViewById(R.id.game_menu_tab_entity)).cleanup();
		((NoticeManagerView)findViewById(R.id.game_menu_tab_messages)).cleanup();
		((WallManagerView)findViewById(R.id.wall_panel)).cleanup();
	}
	
}
