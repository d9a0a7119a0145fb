package com.fentador.server;

import com.fentador.core.control.Coordinator;
import com.fentador.core.control.Realm;
import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.mail.Mailer;
import com.elvovex.lib.base.mail.Sender;
import com.elvovex.lib.base.net.IONetHandler;
import com.elvovex.lib.base.net.http.HandlerHttpService;
import com.elvovex.lib.base.net.http.HttpServer;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.order.control.ExchangeCoordinator;
import com.elvovex.lib.cash.order.control.OrderLogic;
import com.elvovex.lib.cash.order.control.impl.OrderHandlerControl;
import com.elvovex.lib.cash.order.control.impl.OrderLocalControl;
import com.elvovex.lib.cash.order.control.impl.paypal.PayPalHttpService;
import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.ExchangeType;
import com.elvovex.lib.cash.order.model.OrderEngineAdapter;
import com.elvovex.lib.cash.order.store.sql.ExchangeSqlDao;
import com.elvovex.lib.cash.order.store.sql.OrderSqlDao;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.cash.product.control.ProductLogic;
import com.elvovex.lib.cash.product.control.impl.ProductConnectControl;
import com.elvovex.lib.cash.product.control.impl.ProductHandlerControl;
import com.elvovex.lib.cash.product.control.impl.ProductLocalAdapter;
import com.elvovex.lib.cash.product.control.impl.ProductLocalControl;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.store.sql.ArticleSqlDao;
import com.elvovex.lib.cash.product.store.sql.MembershipSqlDao;
import com.elvovex.lib.cash.product.store.sql.OwnershipSqlDao;
import com.elvovex.lib.cash.product.store.sql.ProductSqlDao;
import com.elvovex.lib.cash.product.store.sql.SerialSqlDao;
import com.elvovex.lib.comm.chat.control.ChatLogic;
import com.elvovex.lib.comm.chat.control.ChatUpdater;
import com.elvovex.lib.comm.chat.control.impl.ChatHandlerControl;
import com.elvovex.lib.comm.chat.control.impl.ChatLocalAdapter;
import com.elvovex.lib.comm.chat.control.impl.ChatLocalControl;
import com.elvovex.lib.comm.chat.model.ChatEngineAdapter;
import com.elvovex.lib.comm.chat.store.mem.ChatChannelMemDao;
import com.elvovex.lib.comm.chat.store.mem.ChatMonitorMemDao;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.comm.mail.control.MailLogic;
import com.elvovex.lib.comm.mail.control.MailUpdater;
import com.elvovex.lib.comm.mail.control.impl.MailHandlerControl;
import com.elvovex.lib.comm.mail.control.impl.MailLocalAdapter;
import com.elvovex.lib.comm.mail.control.impl.MailLocalControl;
import com.elvovex.lib.comm.mail.model.MailEngineAdapter;
import com.elvovex.lib.comm.mail.store.sql.MailSqlDao;
import com.elvovex.lib.comm.news.control.NewsLogic;
import com.elvovex.lib.comm.news.control.NewsUpdater;
import com.elvovex.lib.comm.news.control.impl.NewsHandlerControl;
import com.elvovex.lib.comm.news.control.impl.NewsLocalAdapter;
import com.elvovex.lib.comm.news.control.impl.NewsLocalControl;
import com.elvovex.lib.comm.news.model.NewsEngineAdapter;
import com.elvovex.lib.comm.news.store.sql.NewsSqlDao;
import com.elvovex.lib.comm.vote.control.VoteAdapter;
import com.elvovex.lib.comm.vote.control.VoteLogic;
import com.elvovex.lib.comm.vote.control.impl.VoteHandlerControl;
import com.elvovex.lib.comm.vote.control.impl.VoteLocalAdapter;
import com.elvovex.lib.comm.vote.control.impl.VoteLocalControl;
import com.elvovex.lib.comm.vote.model.VoteEngineAdapter;
import com.elvovex.lib.comm.vote.store.sql.ChoiceSqlDao;
import com.elvovex.lib.comm.vote.store.sql.VoteSqlDao;
import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.comm.wall.control.WallLogic;
import com.elvovex.lib.comm.wall.control.WallVerifier;
import com.elvovex.lib.comm.wall.control.impl.WallHandlerControl;
import com.elvovex.lib.comm.wall.control.impl.WallLocalAdapter;
import com.elvovex.lib.comm.wall.control.impl.WallLocalControl;
import com.elvovex.lib.comm.wall.model.WallEngineAdapter;
import com.elvovex.lib.comm.wall.store.sql.WallSqlDao;
import com.elvovex.lib.data.asset.control.AssetAdapter;
import com.elvovex.lib.data.asset.control.AssetLogic;
import com.elvovex.lib.data.asset.control.impl.AssetHandlerControl;
import com.elvovex.lib.data.asset.control.impl.AssetLocalAdapter;
import com.elvovex.lib.data.asset.control.impl.AssetLocalControl;
import com.elvovex.lib.data.asset.model.AssetEngineAdapter;
import com.elvovex.lib.data.asset.store.sql.AssetSqlDao;
import com.elvovex.lib.data.count.control.CountAdapter;
import com.elvovex.lib.data.count.control.CountLogic;
import com.elvovex.lib.data.count.control.impl.CountHandlerControl;
import com.elvovex.lib.data.count.control.impl.CountLocalAdapter;
import com.elvovex.lib.data.count.control.impl.CountLocalControl;
import com.elvovex.lib.data.count.store.sql.CountSqlDao;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.event.control.EventLogic;
import com.elvovex.lib.data.event.control.impl.EventHandlerControl;
import com.elvovex.lib.data.event.control.impl.EventLocalAdapter;
import com.elvovex.lib.data.event.control.impl.EventLocalControl;
import com.elvovex.lib.data.event.store.sql.HistorySqlDao;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.honor.control.HonorLogic;
import com.elvovex.lib.data.honor.control.impl.HonorHandlerControl;
import com.elvovex.lib.data.honor.control.impl.HonorLocalAdapter;
import com.elvovex.lib.data.honor.control.impl.HonorLocalControl;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.store.sql.AwardSqlDao;
import com.elvovex.lib.data.honor.store.sql.RewardSqlDao;
import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.data.note.control.NoteLogic;
import com.elvovex.lib.data.note.control.impl.NoteHandlerControl;
import com.elvovex.lib.data.note.control.impl.NoteLocalAdapter;
import com.elvovex.lib.data.note.control.impl.NoteLocalControl;
import com.elvovex.lib.data.note.store.sql.NotepadSqlDao;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.property.control.impl.PropertyLocalAdapter;
import com.elvovex.lib.data.property.store.sql.PropertySqlDao;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.score.control.ScoreException;
import com.elvovex.lib.data.score.control.ScoreLogic;
import com.elvovex.lib.data.score.control.impl.ScoreConnectControl;
import com.elvovex.lib.data.score.control.impl.ScoreHandlerControl;
import com.elvovex.lib.data.score.control.impl.ScoreLocalAdapter;
import com.elvovex.lib.data.score.control.impl.ScoreLocalControl;
import com.elvovex.lib.data.score.store.sql.RankingSqlDao;
import com.elvovex.lib.data.score.store.sql.RatingSqlDao;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.data.value.control.ValueLogic;
import com.elvovex.lib.data.value.control.impl.ValueHandlerControl;
import com.elvovex.lib.data.value.control.impl.ValueLocalAdapter;
import com.elvovex.lib.data.value.control.impl.ValueLocalControl;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.store.sql.MeritSqlDao;
import com.elvovex.lib.data.value.store.sql.QualitySqlDao;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.disp.record.control.impl.RecordLocalAdapter;
import com.elvovex.lib.disp.record.store.sql.RecordSqlDao;
import com.elvovex.lib.exec.script.store.sql.ScriptSqlDao;
import com.elvovex.lib.exec.trigger.store.sql.TriggerSqlDao;
import com.elvovex.lib.math.crypto.KeyManager;
import com.elvovex.lib.play.game.control.impl.turn.TurnControl;
import com.elvovex.lib.play.game.control.impl.turn.TurnLogic;
import com.elvovex.lib.play.game.control.impl.turn.TurnUpdater;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnHandlerControl;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnLocalControl;
import com.elvovex.lib.play.game.store.sql.ChangeSqlDao;
import com.elvovex.lib.play.game.store.sql.EntrySqlDao;
import com.elvovex.lib.play.game.store.sql.GameSqlDao;
import com.elvovex.lib.play.game.store.sql.PlayerSqlDao;
import com.elvovex.lib.play.game.store.sql.WorldSqlDao;
import com.elvovex.lib.play.meta.control.MetaLogic;
import com.elvovex.lib.play.meta.control.impl.MetaHandlerControl;
import com.elvovex.lib.play.meta.control.impl.MetaLocalAdapter;
import com.elvovex.lib.play.meta.control.impl.MetaLocalControl;
import com.elvovex.lib.play.mode.control.impl.direct.DirectLogic;
import com.elvovex.lib.play.mode.control.impl.direct.DirectUpdater;
import com.elvovex.lib.play.mode.control.impl.direct.impl.DirectHandlerControl;
import com.elvovex.lib.play.mode.control.impl.direct.impl.DirectLocalControl;
import com.elvovex.lib.play.mode.model.direct.DirectEngineAdapter;
import com.elvovex.lib.play.stat.control.StatLogic;
import com.elvovex.lib.play.stat.control.StatUpdater;
import com.elvovex.lib.play.stat.control.StatException;
import com.elvovex.lib.play.stat.model.StatEngineAdapter;
import com.elvovex.lib.play.stat.model.StatStore;
import com.elvovex.lib.role.bond.control.BondAdapter;
import com.elvovex.lib.role.bond.control.BondLogic;
import com.elvovex.lib.role.bond.control.impl.BondHandlerControl;
import com.elvovex.lib.role.bond.control.impl.BondLocalAdapter;
import com.elvovex.lib.role.bond.control.impl.BondLocalControl;
import com.elvovex.lib.role.bond.model.BondEngineAdapter;
import com.elvovex.lib.role.bond.store.sql.BlockSqlDao;
import com.elvovex.lib.role.bond.store.sql.FriendSqlDao;
import com.elvovex.lib.role.clan.control.ClanAdapter;
import com.elvovex.lib.role.clan.control.ClanLogic;
import com.elvovex.lib.role.clan.control.ClanUpdater;
import com.elvovex.lib.role.clan.control.impl.ClanHandlerControl;
import com.elvovex.lib.role.clan.control.impl.ClanLocalAdapter;
import com.elvovex.lib.role.clan.control.impl.ClanLocalControl;
import com.elvovex.lib.role.clan.model.ClanEngineAdapter;
import com.elvovex.lib.role.clan.store.sql.ClanSqlDao;
import com.elvovex.lib.role.clan.store.sql.MemberSqlDao;
import com.elvovex.lib.role.clan.store.sql.PetitionSqlDao;
import com.elvovex.lib.role.clan.store.sql.PortraitSqlDao;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserLogic;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.control.impl.UserHandlerControl;
import com.elvovex.lib.role.user.control.impl.UserLocalAdapter;
import com.elvovex.lib.role.user.control.impl.UserLocalControl;
import com.elvovex.lib.role.user.control.impl.UserLocalNotifier;
import com.elvovex.lib.role.user.model.Security;
import com.elvovex.lib.role.user.model.UserEngineAdapter;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.sql.AccessSqlDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;
import com.elvovex.lib.role.user.store.sql.ContactSqlDao;
import com.elvovex.lib.role.user.store.sql.MasterSqlDao;
import com.elvovex.lib.role.user.store.sql.ProfileSqlDao;
import com.elvovex.lib.role.user.store.sql.SecuritySqlDao;
import com.elvovex.lib.role.user.store.sql.SettingSqlDao;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import java.io.IOException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import paypal.PayPalStandIn;
import java.util.function.Supplier;

