/*
 * Shows a fixed list of four coin packages and lets the user pay for one through PaymentTinkoff,
 * then credits the coins through the API manager. onCreate binds the views, fills the list and
 * attaches the adapter. Tapping a row's price stores that package in balanceItem and calls
 * replenishBalance, which opens the payment screen. onActivityResult handles request code 888, and
 * a RESULT_OK with data calls buyBalance, which sends price, points and a fresh UUID to the server
 * and finishes the activity on success. balanceItem is the state these steps share, so it must
 * stay set until that server callback runs.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.BalanceItem;
import com.syvotix.app.main.payment.PaymentTinkoff;
import com.syvotix.app.ui.activities.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class AddBalanceActivity extends BaseActivity
{
	public static final String TAG = "AddBalance";

	/**
	 * Reads the activity's list field directly, so it always shows whatever list currently refers
	 * to.
	 */
	BalanceAdapter adapter;

	@BindView(R.id.itemsRv_AddBalanceAct)
	RecyclerView itemsRv;

	@BindView(R.id.progressBar)
	ProgressBar progressBar;

	@BindView(R.id.errorTv)
	public TextView  errorTv;

	List<BalanceItem>  list;

	public Animation  showErrorAnimation;

	boolean  isGoodBalance;
	/**
	 * Package chosen by the last price tap. It is set in the row click listener and read later by
	 * replenishBalance, buyBalance and the buyBalance callback.
	 */
	BalanceItem  balanceItem;
	/**
	 * Replaced by a fresh instance on each purchase attempt.
	 */
	PaymentTinkoff  paymentTinkoff;

	@Override
	protected void onCreate(Bundle  savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		L.log(TAG, "onCreate()", IConstants.PR_SHOW, "Profile", 1);

		setContentView(R.layout.activity_add_balance);
		// Must follow setContentView, because the binding looks up itemsRv, progressBar, errorTv
		// and the back button in the window's views, and each of them is required.
		unbinder  =  ButterKnife.bind(this);

		isGoodBalance  =  false;
		balanceItem  =  null;
		paymentTinkoff  =  null;

		// Uses errorTv, so it can only run after binding has filled that field.
		showErrorAnimation  =  Utils.getShowErrorAnimation(this, errorTv);

		// Starts empty because getItems appends to this list rather than creating its own.
		list  =  new ArrayList<BalanceItem>();

		adapter  =  new BalanceAdapter();
		itemsRv.setLayoutManager(new LinearLayoutManager(this));
		// With no item animator, notifyDataSetChanged redraws rows without change animations.
		itemsRv.setItemAnimator(null);
		itemsRv.setAdapter(adapter);

		displayData();
	}

	/**
	 * Starts payment for the package in balanceItem. It returns without opening anything when no
	 * user is active.
	 */
	private void  replenishBalance()
	{
		L.log(TAG, "replenishBalance(): id = " + balanceItem.getPoints() + " : " + balanceItem.getPrice(), IConstants.PR_SHOW, "Profile", 1);

		Users  activeUser  =  Project.getProject().getUserManager().getActiveUser();
		if(activeUser  ==  null  ||  balanceItem  ==  null)
			return;

		paymentTinkoff  =  new PaymentTinkoff(this, true);

		// Order id is a random integer from 0 to 9999 turned into text, for example "4821".
		String  orderId  =  String.valueOf(new Random().nextInt(10000));
		String  description  =  Utils.getString(getString(R.string.payment_description), balanceItem.getPoints());
		// Customer key is built with the format %d_%s from the user's id and username, for example
		// id 42 and username user1 give "42_user1".
		String  customerKey  =  Utils.getString("%d_%s", activeUser.getIntValue("id"), activeUser.getStringValue("username"));
		// The price goes through as stored in the package, for example 649 for the 3000-point
		// package.
		paymentTinkoff.openPaymentScreen(orderId, balanceItem.getPrice(), "LIR", description, customerKey, "");
	}

	@Override
	protected void  onActivityResult(int  requestCode,  int  resultCode,  Intent  intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		L.log(TAG, "onActivityResult(): requestCode = " + requestCode + " : resultCode = " + resultCode, IConstants.PR_SHOW, "Profile");

		// Only request code 888 is handled. Results for any other request code are only logged.
		switch(requestCode)
		{
			case  888:
				switch(resultCode)
				{
					// Cancelling only shows a toast, and the balance is not changed.
					case  Activity.RESULT_CANCELED:
						// пользователь отменил процесс оплаты
						String  s  =  getString(R.string.payment_cancel);
						Toast.makeText(LirApplication.getAppContext(), s, Toast.LENGTH_SHORT).show();
						break;
					case  Activity.RESULT_OK:
						// A RESULT_OK that carries no Intent is ignored, with no server call and
						// no message.
						if(intent  !=  null)
						{
							// Falls back to -1 when the extra is missing. The id is only logged
							// and is not passed on to buyBalance.
							long  paymentId  =  intent.getLongExtra("extra_payment_id", -1);
							L.log(TAG, "checkPaymentResult(): paymentId = " + paymentId, IConstants.PR_SHOW, "Profile");

							buyBalance();
						}
						break;
					// Result code 500 shows the payment error toast. Any other result code is
					// passed over silently.
					case  500:
						String  msg  =  getString(R.string.payment_error);
						Toast.makeText(LirApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
						break;
				}
				break;
		}
	}

	/**
	 * Credits the chosen package on the server. A new random UUID is generated on each call and
	 * sent with the price and points.
	 */
	private void  buyBalance()
	{
		if(balanceItem  ==  null)
		{
			L.log(TAG, "buyBalance(): balanceItem == null -> return", IConstants.PR_SHOW, "Profile");
			return;
		}
		String  uid  =  UUID.randomUUID().toString();

		L.log(TAG, "buyBalance(): price = " + balanceItem.getPrice() + " : coins = " + balanceItem.getPoints() + " : uid = " + uid + " -> buyBalance()", IConstants.PR_SHOW, "Profile");

		// The progress bar stays visible until the API callback below hides it.
		showProgress(true);

		Project.getProject().getAPIManager().buyBalance(balanceItem.getPrice(), balanceItem.getPoints(), uid, error ->
		{
			// Hidden first so that both the error branch and the success branch leave no spinner
			// behind.
			showProgress(false);

			if(error  !=  null)
			{
				String  errorMessage  =  error.getMessage();
				// On error the activity stays open with the alert, so the user can pick a package
				// again.
				showError(errorMessage, this, IConstants.ERROR_TYPE.ALERT);
				return;
			}

			L.log(TAG, "buyBalance() -> finish()", IConstants.PR_SHOW, "Profile");
			// Reads balanceItem at callback time, so the toast names the points of the package
			// stored when the response arrives.
			String  msg  =  Utils.getString(getString(R.string.payment_ok_balance_added), balanceItem.getPoints());
			Toast.makeText(LirApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();

			finish();
		});
	}

	private void  displayData()
	{
		list  =  getItems();

		L.log(TAG, "displayData(): size = " + list.size(), IConstants.PR_SHOW, "Profile");

		if(adapter  !=  null  &&  itemsRv  !=  null)
		{
			// getItems always adds four packages, so with a single call the list is never empty
			// and stays visible.
			itemsRv.setVisibility(list.isEmpty() ? View.GONE: View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Appends four fixed packages to the existing list and returns that same list: 1000 points for
	 * 250, 3000 for 649, 9000 for 890 and 20000 for 1450. Each call adds four more entries.
	 */
	private List<BalanceItem>  getItems()
	{
		BalanceItem  item;
		int  price, points;

		price  =  250;
		points  =  1000;
		item  =  new BalanceItem(0, points, price, 0, 0);
		list.add(item);

		price  =  649;
		points  =  3000;
		item  =  new BalanceItem(0, points, price, 0, 0);
		list.add(item);

		price  =  890;
		points  =  9000;
		item  =  new BalanceItem(0, points, price, 0, 0);
		list.add(item);

		price  =  1450;
		points  =  20000;
		item  =  new BalanceItem(0, points, price, 0, 0);
		list.add(item);

		return list;
	}

	@OnClick(R.id.backBtn_AddBalanceAct)
	void onBackBtnClick()
	{
		finish();
	}

	/**
	 * progressBar is nulled by the binding's unbind, so a late call after unbinding does nothing
	 * instead of throwing.
	 */
	public void showProgress(Boolean  show)
	{
		if(progressBar != null)
			progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Inner class that reads the activity's list and writes its balanceItem when a price is
	 * tapped.
	 */
	class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.ViewHolder>
	{
		@Override
		public BalanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// attachToRoot is false because RecyclerView attaches rows itself. The parent only
			// supplies layout params.
			View itemView = LayoutInflater.from(LirApplication.getAppContext()).inflate(R.layout.item_add_balance, parent, false);
			return new BalanceAdapter.ViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(BalanceAdapter.ViewHolder holder, int position)
		{
			BalanceItem  item  =  list.get(position);

			holder.coinsQtyTv.setText(String.valueOf(item.getPoints()));

			// Shows the price followed by a ruble sign, for example 649 becomes "649 ₽".
			String  text  =  Utils.getString("%s ₽", String.valueOf(item.getPrice()));
			holder.priceBtnTv.setText(text);

			// The listener is replaced on every bind, so a recycled row always buys the package it
			// currently displays.
			holder.priceBtnTv.setOnClickListener(v ->
			{
				balanceItem = item;
				replenishBalance();
			});
		}

		@Override
		public int getItemCount()
		{
			return list.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder
		{
			@BindView(R.id.coinsQtyTv_AddBalanceItem)
			TextView  coinsQtyTv;

			@BindView(R.id.priceBtnTv_AddBalanceItem)
			TextView  priceBtnTv;

			ViewHolder(View  itemView)
			{
				super(itemView);
				// Fills coinsQtyTv and priceBtnTv from this row's view through the holder's
				// binding.
				ButterKnife.bind(this, itemView);
			}
		}
	}
}
