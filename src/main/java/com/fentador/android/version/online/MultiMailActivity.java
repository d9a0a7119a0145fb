/*
 * Shows four tabs, inbox, sent, friends and blocked, each backed by a manager view whose callbacks
 * lead back into this activity. onCreate builds the tabs and wires the callbacks, then loads the
 * first 50 inbox and sent messages and the first 100 friend and blocked accounts directly through
 * the coordinator's MailManager and BondManager. Reply, forward and write all open a
 * MailSendDialog through sendMail, and any mail that dialog reports as sent is put at the top of
 * the sent list. Friend and block changes, whether from UserDialog or the add dialogs, are
 * mirrored into the account lists the views hold, so the tabs update without a reload.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.fentador.android.control.Settings;
import com.fentador.android.view.BondManagerView;
import com.fentador.android.view.MailManagerView;
import com.fentador.android.view.MailSendDialog;
import com.fentador.android.view.UserAddDialog;
import com.fentador.android.view.UserDialog;
import com.elvovex.lib.comm.mail.control.MailManager;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.role.bond.control.BondManager;
import com.elvovex.lib.role.user.control.UserManager;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.text.translate.Translator;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiMailActivity extends Activity {

	private static Logger logger = Logger.getLogger("com.fentador.android");
	
	private TabHost tabHost;
	
	private MailManagerView inboxManagerView;
	private MailManagerView sentManagerView;
	private BondManagerView friendManagerView;
	private BondManagerView blockedManagerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Settings.isFullScreen(this)) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// layout
		setContentView(R.layout.activity_multi_mail);
		
		// tabs
		tabHost = (TabHost)findViewById(R.id.game_view_tabhost);
		// setup must run before addTab, because this TabHost is found by id rather than hosted by
		// a TabActivity.
		tabHost.setup();
		
		String label;
		
		label = getResources().getString(R.string.label_inbox);
		// Each tab's content is an existing child view given by id; the spec tags only need to
		// differ from one another.
		tabHost.addTab(tabHost.newTabSpec("tab_spec1").setIndicator(label).setContent(R.id.tab_inbox));
		
		label = getResources().getString(R.string.label_sent);
		tabHost.addTab(tabHost.newTabSpec("tab_spec2").setIndicator(label).setContent(R.id.tab_sent));
		
		label = getResources().getString(R.string.label_friends);
		tabHost.addTab(tabHost.newTabSpec("tab_spec3").setIndicator(label).setContent(R.id.tab_friends));
		
		label = getResources().getString(R.string.label_blocked);
		tabHost.addTab(tabHost.newTabSpec("tab_spec4").setIndicator(label).setContent(R.id.tab_blocked));
		
		
		// inbox tab
		inboxManagerView = (MailManagerView)findViewById(R.id.tab_inbox);
		// The inbox view is set up with true and the sent view with false; the sent listener
		// further down leaves read and reply empty.
		inboxManagerView.setup(true);
		inboxManagerView.setOnMailListener(new MailManagerView.OnMailListener() {
			@Override
			public void onRead(MailMessage message) {
				markRead(message);
			}

			@Override
			public void onReply(MailMessage message) {
				String recipient;
				
				// A message without a sender gives an empty recipient.
				if (message.getSender() != null) {
					recipient = message.getSender().getUsername();
				} else {
					recipient = "";
				}
				
				// The prefix check is case-sensitive and needs no trailing space: "Hello" becomes
				// "RE: Hello", and "RE: Hello" and "RE:x" stay as they are, but "re: Hello"
				// becomes "RE: re: Hello".
				String subject = (message.getSubject().startsWith("RE:") ? "" : "RE: ") + message.getSubject();
				
				// The original body is quoted below a "--" separator, and the leading newline
				// leaves the first line empty for new text.
				String body = "\n--\n" + message.getBody();
				
				sendMail(recipient, subject, body);
			}

			@Override
			public void onForward(MailMessage message) {
				String subject = (message.getSubject().startsWith("FW:") ? "" : "FW: ") + message.getSubject();
				
				String body = "\n--\n" + message.getBody();
				
				// Forwarding leaves the recipient empty, so only the subject and the quoted body
				// are filled in.
				sendMail("", subject, body);
			}

			@Override
			public void onDelete(MailMessage message) {				
				deleteMail(message);
			}
			
		});
		
		// sent messages tab
		sentManagerView = (MailManagerView)findViewById(R.id.tab_sent);
		sentManagerView.setup(false);
		sentManagerView.setOnMailListener(new MailManagerView.OnMailListener() {
			@Override
			public void onRead(MailMessage message) {
			}

			@Override
			public void onReply(MailMessage message) {
			}

			@Override
			public void onForward(MailMessage message) {
				String subject = (message.getSubject().startsWith("FW:") ? "" : "FW: ") + message.getSubject();
				
				String body = "\n--\n" + message.getBody();
				
				sendMail("", subject, body);
			}

			@Override
			public void onDelete(MailMessage message) {				
				deleteMail(message);
			}
			
		});
		
		// friends tab
		friendManagerView = (BondManagerView)findViewById(R.id.tab_friends);
		friendManagerView.setup(true);
		friendManagerView.setOnBondListener(new BondManagerView.OnBondListener() {
			@Override
			public void onUser(Account account) {
				viewUser(account);
			}

			@Override
			public void onWrite() {
				// Writing from a contact tab opens a blank mail with no recipient.
				sendMail("", "", "");
			}

			@Override
			public void onAddFriend() {
				addFriend();
			}

			// The friends tab ignores onAddBlock, and the blocked tab likewise ignores
			// onAddFriend.
			@Override
			public void onAddBlock() {
			}
		});
		
		// blocked tab
		blockedManagerView = (BondManagerView)findViewById(R.id.tab_blocked);
		blockedManagerView.setup(false);
		blockedManagerView.setOnBondListener(new BondManagerView.OnBondListener() {
			@Override
			public void onUser(Account account) {
				viewUser(account);
			}

			@Override
			public void onWrite() {
				sendMail("", "", "");
			}

			@Override
			public void onAddFriend() {
			}

			@Override
			public void onAddBlock() {
				addBlock();
			}
		});
		
		// load stuff
		try {
			MainApp app = (MainApp)getApplicationContext();
			
			MailManager manager = app.getCoordinator().getMailManager();
			
			MailMessageList inbox = manager.getInboxMessageList(0, 50);
			inboxManagerView.setMessageList(inbox);
			
			MailMessageList sent = manager.getSentMessageList(0, 50);
			sentManagerView.setMessageList(sent);
			
		} catch (Exception e) {
			logger.log(Level.WARNING, "Cannot load messages.", e);
		}
		
		// Account lists load in their own try, so a mail failure does not stop them; offset 0l and
		// count 100 fetch the first 100 of each.
		try {
			MainApp app = (MainApp)getApplicationContext();
			
			BondManager manager = app.getCoordinator().getBondManager();
			
			AccountList friendList = manager.getFriendList(0l, 100);
			friendManagerView.setAccountList(friendList);
			
			AccountList blockList = manager.getBlockList(0l, 100);
			blockedManagerView.setAccountList(blockList);
			
		} catch (Exception e) {
			logger.log(Level.WARNING, "Cannot load messages.", e);
		}
	}
	
	private void viewUser(Account account) {
		// UserDialog callbacks only adjust the lists the views hold; the contains checks keep
		// those lists free of duplicates.
		UserDialog dialog = UserDialog.display(this, account);
		dialog.setOnActionListener(new UserDialog.OnActionListener() {
			@Override
			public void onSend(MailMessage mail) {
				MailMessageList messageList = sentManagerView.getMessageList();
				// A null sent list, for example after a failed load, means the new mail is not
				// added here.
				if (messageList != null) {
					messageList.add(0, mail);
					sentManagerView.setMessageList(messageList);
				}
			}

			@Override
			public void onRemoveFriend(Account account) {
				AccountList accountList = friendManagerView.getAccountList();
				if (accountList.contains(account)) accountList.remove(account);
				friendManagerView.setAccountList(accountList);
			}

			@Override
			public void onAddFriend(Account account) {
				AccountList accountList = friendManagerView.getAccountList();
				if (!accountList.contains(account)) accountList.add(account);
				friendManagerView.setAccountList(accountList);
			}

			@Override
			public void onRemoveBlock(Account account) {
				AccountList accountList = blockedManagerView.getAccountList();
				if (accountList.contains(account)) accountList.remove(account);
				blockedManagerView.setAccountList(accountList);
			}

			@Override
			public void onAddBlock(Account account) {
				AccountList accountList = blockedManagerView.getAccountList();
				if (!accountList.contains(account)) accountList.add(account);
				blockedManagerView.setAccountList(accountList);
			}
		});
	}
	
	/**
	 * Passes the message to MailManager.readMessage; any failure is only logged, and the view is
	 * not told.
	 */
	private void markRead(MailMessage message) {
		try {
			MainApp mainApp = (MainApp)getApplicationContext();
			MailManager mailManager = mainApp.getCoordinator().getMailManager();
			mailManager.readMessage(message);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Error deleting message.", e);
		}
	}

	/**
	 * Moves the message to trash through MailManager; failures are only logged.
	 */
	private void deleteMail(MailMessage message) {
		try {
			MainApp mainApp = (MainApp)getApplicationContext();
			MailManager mailManager = mainApp.getCoordinator().getMailManager();
			mailManager.trashMessage(message);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Error deleting message.", e);
		}
	}
	
	/**
	 * Every compose path ends here; each sent mail is inserted at index 0, so the sent list stays
	 * newest first.
	 */
	private void sendMail(String to, String subject, String body) {
		MailSendDialog dialog = MailSendDialog.display(this, to, subject, body);
		dialog.setOnActionListener(new MailSendDialog.OnActionListener() {
			@Override
			public void onSend(MailMessage mail) {
				MailMessageList messageList = sentManagerView.getMessageList();
				if (messageList != null) {
					messageList.add(0, mail);
					sentManagerView.setMessageList(messageList);
				}
			}
		});
	}
	
	/**
	 * Looks up the typed username, stores the account as a friend with BondManager, then adds it
	 * to the friends tab.
	 */
	private void addFriend() {
		final UserAddDialog dialog = new UserAddDialog(this);
		dialog.setOnActionListener(new UserAddDialog.OnActionListener() {
			@Override
			public void onAction() {
				try {
					String text = dialog.getUsername();
					
					MainApp mainApp = (MainApp)getApplicationContext();
					
					UserManager userManager = mainApp.getCoordinator().getUserManager();
					Account account = userManager.getAccount(text);
					
					// An unknown username shows an error alert and leaves the input dialog open,
					// so the user can try again.
					if (account != null) {
						BondManager bondManager = mainApp.getCoordinator().getBondManager();
						// The BondManager call comes before the local list change, so if putFriend
						// throws, the tab stays unchanged and the catch shows the error.
						bondManager.putFriend(account);
						AccountList accountList = friendManagerView.getAccountList();
						if (!accountList.contains(account)) accountList.add(account);
						friendManagerView.setAccountList(accountList);
						dialog.dismiss();
					} else {
						// user not found?
						new AlertDialog.Builder(MultiMailActivity.this)
						.setTitle(R.string.error_title)
						.setMessage(R.string.error_text_user_not_found)
						.setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.show();
					}

				} catch (Exception e) {
					// unknown error?
					new AlertDialog.Builder(MultiMailActivity.this)
					.setTitle(R.string.error_title)
					.setMessage(Translator.getString(e.getMessage()))
					.setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Same flow as addFriend, using putBlock and the blocked tab.
	 */
	private void addBlock() {
		final UserAddDialog dialog = new UserAddDialog(this);
		dialog.setOnActionListener(new UserAddDialog.OnActionListener() {
			@Override
			public void onAction() {
				try {
					String text = dialog.getUsername();
					
					MainApp mainApp = (MainApp)getApplicationContext();
					
					UserManager userManager = mainApp.getCoordinator().getUserManager();
					Account account = userManager.getAccount(text);
					
					if (account != null) {
						BondManager bondManager = mainApp.getCoordinator().getBondManager();
						bondManager.putBlock(account);
						AccountList accountList = blockedManagerView.getAccountList();
						if (!accountList.contains(account)) accountList.add(account);
						blockedManagerView.setAccountList(accountList);
						dialog.dismiss();
					} else {
						// user not found?
						new AlertDialog.Builder(MultiMailActivity.this)
						.setTitle(R.string.error_title)
						.setMessage(R.string.error_text_user_not_found)
						.setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.show();
					}

				} catch (Exception e) {
					// unknown error?
					new AlertDialog.Builder(MultiMailActivity.this)
					.setTitle(R.string.error_title)
					.setMessage(Translator.getString(e.getMessage()))
					.setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// validate that out session is still valid
        if (!((MainApp)getApplicationContext()).isValid()) {
        	// An invalid session closes this screen; a valid one reloads nothing, so the lists
        	// stay as loaded in onCreate or as changed since.
        	finish();
        }
	}
	
	public void onClickBack(View view) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only the two mail views are cleaned up and their fields cleared; the bond views get no
		// cleanup call here.
		inboxManagerView.cleanup();
		inboxManagerView = null;
		
		sentManagerView.cleanup();
		sentManagerView = null;
	}

}
