/*
 * Builds a single demo frame from library widgets: a top strip of info and link buttons, a left
 * column of buttons and selectors, and a center split into an avatar and picture row above a chat
 * panel. All images are painted at run time by shape, createAvatarLayout and createPicture. The
 * dialog and overlay are made last, on top of the finished content panel, and kept in fields so
 * the button listeners can reach them later. main prepares the app settings and App.init before
 * building the window, then shows it and a welcome toast.
 */
package com.elvovex.lib.demo;

import com.elvovex.lib.base.app.App;
import com.elvovex.lib.base.app.AppException;
import com.elvovex.lib.base.gui.ColorPalette;
import com.elvovex.lib.base.gui.ColorUtility;
import com.elvovex.lib.base.gui.swing.HorizontalLine;
import com.elvovex.lib.base.gui.swing.InfoButton;
import com.elvovex.lib.base.gui.swing.LinkButton;
import com.elvovex.lib.base.gui.swing.LocalePanel;
import com.elvovex.lib.base.gui.swing.PanelDialog;
import com.elvovex.lib.base.gui.swing.PanelOverlay;
import com.elvovex.lib.base.gui.swing.RoundedBorder;
import com.elvovex.lib.base.gui.swing.ScreenModePanel;
import com.elvovex.lib.base.gui.swing.ToastOverlay;
import com.elvovex.lib.base.gui.swing.image.ImageButton;
import com.elvovex.lib.base.gui.swing.image.ImageLoader;
import com.elvovex.lib.base.gui.swing.image.ImageSelector;
import com.elvovex.lib.base.net.IONetClient;
import com.elvovex.lib.base.net.http.impl.java.JavaHttpClient;
import com.elvovex.lib.comm.chat.control.ChatManager;
import com.elvovex.lib.comm.chat.control.impl.ChatClientControl;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.view.ChatPanel;
import com.elvovex.lib.disp.avatar.model.Avatar;
import com.elvovex.lib.disp.avatar.view.AvatarLayout;
import com.elvovex.lib.disp.avatar.view.AvatarPanel;
import com.elvovex.lib.disp.picture.view.PictureConverter;
import com.elvovex.lib.disp.picture.view.PicturePanel;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.text.translate.L33tBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Example program: a window showing the Swing widgets of the library. Its art is plain shapes
 * drawn here. The chat panel is logged out, so it shows its greeting and contacts no server.
 */
public class WidgetWindow extends JFrame {

	/**
	 * Assigned at the end of the constructor; the listeners only read it on a click, after
	 * construction has finished.
	 */
	private PanelDialog dialog;
	private PanelOverlay overlay;

