/*
 * Drives the clan, wall and vote services from two logged-in users through clients from a class
 * rule. One user creates a clan, and a second creation under the same name is refused. The other
 * user's petition is accepted, and then both members share the clan's wall and vote.
 */
package com.elvovex.lib.role.clan.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.vote.control.impl.VoteClientControl;
import com.elvovex.lib.comm.wall.control.impl.WallClientControl;
import com.elvovex.lib.role.clan.control.impl.ClanClientControl;
import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.Petition;
import com.elvovex.lib.role.clan.model.Position;
import com.elvovex.lib.role.user.control.UserSession;
import com.fentador.server.ServerClients;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The clan server as the game server joins it: a clan is created, a petition to join it accepted,
 * and the members write on the clan wall and vote.
 */
public class TestClanServer {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	private static ClanManager clans(UserSession session) {
		// Each manager gets its own client controls on the same three service names; the session
		// decides which user it acts for.
		return new ClanManager(new ClanClientControl(clients.client("clanc")), session,
				new WallClientControl(clients.client("clanw")), new VoteClientControl(clients.client("clanv")));
	}

	@Test
	public void testCreateJoinWallAndVote() throws Exception {
		ClanManager alice = clans(clients.login("alice"));
		ClanManager bob = clans(clients.login("bob"));
		alice.create("Knights");
		// The second user reads the clan by name, so its id comes from the server.
		Clan clan = bob.getClan("Knights");
		// The creator is stored as the clan's owner.
		Assert.assertEquals(Position.OWNER, alice.getMember(alice.getAccount()).getPosition());
		try {
			bob.create("Knights");
			Assert.fail("A taken clan name was created.");
		} catch (ClanException e) {
			// taken
		}

		// bob asks to join and alice accepts
		bob.createPetition(clan, "Let me in.");
		Petition petition = alice.getPetitionList(clan, 0, 10).get(0);
		Assert.assertEquals("bob", petition.getAccount().getUsername());
		// Acceptance, response and time are set on the fetched petition, and handlePetition sends
		// them back.
		petition.setAccepted(true);
		petition.setResponse("Welcome.");
		petition.setResponseTime(new DateTime());
		alice.handlePetition(petition);
		// The petitioner's membership now points to the clan by id, and the clan counts two
		// members.
		Assert.assertEquals(clan.getId(), bob.getMember(bob.getAccount()).getClan().getId());
		Assert.assertEquals(2, alice.getMemberSize(clan));

		// the clan's wall and vote
		bob.getWallManager(clan).appendMessage("Hello, knights.");
		Assert.assertEquals("Hello, knights.", alice.getWallManager(clan).getMessageList(0, 10).get(0).getText());
		// Choice 4 is stored for the member, and the other member sees one vote for it.
		bob.setChoice(clan, 4);
		Assert.assertEquals(4, bob.getChoice(clan));
		Assert.assertEquals(1, alice.getVote(clan).getCount(4));
	}

}
