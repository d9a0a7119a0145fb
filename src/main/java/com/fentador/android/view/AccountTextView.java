/*
 * Shows an account's name, optionally after a prefix, with an account icon drawn left of the text,
 * and hides the view entirely when given no account.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvovex.lib.role.user.model.Account;

public class AccountTextView extends TextView {

  public AccountTextView(Context context) {
    super(context);
  }

  public AccountTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AccountTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  public void setup(ItemResource itemResource) {
    // add the account image left of the text
    Bitmap image = itemResource.getAccountImage();
    // setCompoundDrawables draws a drawable with the bounds it already has, so they are set to the
    // bitmap's intrinsic size first; without this the icon would have zero size.
    BitmapDrawable drawable = new BitmapDrawable(image);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    setCompoundDrawables(drawable, null, null, null);
    setCompoundDrawablePadding(3);
  }

  public void setAccount(Account account) {
    setAccount(account, null);
  }
  
  public void setAccount(Account account, String prefix) {
    // set the text for this text view    
    if (account != null) {
      // A prefix gets one space before the name, e.g. prefix "Owner" and name "N" display as
      // "Owner N"; a null prefix shows the name alone.
      setText((prefix!=null?prefix+" ":"") + account.getName());
      setVisibility(View.VISIBLE);
    } else {
      setText("");
      // GONE rather than INVISIBLE, so the empty view takes no layout space.
      setVisibility(View.GONE);
    }

    // refresh the text
    invalidate();
  }

}
