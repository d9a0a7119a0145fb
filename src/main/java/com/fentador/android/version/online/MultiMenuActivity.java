/*
 * Runs the online multiplayer menu. It shows either a signed-out panel with login, register and
 * forgot-password actions, or a signed-in panel with profile stats, subscription state, the latest
 * news and links to games, chat, mail, standings and forums. Remote calls run in AndroidWorker
 * subclasses: work() makes the calls, show() applies the result to the UI, and onError() reopens a
 * hidden dialog so the user can retry. login() is the central path: it checks the protocol
 * version, logs in, reads the membership expiry, merges it with locally installed validator
 * packages, stores subscription and trial flags on MainApp, and then calls update() to fill the
 * panel.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentador.android.control.Configuration;
import com.fentador.android.control.Settings;
import com.fentador.android.view.AccountDialog;
import com.fentador.android.view.AndroidWorker;
import com.fentador.android.view.LoginDialog;
import com.fentador.android.view.PasswordDialog;
import com.fentador.android.view.RatingView;
import com.fentador.android.view.RegisterDialog;
import com.fentador.core.control.Coordinator;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.ProductManager;
import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.comm.mail.control.MailManager;
import com.elvovex.lib.comm.news.control.NewsManager;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.model.RewardList;
import com.elvovex.lib.data.score.control.RatingUtil;
import com.elvovex.lib.data.score.control.ScoreManager;
import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.play.meta.control.MetaException;
import com.elvovex.lib.play.meta.control.MetaManager;
import com.elvovex.lib.role.user.control.UserManager;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Contact;
import com.elvovex.lib.role.user.model.Setting;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds only view references and origin. The session lives in the Coordinator's UserManager, so a
 * recreated activity reads it back through getLogon() in onResume and update.
 */
public class MultiMenuActivity extends Activity {

	private static Logger logger = Logger.getLogger("com.fentador.android");

	private LinearLayout signedOutPanel;
	private Button loginButton;
	private Button registerButton;
	private Button passwordButton;
	private LinearLayout signedInPanel;
	private Button gamesButton;
	private Button accountButton;
	private Button standingsButton;
	private Button logoutButton;
	private Button forumsButton;
	private TextView usernameField;
	private TextView rankingField;
	private RatingView ratingField;
	private TextView gamesWonField;
	private Button chatButton;
	private Button mailButton;
	private TextView subscriptionField;
	private TextView purchaseField;
	private TextView newsField;

	/**
	 * Always null in the code shown; passed as the origin argument to UserManager.create and
	 * UserManager.login.
	 */
	private String origin;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Settings.isFullScreen(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_multi_menu);
		origin = null;

		// init screen controls...
		signedOutPanel = (LinearLayout) findViewById(R.id.menu_panel_signed_out);
		loginButton = (Button) findViewById(R.id.menu_button_login);
		registerButton = (Button) findViewById(R.id.menu_button_register);
		passwordButton = (Button) findViewById(R.id.menu_button_password);
		
		signedInPanel = (LinearLayout) findViewById(R.id.menu_panel_signed_in);
		gamesButton = (Button) findViewById(R.id.menu_button_games);
		accountButton = (Button) findViewById(R.id.menu_button_account);
		standingsButton = (Button) findViewById(R.id.menu_button_standings);
		logoutButton = (Button) findViewById(R.id.menu_button_logout);
		forumsButton = (Button) findViewById(R.id.menu_button_forums);
		usernameField = (TextView) findViewById(R.id.label_username);
		rankingField = (TextView) findViewById(R.id.label_ranking);
		ratingField = (RatingView) findViewById(R.id.label_rating);
		gamesWonField = (TextView) findViewById(R.id.label_games_won);
		chatButton = (Button) findViewById(R.id.button_chat);
		mailButton = (Button) findViewById(R.id.button_mail);
		subscriptionField = (TextView) findViewById(R.id.label_subscription);
		purchaseField = (TextView) findViewById(R.id.label_purchase);
		newsField = (TextView) findViewById(R.id.label_news);
		
