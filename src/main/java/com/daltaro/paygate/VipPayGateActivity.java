package com.daltaro.paygate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.AppUtils;
import com.daltaro.DialogHelper;
import com.daltaro.billing.Billing;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Screen;

/**
 * The VIP pay gate, as the template's pay-gate screen describes it. A purchase that the store
 * does not confirm leaves VIP locked and says so.
 */
public class VipPayGateActivity extends Activity
{
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_paygate);
		Screen.VipPayGateScreen screen = ComponentFacade.getVipPaygateScreen();
		screen.getBackground().stylizeViewBackground(findViewById(R.id.paygate_background));
		int color = screen.getColorText().getColor();
		DialogHelper.applyFont(text(R.id.paygate_title, screen.getTitle()), screen.getFontTitle(), color);
		text(R.id.paygate_message, screen.getMessage()).setTextColor(color);
		text(R.id.paygate_buy, screen.getButtonText());
		status = text(R.id.paygate_status, null);
		status.setTextColor(color);
	}

	private TextView text(int id, String text)
	{
		TextView view = findViewById(id);
		view.setText(text);
		return view;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		PayGateTracker.getInstance().trackScreen("vip_paygate");
	}

	public void onBuyClicked(View button)
	{
		if (Billing.purchase())
		{
			finish();
		}
		else
		{
			status.setText(R.string.vip_not_purchased);
		}
	}

	public void onCloseClicked(View button)
	{
		finish();
	}

	/**
	 * The tour that opened this gate from the login screen has finished, so closing it continues
	 * to the app.
	 */
	@Override
	public void finish()
	{
		if (getIntent().getBooleanExtra("load_from_login_screen", false))
		{
			AppUtils.continueToApp(this, getIntent());
		}
		super.finish();
	}
}
