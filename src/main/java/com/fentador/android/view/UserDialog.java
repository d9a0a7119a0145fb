/*
 * Shows a profile card for one account. display builds the dialog, stores the account and shows
 * it, and onCreate then fills in rank, rating, games won and friend/block state from the
 * application's Coordinator managers. The friend and block buttons toggle relations through
 * BondManager, treating their own labels as the current state, then rebuild the info title with
 * updateUserInfo and report the change to the optional listener. The write button opens a mail
 * dialog whose send event is forwarded to that listener. Any exception while loading is logged and
 * leaves the remaining fields unfilled.
 */
package com.fentador.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentador.android.version.online.MainApp;
import com.fentador.core.control.Coordinator;
import com.android.vending.licensing.R;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.data.honor.control.HonorManager;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.model.RewardList;
import com.elvovex.lib.data.score.control.RatingUtil;
import com.elvovex.lib.data.score.control.ScoreManager;
import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.role.bond.control.BondManager;
import com.elvovex.lib.role.user.model.Account;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UserDialog extends Dialog {

    private static Logger logger = Logger.getLogger("com.fentador.android");

    /**
     * Set by display before show, because onCreate reads it.
     */
    private Account account;

    /**
     * Optional; every callback site checks it for null first.
     */
    private OnActionListener listener;

    /**
     * Static, so the bitmap is decoded once and reused by every later card.
     */
    private static Bitmap avatarIcon;

    /**
     * Private, so instances come only from display.
     */
    private UserDialog(Context context) {
        super(context);
    }

    /**
     * The account is assigned before show because showing a Dialog the first time runs onCreate,
     * which reads it; the returned dialog lets the caller set a listener afterwards.
     */
    public static UserDialog display(Context context, Account account) {
        // display account card
        UserDialog accountDialog = new UserDialog(context);
        accountDialog.account = account;
        accountDialog.show();

        return accountDialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_user);
        setCancelable(true);

        if (avatarIcon == null) {
            avatarIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.avatar);
        }

        ImageView output = (ImageView)findViewById(R.id.avatar_icon);
        output.setImageBitmap(avatarIcon);

        try {
            // application
            MainApp app = (MainApp)this.getContext().getApplicationContext();

            // get the stats
            Coordinator coordinator = app.getCoordinator();

            // ranking
            ScoreManager manager = coordinator.getScoreManager(Coordinator.STAT_SCORE_OVERALL);
            // May be null; the rank label then shows the not-available text.
            Ranking ranking = manager.getRanking(account);
            Rating rating = manager.getRating(account);
            // The rating is used below without null checks, so a default one from RatingUtil
            // replaces a missing rating.
            if (rating == null) {
                rating = RatingUtil.create(account);
            }

            // games won
            HonorManager honorManager = coordinator.getHonorManager(Coordinator.STAT_HONOR);
            RewardList list = honorManager.getRewardList(account, 0L, 100L);
            // Stays 0 when no reward has the games-won award; if several match, the last one's
            // count wins.
            long gamesWon = 0;
            for (int i = 0; i < list.size(); i++) {
                Reward r = list.get(i);
                if (r.getAward().getId() == Coordinator.AWARD_GAMES_WON) {
                    gamesWon = r.getCount();
                }
            }

            // set the content

            // relation
            final BondManager bondManager = app.getCoordinator().getBondManager();
            boolean isFriend = bondManager.isFriend(account);
            boolean isBlocked = bondManager.isBlock(account);

            // user name
            TextView userView = (TextView)findViewById(R.id.label_username);
            userView.setText(account.getUsername());

            // rank
            String rank = (ranking != null) ? String.valueOf(ranking.getRank()) + "." : getContext().getString(R.string.label_not_available);
            TextView rankView = (TextView)findViewById(R.id.label_ranking);
            rankView.setText(rank);

            // rating
            RatingView ratingView = (RatingView)findViewById(R.id.label_rating);
            ratingView.setRating(rating);

            // wins
            TextView winsView = (TextView)findViewById(R.id.label_games_won);
            // For example, 3 rewards won and 12 competitions give "3 / 12".
            winsView.setText(String.valueOf(gamesWon) + " / " + String.valueOf(rating.getCompetitions()));

            // set close button
            Button closeButton = (Button)findViewById(R.id.button_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dismiss();
                }
            });

            // constants used:
            final String friendText = this.getContext().getString(R.string.button_remove_friend_text);
            final String notFriendText = this.getContext().getString(R.string.button_add_friend_text);
            final String blockText = this.getContext().getString(R.string.button_remove_block_text);
            final String notBlockText = this.getContext().getString(R.string.button_add_block_text);

            // set friend and block buttons
            final Button friendButton = (Button)findViewById(R.id.button_friend);
            final Button blockButton = (Button)findViewById(R.id.button_block);

            // set friend text
            updateUserInfo(isFriend, isBlocked);
            friendButton.setText(isFriend ? friendText : notFriendText);
            friendButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // update info
                        boolean isFriend = friendButton.getText().equals(friendText);
                        boolean isBlock = blockButton.getText().equals(blockText);

                        // If the BondManager call throws, control jumps to the catch, so the
                        // label, the title and the event all stay unchanged.
                        if (isFriend) {
                            // remove friend
                            bondManager.delFriend(UserDialog.this.account);

                            // update info
                            friendButton.setText(notFriendText);
                            updateUserInfo(false, isBlock);

                            // fire event...
                            if (listener != null) listener.onRemoveFriend(account);
                        } else {
                            // add friend
                            bondManager.putFriend(UserDialog.this.account);

                            // update info
                            friendButton.setText(friendText);
                            updateUserInfo(true, isBlock);

                            // fire event...
                            if (listener != null) listener.onAddFriend(account);
                        }
                    } catch (Exception e) {
                        logger.log(Level.WARNING,"Cannot update friend.", e);
                    }
                }
            });

            // set block text
            blockButton.setText(isBlocked ? blockText : notBlockText);
            blockButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // update info
                        boolean isFriend = friendButton.getText().equals(friendText);
                        // Same label-as-state scheme as the friend button; the friend flag is
                        // passed through so the title keeps both parts.
                        boolean isBlock = blockButton.getText().equals(blockText);

                        // A failing delBlock or putBlock skips the label change, title update and
                        // event, and is only logged.
                        if (isBlock) {
                            // remove block
                            bondManager.delBlock(UserDialog.this.account);

                            // update info
                            blockButton.setText(notBlockText);
                            updateUserInfo(isFriend, false);

                            // fire event...
                            if (listener != null) listener.onRemoveBlock(account);
                        } else {
                            // add block
                            bondManager.putBlock(UserDialog.this.account);

                            // update info
                            blockButton.setText(blockText);
                            updateUserInfo(isFriend, true);

                            // fire event...
                            if (listener != null) listener.onAddBlock(account);
                        }
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "Cannot update block.", e);
                    }
                }
            });

            // write button
            final Button messageButton = (Button)findViewById(R.id.button_write);
            // Opens a mail dialog addressed to this account's username, with the other two
            // arguments empty.
            messageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // create the mail send popup
                    MailSendDialog mailSend = MailSendDialog.display(
                            UserDialog.this.getContext(), UserDialog.this.account.getUsername(), "", "");

                    // set listener
                    mailSend.setOnActionListener(new MailSendDialog.OnActionListener() {
                        // Forwarded unchanged; the card itself does nothing with the sent message.
                        public void onSend(MailMessage send) {
                            // pass along event (a card opened from the standings has no listener)...
                            if (listener != null) listener.onSend(send);
                        }
                    });
                }
            });

        } catch (Exception e) {
            logger.log(Level.WARNING, "Error loading user info.", e);
        }
    }

    /**
     * Builds the info title from the two flags: neither gives the plain title; friend and blocked
     * give "title (friend, blocked)"; one flag alone gives "title (friend)" or "title (blocked)".
     * The non-short-circuit | gives the same result as || for two booleans.
     */
    private void updateUserInfo(boolean isFriend, boolean isBlock) {
        // read up current status & make a new "user info" string
        String text = getContext().getString(R.string.title_user_info);
        if (isFriend | isBlock) {
            text += " (";
            if (isFriend) {
                text += getContext().getString(R.string.label_friend);
            }
            if (isBlock) {
                if (isFriend) {
                    text += ", ";
                }
                text += getContext().getString(R.string.label_blocked);
            }
            text += ")";
        }

        // set the updated string
        TextView infoView = (TextView)findViewById(R.id.label_user_info);
        infoView.setText(text);
    }

    public OnActionListener getOnActionListener()
    {
        return listener;
    }

    public void setOnActionListener(OnActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * onSend follows a send from the mail dialog; the friend and block callbacks fire only after
     * the matching BondManager call returned without an exception.
     */
    public static interface OnActionListener {
        void onSend(MailMessage message);
        void onAddFriend(Account account);
        void onRemoveFriend(Account account);
        void onAddBlock(Account account);
        void onRemoveBlock(Account account);
    }

}
