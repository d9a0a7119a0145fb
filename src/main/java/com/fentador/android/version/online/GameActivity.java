/*
 * Runs one game session on screen. It takes a turn manager handed over through a static field,
 * wraps it in a Director, and rebuilds parts of the interface on each Director state and event.
 * Control loops through handleState: INIT, SETUP, NEXT and WAIT call director.proceed()
 * themselves, directly or after an AndroidWorker or polling thread finishes, while the other
 * states wait for the next button. The first SETUP pass builds every view and wires map clicks
 * into provinceSelected, onOrderAction and the onAction callbacks, which turn the MapView
 * selection into orders entered on the Director. onDestroy nulls the director so that late
 * background callbacks do nothing.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentador.android.control.Settings;
import com.fentador.android.control.Statistic;
import com.fentador.android.control.StatisticLoader;
import com.fentador.android.control.Storage;
import com.fentador.android.control.Tutorial;
import com.fentador.android.view.AccountTextView;
import com.fentador.android.view.ActionBuildView;
import com.fentador.android.view.ActionDiplomacyView;
import com.fentador.android.view.ActionDisbandView;
import com.fentador.android.view.ActionMessageView;
import com.fentador.android.view.ActionMoveView;
import com.fentador.android.view.ActionRecruitView;
import com.fentador.android.view.AndroidWorker;
import com.fentador.android.view.CompResource;
import com.fentador.android.view.EconomyTextView;
import com.fentador.android.view.EntityTextView;
import com.fentador.android.view.EventIncomeView;
import com.fentador.android.view.FlagResource;
import com.fentador.android.view.InformationView;
import com.fentador.android.view.InputActionView;
import com.fentador.android.view.InputActionView.OrderAction;
import com.fentador.android.view.ItemResource;
import com.fentador.android.view.MapMiniView;
import com.fentador.android.view.MapView;
import com.fentador.android.view.MenuView;
import com.fentador.android.view.MoneyTextView;
import com.fentador.android.view.MovesTextView;
import com.fentador.android.view.NextTurnView;
import com.fentador.android.view.NoticeIndicatorView;
import com.fentador.android.view.PopulationTextView;
import com.fentador.android.view.ProvinceTextView;
import com.fentador.android.view.SongListPlayer;
import com.fentador.android.view.SoundPlayer;
import com.fentador.android.view.StandingsView;
import com.fentador.android.view.TurnTextView;
import com.fentador.android.view.TutorialView;
import com.fentador.android.view.WaitView;
import com.fentador.core.control.Director;
import com.fentador.core.control.Director.DirectorListener;
import com.fentador.core.control.Director.State;
import com.fentador.core.model.World;
import com.fentador.core.model.action.Action;
import com.fentador.core.model.event.Event;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.IncomeEvent;
import com.fentador.core.model.event.MoveEvent;
import com.fentador.core.model.event.RulerEvent;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.map.Scenario;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.Finances;
import com.fentador.core.model.talk.DiplomacyRequest;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;
import com.fentador.core.store.MapLoader;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.text.translate.Translator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GameActivity extends Activity implements DirectorListener, InputActionView.OnOrderActionListener, ActionMoveView.OnActionMoveListener, ActionRecruitView.OnActionRecruitListener, ActionBuildView.OnActionBuildListener, ActionDisbandView.OnActionDisbandListener, ActionDiplomacyView.OnActionDiplomacyListener, ActionMessageView.OnActionMessageListener {

    /**
     * One logger shared under the package name "com.fentador.android"; failures in background work
     * and storage are logged here rather than thrown.
     */
    private static Logger logger = Logger.getLogger("com.fentador.android");

    /**
     * Handoff slot: the launching code stores a turn manager here, and onCreate takes it and sets
     * the field back to null so the static field does not keep the manager alive.
     */
    public static TurnManager manager;

    /**
     * Drives the session state machine; it is null after onDestroy, and handleState, the worker
     * callbacks and the polling thread all test for null before using it.
     */
    private Director director;
    /**
     * Set by INIT and cleared by the first SETUP pass, so views and resources are built only once;
     * later SETUP passes only rerun director.setup() in the background.
     */
    private boolean firstRun;

    /**
     * Holds the selection that the handlers read back: selected() for the source,
     * selectedSource(false) for the pending target, and selectedActive() for the province shown in
     * the info panel.
     */
    private MapView mapView;

    private Button menuButton;
    private Button nextButton;
    private LinearLayout miniPanel;

    private MenuView menuView;
    private InformationView informationView;
    private StandingsView standingsView;

    /**
     * The six action panels; when all of them are GONE, provinceSelected treats the map as free
     * for a new selection, so their visibility doubles as an "order dialog open" flag.
     */
    private ActionMoveView orderActionMoveView;
    private ActionRecruitView orderActionRecruitView;
    private ActionBuildView orderActionBuildView;
    private ActionDisbandView orderActionDisbandView;
    private ActionDiplomacyView orderActionDiplomacyView;
    private ActionMessageView orderActionMessageView;

    private InputActionView orderInputView;
    private EventIncomeView orderEventIncomeView;
    private NoticeIndicatorView noticeView;
    private NextTurnView nextTurnView;
    private WaitView waitView;

    private LinearLayout provincePanel;
    private ProvinceTextView provinceNameLabel;
    private EntityTextView provinceEntityLabel;
    private AccountTextView provinceAccountLabel;
    private PopulationTextView provincePopulationLabel;
    private EconomyTextView provinceEconomyLabel;

    private SoundPlayer soundPlayer;
    private SongListPlayer musicPlayer;
    /**
     * Read from Settings once, during the first SETUP; it only affects the INPUT state, where
     * ending the turn then asks for confirmation.
     */
    private boolean confirmEndTurn;

    /**
     * Identity token for the WAIT polling thread: the thread keeps running only while this field
     * still refers to it, so replacing it or setting it to null stops the old poller after its
     * current sleep.
     */
    private Thread waitThread;
    /**
     * Drawable, item and flag resources are created in the first SETUP pass and recycled in
     * onDestroy.
     */
    private CompResource compResource;
    private ItemResource itemResource;
    private FlagResource flagResource;

    private TutorialView tutorialView;
    /**
     * Progress is reported to the tutorial by step names such as "Drag", "Next", "Source" and
     * "Target", passed to handle().
     */
    private Tutorial tutorial;


    /**
     * Android requires requestWindowFeature before setContentView, so the no-title and optional
     * fullscreen flags are set first. The Director is then built from the handed-over manager and
     * sent to its first state with proceed(), which calls back into handleState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Settings.isFullScreen(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_game);

        // load the turn manager
        TurnManager temp = manager;
        // Clearing the static field means a second GameActivity built without a new handoff gets a
        // null manager.
        manager = null;

        // init director
        this.director = new Director(temp);
        this.director.addDirectorListener(this);
        this.director.proceed();
    }

    /**
     * Called by the Director on each state change. Every branch except EXIT ends in reDraw(),
     * which refreshes the money, moves and turn labels.
     */
    @Override
    public void handleState(Director.State state) {
        // After onDestroy the director is null, so late calls from pending workers fall through
        // without touching released views.
        if (this.director != null) {
            // general next handler
            if (state.isNext()) {
                // States flagged isNext reset the screen first: music pauses, the selection and
                // order dialogs close, the menu closes and the mini panel reappears. INPUT later
                // restores the menu button and music.
                if (this.musicPlayer != null) {
                    this.musicPlayer.pause();
                }

                this.provinceSelected(-1);
                this.mapView.deselect();
                this.informationView.display(null, null);
                this.menuView.display(false);
                this.miniPanel.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.GONE);

                orderActionMoveView.setVisibility(View.GONE);
                orderActionRecruitView.setVisibility(View.GONE);
                orderActionBuildView.setVisibility(View.GONE);
                orderActionDisbandView.setVisibility(View.GONE);
                orderActionDiplomacyView.setVisibility(View.GONE);
                orderActionMessageView.setVisibility(View.GONE);
              }

            // back to top of loop
            if (state == Director.State.INIT) {
                // INIT marks the next SETUP as the first one and advances at once.
                firstRun = true;
                director.proceed();

            } else if (state == Director.State.SETUP) {
                // setup
                try {
                    // The first pass runs director.setup() and loads "map.dat" from assets on the
                    // calling thread, then builds views. Any exception from this pass or from
                    // starting the later worker lands in the catch below.
                    if (firstRun) {
                        firstRun = false;

                        // set director up
                        director.setup();

                        // load model data
                        World world = director.getWorld();
                        InputStream in = getAssets().open("map.dat");
                        Map map = MapLoader.load(in);
                        in.close();

                        // initialize tutorial
                        tutorialView = (TutorialView)findViewById(R.id.game_view_tutorial);
                        // The Tutorial flag from the launching Intent, false if absent, decides
                        // whether the tutorial runs; every later tutorial.handle call goes through
                        // the object returned here.
                        tutorialView.setup(getIntent().getBooleanExtra(Tutorial.class.getName(), false));
                        tutorial = tutorialView.tutorial();

                        // load resources
                        compResource = new CompResource(this);
                        itemResource = new ItemResource(this);
                        flagResource = new FlagResource(this, world.getEntityList());

                        // initialize sound player
                        soundPlayer = new SoundPlayer(this);

                        // get the layout
                        menuButton = (Button)findViewById(R.id.game_button_menu);
                        nextButton = (Button)findViewById(R.id.game_button_next);
                        miniPanel = (LinearLayout)findViewById(R.id.game_panel_mini);
                        mapView = (MapView)findViewById(R.id.game_view_map);
                        menuView = (MenuView)findViewById(R.id.game_view_menu);
                        // The menu gets the director, its wall manager and the shared resources,
                        // and is refreshed once so its content is ready before INPUT checks
                        // hasContent().
                        menuView.setup(director, director.getWallManager(), itemResource, flagResource, soundPlayer);
                        menuView.refresh();
                        noticeView = (NoticeIndicatorView)findViewById(R.id.game_view_mail_indicator);
                        noticeView.setup(director);
                        nextTurnView = (NextTurnView)findViewById(R.id.game_view_next_turn);
                        nextTurnView.setup(director, soundPlayer);

                        orderInputView = (InputActionView)findViewById(R.id.game_view_order_input);
                        orderInputView.setup(director, soundPlayer);
                        orderInputView.setOrderActionListener(this);
                        orderActionMoveView = (ActionMoveView)findViewById(R.id.game_view_order_action_move);
                        orderActionMoveView.setup(director, soundPlayer);
                        orderActionMoveView.setOnActionMoveListener(this);
                        orderActionRecruitView = (ActionRecruitView)findViewById(R.id.game_view_order_action_recruit);
                        orderActionRecruitView.setup(director, soundPlayer);
                        orderActionRecruitView.setOnActionRecruitListener(this);
                        orderActionBuildView = (ActionBuildView)findViewById(R.id.game_view_order_action_build);
                        orderActionBuildView.setup(director, soundPlayer);
                        orderActionBuildView.setOnActionBuildListener(this);
                        orderActionDisbandView = (ActionDisbandView)findViewById(R.id.game_view_order_action_disband);
                        orderActionDisbandView.setup(director, soundPlayer);
                        orderActionDisbandView.setOnActionDisbandListener(this);
                        orderActionDiplomacyView = (ActionDiplomacyView)findViewById(R.id.game_view_order_action_diplomacy);
                        orderActionDiplomacyView.setup(director, soundPlayer);
                        orderActionDiplomacyView.setOnActionDiplomacyListener(this);
                        orderActionMessageView = (ActionMessageView)findViewById(R.id.game_view_order_action_message);
                        orderActionMessageView.setup(director, soundPlayer);
                        orderActionMessageView.setOnActionMessageListener(this);
                        orderEventIncomeView = (EventIncomeView)findViewById(R.id.game_view_event_income);
                        orderEventIncomeView.setup();
                        informationView = (InformationView)findViewById(R.id.game_view_info);
                        informationView.setup();
                        standingsView = (StandingsView)findViewById(R.id.game_view_standings_table);
                        standingsView.setup(director, flagResource);
                        provincePanel = (LinearLayout)findViewById(R.id.game_view_province_panel);
                        provinceNameLabel = (ProvinceTextView)findViewById(R.id.game_view_province_name_label);
                        provinceEntityLabel = (EntityTextView)findViewById(R.id.game_view_province_entity_label);
                        provinceAccountLabel = (AccountTextView)findViewById(R.id.game_view_province_account_label);
                        provincePopulationLabel = (PopulationTextView)findViewById(R.id.game_view_province_population_label);
                        provinceEconomyLabel = (EconomyTextView)findViewById(R.id.game_view_province_economy_label);

                        waitView = (WaitView)findViewById(R.id.game_view_wait);
                        // The wait view is configured from the world setup's update-early flag.
                        // onDestroy uses waitView being non-null as the sign that this pass
                        // completed.
                        waitView.setup(director.getWorld().getSetup().isUpdateEarly());

                        confirmEndTurn = Settings.isConfirmEndTurn(this);

                        // init labels
                        provinceEntityLabel.setup(flagResource);
                        provinceAccountLabel.setup(itemResource);
                        
                        ((EntityTextView)findViewById(R.id.game_view_entity_label)).setup(flagResource);
                        ((EntityTextView)findViewById(R.id.game_view_entity_label)).display(director.getEntity());
                        ((ProvinceTextView)findViewById(R.id.game_view_province_name_label)).setup();

                        // The mini-map shows a thumbnail from assets; the scroll listener below
                        // keeps its highlighted rectangle in step with the main map.
                        MapMiniView mapMiniView = (MapMiniView)findViewById(R.id.game_view_map_mini);
                        mapMiniView.setImageBitmap(BitmapFactory.decodeStream(getAssets().open("map_thumb.png")));

                        // init views
                        mapView.setup(director, map, itemResource, flagResource);

                        // setup user actions
                        mapView.setOnProvinceListener(new MapView.OnProvinceListener() {
                            // The click sound plays only in INPUT, and provinceSelected ignores
                            // other states too, so clicks during events or waiting change nothing.
                            @Override
                            public void onProvince(MapView view, int provinceId) {
                                // play click sound
                                if (director.getState() == State.INPUT) {
                                    soundPlayer.playProvinceSelection();
                                }

                                // handle click
                                provinceSelected(provinceId);
                            }
                        });
                        // Each scroll passes the visible area to the mini-map and reports the
                        // "Drag" tutorial step.
                        mapView.setOnScrollListener(new MapView.OnScrollListener() {
                            @Override
                            public void onScroll(MapView view, RectF area) {
                                mapMiniView.setSelectedArea(area);
                                tutorial.handle("Drag");
                            }
                        });
                        menuButton.setFocusable(false);
                        // Toggles the menu overlay. The button's icon and label swap between the
                        // map and menu variants, so the button always names the view it will
                        // switch to.
                        menuButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!menuView.isDisplayed()) {
                                    menuButton.setCompoundDrawables(null, compResource.getButtonDownDrawable(), null, null);
                                    menuButton.setText(getString(R.string.button_map_text));
                                    menuView.display(true);

                                } else {
                                    menuButton.setCompoundDrawables(null, compResource.getButtonUpDrawable(), null, null);
                                    menuButton.setText(getString(R.string.button_menu_text));
                                    menuView.display(false);
                                }
                            }
                        });
                        nextButton.setFocusable(false);
                        // The next button is the only control that advances states the Director
                        // leaves waiting, so what it does depends on the state at click time.
                        nextButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // handle click
                                State state = director.getState();
                                // For states flagged isDone the turn is submitted. Confirmation is
                                // asked only in INPUT and only when the setting is on; Cancel
                                // leaves the state untouched.
                                if (state.isDone()) {
                                    if (confirmEndTurn && state == State.INPUT) {
                                        new AlertDialog.Builder(GameActivity.this)
                                                .setTitle(R.string.confirm_end_turn_title)
                                                .setMessage(R.string.confirm_end_turn_text)
                                                .setPositiveButton(R.string.button_end_turn_text, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        tutorial.handle("Next");
                                                        submit();
                                                    }
                                                })
                                                .setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // $DO_NOTHING
                                                    }
                                                })
                                                .show();
                                    } else {
                                        tutorial.handle("Next");
                                        submit();
                                    }
                                } else {
                                    // WAIT shows the button as Exit, so a click closes the
                                    // activity while the polling thread keeps checking until the
                                    // thread is dropped.
                                    if (state == State.WAIT) {
                                        finish();
                                    } else {
                                        // Any other state, for example EVENT with its Next label,
                                        // just advances the Director one step.
                                        tutorial.handle("Next");
                                        director.proceed();
                                    }
                                }
                            }
                        });

                        // start music (if applicable)
                        if (Settings.isPlayMusic(this)) {
                            // The scenario is looked up by the key stored in the world setup. With
                            // music disabled or no matching scenario, musicPlayer stays null, and
                            // every later use checks for that.
                            Scenario scenario = map.getScenarioList().get(world.getSetup().getScenario());
                            if (scenario != null) {
                                musicPlayer = new SongListPlayer(this, scenario.getSongs());
                            }
                        }

                        // Advancing only after all views exist lets the next state's branch use
                        // them.
                        director.proceed();

                    } else  {
                        // Later SETUP passes blank and disable the next button while
                        // director.setup() runs in the background, so it cannot be pressed twice.
                        nextButton.setCompoundDrawables(null, compResource.getButtonBlankDrawable(), null, null);
                        nextButton.setText("");
                        nextButton.setEnabled(false);

                        AndroidWorker worker = new AndroidWorker(this, false) {
                            @Override
                            public Object work() throws Exception {
                                director.setup();
                                return null;
                            }

                            @Override
                            public void show(Object object) {
                                // The worker may finish after onDestroy; the null check keeps a
                                // destroyed activity from advancing.
                                if (director != null) director.proceed();
                            }

                            @Override
                            public void showError(Exception ex) {
                                logger.log(Level.WARNING, "Error loading game.", ex);

                                // show error
                                new AlertDialog.Builder(GameActivity.this)
                                        .setTitle(R.string.error_title)
                                        .setMessage(Translator.getString(ex.getMessage()))
                                        .setPositiveButton(R.string.button_retry_text, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Retry calls the worker's own start(), rerunning
                                                // director.setup(); Cancel closes the activity.
                                                start();
                                            }
                                        })
                                        .setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                GameActivity.this.finish();
                                            }
                                        }).show();
                            }
                        };
                        worker.start();
                    }

                } catch (Exception ex) {
                    // A failed first pass leaves later views unset. The dialog cannot be dismissed
                    // without its OK button, which closes the activity, and onDestroy then takes
                    // its short path.
                    logger.log(Level.SEVERE, "Error initializing state.", ex);

                    // show error
                    new AlertDialog.Builder(GameActivity.this)
                            .setTitle(R.string.error_title)
                            .setMessage(Translator.getString(ex.getMessage()))
                            .setCancelable(false)
                            .setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GameActivity.this.finish();
                                }
                            }).show();
                }

            } else if (state == Director.State.EVENT) {
                // next turn
                showToast(Html.fromHtml(getString(R.string.toast_event)));
                // EVENT turns the next button back into an enabled Next, since a preceding submit
                // or setup left it blank and disabled.
                nextButton.setCompoundDrawables(null, compResource.getButtonNextDrawable(), null, null);
                nextButton.setText(R.string.button_next_text);
                nextButton.setEnabled(true);

                // The player's ruler province is activated on the map at the start of the event
                // sequence, along with the turn-start sound.
                Province province = director.getEntity().getRulerPosition();
                mapView.activate(province);
                soundPlayer.playAudio(R.raw.audio_game_turn_start);
                tutorial.handle("Turn");

            } else if (state == Director.State.GOAL) {
                // game finished/won
                showToast(Html.fromHtml(getString(R.string.toast_finished)));

                // add won statistic
                if (director.isMemory()) {
                    // In memory games a win is recorded only with at least 1 point: 0.5 points
                    // adds nothing, 1.0 adds one to gamesWon. A statistics write failure is only
                    // logged, and the saved game is cleared either way.
                    double points = director.getWorld().getGoal().getPointsForEntity(director.getEntity());
                    if (points >= 1) {
                        try {
                            Statistic statistic = StatisticLoader.getStatistic(this);
                            statistic.setGamesWon(statistic.getGamesWon() + 1);
                            StatisticLoader.persistStatistic(this, statistic);
                        } catch (IOException ex) {
                            logger.log(Level.SEVERE, "Cannot persist statistics.", ex);
                        }
                    }
                    // clear memory
                    Storage.clear(this);
                }

                // After GOAL the button reads Exit. The next button then advances the Director, or
                // submits if GOAL counts as done, instead of finishing directly.
                nextButton.setCompoundDrawables(null, compResource.getButtonExitDrawable(), null, null);
                nextButton.setText(R.string.button_exit_text);
                standingsView.display(true);
                LinearLayout standingsLayout = (LinearLayout)findViewById(R.id.game_view_standings);
                standingsLayout.setVisibility(View.VISIBLE);
                soundPlayer.playAudio(R.raw.music_game_end_fanfare);

            } else if (state == Director.State.STAT) {
                // stats
                showToast(Html.fromHtml(getString(R.string.toast_goal)));
                // STAT shows the standings table; GOAL, INPUT and DEAD set its visibility
                // explicitly, so it does not linger into play.
                standingsView.display(true);
                LinearLayout standingsLayout = (LinearLayout)findViewById(R.id.game_view_standings);
                standingsLayout.setVisibility(View.VISIBLE);
                soundPlayer.playAudio(R.raw.audio_screen_standings);

            } else if (state == Director.State.DEAD) {
                // game finished/lost
                showToast(Html.fromHtml(getString(R.string.toast_dead)));

                // clear memory
                if (director.isMemory()) {
                    // A lost memory game is deleted from Storage so it cannot be resumed.
                    Storage.clear(this);
                }

                // Standings are hidden on defeat and the info view carries the defeat text
                // instead.
                standingsView.display(false);
                LinearLayout standingsLayout = (LinearLayout)findViewById(R.id.game_view_standings);
                standingsLayout.setVisibility(View.GONE);
                nextButton.setCompoundDrawables(null, compResource.getButtonExitDrawable(), null, null);
                nextButton.setText(R.string.button_exit_text);
                informationView.display(getString(R.string.info_dead_title), getString(R.string.info_dead_text));

            } else if (state == Director.State.INPUT) {
                // show the main game right away
                showToast(Html.fromHtml(getString(R.string.toast_input)));

                // INPUT hides the standings and turns the next button into End turn; submit() is
                // then reached through the isDone path.
                standingsView.display(false);
                LinearLayout standingsLayout = (LinearLayout)findViewById(R.id.game_view_standings);
                standingsLayout.setVisibility(View.GONE);
                nextButton.setCompoundDrawables(null, compResource.getButtonEndTurnDrawable(), null, null);
                nextButton.setText(R.string.button_end_turn_text);
                // The menu button and the full map appear only when the menu has content;
                // otherwise the mini panel shown by the isNext reset stays visible.
                if (menuView.hasContent()) {
                   	miniPanel.setVisibility(View.GONE);
                	menuButton.setCompoundDrawables(null, compResource.getButtonUpDrawable(), null, null);
                    menuButton.setText(getString(R.string.button_menu_text));
                	menuButton.setVisibility(View.VISIBLE);
                }

                // The ruler's province goes through provinceSelected, so the normal selection
                // rules apply. If indexOf finds it, it becomes the selected source with its order
                // menu open; if indexOf returns -1 the selection is cleared.
                Province province = director.getEntity().getRulerPosition();
                mapView.activate(province);
                ProvinceList provinces = director.getWorld().getProvinceList();
                this.provinceSelected(provinces.indexOf(province));

                // save game on each menu
                try {
                    // Each entry into INPUT writes the whole game to Storage when the game uses
                    // memory. An IOException is logged and play continues without that save.
                    if (director.isMemory()) {
                        Output out = Storage.getOutput(this);
                        director.saveMemory(out);
                        out.close();
                    }

                } catch (IOException ex) {
                    logger.log(Level.SEVERE, "Cannot save game.", ex);
                }

                // Music resumes here because the isNext reset paused it.
                if (musicPlayer != null) {
                    musicPlayer.play();
                }

                // display warnings
                if (director.hasNewNotices()) {
                    // New notices raise a dialog whose only button closes it; the notices
                    // themselves are handled elsewhere, for example by the notice indicator.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.title_new_notices)
                            .setMessage(R.string.text_new_notices)
                            .setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // $DO_NOTHING
                                }
                            }).show();
                }

            } else if (state == Director.State.NEXT) {
                // next turn
                AndroidWorker worker = new AndroidWorker(this) {
                    // NEXT runs director.update() in the background and advances when it returns.
                    // On error the dialog's Retry reruns this worker and Cancel closes the
                    // activity.
                    @Override
                    public Object work() throws Exception {
                        director.update();
                        return null;
                    }

                    @Override
                    public void show(Object object) {
                        if (director != null) director.proceed();
                    }

                    @Override
                    public void showError(Exception ex) {
                        logger.log(Level.WARNING, "Error updating.", ex);
                        // show error
                        new AlertDialog.Builder(GameActivity.this)
                                .setTitle(R.string.error_title)
                                .setMessage(Translator.getString(ex.getMessage()))
                                .setPositiveButton(R.string.button_retry_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        start();
                                    }
                                })
                                .setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        GameActivity.this.finish();
                                    }
                                }).show();
                    }
                };
                worker.start();

            } else if (state == Director.State.WAIT) {
                // game update time

                // calculate due time
                DateTime nextTurnTime = (DateTime)director.getWorld().getSetup().getNextTurn().clone(); // make copy
                // The due time is the setup's next-turn time plus the gap between the device clock
                // and director.getTime(). With a 3000 ms gap it moves 3000 ms later. A gap above
                // Integer.MAX_VALUE milliseconds, about 24.8 days, does not fit the int cast.
                nextTurnTime.addMilliseconds((int)(System.currentTimeMillis() - director.getTime()));
                waitView.display(nextTurnTime);

                nextButton.setCompoundDrawables(null, compResource.getButtonExitDrawable(), null, null);
                nextButton.setText(R.string.button_exit_text);
                nextButton.setEnabled(true);
                // The Handler is created in handleState, so the final post runs on the thread that
                // called handleState, not on the polling thread.
                final Handler handler = new Handler();

                // Polls director.check() every five seconds until it reports done. It runs at
                // minimum priority so polling competes little with drawing.
                waitThread = new Thread(new Runnable() {
                    public void run() {
                        Thread thisThread = Thread.currentThread();
                        boolean done = false;
                        do {
                            try {
                                // An interrupted sleep is only logged, so the loop checks early
                                // and continues.
                                Thread.sleep(5000L);
                            } catch (InterruptedException ex) {
                                logger.log(Level.WARNING, "Sleep error.", ex);
                            }

                            // A newer WAIT state or onDestroy has replaced or cleared waitThread,
                            // so this poller exits without advancing anything.
                            if (waitThread != thisThread) {
                                // we got replaced
                                return;
                            }

                            try {
                                // The field is copied once per pass so the null test and the
                                // check() call use the same object even if onDestroy clears the
                                // field in between.
                                Director director = GameActivity.this.director;
                                if (director != null) {
                                    // A failing check() is logged and counts as not done, so
                                    // network errors only delay the next attempt.
                                    done = director.check();
                                } else {
                                	// it's gone :-(
                                	return;
                                }

                            } catch (Exception ex) {
                                logger.log(Level.WARNING, "Cannot check game.", ex);
                            }

                        } while (!done);

                        // refresh menu on turn update
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Back on the handler's thread, the menu is refreshed with the new
                                // turn's data, the countdown is cleared and the Director advances.
                                menuView.refresh();
                                waitView.display(null);
                                director.proceed();
                            }
                        });
                    }
                });
                waitThread.setPriority(Thread.MIN_PRIORITY);
                waitThread.start();

            } else if (state == Director.State.EXIT) {
                // game finished
                finish();
                // EXIT returns before reDraw so nothing is drawn after finish().
                return;
            }

            reDraw();
        }
    }

    /**
     * Each event arrives with first false and then with first true. The false call shows what
     * happens on the map, and the true call clears that display and plays the sound for the
     * outcome; reDraw runs after both.
     */
    @Override
    public void handleEvent(Event event, boolean first) {
        // perform actions
        if (event instanceof MoveEvent) {
            MoveEvent moveEvent = (MoveEvent)event;
            World world = director.getWorld();
            Province sourceProvince = moveEvent.getSource(world);
            Province targetProvince = moveEvent.getTarget(world);
            if (first) {
                // hide movement
                boolean attack = mapView.isTroopAttack();
                // The attack flag is read from the map before hideTroops() is called. Success is
                // judged after the move: if source and target now share an owner, the attacker
                // took the province.
                mapView.hideTroops();
                mapView.deselect();

                if (attack) {
                    boolean won = sourceProvince.getOwner() == targetProvince.getOwner();
                    if (won) {
                        soundPlayer.playAudio(R.raw.audio_attack_success);
                    } else {
                        soundPlayer.playAudio(R.raw.audio_attack_failure);
                    }
                } else {
                    soundPlayer.playAudio(R.raw.audio_generic_event);
                }

            } else {
                // show movement
                ProvinceList provinces = world.getProvinceList();
                // The troops are drawn in the source owner's colours. A move counts as an attack
                // when the two provinces have different owners, and the troop count comes from
                // getAdjustedMilitary.
                Entity entity = sourceProvince.getOwner();
                boolean ruler = moveEvent.isRuler();
                int military = moveEvent.getAdjustedMilitary(world);
                boolean attack = sourceProvince.getOwner() != targetProvince.getOwner();
                mapView.showTroops(entity, attack, military, ruler);
                mapView.selectSourceTarget(provinces.indexOf(sourceProvince), provinces.indexOf(targetProvince));
                mapView.activate(targetProvince);
            }

        } else if (event instanceof RulerEvent) {
            RulerEvent rulerEvent = (RulerEvent)event;
            // When first is true the ruler marker is removed and the sound tells killed from
            // captured, using the same isKilled test as the display branch.
            if (first) {
                // hide ruler movement
                mapView.hideRuler();
                mapView.deselect();

                if (rulerEvent.isKilled(director.getWorld())) {
                    soundPlayer.playAudio(R.raw.audio_ruler_killed);
                } else {
                    soundPlayer.playAudio(R.raw.audio_ruler_captured);
                }

            } else {
                // show ruler movement
                World world = director.getWorld();
                ProvinceList provinces = world.getProvinceList();
                Entity entity = rulerEvent.getEntity(world);
                boolean killed = rulerEvent.isKilled(director.getWorld());
                // The marker is placed at the entity's current ruler position, selected and
                // activated on the map.
                Province targetProvince = entity.getRulerPosition();
                mapView.showRuler(entity, killed);
                mapView.selectSource(provinces.indexOf(targetProvince));
                mapView.activate(targetProvince);
                soundPlayer.playAudio(R.raw.audio_ruler_event);
            }

        } else if (event instanceof IncomeEvent) {
            // The income panel is hidden by displaying null; otherwise it shows the player's own
            // finances for this income event, never another entity's.
            if (first) {
                orderEventIncomeView.display(null);
            } else {
                showToast(Html.fromHtml(getString(R.string.toast_income)));
                IncomeEvent incomeEvent = (IncomeEvent)event;
                World world = director.getWorld();
                Finances finances = incomeEvent.getFinances(world, director.getEntity());
                orderEventIncomeView.display(finances);
                soundPlayer.playAudio(R.raw.audio_screen_income);
                tutorial.handle("Income");
            }
        }

        reDraw();
    }

    /**
     * Event lists, entered actions and undone actions only change money, moves or turn, so a
     * relabel is enough.
     */
    @Override
    public void handleEvents(EventList events) {
        reDraw();
    }

    @Override
    public void handleAction(Action action) {
        reDraw();
    }

    @Override
    public void handleActionUndo() {
        reDraw();
    }

    /**
     * Ends the turn. The order menu, map selection and next button are disabled first, so nothing
     * can be changed or resubmitted while director.submit() runs in the background.
     */
    private void submit() {
        // stop any view changes from the user
        orderInputView.display(null);
        mapView.deselect();
        nextButton.setCompoundDrawables(null, compResource.getButtonBlankDrawable(), null, null);
        nextButton.setText("");
        nextButton.setEnabled(false);

        // submit in background as we need to update the interface to reflect "loading" state
        AndroidWorker worker = new AndroidWorker(this, false) {
            @Override
            public Object work() throws Exception {
                director.submit();
                return null; //unused
            }

            @Override
            public void show(Object object) {
                // The worker may finish after onDestroy cleared the director, in which case
                // nothing further happens.
                if (director == null) {
                    return;
                }
                // If the submit leaves the Director in DEAD, the activity closes at once instead
                // of proceeding to the defeat screen.
                if (director.getState() == State.DEAD) {
                    GameActivity.this.finish(); // we lost!
                } else {
                    director.proceed();
                }
            }

            @Override
            public void showError(Exception ex) {
                logger.log(Level.WARNING, "Error submitting.", ex);

                // show error dialog
                new AlertDialog.Builder(GameActivity.this)
                        .setTitle(R.string.error_title)
                        .setMessage(Translator.getString(ex.getMessage()))
                        .setPositiveButton(R.string.button_retry_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry reruns this worker's submit. The next button stays blank
                                // until a later state restores it.
                                start();
                            }
                        })
                        .setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GameActivity.this.finish();
                            }
                        }).show();
            }
        };
        worker.start();
    }

    /**
     * Toasts are pinned near the top, 30 pixels down, so they do not cover the bottom button bar.
     */
    private void showToast(Spanned text) {
        Toast toast = Toast.makeText(GameActivity.this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 30);
        toast.show();
    }

    /**
     * Looks the three labels up on each call and copies the player's money, moves and the world's
     * turn into them; it needs a non-null director.
     */
    private void reDraw() {
        ((MoneyTextView)findViewById(R.id.game_view_money_label)).setMoney(director.getEntity().getMoney());
        ((MovesTextView)findViewById(R.id.game_view_moves_label)).setMoves(director.getEntity().getMoves());
        ((TurnTextView)findViewById(R.id.game_view_turn_label)).setTurn(director.getWorld().getTurn());
    }

    /**
     * Ignored when no province is selected. MOVE only highlights legal targets, while the other
     * actions open their dialog, whose listener below enters the order.
     */
    @Override
    public void onOrderAction(OrderAction action) {
        int selected = mapView.selected();
        if (selected >= 0) {
            if (action == OrderAction.MOVE) {
                ProvinceList provinces = director.getWorld().getProvinceList();
                Province source = provinces.get(selected);

                // check money
                long shipping = director.getWorld().getMarket().getShippingCost(1);
                // Sea transport is allowed when money covers the shipping cost for 1: with 40
                // money and a cost of 50, only direct neighbours remain.
                boolean canShip = director.getEntity().getMoney() >= shipping;

                // find possible targets: direct neighbors, or shipping targets if affordable
                List<Integer> transports = new ArrayList<Integer>();
                // Candidates come from findNeighbors. Each is kept if it is a direct neighbour or
                // shipping is affordable, and only if it has the same owner or a relation that is
                // attackable.
                ProvinceList ships = director.getWorld().findNeighbors(source);
                for (Province ship : ships) {
                    if (source.getNeighbors().contains(ship) || canShip) {
                        if (source.getOwner() == ship.getOwner() || source.getOwner().getDiplomacy().getRelation(ship.getOwner()).isAttackable()) {
                            transports.add(provinces.indexOf(ship));
                        }
                    }
                }

                // select movement options
                mapView.selectSourceTargets(selected, transports);
                // The chosen target is taken later by provinceSelected, which rechecks these rules
                // before opening the move dialog.
                tutorial.handle("Move");

            } else if (action == OrderAction.RECRUIT) {
                ProvinceList provinces = director.getWorld().getProvinceList();
                Province province = provinces.get(selected);
                orderActionRecruitView.display(province);
                tutorial.handle("Recruit");

            } else if (action == OrderAction.BUILD_FORTIFY) {
                // Build passes only the building type; onActionBuild reads the province from the
                // map selection when the dialog is confirmed.
                orderActionBuildView.display(Building.FORTIFICATION);

            } else if (action == OrderAction.BUILD_TOWER) {
                orderActionBuildView.display(Building.TOWER);

            } else if (action == OrderAction.DISBAND) {
                ProvinceList provinces = director.getWorld().getProvinceList();
                Province province = provinces.get(selected);
                orderActionDisbandView.display(province);
                // Disband reports the same "Recruit" tutorial step as recruiting.
                tutorial.handle("Recruit");

            } else if (action == OrderAction.DIPLOMACY) {
                ProvinceList provinces = director.getWorld().getProvinceList();
                Province province = provinces.get(selected);
                // Diplomacy and messages are addressed to the selected province's owner, not to
                // the province itself.
                orderActionDiplomacyView.display(province.getOwner());

            } else if (action == OrderAction.MESSAGE) {
                ProvinceList provinces = director.getWorld().getProvinceList();
                Province province = provinces.get(selected);
                orderActionMessageView.display(province.getOwner());
            }
        }
    }

    /**
     * The source index comes from selected() and the target from selectedSource(false), both read
     * before deselect(). Cancelling still deselects and refreshes the info panel.
     */
    @Override
    public void onActionMove(boolean confirm, int military, boolean ruler) {
        ProvinceList provinces = director.getWorld().getProvinceList();
        Province source = provinces.get(mapView.selected());
        Province target = provinces.get(mapView.selectedSource(false));
        mapView.deselect();
        if (confirm) {
            director.enterMove(source, target, military, ruler);
            tutorial.handle("MoveAction");
        }
        this.updateProvinceInfo();
    }

    @Override
    public void onActionRecruit(boolean confirm, int military) {
        // Recruit, build, disband, diplomacy, cancel and message below follow one pattern: read
        // the selected index, deselect, and enter the order only if confirmed.
        int source = mapView.selected();
        mapView.deselect();
        if (confirm) {
            ProvinceList provinces = director.getWorld().getProvinceList();
            director.enterRecruit(provinces.get(source), military);
            tutorial.handle("RecruitAction");
        }
        this.updateProvinceInfo();
    }

    /**
     * The building type comes from the dialog opened by BUILD_FORTIFY or BUILD_TOWER.
     */
    @Override
    public void onActionBuild(boolean confirm, Building building) {
        int source = mapView.selected();
        mapView.deselect();
        if (confirm) {
            ProvinceList provinces = director.getWorld().getProvinceList();
            director.enterBuild(provinces.get(source), building);
        }
        this.updateProvinceInfo();
    }

    @Override
    public void onActionDisband(boolean confirm, int military) {
        int source = mapView.selected();
        mapView.deselect();
        if (confirm) {
            ProvinceList provinces = director.getWorld().getProvinceList();
            director.enterDisband(provinces.get(source), military);
        }
        this.updateProvinceInfo();
    }

    /**
     * Diplomacy targets the owner of the selected province, as displayed by onOrderAction.
     */
    @Override
    public void onActionDiplomacy(boolean confirm, DiplomacyRequest request) {
        int source = mapView.selected();
        mapView.deselect();
        if (confirm) {
            ProvinceList provinces = director.getWorld().getProvinceList();
            director.enterDiplomacy(provinces.get(source).getOwner(), request);
        }
        this.updateProvinceInfo();
    }

    /**
     * Confirming enters a cancel toward the selected province's owner.
     */
    @Override
    public void onActionCancel(boolean confirm) {
        int source = mapView.selected();
        mapView.deselect();
        if (confirm) {
            ProvinceList provinces = director.getWorld().getProvinceList();
            director.enterCancel(provinces.get(source).getOwner());
        }
        this.updateProvinceInfo();
    }

    @Override
    public void onActionMessage(boolean confirm, String message) {
        int source = mapView.selected();
        mapView.deselect();
        if (confirm) {
            ProvinceList provinces = director.getWorld().getProvinceList();
            director.enterMessage(provinces.get(source).getOwner(), message);
        }
        this.updateProvinceInfo();
    }

    /**
     * Handles a map click, or -1 to clear. It acts only in INPUT and only when no action panel is
     * open, so clicks behind an open dialog are ignored.
     */
    private void provinceSelected(int selected) {
        if (director.getState() == Director.State.INPUT) {
            if (orderActionMoveView.getVisibility() == View.GONE &&
                    orderActionRecruitView.getVisibility() == View.GONE &&
                    orderActionBuildView.getVisibility() == View.GONE &&
                    orderActionDisbandView.getVisibility() == View.GONE &&
                    orderActionDiplomacyView.getVisibility() == View.GONE &&
                    orderActionMessageView.getVisibility() == View.GONE) {

                // With a pending move source and a real click, the click is treated as a move
                // target; a click on -1 or without a pending source starts a new source selection.
                if (mapView.selectedSource(false) >= 0 &&
                        orderActionMoveView.getVisibility() == View.GONE &&
                        selected >= 0) {
                    // target selection
                    ProvinceList provinces = director.getWorld().getProvinceList();
                    // The source is the province selected when MOVE was chosen, and the clicked
                    // province is the target.
                    Province source = provinces.get(mapView.selected());
                    Province target = provinces.get(selected);

                    // check money
                    boolean canShip;
                    // Same affordability test as onOrderAction: money must cover the shipping cost
                    // for 1.
                    long shipping = director.getWorld().getMarket().getShippingCost(1);
                    canShip = director.getEntity().getMoney() >= shipping;

                    // check movement + display
                    ProvinceList ships = director.getWorld().findNeighbors(source);
                    // The target is legal if it borders the source, or if findNeighbors returns it
                    // and shipping is affordable. Example: a sea target with 30 money against a
                    // cost of 50 fails, and the selection is cleared.
                    if (source.getNeighbors().contains(target) || (ships.contains(target) && canShip)) {
                        // Moves go only into one's own provinces or those of owners whose relation
                        // is attackable.
                        if (source.getOwner() == target.getOwner() || source.getOwner().getDiplomacy().getRelation(target.getOwner()).isAttackable()) {
                            // A legal target opens the move dialog, whose result comes back
                            // through onActionMove.
                            orderActionMoveView.display(source, target);
                            mapView.selectSourceTarget(provinces.indexOf(source), provinces.indexOf(target));
                            tutorial.handle("Target");
                            // update immediately
                            this.updateProvinceInfo();
                            return;
                        }
                    }

                    // movement/target selection invalid
                    mapView.deselect();

                } else {
                    // source selection
                    orderActionMoveView.setVisibility(View.GONE);
                    // A new source selection closes any order dialogs before opening the order
                    // menu for the clicked province.
                    orderActionRecruitView.setVisibility(View.GONE);
                    orderActionBuildView.setVisibility(View.GONE);
                    orderActionDisbandView.setVisibility(View.GONE);
                    orderActionDiplomacyView.setVisibility(View.GONE);
                    orderActionMessageView.setVisibility(View.GONE);

                    // Selecting a province opens its order menu and marks it as the source.
                    if (selected >= 0) {
                        ProvinceList provinces = director.getWorld().getProvinceList();
                        Province province = provinces.get(selected);
                        orderInputView.display(province);
                        mapView.selectSource(selected);
                        tutorial.handle("Source");
                        // update immediately
                        this.updateProvinceInfo();
                        return;
                    }

                    // Clicking empty space, or passing -1, closes the order menu and drops the
                    // selection.
                    orderInputView.display(null);
                    mapView.deselect();
                }

                // otherwise we display other immediate info
                this.updateProvinceInfo();
            }
        }
    }

    /**
     * Fills the province panel from selectedActive(), which can differ from the source index. With
     * no active province, -1, the panel is hidden.
     */
    private void updateProvinceInfo() {
        // display infos
        int selected = mapView.selectedActive();
        if (selected >= 0) {
            ProvinceList provinces = director.getWorld().getProvinceList();
            Province province = provinces.get(selected);

            provinceNameLabel.setProvinceName(province.getName());

            // entity's flag and name
            Entity entity = province.getOwner();
            // An unowned province has no entity, so both the account and the title passed on are
            // null.
            provinceEntityLabel.display(entity);

            // load account and title from entity
            Account account = (entity == null) ? null : entity.getAccount();
            provinceAccountLabel.setAccount(account, (entity == null) ? null : Translator.getString(entity.getTitle(null)));

            // stats
            if (province.canWatch(director.getEntity())) {
                // Population and economy are shown only if the player's entity may watch the
                // province; otherwise both labels are hidden.
                provincePopulationLabel.setPopulation(province.getPopulation());
                provincePopulationLabel.setVisibility(View.VISIBLE);
                provinceEconomyLabel.setEconomy(province.getEconomy());
                provinceEconomyLabel.setVisibility(View.VISIBLE);
            } else {
                provincePopulationLabel.setVisibility(View.GONE);
                provinceEconomyLabel.setVisibility(View.GONE);
            }

            provincePanel.setVisibility(View.VISIBLE);
        } else {
            provincePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Music resumes only in INPUT, since other states keep it paused; before the first SETUP
     * musicPlayer is still null. director.start() pairs with director.stop() in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (director.getState() == Director.State.INPUT) {
            if (musicPlayer != null) {
                musicPlayer.play();
            }
        }
        director.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        // The director is stopped whenever the activity is no longer visible and restarted in
        // onStart.
        director.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A first SETUP that failed left the views and resources unset: only the director is dropped.
        if (waitView == null) {
            // Clearing waitThread also makes any running poller exit at its next identity check.
            waitThread = null;
            director.removeDirectorListener(this);
            director = null;
            return;
        }

        // clean up
        waitThread = null;
        // Listeners are detached before views and resources are dropped, so callbacks cannot reach
        // the activity during teardown.
        mapView.setOnProvinceListener(null);
        mapView.setOnScrollListener(null);
        menuButton = null;
        nextButton = null;
        miniPanel = null;
        mapView = null;
        menuView.cleanup();
        menuView = null;
        noticeView.cleanup();
        noticeView = null;
        nextTurnView.cleanup();
        nextTurnView = null;
        orderInputView.setOrderActionListener(null);
        orderInputView = null;
        orderActionMoveView.setOnActionMoveListener(null);
        orderActionMoveView = null;
        orderActionRecruitView.setOnActionRecruitListener(null);
        orderActionRecruitView = null;
        orderActionBuildView.setOnActionBuildListener(null);
        orderActionBuildView = null;
        orderActionDisbandView.setOnActionDisbandListener(null);
        orderActionDisbandView = null;
        orderActionDiplomacyView.setOnActionDiplomacyListener(null);
        orderActionDiplomacyView = null;
        orderActionMessageView.setOnActionMessageListener(null);
        orderActionMessageView = null;
        informationView.cleanup();
        informationView = null;
        standingsView.cleanup();
        standingsView = null;
        orderEventIncomeView.display(null);
        orderEventIncomeView = null;
        provincePanel = null;
        provinceNameLabel = null;
        provinceEntityLabel = null;
        provinceAccountLabel = null;
        provincePopulationLabel = null;
        provinceEconomyLabel = null;
        // Displaying null clears the countdown before the view is dropped.
        waitView.display(null);
        waitView = null;
        // Audio players are released, and music is paused first, before the references are
        // cleared.
        soundPlayer.release();
        soundPlayer = null;
        if (musicPlayer != null) {
            musicPlayer.pause();
            musicPlayer.release();
            musicPlayer = null;
        }
        // The bitmap resources are recycled explicitly rather than left to the garbage collector.
        compResource.recycle();
        compResource = null;
        itemResource.recycle();
        itemResource = null;
        flagResource.recycle();
        flagResource = null;
        tutorialView.cleanup();
        tutorialView = null;
        tutorial = null;
        // Unregistering and nulling the director make handleState and pending worker callbacks
        // ignore anything that arrives after teardown.
        director.removeDirectorListener(this);
        director = null;

        // A garbage collection, finalization and a second collection are requested so that memory
        // freed by recycling and releasing is reclaimed promptly.
        System.gc();
        System.runFinalization();
        System.gc();
    }

}
