package com.elvovex.lib.base.gui.swing;

import com.elvovex.lib.text.translate.L33tBundle;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * This panel is used to let the user choose a locale out of a number of predefined locales.
 */
public class LocalePanel extends JPanel {

	// we use a wrapper component to represent the locales in the drop down menu.
	// basically this allows us to force a documented string representation ...
	private static class LocaleWrapper {
		
		private Locale locale;
		
		LocaleWrapper(Locale locale) {
			this.locale = locale;
		}
		
		public Locale getLocale() {
			return locale;
		}
		
		@Override
		public boolean equals(Object object) {
			return (object instanceof LocaleWrapper) ? this.locale.equals(((LocaleWrapper)object).getLocale()) : false;
		}

		@Override
		public int hashCode() {
			return this.locale.hashCode();
		}
		
		@Override
		public String toString() {
			// the l33t locale shows its variant instead of a display name
			return locale.equals(L33tBundle.LOCALE) ? locale.getVariant() : locale.getDisplayName(locale);
		}
		
	}
	
	// the locale listeners.
	private transient List<LocaleListener> listeners = new ArrayList<LocaleListener>();
	
	// the component that shows the options
 	private JComboBox localeDropdown;
	
	public LocalePanel(Locale[] locales) {
		this.setOpaque(false);
		this.setLayout(new BorderLayout());
		
		LocaleWrapper[] items = new LocaleWrapper[locales.length];
		for (int i=0; i<locales.length; i++) {
			items[i] = new LocaleWrapper(locales[i]);
		}
		
		// add the dropdown
		localeDropdown = new JComboBox(items);
		localeDropdown.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// Only SELECTED is forwarded; the DESELECTED event for the previous item is
				// ignored, so each change notifies listeners once.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					for (int i=0; i<listeners.size(); i++) {
						listeners.get(i).handleLocale(((LocaleWrapper)event.getItem()).getLocale());
					}
				}
			}
		});
		this.add(localeDropdown, BorderLayout.CENTER);
	}

	public Locale getSelection() {
		// This throws NullPointerException when the list is empty, because no item is selected.
		return ((LocaleWrapper)localeDropdown.getSelectedItem()).getLocale();
	}
	
	public void setSelection(Locale locale) {
		for (int i=0; i<localeDropdown.getItemCount(); i++) {
			LocaleWrapper wrapper = (LocaleWrapper)localeDropdown.getItemAt(i);
			// If no wrapper matches the locale, the selection stays as it was.
			if (wrapper.getLocale().equals(locale)) {
				localeDropdown.setSelectedItem(wrapper);
				break;
			}
		}
	}
	
	public void addLocaleListener(LocaleListener listener) {
		listeners.add(listener);
	}
	
	public void removeLocaleListener(LocaleListener listener) {
		listeners.remove(listener);
	}
	
	public interface LocaleListener {
		public void handleLocale(Locale locale);
	}
	
}