/**
 * Stand-in for the game's server program, which is not part of this project. It does no work of
 * its own: it joins the project's server parts, each module's DAOs, adapters, logic, local control
 * and handler control, and serves every endpoint that Coordinator.create names under
 * /universe1/con/ with the project's SimpleHttpServer. The data lives in H2 in memory (Proxool),
 * transactions go through Bitronix, mail goes out through Mailer over SMTP to a loopback GreenMail
 * server, and the engines are the modules' own adapters and WorldEngine for the game. Root
 * (password root) holds every admin permission; no account holds a membership. Beside these it
 * serves the JSON services of products and scores under product/ and score<n>/, PayPal payment
 * notifications under paypal/ (verified with the PayPal stand-in unless the paypal.server setting
 * names another), and runs the statistics engine.
 *
 * Start: GameServer [port], on 127.0.0.1 and port 8081 by default (the port of
 * Coordinator.createTestCoordinator(false)).
 */
public final class GameServer {

	private static final String DATABASE = "universe1";
	private static final String CONTENT_TYPE = "application/octet-stream";

	private final HttpServiceList services = new HttpServiceList();
	private final List<Runnable> updaters = new ArrayList<Runnable>();
	private final GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
	private final KeyPair licenseKeys;
	private final HttpServer server = new SimpleHttpServer();
	private PayPalStandIn payPal;

