/*
 * Builds one fully wired set of client-side service managers for a game back end, and holds the
 * shared ids, permission bits and byte limits that other code reads. A private factory derives a
 * base HTTP path from an address and port and appends a fixed suffix for each service. Each path
 * becomes a JavaHttpClient inside an IONetClient inside a typed client control. When delay is
 * requested, every control is wrapped in a matching delay control before any manager receives it.
 * Managers are built last and all share one UserManager, with id-keyed maps for the per-realm,
 * per-asset and per-statistic managers.
 */
package com.fentador.core.control;

import com.elvovex.lib.base.net.IONetClient;
import com.elvovex.lib.base.net.disc.DiscoveryManager;
import com.elvovex.lib.base.net.http.impl.java.JavaHttpClient;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.cash.order.control.OrderControl;
import com.elvovex.lib.cash.order.control.OrderManager;
import com.elvovex.lib.cash.order.control.impl.OrderClientControl;
import com.elvovex.lib.cash.order.control.impl.OrderDelayControl;
import com.elvovex.lib.cash.product.control.ProductControl;
import com.elvovex.lib.cash.product.control.ProductManager;
import com.elvovex.lib.cash.product.control.impl.ProductClientControl;
import com.elvovex.lib.cash.product.control.impl.ProductDelayControl;
import com.elvovex.lib.comm.chat.control.ChatControl;
import com.elvovex.lib.comm.chat.control.ChatManager;
import com.elvovex.lib.comm.chat.control.impl.ChatClientControl;
import com.elvovex.lib.comm.chat.control.impl.ChatDelayControl;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.mail.control.MailControl;
import com.elvovex.lib.comm.mail.control.MailManager;
import com.elvovex.lib.comm.mail.control.impl.MailClientControl;
import com.elvovex.lib.comm.mail.control.impl.MailDelayControl;
import com.elvovex.lib.comm.news.control.NewsControl;
import com.elvovex.lib.comm.news.control.impl.NewsClientControl;
import com.elvovex.lib.comm.news.control.impl.NewsDelayControl;
import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.vote.control.VoteControl;
import com.elvovex.lib.comm.vote.control.impl.VoteClientControl;
import com.elvovex.lib.comm.vote.control.impl.VoteDelayControl;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.impl.WallClientControl;
import com.elvovex.lib.comm.wall.control.impl.WallDelayControl;
import com.elvovex.lib.data.asset.control.AssetControl;
import com.elvovex.lib.data.asset.control.AssetManager;
import com.elvovex.lib.data.asset.control.impl.AssetClientControl;
import com.elvovex.lib.data.asset.control.impl.AssetDelayControl;
import com.elvovex.lib.data.count.control.CountControl;
import com.elvovex.lib.data.count.control.impl.CountClientControl;
import com.elvovex.lib.data.count.control.impl.CountDelayControl;
import com.elvovex.lib.data.event.control.EventControl;
import com.elvovex.lib.data.event.control.EventManager;
import com.elvovex.lib.data.event.control.impl.EventClientControl;
import com.elvovex.lib.data.event.control.impl.EventDelayControl;
import com.elvovex.lib.data.honor.control.HonorControl;
import com.elvovex.lib.data.honor.control.HonorManager;
import com.elvovex.lib.data.honor.control.impl.HonorClientControl;
import com.elvovex.lib.data.honor.control.impl.HonorDelayControl;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.data.note.control.impl.NoteClientControl;
import com.elvovex.lib.data.note.control.impl.NoteDelayControl;
import com.elvovex.lib.data.score.control.ScoreControl;
import com.elvovex.lib.data.score.control.ScoreManager;
import com.elvovex.lib.data.score.control.impl.ScoreClientControl;
import com.elvovex.lib.data.score.control.impl.ScoreDelayControl;
import com.elvovex.lib.data.value.control.ValueControl;
import com.elvovex.lib.data.value.control.ValueManager;
import com.elvovex.lib.data.value.control.impl.ValueClientControl;
import com.elvovex.lib.data.value.control.impl.ValueDelayControl;
import com.elvovex.lib.play.game.control.impl.turn.TurnControl;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnClientControl;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnDelayControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.turn.TurnCoder;
import com.elvovex.lib.play.meta.control.MetaControl;
import com.elvovex.lib.play.meta.control.MetaManager;
import com.elvovex.lib.play.meta.control.impl.MetaClientControl;
import com.elvovex.lib.play.meta.control.impl.MetaDelayControl;
import com.elvovex.lib.play.mode.control.ModeManager;
import com.elvovex.lib.play.mode.control.impl.direct.DirectControl;
import com.elvovex.lib.play.mode.control.impl.direct.DirectManager;
import com.elvovex.lib.play.mode.control.impl.direct.impl.DirectClientControl;
import com.elvovex.lib.play.mode.control.impl.direct.impl.DirectDelayControl;
import com.elvovex.lib.role.bond.control.BondControl;
import com.elvovex.lib.role.bond.control.BondManager;
import com.elvovex.lib.role.bond.control.impl.BondClientControl;
import com.elvovex.lib.role.bond.control.impl.BondDelayControl;
import com.elvovex.lib.role.clan.control.ClanControl;
import com.elvovex.lib.role.clan.control.ClanManager;
import com.elvovex.lib.role.clan.control.impl.ClanClientControl;
import com.elvovex.lib.role.clan.control.impl.ClanDelayControl;
import com.elvovex.lib.role.user.control.UserControl;
import com.elvovex.lib.role.user.control.UserManager;
import com.elvovex.lib.role.user.control.impl.UserClientControl;
import com.elvovex.lib.role.user.control.impl.UserDelayControl;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Coordinator {

    public static final Version META_VERSION = new Version("1.0.10");

    /**
     * Public link constants; of these only OFFLINE_URL is used within this class, where create
     * hands it to the MetaManager.
     */
    public static final String OFFLINE_URL = "http://www.game.example/maintenance.info";
    public static final String URL_APPLICATION = "http://www.game.example";
    public static final String URL_COMPANY = "http://www.company.example";
    public static final String URL_SUPPORT = "http://www.forum.example/board/viewforum.php?f=7";
    public static final String URL_FORUMS = "http://www.forum.example/board/viewforum.php?f=47";
    public static final String URL_DEVELOPMENT = "http://blog.company.example";

    /**
     * 10 * 1000 is a product of two int literals and evaluates to 10000 at compile time.
     */
    public static final int GRACE = 10 * 1000;

    // real server for testing (local or emulator)
    public static final int TEST_SERVER_PORT = 8081;

    // built-in server for local usage
    public static final int LOCAL_SERVER_PORT = 8082;

    /**
     * Used by createTestCoordinator when emulator is false; with emulator true a different fixed
     * address replaces it, while the port stays TEST_SERVER_PORT.
     */
    public static final String TEST_SERVER_ADDRESS = "127.0.0.1";
    // real server for live production

    public static final String LIVE_SERVER_ADDRESS = "203.0.113.1";
    /**
     * Live coordinators are the only ones built with addDelay false, so they talk to the server
     * through unwrapped client controls.
     */
    public static final int LIVE_SERVER_PORT = 80;

    // permissions that allow access to different management areas
    public static final BitGroup PERMISSION_ADMIN_META = new BitGroup(1);
    /**
     * Each permission is a distinct power of two (1, 2, 4, 8, 16 so far), so several can be
     * combined in one mask without overlap; PERMISSION_ADMIN_META is bit 0 and
     * PERMISSION_ADMIN_UBER is bit 4.
     */
    public static final BitGroup PERMISSION_ADMIN_GAME = new BitGroup(2);
    public static final BitGroup PERMISSION_ADMIN_USER = new BitGroup(4);
    public static final BitGroup PERMISSION_ADMIN_CLAN = new BitGroup(8);
    public static final BitGroup PERMISSION_ADMIN_UBER = new BitGroup(16);

    /**
     * The second admin group continues the same sequence from bit 5 (32) through bit 8 (256).
     */
    public static final BitGroup PERMISSION_ADMIN_CASH = new BitGroup(32);
    public static final BitGroup PERMISSION_ADMIN_DATA = new BitGroup(64);
    public static final BitGroup PERMISSION_ADMIN_STAT = new BitGroup(128);
    public static final BitGroup PERMISSION_ADMIN_NEWS = new BitGroup(256);

    /**
     * Realm permissions start at bit 16 (65536) and end at bit 23 (8388608), so bits 9 to 15 are
     * not assigned by any constant here and realm bits never collide with the admin area bits
     * above.
     */
    public static final BitGroup PERMISSION_ADMIN_REALM_MOBILE = new BitGroup(65536);
    public static final BitGroup PERMISSION_ADMIN_REALM_CASUAL = new BitGroup(131072);
    public static final BitGroup PERMISSION_ADMIN_REALM_STANDARD = new BitGroup(262144);
    public static final BitGroup PERMISSION_ADMIN_REALM_CLAN = new BitGroup(524288);
    public static final BitGroup PERMISSION_ADMIN_REALM_TOURNEY = new BitGroup(1048576);
    public static final BitGroup PERMISSION_ADMIN_REALM_LEAGUE = new BitGroup(2097152);
    public static final BitGroup PERMISSION_ADMIN_REALM_LADDER = new BitGroup(4194304);
    public static final BitGroup PERMISSION_ADMIN_REALM_AIWAR = new BitGroup(8388608);

    // product ids
    public static final long PRODUCT_MEMBERSHIP = 1;
    /**
     * Product ids are distinct only among themselves; ASSET_MAPS below reuses the value 1 for a
     * different kind of id.
     */
    public static final long PRODUCT_STANDALONE = 2;

    // asset ids
    public static final long ASSET_MAPS = 1;

    // award ids
    public static final long AWARD_GAMES_WON = 1;
    /**
     * Award ids run from 1 to 6 without gaps; they form their own range, separate from the quality
     * and statistic ids, which each restart at 1.
     */
    public static final long AWARD_CONTEST_1ST_PLACE = 2;
    public static final long AWARD_CONTEST_2ND_PLACE = 3;
    public static final long AWARD_CONTEST_3RD_PLACE = 4;
    public static final long AWARD_CHAMPIONSHIP = 5;
    public static final long AWARD_SCORE_TOP = 6;

    /**
     * Quality ids form a second small range, again starting at 1.
     */
    public static final long QUALITY_TOP_SCORE_USER = 1;
    public static final long QUALITY_TOP_SCORE_TEAM = 2;

    // statistics criteria ids
    public static final long STAT_HONOR = 1;

    /**
     * STAT_VALUE, STAT_HONOR, STAT_SCORE_OVERALL and STAT_EVENT_GAMES are all 1. This works
     * because each kind keys its own map and its own URL prefix, so value1, honor1, score1 and
     * event1 never meet.
     */
    public static final long STAT_VALUE = 1;

    /**
     * Score ids 1 to 3 serve two roles in create: as the URL suffix after "score" and as the key
     * into scoreManagers. A new score id therefore needs both a client and a map entry.
     */
    public static final long STAT_SCORE_OVERALL = 1;
    public static final long STAT_SCORE_SEASON_USER = 2;
    public static final long STAT_SCORE_SEASON_TEAM = 3;

    /**
     * Event ids 1 to 4 play the same two roles for the "event" paths and for eventManagers.
     */
    public static final long STAT_EVENT_GAMES = 1;
    public static final long STAT_EVENT_SCORE = 2;
    public static final long STAT_EVENT_SCORE_TOP = 3;
    public static final long STAT_EVENT_CONTEST = 4;

    // asset download/upload throttle byte limits
    public static final int ASSET_MAPS_UPLOAD_THROTTLE = 2 * 1024;
    /**
     * Limits in bytes: 2 * 1024 = 2048 for upload and 16 * 1024 = 16384 for download; create
     * passes the upload value into the map asset client.
     */
    public static final int ASSET_MAPS_DOWNLOAD_THROTTLE = 16 * 1024;

    /**
     * Shared by the channel helpers, which log failures here as warnings instead of throwing them.
     */
    private static Logger logger = Logger.getLogger("com.fentador.core");

    /**
     * Private, so every instance comes from create, which fills all manager fields before
     * returning.
     */
    private Coordinator() {
    }

    /**
     * Chooses the address by the emulator flag, then builds against TEST_SERVER_PORT with delay
     * wrappers turned on.
     */
    public static Coordinator createTestCoordinator(boolean emulator) {
        String address;
        if (emulator) {
            address = "10.0.2.2";
        } else {
            address = TEST_SERVER_ADDRESS;
        }
        return create(address, TEST_SERVER_PORT, true);
    }

    /**
     * Builds against the live address and port with addDelay false, so every client control is
     * used without a delay wrapper.
     */
    public static Coordinator createLiveCoordinator() {
        return create(LIVE_SERVER_ADDRESS, LIVE_SERVER_PORT, false);
    }

    /**
     * Takes its address from DiscoveryManager and uses LOCAL_SERVER_PORT, with delay wrappers on
     * as in test mode.
     */
    public static Coordinator createLocal() {
        return create(DiscoveryManager.getLocalAddress(), LOCAL_SERVER_PORT, true);
    }

    /**
     * Wires the whole graph in a fixed order: derive URLs, create client controls, optionally wrap
     * them in delay controls, then build managers from the final variables. Wrapping must come
     * before the managers and before the DirectClientControl constructors, because those take
     * whatever object a variable holds at that moment; a wrap applied later would not reach them.
     */
    private static Coordinator create(String address, int port, boolean addDelay) {
        Coordinator coordinator = new Coordinator();

        // get host based on mode (live vs. test)
        String host = "http://" + address + ":" + port + "/universe1/con/";

        // multiple managers (these are the base URLs)
        String host1m = host + "user";
        // Every service path is the base plus a suffix; the base ends in /universe1/con/, so this
        // line yields a path ending in /universe1/con/mail.
        String host2m = host + "mail";
        String host3m = host + "bond";
        // Clan gets three paths that differ in one letter: "clanc" for the clan control, "clanw"
        // for its wall and "clanv" for its vote. All three later go to the one ClanManager.
        String host4c = host + "clan" + "c"; // sub-manager clan-ctrl
        String host4w = host + "clan" + "w"; // sub-manager clan-wall
        String host4v = host + "clan" + "v"; // sub-manager clan-vote
        String host5m = host + "product";
        String host6m = host + "order";
        String host7m = host + "chat";
        // Concatenating a long appends its decimal digits, so STAT_SCORE_OVERALL (1) gives a path
        // ending in score1 and STAT_SCORE_SEASON_TEAM (3) one ending in score3.
        String host8m1 = host + "score" + Coordinator.STAT_SCORE_OVERALL; // overall
        String host8m2 = host + "score" + Coordinator.STAT_SCORE_SEASON_USER; // user/season
        String host8m3 = host + "score" + Coordinator.STAT_SCORE_SEASON_TEAM; // team/season
        String host9m1 = host + "value" + STAT_VALUE;
        String host10m1 = host + "honor" + STAT_HONOR;
        String host11m1 = host + "event" + STAT_EVENT_GAMES;
        String host11m2 = host + "event" + STAT_EVENT_SCORE;
        String host11m3 = host + "event" + STAT_EVENT_SCORE_TOP;
        String host11m4 = host + "event" + STAT_EVENT_CONTEST;

        // One content type is shared by every HTTP client built in this method, including the
        // turn, mode and asset clients further down.
        String contentType = "application/octet-stream";

        // create a client for each basic manager control
        UserControl controlListUser = new UserClientControl(new IONetClient(new JavaHttpClient(host1m, contentType)));
        // Each control is layered the same way: a JavaHttpClient for the URL, an IONetClient over
        // it, then the typed client control. Only the map asset client below adds further
        // constructor arguments.
        MailControl controlListMail = new MailClientControl(new IONetClient(new JavaHttpClient(host2m, contentType)));
        BondControl controlListBond = new BondClientControl(new IONetClient(new JavaHttpClient(host3m, contentType)));
        ClanControl controlListClan = new ClanClientControl(new IONetClient(new JavaHttpClient(host4c, contentType)));
        WallControl controlListClanWall = new WallClientControl(new IONetClient(new JavaHttpClient(host4w, contentType)));
        VoteControl controlListClanVote = new VoteClientControl(new IONetClient(new JavaHttpClient(host4v, contentType)));
        ProductControl controlListProduct = new ProductClientControl(new IONetClient(new JavaHttpClient(host5m, contentType)));
        OrderControl controlListOrder = new OrderClientControl(new IONetClient(new JavaHttpClient(host6m, contentType)));
        ChatControl controlListChat = new ChatClientControl(new IONetClient(new JavaHttpClient(host7m, contentType)));
        // Three separate score clients, one per score id, each bound to its own URL.
        ScoreControl controlListScore1 = new ScoreClientControl(new IONetClient(new JavaHttpClient(host8m1, contentType)));
        ScoreControl controlListScore2 = new ScoreClientControl(new IONetClient(new JavaHttpClient(host8m2, contentType)));
        ScoreControl controlListScore3 = new ScoreClientControl(new IONetClient(new JavaHttpClient(host8m3, contentType)));
        ValueControl controlListValue1 = new ValueClientControl(new IONetClient(new JavaHttpClient(host9m1, contentType)));
        HonorControl controlListHonor1 = new HonorClientControl(new IONetClient(new JavaHttpClient(host10m1, contentType)));
        // Four event clients, one per event id, in the same order as the event id constants.
        EventControl controlListEvent1 = new EventClientControl(new IONetClient(new JavaHttpClient(host11m1, contentType)));
        EventControl controlListEvent2 = new EventClientControl(new IONetClient(new JavaHttpClient(host11m2, contentType)));
        EventControl controlListEvent3 = new EventClientControl(new IONetClient(new JavaHttpClient(host11m3, contentType)));
        EventControl controlListEvent4 = new EventClientControl(new IONetClient(new JavaHttpClient(host11m4, contentType)));

        // add delay to client controls?
        if (addDelay) {
            // Each variable is replaced by a delay control that wraps the client it held, keeping
            // the interface type. The code after this block therefore works the same whether delay
            // is on or off.
            controlListUser = new UserDelayControl(controlListUser);
            controlListMail = new MailDelayControl(controlListMail);
            controlListBond = new BondDelayControl(controlListBond);
            controlListClan = new ClanDelayControl(controlListClan);
            controlListClanWall = new WallDelayControl(controlListClanWall);
            controlListClanVote = new VoteDelayControl(controlListClanVote);
            controlListProduct = new ProductDelayControl(controlListProduct);
            controlListOrder = new OrderDelayControl(controlListOrder);
            controlListChat = new ChatDelayControl(controlListChat);
            controlListScore1 = new ScoreDelayControl(controlListScore1);
            controlListScore2 = new ScoreDelayControl(controlListScore2);
            controlListScore3 = new ScoreDelayControl(controlListScore3);
            controlListValue1 = new ValueDelayControl(controlListValue1);
            controlListHonor1 = new HonorDelayControl(controlListHonor1);
            controlListEvent1 = new EventDelayControl(controlListEvent1);
            controlListEvent2 = new EventDelayControl(controlListEvent2);
            controlListEvent3 = new EventDelayControl(controlListEvent3);
            controlListEvent4 = new EventDelayControl(controlListEvent4);
        }

        // multiple managers (these are the base URLs)
        String host0c = host + "meta" + "x"; // sub-manager ctrl
        // Meta paths end in "metax", "metai" and "metaw"; they feed the main meta control, its
        // news control and its wall control.
        String host0i = host + "meta" + "i"; // sub-manager info
        String host0w = host + "meta" + "w"; // sub-manager wall

        // meta control sub-controls
        MetaControl controlListMeta = new MetaClientControl(new IONetClient(new JavaHttpClient(host0c, contentType)));
        // The news and wall sub-controls are built separately and later handed to the MetaManager
        // beside its main control.
        NewsControl controlListMetaNews = new NewsClientControl(new IONetClient(new JavaHttpClient(host0i, contentType)));
        WallControl controlListMetaWall = new WallClientControl(new IONetClient(new JavaHttpClient(host0w, contentType)));

        // add delay to meta controls?
        if (addDelay) {
            // Same optional wrapping as above, done before the MetaManager is built so that it
            // receives the wrapped objects.
            controlListMeta = new MetaDelayControl(controlListMeta);
            controlListMetaNews = new NewsDelayControl(controlListMetaNews);
            controlListMetaWall = new WallDelayControl(controlListMetaWall);
        }

        // turn coders
        TurnCoder coder = new WorldCoder();

        // create turn clients for each of the game rooms
        // multiple managers (these are the base URLs)
        String host1 = host + "realm" + Realm.MOBILE.getId();
        // Realm ids from Realm.getId() serve both as URL suffixes here and as keys into
        // modeManagers, which keeps each realm's paths and its map entry matched.
        String host2 = host + "realm" + Realm.CASUAL.getId();
        String host3 = host + "realm" + Realm.STANDARD.getId();
        String host4 = host + "realm" + Realm.CLAN.getId();

        // All four turn clients share the single coder instance created above; each gets its realm
        // path plus "g".
        TurnControl turnControl1 = new TurnClientControl(new IONetClient(new JavaHttpClient(host1 + "g", contentType)), coder);
        TurnControl turnControl2 = new TurnClientControl(new IONetClient(new JavaHttpClient(host2 + "g", contentType)), coder);
        TurnControl turnControl3 = new TurnClientControl(new IONetClient(new JavaHttpClient(host3 + "g", contentType)), coder);
        TurnControl turnControl4 = new TurnClientControl(new IONetClient(new JavaHttpClient(host4 + "g", contentType)), coder);

        // add delay to turn clients?
        if (addDelay) {
            // Turn controls are wrapped before the direct controls are built, so each
            // DirectClientControl receives the delayed turn control when addDelay is true.
            turnControl1 = new TurnDelayControl(turnControl1);
            turnControl2 = new TurnDelayControl(turnControl2);
            turnControl3 = new TurnDelayControl(turnControl3);
            turnControl4 = new TurnDelayControl(turnControl4);
        }

        // Each realm gets a direct control on the "m" path, which also holds that realm's turn
        // control, plus a wall on "w" and a note control on "n".
        DirectControl modeControlDirect11 = new DirectClientControl(new IONetClient(new JavaHttpClient(host1 + "m", contentType)), turnControl1);
        WallControl wallControl11 = new WallClientControl(new IONetClient(new JavaHttpClient(host1 + "w", contentType)));
        NoteControl noteControl11 = new NoteClientControl(new IONetClient(new JavaHttpClient(host1 + "n", contentType)));

        DirectControl modeControlDirect12 = new DirectClientControl(new IONetClient(new JavaHttpClient(host2 + "m", contentType)), turnControl2);
        WallControl wallControl12 = new WallClientControl(new IONetClient(new JavaHttpClient(host2 + "w", contentType)));
        NoteControl noteControl12 = new NoteClientControl(new IONetClient(new JavaHttpClient(host2 + "n", contentType)));

        DirectControl modeControlDirect13 = new DirectClientControl(new IONetClient(new JavaHttpClient(host3 + "m", contentType)), turnControl3);
        WallControl wallControl13 = new WallClientControl(new IONetClient(new JavaHttpClient(host3 + "w", contentType)));
        NoteControl noteControl13 = new NoteClientControl(new IONetClient(new JavaHttpClient(host3 + "n", contentType)));

        DirectControl modeControlDirect14 = new DirectClientControl(new IONetClient(new JavaHttpClient(host4 + "m", contentType)), turnControl4);
        WallControl wallControl14 = new WallClientControl(new IONetClient(new JavaHttpClient(host4 + "w", contentType)));
        NoteControl noteControl14 = new NoteClientControl(new IONetClient(new JavaHttpClient(host4 + "n", contentType)));

        // add delay to mode clients?
        if (addDelay) {
            // The direct, wall and note controls are wrapped here. The turn control inside each
            // direct control was already wrapped above, so with delay on both objects carry a
            // delay wrapper.
            modeControlDirect11 = new DirectDelayControl(modeControlDirect11);
            wallControl11 = new WallDelayControl(wallControl11);
            noteControl11 = new NoteDelayControl(noteControl11);

            modeControlDirect12 = new DirectDelayControl(modeControlDirect12);
            wallControl12 = new WallDelayControl(wallControl12);
            noteControl12 = new NoteDelayControl(noteControl12);

            modeControlDirect13 = new DirectDelayControl(modeControlDirect13);
            wallControl13 = new WallDelayControl(wallControl13);
            noteControl13 = new NoteDelayControl(noteControl13);

            modeControlDirect14 = new DirectDelayControl(modeControlDirect14);
            wallControl14 = new WallDelayControl(wallControl14);
            noteControl14 = new NoteDelayControl(noteControl14);
        }

        // asset maps
        String host1a = host + "asset" + ASSET_MAPS;
        // Map assets use the "asset1" base with suffixes "a", "w", "v" and "c". Only the asset
        // HTTP client is built with extra arguments, and ASSET_MAPS_UPLOAD_THROTTLE (2048) goes
        // both to that client and to the AssetClientControl.
        AssetControl assetControlMaps = new AssetClientControl(new IONetClient(new JavaHttpClient(host1a + "a", contentType, 90000, true, ASSET_MAPS_UPLOAD_THROTTLE)), ASSET_MAPS_UPLOAD_THROTTLE);
        WallControl wallControlMaps = new WallClientControl(new IONetClient(new JavaHttpClient(host1a + "w", contentType)));
        VoteControl voteControlMaps = new VoteClientControl(new IONetClient(new JavaHttpClient(host1a + "v", contentType)));
        CountControl countControlMaps = new CountClientControl(new IONetClient(new JavaHttpClient(host1a + "c", contentType)));

        // add delay to asset clients?
        if (addDelay) {
            // Asset controls get the same optional delay wrapping before the AssetManager is
            // built.
            assetControlMaps = new AssetDelayControl(assetControlMaps);
            wallControlMaps = new WallDelayControl(wallControlMaps);
            voteControlMaps = new VoteDelayControl(voteControlMaps);
            countControlMaps = new CountDelayControl(countControlMaps);
        }

        // create all managers
        coordinator.userManager = new UserManager(controlListUser);
        // userManager, assigned just above, must come first because this manager and every later
        // one, including those held in the maps, take it as a constructor argument.
        coordinator.mailManager = new MailManager(controlListMail, coordinator.userManager);
        coordinator.bondManager = new BondManager(controlListBond, coordinator.userManager);
        // ClanManager takes the clan control, the user manager and the clan wall and vote controls
        // in that order; these come from the "clanc", "clanw" and "clanv" paths.
        coordinator.clanManager = new ClanManager(controlListClan, coordinator.userManager, controlListClanWall, controlListClanVote);
        coordinator.productManager = new ProductManager(controlListProduct, coordinator.userManager);
        coordinator.orderManager = new OrderManager(controlListOrder, coordinator.userManager);
        coordinator.chatManager = new ChatManager(controlListChat, coordinator.userManager);
        // MetaManager also receives OFFLINE_URL and the meta news and wall controls. The news
        // channel helpers later reach the news side through getNewsManager().
        coordinator.metaManager = new MetaManager(controlListMeta, coordinator.userManager, OFFLINE_URL, controlListMetaNews, controlListMetaWall);

        // mode managers
        coordinator.modeManagers = new HashMap<Long, ModeManager>();
        // Only the four realms given URLs above get a DirectManager. Any other realm id has no
        // entry, so getModeManager returns null for it.
        coordinator.modeManagers.put(Realm.MOBILE.getId(), new DirectManager(modeControlDirect11, coordinator.userManager, wallControl11, noteControl11));
        coordinator.modeManagers.put(Realm.CASUAL.getId(), new DirectManager(modeControlDirect12, coordinator.userManager, wallControl12, noteControl12));
        coordinator.modeManagers.put(Realm.STANDARD.getId(), new DirectManager(modeControlDirect13, coordinator.userManager, wallControl13, noteControl13));
        coordinator.modeManagers.put(Realm.CLAN.getId(), new DirectManager(modeControlDirect14, coordinator.userManager, wallControl14, noteControl14));

        // asset managers
        coordinator.assetManagers = new HashMap<Long, AssetManager>();
        // The only asset entry, keyed by ASSET_MAPS (1).
        coordinator.assetManagers.put(Coordinator.ASSET_MAPS, new AssetManager(assetControlMaps, coordinator.userManager, wallControlMaps, voteControlMaps, countControlMaps));

        // score managers
        coordinator.scoreManagers = new HashMap<Long, ScoreManager>();
        // Keys match the URL suffixes: key 1 maps to the client on the score1 path, and likewise
        // for 2 and 3.
        coordinator.scoreManagers.put(Coordinator.STAT_SCORE_OVERALL, new ScoreManager(controlListScore1, coordinator.userManager));
        coordinator.scoreManagers.put(Coordinator.STAT_SCORE_SEASON_USER, new ScoreManager(controlListScore2, coordinator.userManager));
        coordinator.scoreManagers.put(Coordinator.STAT_SCORE_SEASON_TEAM, new ScoreManager(controlListScore3, coordinator.userManager));

        // value managers
        coordinator.valueManagers = new HashMap<Long, ValueManager>();
        // Single-entry map keyed by STAT_VALUE (1).
        coordinator.valueManagers.put(Coordinator.STAT_VALUE, new ValueManager(controlListValue1, coordinator.userManager));

        // honor managers
        coordinator.honorManagers = new HashMap<Long, HonorManager>();
        // Single-entry map keyed by STAT_HONOR (1).
        coordinator.honorManagers.put(Coordinator.STAT_HONOR, new HonorManager(controlListHonor1, coordinator.userManager));

        // event managers
        coordinator.eventManagers = new HashMap<Long, EventManager>();
        // Four entries keyed 1 to 4, each bound to the event client whose path carries the same
        // number.
        coordinator.eventManagers.put(Coordinator.STAT_EVENT_GAMES, new EventManager(controlListEvent1, coordinator.userManager));
        coordinator.eventManagers.put(Coordinator.STAT_EVENT_SCORE, new EventManager(controlListEvent2, coordinator.userManager));
        coordinator.eventManagers.put(Coordinator.STAT_EVENT_SCORE_TOP, new EventManager(controlListEvent3, coordinator.userManager));
        coordinator.eventManagers.put(Coordinator.STAT_EVENT_CONTEST, new EventManager(controlListEvent4, coordinator.userManager));

        // All manager fields are set by this point. No code outside this method assigns them, so a
        // returned coordinator never changes which managers it holds.
        return coordinator;
    }

    /**
     * Shared dependency of every other manager held by this coordinator.
     */
    private UserManager userManager;

    /**
     * Returns the user manager.
     */
    public UserManager getUserManager() {
        return userManager;
    }

    private MailManager mailManager;

    /**
     * Returns the mail manager.
     */
    public MailManager getMailManager() {
        return mailManager;
    }

    private BondManager bondManager;

    /**
     * Returns the bond manager.
     */
    public BondManager getBondManager() {
        return bondManager;
    }

    private ClanManager clanManager;

    /**
     * Returns the clan manager.
     */
    public ClanManager getClanManager() {
        return  clanManager;
    }

    private ProductManager productManager;

    /**
     * Returns the product manager.
     */
    public ProductManager getProductManager() {
        return productManager;
    }

    private OrderManager orderManager;

    /**
     * Returns the order manager.
     */
    public OrderManager getOrderManager() {
        return orderManager;
    }

    private ChatManager chatManager;

    /**
     * Returns the chat manager.
     */
    public ChatManager getChatManager() {
        return chatManager;
    }

    /**
     * Retrieves and returns the chat channel for the lobby.
     */
    public ChatChannel getChatChannelForLobby() {
        // Returns null rather than throwing when the lookup fails for any reason, after logging a
        // warning; callers must check for null.
        ChatChannel channel;
        try {
            // The lobby uses the fixed channel name "Lobby".
            channel = chatManager.getChannel("Lobby");
        } catch (Exception e) {
            logger.log(Level.WARNING, "Chat channel error.", e);
            channel = null;
        }

        return channel;
    }

    /**
     * Retrieves and returns the chat channel for the given game.
     */
    public ChatChannel getChatChannelForGame(Game game) {
        ChatChannel channel;
        try {
            // The channel name is built from the game: id 42 and name Duel give "Game /ID 42 /N
            // Duel". A null game throws inside the try, so it also ends in a logged warning and a
            // null result.
            channel = chatManager.getChannel("Game /ID "  + game.getId() + " /N " + game.getName());
        } catch (Exception e) {
            logger.log(Level.WARNING, "Chat channel error.", e);
            channel = null;
        }

        return channel;
    }

    private MetaManager metaManager;

    /**
     * Returns the meta manager.
     */
    public MetaManager getMetaManager() {
        return metaManager;
    }

    /**
     * Retrieves and returns the news channel for admin users.
     */
    public NewsChannel getNewsChannelForAdmin() {
        NewsChannel channel;
        try {
            // getNewsManager() is called inside the try, so a failure there is also caught and
            // turned into null.
            channel = metaManager.getNewsManager().getChannel("Admin");
        } catch (Exception e) {
            logger.log(Level.WARNING, "News channel error.", e);
            channel = null;
        }

        return channel;
    }

    /**
     * Retrieves and returns the news channel for public viewing.
     */
    public NewsChannel getNewsChannelForPublic() {
        NewsChannel channel;
        try {
            // Same pattern as the admin channel, with the fixed name "Public".
            channel = metaManager.getNewsManager().getChannel("Public");
        } catch (Exception e) {
            logger.log(Level.WARNING, "News channel error.", e);
            channel = null;
        }

        return channel;
    }

    /**
     * Keyed by realm id; create fills it with the mobile, casual, standard and clan realms.
     */
    private Map<Long, ModeManager> modeManagers;

    /**
     * Returns the mode manager for the given id.
     */
    public ModeManager getModeManager(long id) {
        // HashMap.get returns null for an id with no entry; the long argument is boxed to Long for
        // the lookup.
        return modeManagers.get(id);
    }

    /**
     * Keyed by asset id; only ASSET_MAPS has an entry.
     */
    private Map<Long, AssetManager> assetManagers;

    /**
     * Returns the asset manager for the given id.
     */
    public AssetManager getAssetManager(long id) {
        // Returns null for any id other than ASSET_MAPS.
        return assetManagers.get(id);
    }

    /**
     * Keyed by the score id constants 1 to 3.
     */
    private Map<Long, ScoreManager> scoreManagers;

    /**
     * Returns the score manager for the given id.
     */
    public ScoreManager getScoreManager(long id) {
        // Returns null for ids outside 1 to 3.
        return scoreManagers.get(id);
    }

    /**
     * Keyed by value id; only STAT_VALUE has an entry.
     */
    private Map<Long, ValueManager> valueManagers;

    /**
     * Returns the value manager for the given id.
     */
    public ValueManager getValueManager(long id) {
        // Returns null for any id but 1.
        return valueManagers.get(id);
    }

    /**
     * Keyed by honor id; only STAT_HONOR has an entry.
     */
    private Map<Long, HonorManager> honorManagers;

    /**
     * Returns the honor manager for the given id.
     */
    public HonorManager getHonorManager(long id) {
        // Returns null for any id but 1.
        return honorManagers.get(id);
    }

    /**
     * Keyed by the event id constants 1 to 4.
     */
    private Map<Long, EventManager> eventManagers;

    /**
     * Returns the event manager for the given id.
     */
    public EventManager getEventManager(long id) {
        // Returns null for ids outside 1 to 4.
        return eventManagers.get(id);
    }
}
