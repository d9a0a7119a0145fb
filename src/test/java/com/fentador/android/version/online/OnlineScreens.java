/*
 * Runs a game server for the Robolectric tests of the online screens and gives them the steps they
 * share. Before a class's tests it takes a file lock named for the test coordinator's port and
 * starts the server there; after them it closes the server and releases the lock. Screens started
 * through start, next and menu are recorded, and pauseScreens settles worker threads and tears
 * those screens down after each test. Since results reach the main looper from other threads,
 * waitFor and settle keep idling that looper. The other helpers build players, worlds, hosted
 * games and game intents.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fentador.android.control.Settings;
import com.fentador.core.control.Coordinator;
import com.fentador.core.control.Realm;
import com.fentador.core.model.World;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.setup.TurnConstraint;
import com.fentador.core.store.MapLoader;
import com.fentador.server.GameServer;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.impl.direct.DirectManager;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.LogManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * For the tests of the online screens: the game server stand-in on the port of the app's test
 * coordinator, started once per test class, and the steps that the screens share. The app's
 * workers run on their own threads and hand their results to the main looper, which the tests
 * run until the screen shows what they wait for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnlineScreens {

	/**
	 * Shared by all tests of a class; it is null before startServer and after stopServer, and
	 * stopServer takes null to mean the server failed to start.
	 */
	protected static GameServer server;

	/**
	 * Holds the lock on the port's lock file from lockPort until unlockPort closes it.
	 */
	private static FileChannel port;

	/**
	 * The controllers of every screen started during one test; JUnit makes a new instance per
	 * test, so each test starts with an empty list.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void startServer() throws Exception {
		// The lock comes before the server binds the port, so a run that is already using the port
		// keeps this one waiting here.
		lockPort();
		server = new GameServer(Coordinator.TEST_SERVER_ADDRESS, Coordinator.TEST_SERVER_PORT);
	}

	/**
	 * Stops the stand-in; one that failed to start leaves no transaction manager running for the
	 * tests that follow.
	 */
	@AfterClass
	public static void stopServer() throws Exception {
		try {
			// A null server means its constructor threw, in which case only the transaction
			// manager is closed.
			if (server != null) {
				server.close();
			} else {
				TransactionManager.close();
			}
		} finally {
			// Cleared and unlocked even when close throws, so the next test class can start its
			// own server.
			server = null;
			unlockPort();
		}
	}

	/**
	 * Waits until no other run on this machine serves the test coordinator's port, and keeps
	 * it until unlockPort.
	 */
	protected static void lockPort() throws IOException {
		// The file lies in the system temp directory and is named by the port, so every run on
		// this machine that uses that port contends for the same file.
		port = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "fentador-" + Coordinator.TEST_SERVER_PORT + ".lock"),
				StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		// lock blocks until no other process holds the lock on this file.
		port.lock();
	}

	/**
	 * Gives the port back, and takes back the log set-up of the app's start, which sends the log to
	 * the collector of the test server, from the tests that follow.
	 */
	protected static void unlockPort() throws IOException {
		port.close();
		// readConfiguration reloads the JVM's logging set-up, which replaces the one the app
		// installed.
		LogManager.getLogManager().readConfiguration();
	}

	/**
	 * Lets the app's workers finish, pauses the started screens, which ends their polling threads,
	 * and runs what all these handed to the main looper, so that nothing of a test reaches the
	 * next one.
	 */
	@After
	public void pauseScreens() throws InterruptedException {
		// The workers are settled first, so that their results are posted while the screens still
		// exist.
		settle("com.fentador.android.view.AndroidWorker");
		for (ActivityController<?> controller : started) {
			try {
				// The full pause, stop and destroy sequence; a screen that the test already
				// finished may throw, and that is ignored.
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		// The wider package prefix then catches any of the app's threads still running, including
		// the polling threads that the pause ended.
		settle("com.fentador.android");
	}

	/**
	 * Waits (10 seconds at most) for the threads that run the given code to end.
	 */
	private static void settle(String code) throws InterruptedException {
		// One deadline serves all threads together, so a settle lasts about ten seconds at most,
		// plus one last idle.
		long end = System.currentTimeMillis() + 10000;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// While a thread still runs the code, the main looper is idled so that a thread
			// waiting on it can go on, and then the thread is joined for 50 ms; the current thread
			// is skipped because it cannot wait for itself.
			while (thread != Thread.currentThread() && runs(thread, code) && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				thread.join(50);
			}
		}
		// A final idle runs whatever the last threads posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A thread counts as running the code when any frame of its current stack has a class name
	 * that starts with the prefix; "com.fentador.android", for example, matches
	 * "com.fentador.android.view.AndroidWorker".
	 */
	private static boolean runs(Thread thread, String code) {
		for (StackTraceElement element : thread.getStackTrace()) {
			if (element.getClassName().startsWith(code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs what the main looper holds until the condition holds.
	 */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Unlike settle, running out of time here fails the test, after 60 seconds.
		long end = System.currentTimeMillis() + 60000;
		// Idling once before the first check lets a condition that posted work already meets pass
		// without sleeping.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Waits for an alert dialog with the given title, a string of R.
	 */
	protected static AlertDialog waitForAlert(int title) throws InterruptedException {
		String text = RuntimeEnvironment.getApplication().getString(title);
		// The latest alert dialog must be showing and carry exactly the title's text; earlier
		// dialogs are not looked at.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Starts the screen that the given intent names, as the app does, and gives its laid out
	 * window the focus, as the device does.
	 */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// Recorded before setup, so a screen whose setup throws is still torn down in
		// pauseScreens.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		started.add(controller);
		controller.setup();
		// Runs the work that setup posted to the main looper before focus is given.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.windowFocusChanged(true).get();
	}

	/**
	 * Starts the screen that the given one started last, which must be of the given type.
	 */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the recorded intent away, so repeated calls give the
		// started screens one after another.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when the screen started last is of another type, before that screen would be
		// built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/**
	 * The app started (MainActivity, which sets up the coordinator) and its online menu opened.
	 */
	protected MultiMenuActivity menu() {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.main_button_menu).performClick();
		return next(main, MultiMenuActivity.class);
	}

	/**
	 * A new account with the password "secret", logged in on a coordinator of its own, as another
	 * player's app would be.
	 */
	protected static Coordinator player(String username) throws Exception {
		// A coordinator of its own, so this player's login leaves the app's coordinator untouched.
		Coordinator coordinator = Coordinator.createTestCoordinator(false);
		coordinator.getUserManager().create(username, "secret", username + "@mail.example", null, "JUnit");
		coordinator.getUserManager().login(username, "secret", "JUnit");
		return coordinator;
	}

	/**
	 * The app's application object, which holds the coordinator and the subscription.
	 */
	protected static MainApp app() {
		return (MainApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * A world of the app's map (its scenario of eleven empires) with one-day turns.
	 */
	protected static World world(String name, boolean updateEarly) throws IOException {
		Map map = MapLoader.load(app().getAssets().open("map.dat"));
		World world = map.createWorld(1, map.getScenarioList().get(2));
		world.setName(name);
		TurnConstraint turnConstraint = new TurnConstraint();
		// 86400 seconds, which is one day per turn.
		turnConstraint.setDuration(86400);
		world.getSetup().setTurnConstraint(turnConstraint);
		world.getSetup().setUpdateEarly(updateEarly);
		return world;
	}

	/**
	 * A game that the player of the given coordinator creates and joins on the first empire.
	 */
	protected static Game host(Coordinator player, String name, boolean updateEarly) throws Exception {
		DirectManager manager = (DirectManager) player.getModeManager(Realm.MOBILE.getId());
		// The game is created under its name and then looked up by that name, because createGame's
		// result is not used.
		manager.createGame(name, (String) null, world(name, updateEarly));
		Game game = manager.getGame(name);
		manager.joinGame(game, null, 0);
		// Read again by id, so the returned game reflects the join.
		return manager.getGame(game.getId());
	}

	/**
	 * The intent that opens the given game's screen of the given type, as the app's screens make
	 * it.
	 */
	protected static Intent game(Class<? extends Activity> type, Game game) {
		// The extra keys are the screen's package name followed by ".Manager" and ".Game"; for
		// MultiViewActivity the second one is "com.fentador.android.version.online.Game".
		String extras = type.getPackage().getName();
		Intent intent = new Intent(app(), type);
		intent.putExtra(extras + ".Manager", Realm.MOBILE.getId());
		intent.putExtra(extras + ".Game", game.getId());
		return intent;
	}

	/**
	 * The menu of the app, logged in to the given new account from the saved settings.
	 */
	protected MultiMenuActivity login(String username) throws Exception {
		// The account is created on a separate coordinator, and the app then logs in with the
		// username and password saved in the settings.
		player(username);
		Settings.setUsername(RuntimeEnvironment.getApplication(), username);
		Settings.setPassword(RuntimeEnvironment.getApplication(), "secret");
		MultiMenuActivity menu = menu();
		// The menu shows the username only once the login, which runs on a worker, is complete.
		waitFor(() -> text(menu, R.id.label_username).equals(username));
		return menu;
	}

}