	/**
	 * Sets up the database and every endpoint and serves them on the given address and port.
	 */
	public GameServer(String address, int port) throws Exception {
		mail.start();
		List<Supplier<Runnable>> starts = new ArrayList<Supplier<Runnable>>();
		TransactionManager.setHandler(new BitronixTransactionHandler(null, "target/"));
		String url = "jdbc:h2:mem:" + DATABASE + "-" + port;
		DatabaseManager.putHandler(DATABASE, new ProxoolDatabaseHandler(DATABASE, "org.h2.Driver", url, url, "sa", ""));

		// users
		AccountSqlDao accountDao = new AccountSqlDao(DATABASE, "t_account");
		AccessSqlDao accessDao = new AccessSqlDao(DATABASE, "t_access");
		ContactSqlDao contactDao = new ContactSqlDao(DATABASE, "t_contact");
		ProfileSqlDao profileDao = new ProfileSqlDao(DATABASE, "t_profile");
		SettingSqlDao settingDao = new SettingSqlDao(DATABASE, "t_setting");
		ScriptSqlDao scriptDao = new ScriptSqlDao(DATABASE, "t_script");
		SecuritySqlDao securityDao = new SecuritySqlDao(DATABASE, "t_security");
		MasterSqlDao masterDao = new MasterSqlDao(DATABASE, "t_master");
		setup(accountDao::setup, accessDao::setup, contactDao::setup, profileDao::setup, settingDao::setup, scriptDao::setup, securityDao::setup, masterDao::setup);
		UserAdapter userAdapter = new UserLocalAdapter(accountDao, accessDao, contactDao, profileDao, settingDao, scriptDao, securityDao, masterDao);
		Security root = securityDao.get(1);
		root.setPermissions(new BitGroup(~0));
		securityDao.update(root);

		Sender sender = new Sender();
		sender.setEmail("no-reply@game.example");
		sender.setName("Game Server");
		sender.setHost("127.0.0.1");
		sender.setPort(mail.getSmtp().getPort());
		sender.setProtocol(Mailer.Protocol.SMTP);
		UserNotifier notifier = new UserLocalNotifier("${title}", "Hi ${user},\n\n${message}", sender);

		// the adapters that the modules share
		ProductSqlDao productDao = new ProductSqlDao(DATABASE, "t_product");
		ArticleSqlDao articleDao = new ArticleSqlDao(DATABASE, "t_article");
		MembershipSqlDao membershipDao = new MembershipSqlDao(DATABASE, "t_membership");
		OwnershipSqlDao ownershipDao = new OwnershipSqlDao(DATABASE, "t_ownership");
		SerialSqlDao serialDao = new SerialSqlDao(DATABASE, "t_serial");
		RecordSqlDao recordDao = new RecordSqlDao(DATABASE, "t_record");
		MailSqlDao mailDao = new MailSqlDao(DATABASE, "t_mail");
		FriendSqlDao friendDao = new FriendSqlDao(DATABASE, "t_friend");
		BlockSqlDao blockDao = new BlockSqlDao(DATABASE, "t_block");
		ClanSqlDao clanDao = new ClanSqlDao(DATABASE, "t_clan");
		MemberSqlDao memberDao = new MemberSqlDao(DATABASE, "t_member");
		PetitionSqlDao petitionDao = new PetitionSqlDao(DATABASE, "t_petition");
		PortraitSqlDao portraitDao = new PortraitSqlDao(DATABASE, "t_portrait");
		PropertySqlDao propertyDao = new PropertySqlDao(DATABASE, "t_property");
		setup(productDao::setup, articleDao::setup, membershipDao::setup, ownershipDao::setup, serialDao::setup, recordDao::setup, mailDao::setup,
				friendDao::setup, blockDao::setup, clanDao::setup, memberDao::setup, petitionDao::setup, portraitDao::setup, propertyDao::setup);
		ProductAdapter productAdapter = new ProductLocalAdapter(accountDao, productDao, articleDao, membershipDao, ownershipDao, serialDao);
		RecordAdapter recordAdapter = new RecordLocalAdapter(recordDao);
		MailAdapter mailAdapter = new MailLocalAdapter(accountDao, settingDao, securityDao, mailDao);
		BondAdapter bondAdapter = new BondLocalAdapter(accountDao, friendDao, blockDao);
		ClanAdapter clanAdapter = new ClanLocalAdapter(clanDao, accountDao, memberDao, petitionDao, portraitDao);
		PropertyAdapter globalAdapter = new PropertyLocalAdapter(propertyDao);

		// statistics: each repeated module has tables of its own
		Map<Long, ScoreAdapter> scoreAdapters = new HashMap<Long, ScoreAdapter>();
		for (long id = Coordinator.STAT_SCORE_OVERALL; id <= Coordinator.STAT_SCORE_SEASON_TEAM; id++) {
			RatingSqlDao ratingDao = new RatingSqlDao(DATABASE, "t_rating" + id);
			RankingSqlDao rankingDao = new RankingSqlDao(DATABASE, "t_ranking" + id);
			setup(ratingDao::setup, rankingDao::setup);
			scoreAdapters.put(id, new ScoreLocalAdapter(accountDao, ratingDao, rankingDao));
		}
		Map<Long, EventAdapter> eventAdapters = new HashMap<Long, EventAdapter>();
		for (long id = Coordinator.STAT_EVENT_GAMES; id <= Coordinator.STAT_EVENT_CONTEST; id++) {
			HistorySqlDao historyDao = new HistorySqlDao(DATABASE, "t_history" + id);
			historyDao.setup();
			eventAdapters.put(id, new EventLocalAdapter(accountDao, historyDao));
		}
		QualitySqlDao qualityDao = new QualitySqlDao(DATABASE, "t_quality" + Coordinator.STAT_VALUE);
		MeritSqlDao meritDao = new MeritSqlDao(DATABASE, "t_merit" + Coordinator.STAT_VALUE);
		AwardSqlDao awardDao = new AwardSqlDao(DATABASE, "t_award" + Coordinator.STAT_HONOR);
		RewardSqlDao rewardDao = new RewardSqlDao(DATABASE, "t_reward" + Coordinator.STAT_HONOR);
		setup(qualityDao::setup, meritDao::setup, awardDao::setup, rewardDao::setup);
		Map<Long, ValueAdapter> valueAdapters = Map.of(Coordinator.STAT_VALUE, new ValueLocalAdapter(accountDao, qualityDao, meritDao));
		Map<Long, HonorAdapter> honorAdapters = Map.of(Coordinator.STAT_HONOR, new HonorLocalAdapter(accountDao, awardDao, rewardDao));

		// the rows that the game reads: the membership product, the award for won games and the
		// top score qualities
		Product membership = new Product();
		membership.setName("Membership");
		membership.setDescription("Membership for online games");
		productAdapter.createProduct(membership);
		honorAdapters.get(Coordinator.STAT_HONOR).createAward(new Award(Coordinator.AWARD_GAMES_WON, "Games Won"));
		valueAdapters.get(Coordinator.STAT_VALUE).createQuality(new Quality(Coordinator.QUALITY_TOP_SCORE_USER, "Top Score User"));
		valueAdapters.get(Coordinator.STAT_VALUE).createQuality(new Quality(Coordinator.QUALITY_TOP_SCORE_TEAM, "Top Score Team"));

		// user, mail, bond
		UserLogic userLogic = new UserLogic(userAdapter, notifier, productAdapter, valueAdapters, eventAdapters, scoreAdapters, honorAdapters,
				recordAdapter, accountDao, contactDao, settingDao, securityDao, accessDao, new UserEngineAdapter() { });
		UserValidator validator = userLogic;
		serve("user", new UserHandlerControl(new UserLocalControl(Coordinator.PERMISSION_ADMIN_USER, userLogic)));
		PropertySqlDao mailPropertyDao = new PropertySqlDao(DATABASE, "t_property_mail");
		mailPropertyDao.setup();
		MailLogic mailLogic = new MailLogic(userAdapter, notifier, bondAdapter, clanAdapter, productAdapter, recordAdapter,
				new PropertyLocalAdapter(mailPropertyDao), globalAdapter, mailAdapter, new MailEngineAdapter() { });
		starts.add(() -> new MailUpdater(mailLogic)::close);
		serve("mail", new MailHandlerControl(new MailLocalControl(validator, Coordinator.PERMISSION_ADMIN_USER, mailLogic)));
		BondLogic bondLogic = new BondLogic(userAdapter, notifier, mailAdapter, productAdapter, recordAdapter, bondAdapter, new BondEngineAdapter() { });
		serve("bond", new BondHandlerControl(new BondLocalControl(validator, bondLogic)));

		// clans with their wall and vote
		WallAdapter clanWallAdapter = wallAdapter(accountDao, "clan", id -> clanAdapter.getClan(id) != null);
		VoteAdapter clanVoteAdapter = voteAdapter("clan");
		ClanLogic clanLogic = new ClanLogic(userAdapter, notifier, mailAdapter, bondAdapter, productAdapter, recordAdapter, clanWallAdapter,
				clanVoteAdapter, clanAdapter, new ClanEngineAdapter() { });
		starts.add(() -> new ClanUpdater(clanLogic)::close);
		serve("clanc", new ClanHandlerControl(new ClanLocalControl(validator, Coordinator.PERMISSION_ADMIN_CLAN, clanLogic)));
		serve("clanw", wallHandler(validator, userAdapter, notifier, productAdapter, recordAdapter, clanWallAdapter));
		serve("clanv", voteHandler(validator, Coordinator.PERMISSION_ADMIN_CLAN, userAdapter, notifier, productAdapter, recordAdapter, clanVoteAdapter));

		// products and orders
		ProductLogic productLogic = new ProductLogic(productAdapter);
		ProductLocalControl productControl = new ProductLocalControl(validator, Coordinator.PERMISSION_ADMIN_CASH, productLogic);
		serve("product", new ProductHandlerControl(productControl));
		services.add(new ProductConnectControl(productControl, "/universe1/con/product/*"));
		OrderSqlDao orderDao = new OrderSqlDao(DATABASE, "t_order");
		ExchangeSqlDao exchangeDao = new ExchangeSqlDao(DATABASE, "t_exchange");
		setup(orderDao::setup, exchangeDao::setup);
		licenseKeys = KeyManager.generateKeyPair("RSA", 1024);
		OrderLogic orderLogic = new OrderLogic(userAdapter, notifier, productAdapter, recordAdapter, accountDao, orderDao, exchangeDao, productDao,
				membershipDao, ownershipDao, new OrderEngineAdapter() { }, licenseKeys.getPrivate());
		serve("order", new OrderHandlerControl(new OrderLocalControl(validator, Coordinator.PERMISSION_ADMIN_CASH, orderLogic)));
		// PayPal payments, checked with the PayPal stand-in unless the paypal.server setting names another
		if (System.getProperty("paypal.server") == null) {
			payPal = new PayPalStandIn(0);
			System.setProperty("paypal.server", payPal.getURL());
		}
		Exchange exchange = new Exchange();
		exchange.setName("PayPal Shop");
		exchange.setEnabled(true);
		exchange.setExchangeType(ExchangeType.PAYPAL);
		exchange.setExchangeAccount("payments@game.example");
		exchangeDao.create(exchange);
		services.add(new PayPalHttpService(new ExchangeCoordinator(exchange, userLogic, productLogic, orderLogic, sender, "monitor@game.example"),
				"/universe1/con/paypal/*", false));

		// chat
		ChatLogic chatLogic = new ChatLogic(userAdapter, notifier, mailAdapter, bondAdapter, clanAdapter, productAdapter, recordAdapter,
				new ChatLocalAdapter(accountDao, new ChatChannelMemDao(), new ChatMonitorMemDao()), new ChatEngineAdapter() { });
		starts.add(() -> new ChatUpdater(chatLogic)::close);
		serve("chat", new ChatHandlerControl(new ChatLocalControl(validator, Coordinator.PERMISSION_ADMIN_USER, chatLogic)));

		// statistics
		for (Map.Entry<Long, ScoreAdapter> entry : scoreAdapters.entrySet()) {
			ScoreLocalControl scoreControl = new ScoreLocalControl(validator, Coordinator.PERMISSION_ADMIN_STAT, new ScoreLogic(entry.getValue()));
			serve("score" + entry.getKey(), new ScoreHandlerControl(scoreControl));
			services.add(new ScoreConnectControl(scoreControl, "/universe1/con/score" + entry.getKey() + "/*"));
		}
		for (Map.Entry<Long, EventAdapter> entry : eventAdapters.entrySet()) {
			serve("event" + entry.getKey(), new EventHandlerControl(new EventLocalControl(validator, Coordinator.PERMISSION_ADMIN_STAT, new EventLogic(entry.getValue()))));
		}
		serve("value" + Coordinator.STAT_VALUE, new ValueHandlerControl(new ValueLocalControl(validator, Coordinator.PERMISSION_ADMIN_STAT,
				new ValueLogic(valueAdapters.get(Coordinator.STAT_VALUE)))));
		serve("honor" + Coordinator.STAT_HONOR, new HonorHandlerControl(new HonorLocalControl(validator, Coordinator.PERMISSION_ADMIN_STAT,
				new HonorLogic(honorAdapters.get(Coordinator.STAT_HONOR)))));

		// the statistics engine of the universe
		PropertySqlDao statPropertyDao = new PropertySqlDao(DATABASE, "t_property_stat");
		statPropertyDao.setup();
		updaters.add(new StatUpdater(new StatLogic(userAdapter, notifier, productAdapter, valueAdapters, eventAdapters, scoreAdapters, honorAdapters,
				recordAdapter, new PropertyLocalAdapter(statPropertyDao), globalAdapter, new StatEngineAdapter() {
					// the stand-in's engine: it builds the rankings of each score category, and again a minute later
					public void update(StatStore store) throws StatException, IOException {
						try {
							for (Long key : scoreAdapters.keySet()) {
								store.getScoreAdapter(key).buildRankings();
							}
						} catch (ScoreException e) {
							throw new StatException(e);
						}
						DateTime next = new DateTime();
						next.addSeconds(60);
						store.trigger(next);
					}
				}))::close);

		// meta: version and time, news, and the wall of the universe (0) and its realms
		serve("metax", new MetaHandlerControl(new MetaLocalControl(validator, Coordinator.PERMISSION_ADMIN_META,
				new MetaLogic(DATABASE, Coordinator.META_VERSION, new MetaLocalAdapter()))));
		NewsSqlDao newsDao = new NewsSqlDao(DATABASE, "t_news");
		newsDao.setup();
		NewsLogic newsLogic = new NewsLogic(userAdapter, notifier, mailAdapter, bondAdapter, clanAdapter, productAdapter, recordAdapter,
				new NewsLocalAdapter(accountDao, newsDao), new NewsEngineAdapter() { });
		starts.add(() -> new NewsUpdater(newsLogic)::close);
		serve("metai", new NewsHandlerControl(new NewsLocalControl(validator, Coordinator.PERMISSION_ADMIN_NEWS, newsLogic)));
		serve("metaw", wallHandler(validator, userAdapter, notifier, productAdapter, recordAdapter,
				wallAdapter(accountDao, "meta", id -> id == 0 || (id >= Realm.MOBILE.getId() && id <= Realm.CLAN.getId()))));

		// the realms, each a turn game with direct mode, wall and notes
		WorldEngine engine = new WorldEngine();
		Realm[] realms = { Realm.MOBILE, Realm.CASUAL, Realm.STANDARD, Realm.CLAN };
		BitGroup[] permissions = { Coordinator.PERMISSION_ADMIN_REALM_MOBILE, Coordinator.PERMISSION_ADMIN_REALM_CASUAL,
				Coordinator.PERMISSION_ADMIN_REALM_STANDARD, Coordinator.PERMISSION_ADMIN_REALM_CLAN };
		for (int i = 0; i < realms.length; i++) {
			String stem = "realm" + realms[i].getId();
			GameSqlDao gameDao = new GameSqlDao(DATABASE, "t_game_" + stem);
			PlayerSqlDao playerDao = new PlayerSqlDao(DATABASE, "t_player_" + stem);
			WorldSqlDao worldDao = new WorldSqlDao(DATABASE, engine, "t_world_" + stem);
			ChangeSqlDao changeDao = new ChangeSqlDao(DATABASE, engine, "t_change_" + stem);
			EntrySqlDao entryDao = new EntrySqlDao(DATABASE, engine, "t_entry_" + stem);
			TriggerSqlDao triggerDao = new TriggerSqlDao(DATABASE, "t_trigger_" + stem);
			NotepadSqlDao notepadDao = new NotepadSqlDao(DATABASE, "t_notepad_" + stem);
			PropertySqlDao localDao = new PropertySqlDao(DATABASE, "t_property_" + stem);
			setup(gameDao::setup, playerDao::setup, worldDao::setup, changeDao::setup, entryDao::setup, triggerDao::setup, notepadDao::setup, localDao::setup);
			PropertyAdapter localAdapter = new PropertyLocalAdapter(localDao);
			WallAdapter wallAdapter = wallAdapter(accountDao, stem, id -> gameDao.get(id) != null);
			NoteAdapter noteAdapter = new NoteLocalAdapter(notepadDao);
			TurnLogic turnLogic = new TurnLogic(stem, Coordinator.META_VERSION, userAdapter, notifier, mailAdapter, productAdapter, valueAdapters,
					eventAdapters, scoreAdapters, honorAdapters, recordAdapter, localAdapter, globalAdapter, gameDao, playerDao, wallAdapter, noteAdapter,
					engine, worldDao, changeDao, entryDao, triggerDao);
			DirectLogic directLogic = new DirectLogic(turnLogic, userAdapter, notifier, mailAdapter, productAdapter, valueAdapters, eventAdapters,
					scoreAdapters, honorAdapters, recordAdapter, localAdapter, globalAdapter, gameDao, playerDao, new DirectEngineAdapter() { });
			starts.add(() -> new TurnUpdater(turnLogic)::close);
			starts.add(() -> new DirectUpdater(directLogic)::close);
			TurnControl turnControl = new TurnLocalControl(validator, turnLogic);
			serve(stem + "g", new TurnHandlerControl(turnControl));
			serve(stem + "m", new DirectHandlerControl(new DirectLocalControl(validator, permissions[i], directLogic, turnControl)));
			serve(stem + "w", wallHandler(validator, userAdapter, notifier, productAdapter, recordAdapter, wallAdapter));
			serve(stem + "n", new NoteHandlerControl(new NoteLocalControl(validator, new NoteLogic(noteAdapter))));
		}

		// map assets with their wall, votes and download counts
		String stem = "asset" + Coordinator.ASSET_MAPS;
		AssetSqlDao assetDao = new AssetSqlDao(DATABASE, "t_" + stem);
		CountSqlDao countDao = new CountSqlDao(DATABASE, "t_count_" + stem);
		setup(assetDao::setup, countDao::setup);
		AssetAdapter assetAdapter = new AssetLocalAdapter(accountDao, assetDao);
		WallAdapter assetWallAdapter = wallAdapter(accountDao, stem, id -> assetAdapter.getInfo(id) != null);
		VoteAdapter assetVoteAdapter = voteAdapter(stem);
		CountAdapter countAdapter = new CountLocalAdapter(countDao);
		AssetLogic assetLogic = new AssetLogic(userAdapter, notifier, productAdapter, recordAdapter, assetWallAdapter, assetVoteAdapter, countAdapter,
				assetAdapter, new AssetEngineAdapter() { });
		serve(stem + "a", new AssetHandlerControl(new AssetLocalControl(validator, Coordinator.PERMISSION_ADMIN_DATA, assetLogic),
				Coordinator.ASSET_MAPS_DOWNLOAD_THROTTLE));
		serve(stem + "w", wallHandler(validator, userAdapter, notifier, productAdapter, recordAdapter, assetWallAdapter));
		serve(stem + "v", voteHandler(validator, Coordinator.PERMISSION_ADMIN_DATA, userAdapter, notifier, productAdapter, recordAdapter, assetVoteAdapter));
		serve(stem + "c", new CountHandlerControl(new CountLocalControl(validator, Coordinator.PERMISSION_ADMIN_DATA, new CountLogic(countAdapter))));

		// the updaters run once everything is set up
		for (Supplier<Runnable> start : starts) {
			updaters.add(start.get());
		}
		server.open(address, port, services);
	}

