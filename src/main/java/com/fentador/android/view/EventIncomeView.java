/*
 * Layout that fills in a turn's finance summary from a Finances object: the treasury, two income
 * lines, three expense lines and the total, each formatted by Texter. The child views are looked
 * up by id on every display call, so the layout must be inflated first. A null Finances hides the
 * whole view with GONE, and any non-null Finances makes it visible again.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentador.core.control.Texter;
import com.fentador.core.model.player.Finances;
import com.android.vending.licensing.R;

/** Turn Income. */
public class EventIncomeView extends LinearLayout {

    public EventIncomeView(Context context) {
        super(context);
    }

    public EventIncomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setup() {
    }
    
    public void display(Finances finances) {
    	if (finances != null) {
    		// treasury
    		long money = finances.getMoney();
    		TextView treasuryView = (TextView)findViewById(R.id.asset_treasury);
    		treasuryView.setText(Texter.moneyText(money));

    		// income: tax
    		long tax = finances.getTaxIncome();
    		TextView taxIncome = (TextView)findViewById(R.id.income_tax);
    		// The "+" is added here in front of whatever Texter returns; the income values are not
    		// checked.
    		taxIncome.setText("+" + Texter.moneyText(tax));

    		// income: vassals
    		long vassal = finances.getVassalIncome();
    		TextView vassalIncome = (TextView)findViewById(R.id.income_vassal);
    		vassalIncome.setText("+" + Texter.moneyText(vassal));

    		// expense: economy
    		long econExpense = finances.getEconomySpending();
    		TextView econ = (TextView)findViewById(R.id.expense_investments);
    		// Expense lines get a "-" prefix here, while the treasury and total lines get no
    		// prefix.
    		econ.setText("-" + Texter.moneyText(econExpense));

    		// expense: military
    		long mil = finances.getMilitarySpending();
    		TextView milExpense = (TextView)findViewById(R.id.expense_upkeep);
    		milExpense.setText("-" + Texter.moneyText(mil));

    		// expense: vassals
    		long vassalExpense = finances.getVassalPayment();
    		TextView vassalExp = (TextView)findViewById(R.id.expense_vassal);
    		vassalExp.setText("-" + Texter.moneyText(vassalExpense));

    		// total
    		long total = finances.getTotal();
    		TextView totalView = (TextView)findViewById(R.id.result_total);
    		totalView.setText(Texter.moneyText(total));

    		setVisibility(View.VISIBLE);
    	} else {
    		// GONE rather than INVISIBLE, so the hidden summary takes up no space in the layout.
    		setVisibility(View.GONE);
    	}
    }
}