	public WidgetWindow() {
		super();
		setTitle("Widgets");
		// Closing the window exits the JVM rather than only disposing the frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBackground(new Color(0xD8E4EC));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		setContentPane(content);

		// info and link buttons over a horizontal line
		JPanel top = new JPanel(new BorderLayout());
		// Every panel laid over the content panel is made non-opaque so the content panel's
		// background shows through.
		top.setOpaque(false);
		JPanel links = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
		links.setOpaque(false);
		links.add(new InfoButton("Info button"));
		links.add(new LinkButton("Link button", "http://www.example.com/"));
		top.add(links, BorderLayout.CENTER);
		top.add(new HorizontalLine(2), BorderLayout.SOUTH);
		content.add(top, BorderLayout.NORTH);

		// the controls on the left
		JPanel controls = new JPanel();
		controls.setOpaque(false);
		// Y_AXIS stacks each added row from top to bottom at its preferred height.
		controls.setLayout(new BoxLayout(controls, BoxLayout.Y_AXIS));
		JPanel west = new JPanel(new BorderLayout());
		west.setOpaque(false);
		// Placing the column NORTH in its own BorderLayout panel keeps it at its preferred height
		// at the top instead of stretching it to the window's full height.
		west.add(controls, BorderLayout.NORTH);
		content.add(west, BorderLayout.WEST);

		// Zero rows with one column lets the grid grow a row per button, all of the same width and
		// 4 px apart vertically.
		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
		buttons.setOpaque(false);
		JButton dialogButton = new JButton("Panel dialog");
		dialogButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dialog.setVisible(true);
			}
		});
		buttons.add(dialogButton);
		JButton overlayButton = new JButton("Panel overlay");
		overlayButton.addActionListener(new ActionListener() {
			private boolean shown;
			public void actionPerformed(ActionEvent event) {
				// The flag starts false, so the first click shows the overlay and the next hides
				// it; it lives only in this listener and does not read the overlay's own state.
				shown = !shown;
				overlay.setVisible(shown);
			}
		});
		buttons.add(overlayButton);
		JButton toastButton = new JButton("Toast");
		toastButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// WidgetWindow.this names the frame; a plain this here would be the listener.
				ToastOverlay.show(WidgetWindow.this, "A toast :-)");
			}
		});
		buttons.add(toastButton);
		controls.add(buttons);

		// Four images of one 96x28 rounded box, differing only in color, are handed to the button.
		ImageButton imageButton = new ImageButton(shape(96, 28, 0xFF3C78DC, true), shape(96, 28, 0xFF5A96FA, true), shape(96, 28, 0xFF1E4C9A, true), shape(96, 28, 0xFF9A9A9A, true));
		imageButton.setText("Image button");
		imageButton.setForeground(Color.WHITE);
		controls.add(row(imageButton));

		// selector showing a swatch of the palette's colors
		Color[][] colors = ImageSelector.getPaletteColors(new ColorPalette(ColorUtility.COLOR_SWATCH[0]), 9);
		// The image grid copies the color grid's shape, taking every row's width from row 0, so it
		// assumes a non-empty grid with rows of equal length.
		Image[][] swatches = new Image[colors.length][colors[0].length];
		for (int y = 0; y < colors.length; y++) {
			for (int x = 0; x < colors[0].length; x++) {
				// getRGB gives the color as ARGB and shape keeps that alpha, so each swatch is a
				// 14x14 box in exactly that color.
				swatches[y][x] = shape(14, 14, colors[y][x].getRGB(), true);
			}
		}
		// The start image swatches[7][4] needs at least 8 rows and 5 columns in the grid; fewer
		// throws ArrayIndexOutOfBoundsException while the window is built.
		controls.add(row(new JLabel("Selector: "), new ImageSelector(swatches[7][4], swatches)));

		controls.add(row(new LocalePanel(new Locale[] {Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH, L33tBundle.LOCALE})));
		controls.add(row(new ScreenModePanel()));

		// avatar and picture in rounded borders
		JPanel pictures = new JPanel(new GridLayout(1, 2, 8, 0));
		pictures.setOpaque(false);
		AvatarPanel avatar = new AvatarPanel(createAvatarLayout(), new Avatar());
		avatar.setAvatarEnabled(true);
		avatar.setAvatarBackground(1);
		avatar.setAvatarPatternColor(1);
		avatar.setAvatarComponent(0, 1);
		// Color(0x80204060, true) reads the top byte as alpha: 0x80 is 128 of 255, so the border
		// is about half transparent.
		avatar.setBorder(new RoundedBorder(new Color(0x80204060, true), 3, false));
		pictures.add(avatar);
		PicturePanel picture = new PicturePanel(PictureConverter.getPicture(createPicture()));
		picture.setBorder(new RoundedBorder(new Color(0x80204060, true), 3, true));
		pictures.add(picture);

		// chat, logged out
		ChatManager manager = new ChatManager(new ChatClientControl(new IONetClient(new JavaHttpClient("http://127.0.0.1:8081/universe1/con/chat", "application/octet-stream"))), new UserSession() {
			public Logon getLogon() {
				// This anonymous UserSession always answers null for the logon; that missing logon
				// is what leaves the chat logged out.
				return null;
			}
		});
		// Two equal rows 8 px apart: the avatar and picture above, the chat below.
		JPanel center = new JPanel(new GridLayout(2, 1, 0, 8));
		center.setOpaque(false);
		center.add(pictures);
		center.add(new ChatPanel(manager, new ChatChannel("Public")));
		content.add(center, BorderLayout.CENTER);

		// Built only after the content panel is complete; the empty braces make an anonymous
		// subclass of PanelDialog.
		dialog = new PanelDialog(content, true) {};
		JPanel box = new JPanel(new BorderLayout(0, 8));
		box.setBackground(Color.WHITE);
		// The rounded border sits outside and 12 px of empty padding inside, so the label and
		// button keep clear of it.
		box.setBorder(BorderFactory.createCompoundBorder(new RoundedBorder(), BorderFactory.createEmptyBorder(12, 12, 12, 12)));
		box.add(new JLabel("A panel dialog over the window."), BorderLayout.CENTER);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dialog.setVisible(false);
			}
		});
		box.add(close, BorderLayout.SOUTH);
		dialog.add(box);

		overlay = new PanelOverlay(content) {
			@Override
			protected void position() {
				// Sized to its preferred size and set 16 px from the parent's right and bottom
				// edges; with a 700x500 parent and a 300x30 overlay it sits at x = 700 - 300 - 16
				// = 384, y = 500 - 30 - 16 = 454.
				setSize(getPreferredSize());
				setLocation(getParent().getWidth() - getWidth() - 16, getParent().getHeight() - getHeight() - 16);
			}
		};
		JLabel note = new JLabel("A panel overlay: the window below still takes input.");
		note.setOpaque(true);
		note.setBackground(new Color(0xFFF3C0));
		note.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
		overlay.add(note);
	}

	/**
	 * Wraps components in a left-aligned flow with no horizontal gap and 6 px above and below,
	 * which gives the control column its spacing.
	 */
	private static JPanel row(java.awt.Component... components) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 6));
		row.setOpaque(false);
		for (java.awt.Component component : components) {
			row.add(component);
		}
		return row;
	}

	/**
	 * Returns a plain shape: a rounded box or an oval in the given ARGB color.
	 */
	private static Image shape(int width, int height, int color, boolean box) {
		Image image = ImageLoader.createImage(width, height, ImageLoader.ImageType.TRANSLUCENT);
		Graphics g = image.getGraphics();
		// The true flag keeps the alpha byte of the ARGB value, so colors with a top byte of 0xFF
		// are opaque and lower top bytes blend with what lies behind.
		g.setColor(new Color(color, true));
		if (box) {
			// Corners are rounded with a 10x10 arc; the oval variant fills the same bounds.
			g.fillRoundRect(0, 0, width, height, 10, 10);
		} else {
			g.fillOval(0, 0, width, height);
		}
		// Releases the graphics context once drawing is done; the image keeps what was drawn.
		g.dispose();
		return image;
	}

	/**
	 * Two backgrounds, a round pattern in two colors, one part (a head) in two forms.
	 */
	private static AvatarLayout createAvatarLayout() {
		// One entry per part; each entry is an Image[][] whose single row here holds the part's
		// two forms.
		List<Image[][]> parts = new ArrayList<Image[][]>();
		Image head = ImageLoader.createImage(64, 64, ImageLoader.ImageType.TRANSLUCENT);
		Graphics g = head.getGraphics();
		g.setColor(new Color(0xE0B090));
		// The oval and the rectangle below both start at 18,14 with width 28 in a 64x64 image, so
		// the two forms cover nearly the same area when swapped.
		g.fillOval(18, 14, 28, 36);
		Image square = ImageLoader.createImage(64, 64, ImageLoader.ImageType.TRANSLUCENT);
		g = square.getGraphics();
		g.setColor(new Color(0xC08060));
		g.fillRect(18, 14, 28, 34);
		parts.add(new Image[][] {{head, square}});
		return new AvatarLayout(shape(64, 64, 0xFF909090, true), new int[] {0xFFB0D0F0, 0xFFF0D0B0}, new Image[] {shape(64, 64, 0xFFFFFFFF, false)},
				new int[] {0x3060C0, 0x40A040}, parts, new String[] {"Head"}, new String[] {"Any"});
	}

	/**
	 * A sky with a hill.
	 */
	private static Image createPicture() {
		Image image = ImageLoader.createImage(160, 100, ImageLoader.ImageType.OPAQUE);
		Graphics g = image.getGraphics();
		g.setColor(new Color(0x87CEEB));
		g.fillRect(0, 0, 160, 100);
		g.setColor(new Color(0x3C8C3C));
		// The oval spans x from -40 to 200 and y from 60 to 160, past both sides and the bottom of
		// the 160x100 image, so only its upper arc shows, as a hill.
		g.fillOval(-40, 60, 240, 100);
		g.dispose();
		return image;
	}

	public static void main(String[] args) throws AppException {
		// the desktop app support, as a program that uses the library sets it up: the settings
		// of the command line, else a local app on the working directory
		if (System.getProperty("application.data.dir") == null) {
			System.setProperty("application.data.dir", System.getProperty("user.dir"));
		}
		if (System.getProperty("application.type") == null) {
			System.setProperty("application.type", "local");
		}
		// App.init() runs only after both properties hold a value, so it never finds them missing.
		App.init();

		WidgetWindow window = new WidgetWindow();
		window.setSize(720, 540);
		// Centers the 720x540 window on the screen, since null means there is no reference
		// component.
		window.setLocationRelativeTo(null);
		window.setVisible(true);
		// The toast is shown after setVisible, on a window that is already on screen.
		ToastOverlay.show(window, "Welcome to the widgets :-)", 8000);
	}

}
