/*
 * Coordinates chat requests on the server side. Sending a message or a command opens an
 * UberTransaction and rejects banned senders. Messages and notifications go through the ChatEngine
 * before being persisted by the ChatAdapter, and a ChatException from the engine records a
 * 420-second ban and posts a system notice before being rethrown. The engine reaches the other
 * adapters through a ChatStore built around this object, which the periodic update also hands it.
 * Reads go straight to the adapter without a transaction.
 */
package com.elvovex.lib.comm.chat.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.chat.model.ChatAnswer;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatChannelList;
import com.elvovex.lib.comm.chat.model.ChatEngine;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.comm.chat.model.ChatStatus;
import com.elvovex.lib.comm.chat.model.ChatStore;
import com.elvovex.lib.comm.chat.model.ChatUpdate;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.bond.control.BondAdapter;
import com.elvovex.lib.role.clan.control.ClanAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/** Business logic for handling of requests and coordinates the data storage. */
public class ChatLogic {

	/**
	 * These adapters and the notifier are not used by the request methods; they are exposed
	 * through getters, mainly for the ChatStore handed to the engine.
	 */
	private UserAdapter userAdapter;
	private MailAdapter mailAdapter;
	private BondAdapter bondAdapter;
	private ClanAdapter clanAdapter;
	private ProductAdapter productAdapter;
	private RecordAdapter recordAdapter;
	/**
	 * Backs all chat persistence, ban checks and polling in this class.
	 */
	private ChatAdapter adapter;
	private UserNotifier userNotifier;
	private ChatEngine engine;
	
	public ChatLogic(UserAdapter userAdapter, UserNotifier userNotifier, MailAdapter mailAdapter, 
			BondAdapter bondAdapter, ClanAdapter clanAdapter, 
			ProductAdapter productAdapter, RecordAdapter recordAdapter, 
			ChatAdapter adapter, ChatEngine engine) {
		this.userAdapter = userAdapter;
		this.mailAdapter = mailAdapter;
		this.bondAdapter = bondAdapter;
		this.clanAdapter = clanAdapter;
		this.productAdapter = productAdapter;
		this.recordAdapter = recordAdapter;
		this.adapter = adapter;
		this.userNotifier = userNotifier;
		this.engine = engine;
	}
	
	/**
	 * Builds a fresh ChatStoreImpl on each call; it holds only a reference to this logic and reads
	 * the adapters through its getters.
	 */
	private ChatStore getStore() {
		return new ChatStoreImpl(this);
	}
	
