/*
 * Runs each clan change inside one transaction: it loads the stored clan through the clan adapter
 * and wraps it in a store, so the engine can apply its rules and reach the other modules'
 * adapters; then it writes the change through the adapter and commits. Reads go straight to the
 * adapter with no transaction. A ClanException rolls the transaction back and is rethrown
 * unchanged, while any other exception is passed to ut.rollback(e). verifyChange refuses any step
 * that would take away a clan's last owner, judged from the account's stored membership.
 */
package com.elvovex.lib.role.clan.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.comm.vote.control.VoteAdapter;
import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.bond.control.BondAdapter;
import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.ClanEngine;
import com.elvovex.lib.role.clan.model.ClanList;
import com.elvovex.lib.role.clan.model.ClanStore;
import com.elvovex.lib.role.clan.model.Member;
import com.elvovex.lib.role.clan.model.MemberList;
import com.elvovex.lib.role.clan.model.Petition;
import com.elvovex.lib.role.clan.model.PetitionList;
import com.elvovex.lib.role.clan.model.Portrait;
import com.elvovex.lib.role.clan.model.PortraitList;
import com.elvovex.lib.role.clan.model.Position;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * Clan logic: runs the engine and the adapter within a transaction.
 */
public class ClanLogic {

	// all the other module components
	private UserAdapter userAdapter;
	/**
	 * Adapters of other modules, held so that the engine can reach them through the getters below
	 * and the ClanStore.
	 */
	private MailAdapter mailAdapter;
	private BondAdapter bondAdapter;
	private ProductAdapter productAdapter;
	private RecordAdapter recordAdapter;
	
	// wall data
	private WallAdapter wallAdapter;
	
	// vote data
	private VoteAdapter voteAdapter;
	
	// our required adapters
	private ClanAdapter adapter;
	/**
	 * Handed on to the engine only through getUserNotifier and the store.
	 */
	private UserNotifier userNotifier;
	
	// our required engine
	private ClanEngine engine;

	/**
	 * Keeps each reference as given; no argument is checked for null.
	 */
	public ClanLogic(UserAdapter userAdapter, UserNotifier userNotifier, MailAdapter mailAdapter, BondAdapter bondAdapter, ProductAdapter productAdapter, RecordAdapter recordAdapter, WallAdapter wallAdapter, VoteAdapter voteAdapter, ClanAdapter adapter, ClanEngine engine) {
		this.userAdapter = userAdapter;
		this.mailAdapter = mailAdapter;
		this.bondAdapter = bondAdapter;
		this.productAdapter = productAdapter;
		this.recordAdapter = recordAdapter;
		this.wallAdapter = wallAdapter;
		this.voteAdapter = voteAdapter;
		this.adapter = adapter;
		this.userNotifier = userNotifier;
		this.engine = engine;
	}
	
	/**
	 * Builds a new store on each call, binding one clan to this logic's adapters; create and
	 * update pass null because no single stored clan applies.
	 */
	private ClanStore getStore(Clan clan) {
		return new ClanStoreImpl(this, clan);
	}

