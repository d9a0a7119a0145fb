/*
 * Shows chat lines as HTML in a scrolling InternetTextPane, colouring each line by its kind.
 * Answers, own messages, other users' messages and lines without an account each get their own
 * colour. Every line passes through integrate, which records how long each added chunk is. Once
 * the pane grows past maxLen, integrate removes chunks from the start, oldest first. The smiley
 * text in a message becomes an img tag whose src is the smiley string, and the pane's
 * ImageResolver turns it back into an icon.
 */
package com.elvovex.lib.comm.chat.view;

import com.elvovex.lib.base.gui.swing.document.InternetTextPane;
import com.elvovex.lib.base.gui.swing.image.ImageResolver;
import com.elvovex.lib.base.gui.swing.image.SmileyUtility;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.comm.chat.model.ChatAnswer;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.text.translate.Translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

class ChatOutputArea extends JPanel {

	/**
	 * This cap is compared against textPane.getLen(), so it is measured in the pane's own length
	 * units. Lowering it takes effect at the next integrate call.
	 */
	private int maxLen = 4096;

	/**
	 * Holds the length each integrate call added, oldest first. Trimming removes exactly one
	 * recorded chunk from offset 0 at a time.
	 */
	private LinkedList<Integer> lenList = new LinkedList<Integer>();
	
	/**
	 * Each colour comes from the look-and-feel key if that key is set, and otherwise from the
	 * fixed RGB fallback.
	 */
	private Color answerColor = UIManager.getColor("ChatPanel.answerColor") != null ? UIManager.getColor("ChatPanel.answerColor") : new Color(0x004F6E);
	private Color adminColor = UIManager.getColor("ChatPanel.adminColor") != null ? UIManager.getColor("ChatPanel.adminColor") : new Color(0x6E2C2C);
	private Color messageUsColor = UIManager.getColor("ChatPanel.messageUsColor") != null ? UIManager.getColor("ChatPanel.messageUsColor") : new Color(0x004F6E);
	private Color messageOtherColor = UIManager.getColor("ChatPanel.messageOtherColor") != null ? UIManager.getColor("ChatPanel.messageOtherColor") : new Color(0x404040);
	
	private InternetTextPane textPane;
		
	public ChatOutputArea() {
		setOpaque(false);
		
		setLayout(new BorderLayout());
		
		// create the output area
		textPane = new InternetTextPane(new ImageResolver() {
			
			@Override 
			public Image resolve(String url) {
				// The src passed in is the raw smiley string that addMessage put into the img tag.
				return SmileyUtility.getIcon(url);
			}
			
		});
		textPane.setOpaque(false);
		textPane.setDefaultFont("${sans-serif}");
		textPane.setDefaultSize(11);
		textPane.setDefaultDecoration(Font.BOLD);
		add(new JScrollPane(textPane), BorderLayout.CENTER);
		
		// start message
		addMessage(Translator.getString("text.TypeSlashHelpForHelp[i18n]: Type /help for help!"));
	}

	public int getMaxLen() {
		return maxLen;
	}

	public void setMaxLen(int maxLen) {
		this.maxLen = maxLen;
	}
	
	/**
	 * The answer text is put into the HTML as it is, with only newlines turned into br tags, in
	 * the answer colour.
	 */
	public void addAnswer(ChatAnswer answer) {
		// replace newlines
		String text = answer.getText().replace("\n", "<br>");
	
		// create html
		integrate("<font color=\"#" + getHexCode(answerColor) + "\">" + text + "</font><br>");
	}
	
	/**
	 * The text is escaped first and newlines are turned into br tags after that, so the br tags
	 * stay real markup. Each smiley is searched for in its escaped form because the text has
	 * already been escaped. A smiley containing "<" appears as "&lt;" at that point. A null
	 * account gets the admin colour and no name prefix. Otherwise us chooses between the own and
	 * other colours.
	 */
	public void addMessage(ChatMessage message, boolean us) {
		// replace newlines
		Account account = message.getAccount();
		// Escaping before the newline replacement matters, because escaping afterwards would turn
		// the new br tags into visible text.
		String text = escapeHtml(message.getText()).replace("\n", "<br>");
		
		// format smileys
		StringList smileys = SmileyUtility.getSmileys();
		for (int i=0; i < smileys.size(); i++) {
			String smiley = smileys.get(i);
			text = text.replace(escapeHtml(smiley),  "<img src=\"" + smiley + "\">");
		}
		
		// are we us or other
		if (account != null) {
			// create html
			String username = escapeHtml(account.getUsername());
			if (us) {
				integrate("<font color=\"#" + getHexCode(messageUsColor) + "\">" + username + ": " + text + "</font><br>");
			} else {
				integrate("<font color=\"#" + getHexCode(messageOtherColor) + "\">" + username + ": " + text + "</font><br>");
			}
		} else {
			// create html
			integrate("<font color=\"#" + getHexCode(adminColor) + "\">" + text + "</font><br>");
		}
	}
	
	/**
	 * Unlike the ChatMessage overload, this text is not escaped, so any HTML in it is kept as
	 * markup. It is used for the startup hint and for translated error messages.
	 */
	public void addMessage(String text) {
		// replace newlines
		text = text.replace("\n", "<br>");
		
		// format smileys
		StringList smileys = SmileyUtility.getSmileys();
		for (int i=0; i < smileys.size(); i++) {
			String smiley = smileys.get(i);
			text = text.replace(smiley,  "<img src=\"" + smiley + "\">");
		}
		
		// create html
		integrate("<font color=\"#" + getHexCode(adminColor) + "\">" + text + "</font><br>");
	}
	
	/**
	 * The added length is measured as the pane length after addHTML minus the length before it.
	 * For example, with maxLen 4096 and a length of 4000, adding a 150-unit chunk gives 4150. If
	 * the oldest recorded chunk is 60 units, removing it leaves 4090, and the loop stops. An
	 * addition of zero or negative length is not recorded. The method is synchronized so that the
	 * before and after measurements of two calls cannot interleave.
	 */
	private synchronized void integrate(String html) {
		// remove old lines (according to maxLen)
		int len = textPane.getLen();
		textPane.addHTML(html);
		len = textPane.getLen() - len;
		if (len > 0) {
			lenList.add(len);
		}
		while (textPane.getLen() > maxLen) {
			textPane.clear(0, lenList.removeFirst());
		}
	}
	
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first. Otherwise the entities made by the later replacements
		// would be escaped a second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * The mask drops alpha, and the padding restores the leading zeros that toHexString leaves
	 * out. For example, Color(0x004F6E) gives 0xFF004F6E, which masks to 0x4F6E, prints as "4f6e"
	 * and pads to "004f6e".
	 */
	private String getHexCode(Color color) {
		// pad with enough zeros
		String hex = Integer.toHexString(color.getRGB() & 0x00FFFFFF);
		while (hex.length() < 6) {
			hex = '0' + hex;
		}
		return hex;
	}
	
}
