/*
 * ListView showing an AccountList through an inner adapter that reads the view's accounts field
 * directly instead of holding a copy. setup installs that adapter and the click handler, and
 * setAccountList swaps the list and asks the adapter to redraw. A tap looks up the account at the
 * tapped position and passes it to the listener, if one is set.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.licensing.R;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

/**
 * Lists accounts by username, each row with the account icon; a tapped row is reported to the
 * OnAccountListener.
 */
public class AccountListView extends ListView {

	/**
	 * May stay null, in which case taps are ignored.
	 */
	private OnAccountListener listener;

	private AccountList accounts;

	public AccountListView(Context context) {
		super(context);
	}

	public AccountListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before the list is filled: it installs the adapter.
	 */
	public void setup() {
		final ListAdapter listAdapter = new ListAdapter();
		setAdapter(listAdapter);

		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// position is the row index the adapter reported, which is also the index into
					// accounts.
					listener.onAccount(accounts.get(position));
				}
			}
		});
	}

	public AccountList getAccountList() {
		return accounts;
	}

	public void setAccountList(AccountList accounts) {
		this.accounts = accounts;

		// redraw
		((ListAdapter)getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Drops the account list; the list counts as empty afterwards.
	 */
	public void cleanup() {
		accounts = null;
	}

	public void setOnAccountListener(OnAccountListener listener) {
		this.listener = listener;
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return accounts == null ? 0 : accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, so they change whenever the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView itemView = (TextView)convertView;
			// Recycled rows already carry the icon and padding, so those are set only for new
			// rows. Text is set every time because a recycled row still shows its old account.
			if (itemView == null) {
				itemView = new TextView(getContext());
				// Puts the icon on the left; the zeros mean no drawable on the other sides.
				itemView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_icon, 0, 0, 0);
				itemView.setCompoundDrawablePadding(4);
				itemView.setPadding(4, 6, 4, 6);
			}
			itemView.setText(accounts.get(position).getUsername());
			return itemView;
		}

	}

	public interface OnAccountListener {
		public void onAccount(Account account);
	}

}