	/**
	 * The loopback mail server that receives what Mailer sends.
	 */
	public GreenMail getMail() {
		return mail;
	}

	/**
	 * The key that reads the licence codes of the order server, made at each start.
	 */
	public PublicKey getLicenseDecoder() {
		return licenseKeys.getPublic();
	}

	/**
	 * Stops serving and closes the updaters, the database, the transactions and the mail server.
	 */
	public void close() throws Exception {
		server.close();
		for (Runnable updater : updaters) {
			updater.run();
		}
		DatabaseManager.close();
		TransactionManager.close();
		mail.stop();
		if (payPal != null) {
			payPal.close();
			System.clearProperty("paypal.server");
		}
	}

	private interface Table {
		void setup() throws IOException;
	}

	private static void setup(Table... tables) throws IOException {
		for (Table table : tables) {
			table.setup();
		}
	}

	private void serve(String stem, IOHandler handler) {
		services.add(new HandlerHttpService(new IONetHandler(handler), "/universe1/con/" + stem, CONTENT_TYPE));
	}

	private static WallAdapter wallAdapter(AccountDao accountDao, String stem, WallVerifier verifier) throws IOException {
		WallSqlDao wallDao = new WallSqlDao(DATABASE, "t_wall_" + stem);
		wallDao.setup();
		return new WallLocalAdapter(accountDao, wallDao, verifier);
	}

