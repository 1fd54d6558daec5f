package com.daltaro.paygate;

import android.app.Activity;

/**
 * The VIP pay gate.
 */
public class VipPayGateActivity extends Activity
{
	// TODO(issue 3)
}