	/**
	 * Order matters: the owner check runs first, then the engine runs with no clan loaded, and
	 * only then does adapter.create return the new clan, whose id is needed to create its vote
	 * record. An account that is already the sole owner of a clan is refused by verifyChange
	 * before anything is written.
	 */
	public void create(String name, Account owner) throws ClanException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		// begin is inside the try, so a failure while starting also reaches one of the rollback
		// branches.
		try {
			ut.begin();

			// verify if we should allow a user to change
			verifyChange(owner);

			// adapt
			engine.create(this.getStore(null), name, owner);
			
			// update the list
			Clan clan = adapter.create(name, owner);
			
			// update the vote record too
			voteAdapter.create(clan.getId());
			
			// commit
			ut.commit();
		} catch (ClanException e) {
			// Rolls back and rethrows the same exception, so the caller sees the message from the
			// engine or verifyChange.
			ut.rollback();
			throw e;
		} catch (Exception e) {
			// Any other failure, including an IOException from an adapter, goes to rollback(e)
			// instead of being rethrown here.
			ut.rollback(e);
		}
	}

	/**
	 * The engine gets the clan as stored, looked up by id, together with the requested name from
	 * the caller's object; adapter.rename then writes the caller's clan.
	 */
	public void rename(Clan clan) throws ClanException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();

			// adapt
			engine.rename(this.getStore(adapter.getClan(clan.getId())), clan.getName());
			
			// rename in the list
			adapter.rename(clan);
			
			// commit
			ut.commit();
		} catch (ClanException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	public Clan getClan(long id) throws IOException {
		return adapter.getClan(id);
	}

	public Clan getClan(String name) throws IOException {
		return adapter.getClan(name);
	}
	
	public ClanList getClanList(LongList ids) throws IOException {
		return adapter.getClanList(ids);
	}

	public ClanList getClanList(StringList names) throws IOException {
		return adapter.getClanList(names);
	}

	public ClanList getClanList(long start, long limit) throws IOException {
		return adapter.getClanList(start, limit);
	}

	public long getClanSize() throws IOException {
		return adapter.getClanSize();
	}

	/**
	 * The position checked here is the one on the member passed in, that is, the new position.
	 * When it is not OWNER, the owner check runs against the stored membership, so a sole owner
	 * cannot demote themselves: a stored OWNER with an owner count of 1 throws, and with a count
	 * of 2 it passes. If the new position stays OWNER, the check is skipped.
	 */
	public void updateMember(Member member) throws ClanException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();

			// verify if we should allow a user to change
			if (member.getPosition() != Position.OWNER) {
				verifyChange(member.getAccount());
			}
			
			// adapt
			engine.update(this.getStore(adapter.getClan(member.getClan().getId())), member);
			
			// update the list
			adapter.updateMember(member);
			
			// commit
			ut.commit();
		} catch (ClanException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	/**
	 * The owner check always runs here, so removing the last owner fails before the engine or the
	 * adapter is touched.
	 */
	public void removeMember(Member member) throws ClanException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();

			// verify if we should allow a user to change
			verifyChange(member.getAccount());

			// adapt
			engine.remove(this.getStore(adapter.getClan(member.getClan().getId())), member);

			// remove from list
			adapter.removeMember(member);
			
			// commit
			ut.commit();
		} catch (ClanException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	public Member getMember(Account account) throws IOException {
		return adapter.getMember(account);
	}
	
	public MemberList getMemberList(AccountList accounts) throws IOException {
		return adapter.getMemberList(accounts);
	}
	
	public MemberList getMemberList(Clan clan, long start, long limit) throws IOException {
		return adapter.getMemberList(clan, start, limit);
	}

	public long getMemberSize(Clan clan) throws IOException {
		return adapter.getMemberSize(clan);
	}

	public MemberList getMemberList(Clan clan, Position position, long start, long limit) throws IOException {
		return adapter.getMemberList(clan, position, start, limit);
	}

	public long getMemberSize(Clan clan, Position position) throws IOException {
		return adapter.getMemberSize(clan, position);
	}

	/**
	 * The engine sees the stored clan and the petition before the adapter saves it; no owner check
	 * is made when a petition is filed.
	 */
	public void createPetition(Petition petition) throws ClanException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();

			// adapt
			engine.create(this.getStore(adapter.getClan(petition.getClan().getId())), petition);
			
			// add to list
			adapter.createPetition(petition);
			
			// commit
			ut.commit();
		} catch (ClanException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	public void removePetition(Petition petition) throws ClanException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();

			// adapt
			engine.remove(this.getStore(adapter.getClan(petition.getClan().getId())), petition);

			// remove from list
			adapter.removePetition(petition);
			
			// commit
			ut.commit();
		} catch (ClanException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	/**
	 * Only an accepted petition is checked, against the applicant's current membership: if the
	 * applicant is now the sole owner of a clan, an exception is thrown. A petition that is not
	 * accepted skips the check.
	 */
	public void handlePetition(Petition petition) throws ClanException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();

			// verify if we should allow a user to change
			if (petition.isAccepted()) {
				verifyChange(petition.getAccount());
			}

			// adapt
			engine.handle(this.getStore(adapter.getClan(petition.getClan().getId())), petition);
			
			// handle in the list
			adapter.handlePetition(petition);
			
			// commit
			ut.commit();
		} catch (ClanException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	/**
	 * Goes straight to the adapter with no engine step, so no per-clan rules run; the petitions
	 * filed before cap are removed in one transaction.
	 */
	public void clearPetitions(DateTime cap) throws ClanException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();

			// remove the old petitions
			adapter.clearPetitions(cap);
			
			// commit
			ut.commit();
		} catch (ClanException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	public Petition getPetition(Clan clan, Account account) throws IOException {
		return adapter.getPetition(clan, account);
	}

	public PetitionList getPetitionList(Clan clan, long start, long limit) throws IOException {
		return adapter.getPetitionList(clan, start, limit);
	}
	
	public long getPetitionSize(Clan clan) throws IOException {
		return adapter.getPetitionSize(clan);
	}

	public PetitionList getPetitionList(Account account, long start, long limit) throws IOException {
		return adapter.getPetitionList(account, start, limit);
	}

	public long getPetitionSize(Account account) throws IOException {
		return adapter.getPetitionSize(account);
	}
	
	public Portrait getPortrait(Clan clan) throws IOException {
		return adapter.getPortrait(clan);
	}

	public PortraitList getPortraitList(ClanList clans) throws IOException {
		return adapter.getPortraitList(clans);
		
	}
	
	/**
	 * As with clearPetitions, this writes through the adapter only, with no engine step.
	 */
	public void updatePortrait(Portrait portrait) throws ClanException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();

			// adapt
			adapter.updatePortrait(portrait);
			
			// commit
			ut.commit();
		} catch (ClanException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	// helpers to access other Adapters for the engine

	public UserAdapter getUserAdapter() throws IOException {
		// These getters declare IOException but only return the reference held since construction.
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
		return adapter;
	}

	public ProductAdapter getProductAdapter() throws IOException {
		return productAdapter;
	}

	public RecordAdapter getRecordAdapter() throws IOException {
		return recordAdapter;
	}
	
	/**
	 * Runs the engine's update with no clan bound to the store, inside its own transaction; a
	 * ClanException is rethrown after the rollback.
	 */
	public void update() throws ClanException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();

			// adapt
			engine.update(getStore(null));
			
			// commit
			ut.commit();
		} catch (ClanException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	// a sole owner may not leave or give up ownership of the clan
	private void verifyChange(Account account) throws ClanException, IOException {
		Member member = adapter.getMember(account);
		// Reads the stored membership, not any object the caller holds. It throws only when all
		// three hold: the account has a member record, that record is OWNER, and the clan has at
		// most one OWNER. For example, one owner gives 1 <= 1 and throws, while two owners pass.
		// An account with no clan always passes.
		if (member != null && member.getPosition() == Position.OWNER && adapter.getMemberSize(member.getClan(), Position.OWNER) <= 1L) {
			throw new ClanException("error.SoleOwnerCannotLeaveClan[i18n]: A sole owner of a clan cannot leave his/her clan. Please appoint another owner first.");
		}
	}

	/**
	 * Fixed label for this module.
	 */
	public String getName() {
		return "Clan";
	}

	/**
	 * What the engine receives: one clan, which may be null, plus access to the logic's adapters,
	 * fetched from the logic on each call.
	 */
	static class ClanStoreImpl implements ClanStore {

		private ClanLogic logic;
		private Clan clan;
		
		public ClanStoreImpl(ClanLogic logic, Clan clan) {
			this.logic = logic;
			this.clan = clan;
		}
		
		@Override
		public Clan getClan() {
			return clan;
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
