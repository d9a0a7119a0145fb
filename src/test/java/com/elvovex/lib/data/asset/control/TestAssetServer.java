/*
 * Tests the map asset server through the servers that the ServerClients class rule starts. Each
 * AssetManager joins an HTTP asset client with wall, vote and count clients for one logged-in
 * user. Alice uploads a map read from the source tree. Bob lists it, downloads it and parses it,
 * and the download moves its counter from 0 to 1. Then Bob's wall message and vote on the asset
 * are read back through Alice's manager.
 */
package com.elvovex.lib.data.asset.control;

import com.elvovex.lib.base.net.IONetClient;
import com.elvovex.lib.base.net.http.impl.java.JavaHttpClient;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.comm.vote.control.impl.VoteClientControl;
import com.elvovex.lib.comm.wall.control.impl.WallClientControl;
import com.elvovex.lib.data.asset.control.impl.AssetClientControl;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.count.control.impl.CountClientControl;
import com.elvovex.lib.role.user.control.UserSession;
import com.fentador.core.control.AssetUtil;
import com.fentador.core.control.Coordinator;
import com.fentador.core.model.map.Map;
import com.fentador.core.store.MapLoader;
import com.fentador.server.ServerClients;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The map asset server as the game server joins it: a map uploaded at the app's throttle is
 * listed and downloaded whole, and the downloads are counted; its wall and votes.
 */
public class TestAssetServer {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	private static AssetManager assets(UserSession session) {
		// The same upload throttle constant goes to both the HTTP client and the asset control.
		// The wall, vote and count parts each use their own endpoint.
		return new AssetManager(new AssetClientControl(new IONetClient(new JavaHttpClient(clients.url("asset1a"), "application/octet-stream", 90000, true,
				Coordinator.ASSET_MAPS_UPLOAD_THROTTLE)), Coordinator.ASSET_MAPS_UPLOAD_THROTTLE), session,
				new WallClientControl(clients.client("asset1w")), new VoteClientControl(clients.client("asset1v")),
				new CountClientControl(clients.client("asset1c")));
	}

	@Test
	public void testUploadDownloadWallVoteAndCount() throws Exception {
		AssetManager alice = assets(clients.login("alice"));
		AssetManager bob = assets(clients.login("bob"));
		// The path is relative, so the test must run from the project root.
		byte[] data = Files.readAllBytes(Paths.get("src/main/assets/map.dat"));
		AssetInfo info = new AssetInfo();
		info.setName("Spring Isles");
		info.setOwner(alice.getAccount());
		info.setEnabled(true);
		info.setDescription("Islands in spring.");
		// The width passed here, 800, is the value getMapWidth reads back from the listed info.
		info.setParameters(AssetUtil.buildParameters(800, 480, 40));
		info.setCondition(new BitGroup());
		info.setVersion(new Version("1.0.0"));
		info.setDateTime(new DateTime());
		AssetArchive archive = new AssetArchive();
		archive.setPayload(data);
		alice.createAsset(info, archive);

		AssetInfo listed = bob.getInfoList(0, 10).get(0);
		Assert.assertEquals("Spring Isles", listed.getName());
		Assert.assertEquals(800, AssetUtil.getMapWidth(listed));
		// The counter is still 0 after listing, so only fetching the archive counts as a download.
		Assert.assertEquals(0, bob.getCount(listed).getCount());
		// A payload that MapLoader parses and that verify finds no problems in shows the archive
		// came back whole.
		Map map = MapLoader.load(new ByteArrayInputStream(bob.getArchive(listed.getId()).getPayload()));
		Assert.assertEquals("[]", map.verify().toString());
		Assert.assertEquals(1, bob.getCount(listed).getCount());

		bob.getWallManager(listed).appendMessage("Nice map.");
		// Alice's manager sees the message that Bob posted on the same asset's wall.
		Assert.assertEquals("Nice map.", alice.getWallManager(listed).getMessageList(0, 10).get(0).getText());
		bob.setChoice(listed, 5);
		Assert.assertEquals(5, bob.getChoice(listed));
		// Bob's choice of 5 appears as one count under 5 in the vote read through Alice.
		Assert.assertEquals(1, alice.getVote(listed).getCount(5));
	}

}
