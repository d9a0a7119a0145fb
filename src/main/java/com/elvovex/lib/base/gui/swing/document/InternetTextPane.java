/*
 * A JTextPane with its own HTMLEditorKit. Its view factory swaps IMG elements for
 * ResolvedImageView, which takes the picture from the ImageResolver, and its documents use a style
 * sheet that turns large numeric font sizes into points. The document made by the kit is kept in
 * the document field, which addHTML, getLen and clear all work on. The base font is the component
 * font, rebuilt by updateFont whenever family, size or style changes.
 */
package com.elvovex.lib.base.gui.swing.document;

import com.elvovex.lib.base.gui.swing.image.ImageResolver;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * A read-only text pane that HTML pieces are appended to, as in a chat log. The images of
 * <code>&lt;img src="..."&gt;</code> come from the given image resolver; a font size above 7
 * is taken as points.
 */
public class InternetTextPane extends JTextPane {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private HTMLDocument document;
	private HTMLEditorKit editorKit;

	private String defaultFont = Font.SANS_SERIF;
	private int defaultSize = 12;
	private int defaultDecoration = Font.PLAIN;

	public InternetTextPane() {
		this(ImageResolver.getDefault());
	}

	public InternetTextPane(final ImageResolver resolver) {
		setEditable(false);
		editorKit = new HTMLEditorKit() {
			// One factory instance is kept, so getViewFactory returns the same object each time
			// and every IMG view gets the resolver captured by the constructor.
			private final ViewFactory factory = new HTMLFactory() {
				@Override
				public View create(Element element) {
					// Compared by identity because HTML.Tag constants are shared instances stored
					// under NameAttribute.
					if (element.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMG) {
						return new ResolvedImageView(element, resolver);
					}
					return super.create(element);
				}
			};

			@Override
			public ViewFactory getViewFactory() {
				return factory;
			}

			@Override
			public Document createDefaultDocument() {
				StyleSheet styles = new StyleSheet() {
					@Override
					public AttributeSet translateHTMLToCSS(AttributeSet html) {
						// Copied into a mutable set so the point size can be added on top of the
						// standard translation.
						SimpleAttributeSet css = new SimpleAttributeSet(super.translateHTMLToCSS(html));
						// a font size above the seven HTML steps is taken as points, e.g. size="12"
						Object font = html.getAttribute(HTML.Tag.FONT);
						if (font instanceof AttributeSet) {
							Object size = ((AttributeSet)font).getAttribute(HTML.Attribute.SIZE);
							// Only plain digit strings above 7 qualify: "+2", "-1" and "3" keep
							// the standard HTML sizes, while "12" becomes 12pt.
							if (size != null && size.toString().matches("[0-9]+") && Integer.parseInt(size.toString()) > 7) {
								addCSSAttribute(css, CSS.Attribute.FONT_SIZE, size + "pt");
							}
						}
						return css;
					}
				};
				// Adds the kit's default rules so standard HTML styling still applies.
				styles.addStyleSheet(getStyleSheet());
				HTMLDocument document = new HTMLDocument(styles);
				document.setParser(getParser());
				return document;
			}
		};
		setEditorKit(editorKit);
		// setEditorKit makes the kit create the default document, so this cast holds.
		document = (HTMLDocument)getDocument();
		// the body takes its font from this component's font (see updateFont)
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		// Applies the starting font: SansSerif, plain, 12 points.
		updateFont();
	}

	/**
	 * Sets the font family; "${sans-serif}", "${serif}" and "${monospaced}" stand for the logical
	 * fonts of the platform.
	 */
	public void setDefaultFont(String font) {
		// Replacement is textual, so a placeholder inside a longer list of families is replaced
		// too, and any other name passes through as a family name.
		defaultFont = font.replace("${sans-serif}", Font.SANS_SERIF).replace("${serif}", Font.SERIF).replace("${monospaced}", Font.MONOSPACED);
		updateFont();
	}

	/**
	 * Sets the font size in points.
	 */
	public void setDefaultSize(int size) {
		defaultSize = size;
		updateFont();
	}

	/**
	 * Sets the font style: Font.PLAIN, Font.BOLD, Font.ITALIC or BOLD | ITALIC.
	 */
	public void setDefaultDecoration(int decoration) {
		defaultDecoration = decoration;
		updateFont();
	}

	private void updateFont() {
		setFont(new Font(defaultFont, defaultDecoration, defaultSize));
	}

	/**
	 * Appends the HTML piece at the end of the text.
	 */
	public void addHTML(String html) {
		try {
			// Inserted at the current length, which is the end; popDepth and pushDepth of 0 and no
			// insertTag add the piece without closing or opening parent tags. Failures are logged,
			// not thrown.
			editorKit.insertHTML(document, document.getLength(), html, 0, 0, null);
		} catch (BadLocationException | IOException e) {
			logger.log(Level.WARNING, "Error adding HTML.", e);
		}
	}

	/**
	 * Returns the length of the text.
	 */
	public int getLen() {
		return document.getLength();
	}

	/**
	 * Removes the given part of the text.
	 */
	public void clear(int offset, int length) {
		try {
			// offset and length must lie within the text; when they do not, a warning is logged
			// and nothing is thrown.
			document.remove(offset, length);
		} catch (BadLocationException e) {
			logger.log(Level.WARNING, "Error clearing text.", e);
		}
	}

	/**
	 * Shows the image the resolver gives for the src attribute, at the image's size.
	 */
	private static class ResolvedImageView extends View {

		/**
		 * Resolved once at construction; when it is null the view takes no space and paints
		 * nothing.
		 */
		private Image image;

		ResolvedImageView(Element element, ImageResolver resolver) {
			super(element);
			AttributeSet attributes = element.getAttributes();
			// The raw src text is passed on; a tag without src gives null here.
			image = resolver.resolve((String)attributes.getAttribute(HTML.Attribute.SRC));
		}

		@Override
		public float getPreferredSpan(int axis) {
			if (image == null) {
				return 0;
			}
			return (axis == X_AXIS) ? image.getWidth(null) : image.getHeight(null);
		}

		@Override
		public float getAlignment(int axis) {
			// sits on the text's baseline
			return (axis == Y_AXIS) ? 1 : super.getAlignment(axis);
		}

		@Override
		public void paint(Graphics g, Shape allocation) {
			if (image != null) {
				Rectangle bounds = allocation.getBounds();
				g.drawImage(image, bounds.x, bounds.y, null);
			}
		}

		@Override
		public Shape modelToView(int pos, Shape allocation, javax.swing.text.Position.Bias bias) throws BadLocationException {
			Rectangle bounds = allocation.getBounds();
			// The start position maps to the left edge and any later one to the right edge, as a
			// zero-width caret rectangle.
			if (pos > getStartOffset()) {
				bounds.x += bounds.width;
			}
			bounds.width = 0;
			return bounds;
		}

		@Override
		public int viewToModel(float x, float y, Shape allocation, javax.swing.text.Position.Bias[] bias) {
			Rectangle bounds = allocation.getBounds();
			bias[0] = javax.swing.text.Position.Bias.Forward;
			// A point in the left half maps to the start offset and one in the right half to the
			// end; a 20-pixel-wide image at x=0 splits at x=10.
			return (x < bounds.x + bounds.width / 2) ? getStartOffset() : getEndOffset();
		}

	}

}