	/**
	 * Runs the ban check, engine handling and persistence in one transaction, committing only when
	 * all three succeed.
	 */
	public void sendMessage(ChatChannel channel, ChatMessage message) throws ChatException, IOException {
		// use UberTransaction here to process the messages
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// check that not banned
			if (adapter.isBanned(message.getAccount())) {
				throw new ChatException("error.ChatBanCannotSendMessage[i18n]: You cannot send messages until your ban has expired.");
			}
			// A ChatException from the engine is treated as grounds for a ban; the message is
			// persisted only if handling returns normally.
			try {
				// handle message
				engine.handle(getStore(), message);
				// TODO check abusive language for user bans
			    // persist message
				adapter.sendMessage(channel, message);
			} catch (ChatException e) {
				// user now banned
				adapter.setBanned(message.getAccount(), 420);  // banned for 420 seconds
				// create message stating that the user is now bannend from chat
				String username = message.getAccount().getUsername();
				// A ChatMessage with a null account serves as a system notice; 420 seconds is the
				// seven minutes quoted in the text.
				adapter.sendMessage(channel, new ChatMessage(null, username + " is banned for 7 minutes due to use of potentially abusive language."));
				// raise the error
				throw e;  // notify the user
			}
			// we are done...
			ut.commit();
		} catch (ChatException e) {
			// Plain rollback, then the same ChatException is rethrown so the caller sees the
			// original error.
			ut.rollback();
			throw e;
		} catch (Exception e) {
			// Other exceptions, including an IOException from the adapter, are passed to
			// rollback(e) rather than rethrown here.
			ut.rollback(e);
		}
	}
	
	/**
	 * Commands are dispatched on the first space-separated word of the text, compared as exact
	 * bare words such as users or ban; an unknown word leaves answer null, and the transaction
	 * still commits.
	 */
	public ChatAnswer sendCommand(ChatChannel channel, ChatMessage command) throws ChatException, IOException {
		ChatAnswer answer = null;
		// use UberTransaction here to process the messages
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// check that not banned...
			if (adapter.isBanned(command.getAccount())) {
				throw new ChatException("error.ChatBanCannotSendMessage[i18n]: You cannot send messages until your ban has expired.");
			}
			// check the command...
			String[] params = command.getText().split(" ");

			// Requests every account in the channel using limit Integer.MAX_VALUE; each name is
			// followed by a space, so users a and b give "Users: a b ".
			if (params[0].equals("users")) {
				StringBuilder text = new StringBuilder();
				text.append("Users: ");
				AccountList accounts = adapter.getAccountList(channel, 0, Integer.MAX_VALUE);
				for (int i=0; i<accounts.size(); i++) {
					text.append(accounts.get(i).getUsername());
					text.append(' ');
				}
				answer = new ChatAnswer(text.toString());
				
			} else if (params[0].equals("channel")) {
				StringBuilder text = new StringBuilder();
				text.append("Channel: ");
				text.append(channel.getName());
				answer = new ChatAnswer(text.toString());
				
			} else if (params[0].equals("notify")) {
				// notify with message
				try {
					// handle message
					engine.handle(getStore(), command);
					// TODO check abusive language for user bans
					// persist message
					StringBuilder text = new StringBuilder();
					// Drops the command word by keeping everything after the first space: "notify
					// hi all" gives "hi all"; with no space, indexOf returns -1, the offset
					// becomes 0 and the whole text is kept.
					text.append(command.getText().substring(command.getText().indexOf(" ")+1));  // skip command...
					adapter.sendMessage(channel, new ChatMessage(null, "Notification by " + command.getAccount().getUsername() + ": " + text));
				} catch (ChatException e) {
					// user now banned
					adapter.setBanned(command.getAccount(), 420);  // banned for 420 seconds
					// create message stating that the user is now bannend from chat
					StringBuilder text = new StringBuilder();
					text.append(command.getAccount().getUsername());
					text.append(" is banned for 7 minutes due to use of potentially abusive language.");
					adapter.sendMessage(channel, new ChatMessage(null, text.toString()));
					// notify the user
					throw e;
				}
				answer = new ChatAnswer("Notification sent.");
				
			} else if (params[0].equals("dude")) {
				// nothing to do: dude order was received...
				adapter.sendMessage(channel, new ChatMessage(null, command.getAccount().getUsername() + " issued the dude order..."));
				// Unlike notify, this command posts its notice without passing through the engine.
				answer = new ChatAnswer("Dude order sent.");
				
			} else if (params[0].equals("help")) {
				StringBuilder text = new StringBuilder();
				text.append("Chat Funtions:");
				text.append("\n/help"); 
				text.append("\n/rules");  
				text.append("\n/users");  
				text.append("\n/channel");
				text.append("\n/dude"); 
				text.append("\n/notify [message]");  
				text.append("\n/ban [username]");
				answer = new ChatAnswer(text.toString());

			} else if (params[0].equals("rules")) {
				StringBuilder text = new StringBuilder();
				text.append("Rules: Treat other people with respect. Inappropriate behavior will get you banned. Thank you!");  
				answer = new ChatAnswer(text.toString());
				
			} else if (params[0].equals("ban")) {
				// params[1] is the first word after ban; with no word there, the index is out of
				// bounds and the generic catch passes that exception to rollback(e).
				Account account = adapter.getAccount(params[1]);
				if (account != null) {  // found?
					// Same 420-second ban as the automatic one, but no notice is posted to the
					// channel.
					adapter.setBanned(account, 420);  // ban for 420 seconds
					answer = new ChatAnswer("User has been banned for 7 minutes.");
				} else {	
					answer = new ChatAnswer("User not found.");
				}
			}

			// we are done...
			ut.commit();
		} catch (ChatException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
		
		// return answer (if any)
		return answer;
	}
	
	/**
	 * These read methods go straight to the adapter, outside any UberTransaction and without a ban
	 * check.
	 */
	public ChatUpdate pollUpdate(ChatChannel channel, Account account, long message) throws ChatException, IOException {
		return adapter.pollUpdate(channel, account, message);
	}
	
	public ChatStatus pollStatus(ChatChannel channel) throws ChatException, IOException {
		return adapter.pollStatus(channel);
	}
	
	public AccountList getAccountList(ChatChannel channel, long start, long limit) throws ChatException, IOException {
		return adapter.getAccountList(channel, start, limit);
	}
	
	public long getAccountSize(ChatChannel channel) throws ChatException, IOException {
		return adapter.getAccountSize(channel);
	}
	
	public ChatChannelList getChannelList(long start, long limit) throws ChatException, IOException {
		return adapter.getChannelList(start, limit);
	}
	
	public long getChannelSize() throws ChatException, IOException {
		return adapter.getChannelSize();
	}
	
	/**
	 * ChatStoreImpl forwards to these getters, so the engine sees the same adapter instances this
	 * object was built with.
	 */
	public UserAdapter getUserAdapter() throws IOException {
        return userAdapter;
    }
	
	public UserNotifier getUserNotifier() throws IOException {
	    return userNotifier;
	}
	
	public MailAdapter getMailAdapter() throws IOException {
	    return mailAdapter;
	}
	
	public BondAdapter getBondAdapter() throws IOException {
	    return bondAdapter;
	}
	
	public ClanAdapter getClanAdapter() throws IOException {
		return clanAdapter;
	}
	
	public ProductAdapter getProductAdapter() throws IOException {
		return productAdapter;
	}
	
	public RecordAdapter getRecordAdapter() throws IOException {
		return recordAdapter;
	}
	
	/**
	 * Private, so the engine can reach it only through ChatStoreImpl.maintain, which a nested
	 * class is allowed to call.
	 */
	private final void maintain() throws IOException {
		adapter.maintain();
	}

	/**
	 * ChatUpdater calls this on each pass of its loop; the engine gets a fresh store for every
	 * update.
	 */
	public void update() throws ChatException, IOException {
	    engine.update(getStore());
	}
	
	/**
	 * Used as the source name when ChatUpdater records an update error.
	 */
	public String getName() {
	    return "Chat";
	}
	

	/**
	 * Thin ChatStore view over a ChatLogic: every method forwards to the matching method of that
	 * logic, giving the engine the adapters and maintenance without exposing the request methods.
	 */
	static class ChatStoreImpl implements ChatStore {
	    private ChatLogic logic;
	    
	    public ChatStoreImpl(ChatLogic logic) {
	        this.logic = logic;
	    }
		
		@Override
		public void maintain() throws IOException {
			logic.maintain();
		}

		@Override
		public UserAdapter getUserAdapter() throws IOException {
		    return logic.getUserAdapter();
		}
		
		@Override
		public UserNotifier getUserNotifier() throws IOException {
		    return logic.getUserNotifier();
		}
		
		@Override
		public MailAdapter getMailAdapter() throws IOException {
		    return logic.getMailAdapter();
		}
		
		@Override
		public BondAdapter getBondAdapter() throws IOException {
		    return logic.getBondAdapter();
		}
		
		@Override
		public ClanAdapter getClanAdapter() throws IOException {
			return logic.getClanAdapter();
		}
		
		@Override
		public ProductAdapter getProductAdapter() throws IOException {
			return logic.getProductAdapter();
		}
		
		@Override
		public RecordAdapter getRecordAdapter() throws IOException {
			return logic.getRecordAdapter();
		}

	}
	
}