		// register listeners...
		// -> SIGN IN <-
		
		loginButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				final LoginDialog dialog = new LoginDialog(MultiMenuActivity.this);
				dialog.setOnActionListener(new LoginDialog.OnActionListener() {
					public void onLogin() {
						String username = dialog.getUsername();
						String password = dialog.getPassword();
						dialog.dismiss();
						// The dialog is dismissed before the worker starts, and login's onError
						// does nothing, so a failed login does not reopen this dialog.
						login(username, password);
					}
					public void onCancel() {
						dialog.dismiss();
					}
				});

				// prepare dialog...
				dialog.show();
				// Prefills the values that login() saves to Settings after a successful sign-in.
				dialog.setUsername(Settings.getUsername(MultiMenuActivity.this));
				dialog.setPassword(Settings.getPassword(MultiMenuActivity.this));
			}
		});

		// -> REGISTER <-
		
		registerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				final RegisterDialog dialog = new RegisterDialog(MultiMenuActivity.this);
				dialog.setOnActionListener(new RegisterDialog.OnActionListener() {
					public void onRegister() {
						final String username = dialog.getUsername();
						final String password = dialog.getPassword();
						final String email = dialog.getEmail();
						// Uses hide rather than dismiss so onError can show the same dialog again
						// with the entered values intact; show() dismisses it for good on success.
						dialog.hide();
						AndroidWorker worker = new AndroidWorker(MultiMenuActivity.this) {
					        public Object work() throws Exception {
					    		MainApp application = (MainApp) getApplicationContext();
					    		Coordinator coordinator = application.getCoordinator();
					    		UserManager userManager = coordinator.getUserManager();
					        	userManager.create(username, password, email, null, origin);
					        	return null;
					        }
					        public void show(Object result) {
					    		dialog.dismiss();
					    		// The OK listener is empty because the builder closes the alert on
					    		// its own when a button is pressed.
					    		new AlertDialog.Builder(MultiMenuActivity.this).setTitle(R.string.register_success_title).setMessage(R.string.register_success_text).setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					        }
							public void onError() {
					    		dialog.show();
							}
					    };
						worker.start();
						
					}
					public void onCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		// -> FORGOT PASSWORD <-
		
		passwordButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				final PasswordDialog dialog = new PasswordDialog(MultiMenuActivity.this);
				dialog.setOnActionListener(new PasswordDialog.OnActionListener() {
					public void onRetrieve() {
						final String email = dialog.getEmail();
						// Hidden for the same retry reason as the register dialog: onError shows
						// it again, and success dismisses it.
						dialog.hide();
						AndroidWorker worker = new AndroidWorker(MultiMenuActivity.this) {
					        public Object work() throws Exception {
					    		MainApp application = (MainApp) getApplicationContext();
					    		Coordinator coordinator = application.getCoordinator();
					    		UserManager userManager = coordinator.getUserManager();
					    		userManager.requestPassword(email);
					        	return null;
					        }
					        public void show(Object result) {
					    		dialog.dismiss();
					    		new AlertDialog.Builder(MultiMenuActivity.this).setTitle(R.string.password_success_title).setMessage(R.string.password_success_text).setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					        }
							public void onError() {
					    		dialog.show();
							}
					    };
						worker.start();
						
					}
					public void onCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		

		// -> GAME PANEL <-
		
		gamesButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				MainApp application = (MainApp) getApplicationContext();
				// Games open only with a subscription or during the trial, both flags set by
				// login(). Otherwise the purchase URL is offered and opened in a browser through
				// ACTION_VIEW.
				if (!application.hasSubscription() && !application.isTrial()) {
					// check for subscription!
					new AlertDialog.Builder(MultiMenuActivity.this)
						.setTitle(R.string.title_no_subscription)
						.setMessage(R.string.text_no_subscription)
						.setPositiveButton(R.string.button_purchase_text, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								MultiMenuActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.getSubscriptionPurchaseURL())));
							}
						})
						.setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
				} else {
					startActivity(new Intent(MultiMenuActivity.this, MultiGamesActivity.class));
				}
			}
		});
		
		// -> ACCOUNT panel <-
		
		accountButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				final AccountDialog accountDialog = new AccountDialog(MultiMenuActivity.this);
				accountDialog.setOnActionListener(new AccountDialog.OnActionListener() {
					public void onUpdate() {
						final String password = accountDialog.getPassword();
						final String email = accountDialog.getEmail();
						final BitGroup notifications = accountDialog.getNotifications();
						// Hidden so that a failed update can reopen the dialog with the user's
						// edits.
						accountDialog.hide();
						AndroidWorker worker = new AndroidWorker(MultiMenuActivity.this) {
					        public Object work() throws Exception {
					    		MainApp application = (MainApp) getApplicationContext();
					    		Coordinator coordinator = application.getCoordinator();
					    		UserManager userManager = coordinator.getUserManager();
					        	// The contact, password and setting updates run one after another,
					        	// so if a later call throws, the earlier ones have already been
					        	// sent.
					        	Account account = userManager.getLogon().getAccount();

								Contact contact = userManager.getContact(account);
								contact.setEmail(email);
								
								Setting setting = userManager.getSetting(account);
								setting.setNotifications(notifications);

								userManager.updateContact(contact);
								userManager.changePassword(account, password);
								userManager.updateSetting(setting);
								
								return null;
					        }
					        public void show(Object result) {
					    		accountDialog.dismiss();
					    		// The stored password changes only after all three updates
					    		// succeed, so the next auto-login in onResume uses the new
					    		// password.
					    		Settings.setPassword(MultiMenuActivity.this, password);
					    		new AlertDialog.Builder(MultiMenuActivity.this).setTitle(R.string.update_success_title).setMessage(R.string.update_success_text).setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					        }
							public void onError() {
					    		accountDialog.show();
							}
					    };
						worker.start();
						
					}
					public void onCancel() {
						accountDialog.dismiss();
					}
				});
				accountDialog.show();

				// prepare dialog...
				try {
					// The prefill runs in the click handler after show(). Any failure is only
					// logged and leaves the remaining fields as the dialog created them.
					accountDialog.setPassword(Settings.getPassword(MultiMenuActivity.this));
					MainApp application = (MainApp) getApplicationContext();
					Coordinator coordinator = application.getCoordinator();
					UserManager userManager = coordinator.getUserManager();
					Account account = userManager.getLogon().getAccount();
					Contact contact = userManager.getContact(account);
					accountDialog.setEmail(contact.getEmail());
					Setting setting = userManager.getSetting(account);
					accountDialog.setNotifications(setting.getNotifications());
				} catch (Exception e) {
					logger.log(Level.WARNING, "Error obtaining data.", e);
				}
			}
		});
		
		standingsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MultiMenuActivity.this, MultiStatsActivity.class);
				// The extra key is this package name plus ".Manager"; MultiStatsActivity must read
				// the same key to get STAT_SCORE_OVERALL.
				intent.putExtra(MultiMenuActivity.class.getPackage().getName() + ".Manager", Coordinator.STAT_SCORE_OVERALL);
				startActivity(intent);
			}
		});
		
		logoutButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				AndroidWorker worker = new AndroidWorker(MultiMenuActivity.this) {
			        public Object work() throws Exception {
			    		MainApp application = (MainApp) getApplicationContext();
			    		Coordinator coordinator = application.getCoordinator();
			    		UserManager userManager = coordinator.getUserManager();
			    		// Saved credentials in Settings are not cleared here; only the panels
			    		// switch back in show().
			    		userManager.logout();
			        	return null;
			        }
			        public void show(Object result) {
						signedInPanel.setVisibility(View.GONE);
						signedOutPanel.setVisibility(View.VISIBLE);
			        }
					// Empty, so the panels stay as they are when logout fails.
					public void onError() {
					}
			    };
				worker.start();
			}
		});
		
		forumsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				MultiMenuActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.getForumsURL())));
			}
		});
		
		chatButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(MultiMenuActivity.this, MultiChatActivity.class));
			}
		});

		mailButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(MultiMenuActivity.this, MultiMailActivity.class));
			}
		});
		
	}

	protected void onResume() {
		super.onResume();

		// check for valid application...
		if (!((MainApp) getApplicationContext()).isValid()) {
			// Leaves the menu at once when MainApp reports itself invalid, before any session or
			// network access.
			finish();
		} else {
			// update subscription, ...
			update();

			// see if we need/can login!
			MainApp application = (MainApp) getApplicationContext();
    		Coordinator coordinator = application.getCoordinator();
			if (coordinator.getUserManager().getLogon() == null) {
				// try auto-login...
				String username = Settings.getUsername(this);
				String password = Settings.getPassword(this);
				// Auto-login happens only when a non-empty username is stored; the stored password
				// is passed as it is, even if null.
				if ((username != null) && !username.equals("")) {
					login(username, password);
				}
			}
		}
	}

	/**
	 * Logs in on a worker, then derives the subscription and trial state in show(). Callers are
	 * the login dialog and onResume's auto-login.
	 */
	private void login(final String username, final String password) {
		AndroidWorker worker = new AndroidWorker(MultiMenuActivity.this) {
        	public Object work() throws Exception {
	    		MainApp application = (MainApp) getApplicationContext();
	    		Coordinator coordinator = application.getCoordinator();
	    		MetaManager metaManager = coordinator.getMetaManager();
	    		// A server whose meta version differs from Coordinator.META_VERSION aborts before
	    		// credentials are sent, with the incompatible-version text as the exception
	    		// message.
	    		if (!Coordinator.META_VERSION.equals(metaManager.getVersion())) {
					throw new MetaException(getResources().getString(R.string.text_incompatible_version));
	        	}
	    		
	    		// check server time...
    			long localTimestamp = metaManager.getTime();
        		DateTime serverTime = new DateTime(coordinator.getMetaManager().getTime());
        		
	    		UserManager userManager = coordinator.getUserManager();
	    		userManager.login(username, password, origin);
	    				    		
	    		// obtain account info...
	    		Account account = userManager.getAccount();
	    		// The creation time goes back to show() for the trial decision.
	    		DateTime creation = userManager.getProfile(account).getCreation();
	    		
	    		// get subscription...
				ProductManager productManager = coordinator.getProductManager();
	    		Product premiumProduct = productManager.getProduct(1);
	    		Membership eliteMembership = productManager.getMembership(userManager.getAccount(), premiumProduct);

	    		// check for valid subscription...
	    		DateTime remoteSubscription = null;
				// A remote expiry counts only when the membership exists and its expiration lies
				// after serverTime; otherwise remoteSubscription stays null.
				if (eliteMembership != null) {
					if (eliteMembership.getExpiration().after(serverTime)) {
						remoteSubscription = eliteMembership.getExpiration();
					}
				}
				
				// return subscription result...
				return new Object[] { new Long(localTimestamp), creation, remoteSubscription };
        	}
        	public void show(Object result) {

        		// find installed subscription validator packages...
        		Intent validatorIntent = new Intent();
        		validatorIntent.setAction("com.fentador.android.subscription.VALIDATOR");
        		validatorIntent.addCategory(Intent.CATEGORY_DEFAULT);
    			// Lists activities of installed packages that handle the validator action in the
    			// default category; each one is a candidate local subscription.
    			List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(validatorIntent, 0);
        		
    			// check for valid subscription...
    			long localTimestamp = (Long) ((Object[]) result)[0];
    			DateTime localSubscription = null;
    			for (int i = 0; i < resolveInfos.size(); i++) {
    				String packageName = resolveInfos.get(i).activityInfo.packageName;
    				// Only packages under that name prefix and signed with the same certificate as
    				// this app are counted.
    				if (packageName.startsWith("com.fentador.android.subscription")
    						&& (getPackageManager().checkSignatures(MultiMenuActivity.this.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH)) {
    					// extract subscription data...
    					packageName = packageName.substring(packageName.lastIndexOf('.') + 2);
    					int year = Integer.parseInt(packageName.substring(0, 4));
    					int month = Integer.parseInt(packageName.substring(4, 6));
    					int months = Integer.parseInt(packageName.substring(6));
    					DateTime subscription = DateTime.createUTC(year, month, 1);
    					subscription.addMonths(months);
    					// The expiry is the last millisecond before the start month plus that many
    					// months. For example, start month 6 with 12 months ends at the final
    					// millisecond of month 5 of the next year.
    					subscription.addMilliseconds(-1);
    					// Expired validators are ignored; among the unexpired ones, the latest
    					// expiry wins.
    					if (localTimestamp < subscription.getTimestamp()) {
    						if ((localSubscription == null) || localSubscription.before(subscription)) {
    							localSubscription = subscription;
    						}
    					}
    				}
    			}
    			
	    		// combine subscriptions...
	    		DateTime remoteSubscription = (DateTime) ((Object[]) result)[2];
	    		DateTime subscription = null;
	    		// Keeps the later of the local and remote expiries, whichever one exists when only
	    		// one does, or null when neither does.
	    		if ((localSubscription != null) || (remoteSubscription != null)) {
	    			if ((localSubscription != null) && (remoteSubscription != null)) {
	    				if (localSubscription.after(remoteSubscription)) {
	    					subscription = localSubscription;
	    				} else {
	    					subscription = remoteSubscription;
	    				}
	    			} else {
	    				if (localSubscription != null) {
	    					subscription = localSubscription;
	    				} else {
	    					subscription = remoteSubscription;
	    				}
	    			}
	    		}
	    		((MainApp) getApplicationContext()).setSubscription(subscription);

	    		// trial while the account's creation time lies ahead of the server time...
	    		DateTime created = (DateTime) ((Object[]) result)[1];
	    		((MainApp) getApplicationContext()).setTrial(localTimestamp < created.getTimestamp());
	    		
	        	// notify for login...
				update();
				signedInPanel.setVisibility(View.VISIBLE);
				signedOutPanel.setVisibility(View.GONE);
				
				// save login...
				Settings.setUsername(MultiMenuActivity.this, username);
				// Credentials are stored only after a successful login, which is what onResume's
				// auto-login and the login dialog prefill rely on.
				Settings.setPassword(MultiMenuActivity.this, password);
	        }
        	public void onError() {
			}
	    };
		worker.start();

	}

	/**
	 * Shows the panel that matches whether UserManager has a logon and, when signed in, fills it
	 * from remote data. All reads share one try block, so a failure stops the remaining fields and
	 * is only logged.
	 */
	private void update() {
		MainApp application = (MainApp) getApplicationContext();
		Coordinator coordinator = application.getCoordinator();
		if (coordinator.getUserManager().getLogon() != null) {
			signedInPanel.setVisibility(View.VISIBLE);
			signedOutPanel.setVisibility(View.GONE);
			try {
				Account account = coordinator.getUserManager().getLogon().getAccount();
				ScoreManager scoreManager = coordinator.getScoreManager(Coordinator.STAT_SCORE_OVERALL);
	    		Ranking ranking = scoreManager.getRanking(account);
				Rating rating = scoreManager.getRating(account);
				// A missing rating is replaced with a fresh one from RatingUtil, so setRating and
				// getCompetitions below never get null.
				if (rating == null) {
					rating = RatingUtil.create(account);
				}

				// get trophies/honor stats...
				RewardList list = coordinator.getHonorManager(Coordinator.STAT_HONOR).getRewardList(account, 0, 100);
				long gamesWon = 0;
				for (int i = 0; i < list.size(); i++) {
					Reward reward = list.get(i);
					if (reward.getAward().getId() == Coordinator.AWARD_GAMES_WON) {
						gamesWon = reward.getCount();
					}
				}
	
				// populate standings...
				usernameField.setText(account.getUsername());
				if (ranking != null) {
					rankingField.setText(String.valueOf(ranking.getRank()) + ".");
				} else {
					rankingField.setText(getString(R.string.label_not_available));
				}
				ratingField.setRating(rating);
				// For example, 7 rewards counted and 12 competitions display as "7 / 12".
				gamesWonField.setText(String.valueOf(gamesWon) + " / " + String.valueOf(rating.getCompetitions()));
				// Three states: a valid subscription shows its end date, a trial shows the
				// free-trial label, and otherwise the expired label appears with a purchase link.
				if (!application.hasSubscription()) {
					if (application.isTrial()) {
						subscriptionField.setText(getString(R.string.label_free_trial));
						subscriptionField.setTextColor(0xFF31748D);
						subscriptionField.setTypeface(Typeface.DEFAULT_BOLD);
						purchaseField.setVisibility(View.GONE);
					} else {
						subscriptionField.setText(getString(R.string.label_subscription_expired));
						subscriptionField.setTextColor(0xFFB04040);
						String text = getString(R.string.label_click_to_purchase);
						String url = Configuration.getSubscriptionPurchaseURL();
						// Html.fromHtml builds the anchor, and LinkMovementMethod makes it respond
						// to taps by opening the URL.
						purchaseField.setText(Html.fromHtml("<a href=\"" + url + "\">" + text + "</a>"));
						purchaseField.setMovementMethod(LinkMovementMethod.getInstance());
						purchaseField.setTextColor(0xFFB04040);
						purchaseField.setLinkTextColor(0xFFB04040);
					}
				} else {
					DateTime subscription = application.getSubscription();
					subscriptionField.setText(getString(R.string.label_subscription_valid_until));
					subscriptionField.setTextColor(0xFF31748D);
					subscriptionField.setTypeface(Typeface.DEFAULT_BOLD);
					purchaseField.setText(subscription.formatLocal("MMM d, yyyy"));
					purchaseField.setTextColor(0xFF31748D);
					purchaseField.setTypeface(Typeface.DEFAULT_BOLD);
				}
	
				// latest news...
				NewsManager newsManager = coordinator.getMetaManager().getNewsManager();
				// Asks for one message at offset 0 from the admin channel and shows its date and
				// title, or the not-available label when there is none.
				NewsMessageList list2 = newsManager.getMessageList(coordinator.getNewsChannelForAdmin(), 0, 1);
				if (list2.size() > 0) {
					NewsMessage message = list2.get(0);
					newsField.setText(message.getDateTime().formatLocal("MMM d, yyyy") + ". " + message.getTitle());
				} else {
					newsField.setText(getString(R.string.label_not_available));
				}
				
				// see if we have any unread messages...
				MailManager mailManager = application.getCoordinator().getMailManager();
				// Runs on every update, so the unread-mail alert appears again on each resume and
				// after each login while unread messages remain.
				if (mailManager.getUnreadMessageSize() > 0) {
					new AlertDialog.Builder(this).setTitle(R.string.title_new_messages).setMessage(R.string.text_new_messages).setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}
			} catch (Exception e) {
				logger.log(Level.WARNING, "Error loading user info.", e);
			}
		} else {
			signedInPanel.setVisibility(View.GONE);
			signedOutPanel.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Public with a single View parameter, the signature Android requires for a handler named by a
	 * layout's android:onClick attribute.
	 */
	public void onClickBack(View target) {
		finish();
	}

}