	private static VoteAdapter voteAdapter(String stem) throws IOException {
		VoteSqlDao voteDao = new VoteSqlDao(DATABASE, "t_vote_" + stem);
		ChoiceSqlDao choiceDao = new ChoiceSqlDao(DATABASE, "t_choice_" + stem);
		setup(voteDao::setup, choiceDao::setup);
		return new VoteLocalAdapter(voteDao, choiceDao);
	}

	private static IOHandler wallHandler(UserValidator validator, UserAdapter userAdapter, UserNotifier notifier, ProductAdapter productAdapter,
			RecordAdapter recordAdapter, WallAdapter adapter) {
		return new WallHandlerControl(new WallLocalControl(validator, new WallLogic(userAdapter, notifier, productAdapter, recordAdapter, adapter,
				new WallEngineAdapter() { })));
	}

	private static IOHandler voteHandler(UserValidator validator, BitGroup restrictions, UserAdapter userAdapter, UserNotifier notifier,
			ProductAdapter productAdapter, RecordAdapter recordAdapter, VoteAdapter adapter) {
		return new VoteHandlerControl(new VoteLocalControl(validator, restrictions, new VoteLogic(userAdapter, notifier, productAdapter, recordAdapter,
				adapter, new VoteEngineAdapter() { })));
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Coordinator.TEST_SERVER_PORT;
		new GameServer(Coordinator.TEST_SERVER_ADDRESS, port);
		System.out.println("Serving http://" + Coordinator.TEST_SERVER_ADDRESS + ":" + port + "/universe1/con/");
	}

}
