/*
 * Shows a list of accounts with write and add buttons and forwards each user action to an
 * OnBondListener. setup binds the list and buttons and sets the mode: with isFriend true only the
 * add-friend button is shown, otherwise only add-block is shown. setAccountList fills the list and
 * swaps in a placeholder when it is empty. Taps on an account come back through onAccount, and
 * cleanup releases the list and detaches this view from it.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.licensing.R;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

public class BondManagerView extends LinearLayout implements AccountListView.OnAccountListener {
	
	public interface OnBondListener {
		public void onAddFriend();
		public void onAddBlock();
		public void onWrite();
		public void onUser(Account user);
	}

	
	/**
	 * May be null. Every callback checks for it, so clicks made while no listener is set do
	 * nothing.
	 */
	private OnBondListener listener;
	
	
	public BondManagerView(Context context) {
		super(context);
	}
	
	public BondManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * This view registers as the list's account listener only at the end, after the buttons are
	 * wired.
	 */
	public void setup(boolean isFriend) {
		// setup user list
		AccountListView list = (AccountListView)this.findViewById(R.id.bond_list);
		list.setup();
		
		// write button
		Button writeButton = (Button)this.findViewById(R.id.bond_button_write);
		writeButton.setFocusable(false);
		writeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onWrite();
				}
			}
		});
		
		// add friend button
		Button addFriendButton = (Button)this.findViewById(R.id.bond_button_add_friend);
		addFriendButton.setFocusable(false);
		addFriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAddFriend();
				}
			}
		});
		addFriendButton.setVisibility(isFriend ? View.VISIBLE : View.GONE);
		
		// add block button
		Button addBlockButton = (Button)this.findViewById(R.id.bond_button_add_block);
		addBlockButton.setFocusable(false);
		addBlockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAddBlock();
				}
			}
		});
		addBlockButton.setVisibility(isFriend ? View.GONE : View.VISIBLE);
		
		list.setOnAccountListener(this);
	}
	
	public AccountList getAccountList() {
		AccountListView list = (AccountListView)this.findViewById(R.id.bond_list);
		return list.getAccountList();
	}
	
	/**
	 * An empty list hides the list view and shows the bond_none text; any entries reverse that.
	 */
	public void setAccountList(AccountList accounts) {
		AccountListView list = (AccountListView)this.findViewById(R.id.bond_list);
		list.setAccountList(accounts);
		
		TextView none = (TextView)this.findViewById(R.id.bond_none);
		if (accounts.size() > 0) {
			list.setVisibility(View.VISIBLE);
			none.setVisibility(View.GONE);
		} else {
			list.setVisibility(View.GONE);
			none.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Null accounts are dropped instead of being forwarded.
	 */
	@Override
	public void onAccount(Account account) {
		if (account != null && listener != null) {
			listener.onUser(account);
		}
	}
	
	/**
	 * Undoes setup's registration on the list, so setup must run again before the list reports
	 * accounts here.
	 */
	public void cleanup() {
		AccountListView list = (AccountListView)this.findViewById(R.id.bond_list);
		list.cleanup();
		list.setOnAccountListener(null);
	}
	

	public OnBondListener getOnBondListener() {
		return listener;
	}
	
	public void setOnBondListener(OnBondListener listener) {
		this.listener = listener;
	}
	
}
