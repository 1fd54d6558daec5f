/*
 * Shows one quick-tour page. create stores the page's position in the arguments, and onCreateView
 * uses it as an index into the template's quick-tour list to style the background, text and font.
 * It then binds the done and VIP buttons. Both buttons route clicks to onClick, which calls the
 * QuickTourActivityListener. setListener must have been called before any tap, because onClick
 * uses the listener without a null check.
 */
package com.daltaro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.DialogHelper;
import com.daltaro.config.FeatureFlags;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.QuickTour;

/**
 * One page of the quick tour, with the buttons its quick tour names: one finishes the tour, one
 * opens the VIP pay gate (shown only while VIP is locked).
 */
public class QuickTourFragment extends Fragment implements View.OnClickListener
{
	private static final String KEY_POSITION = "position";

	private QuickTourActivityListener listener;

	/**
	 * Implemented by the host that owns the pages; each method ends the tour, and one also opens
	 * the pay gate.
	 */
	public interface QuickTourActivityListener
	{
		void finishActivity();

		void finishActivityAndStartPayGate();
	}

	/**
	 * The position must be a valid index into ComponentFacade.getQuickTours(), or onCreateView
	 * fails.
	 */
	public static QuickTourFragment create(int position)
	{
		QuickTourFragment fragment = new QuickTourFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_POSITION, position);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setListener(QuickTourActivityListener listener)
	{
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_quick_tour, container, false);
		// Reads the template's init data, so it must already be loaded.
		QuickTour tour = ComponentFacade.getQuickTours().get(getArguments().getInt(KEY_POSITION));
		tour.getBackground().stylizeViewBackground(root.findViewById(R.id.quick_tour_background));
		TextView text = root.findViewById(R.id.quick_tour_text);
		text.setText(tour.getText());
		DialogHelper.applyFont(text, tour.getFontText(), tour.getColorText().getColor());
		bindButton(root.findViewById(R.id.quick_tour_done), tour.getDoneText());
		// A null text hides the VIP button. That happens when the paygate flag is off or when the
		// tour has no VIP text.
		bindButton(root.findViewById(R.id.quick_tour_vip), FeatureFlags.shouldShowPaygate() ? tour.getVipText() : null);
		return root;
	}

	private void bindButton(TextView button, String text)
	{
		// A null text means GONE, and any other text shows the button. Both buttons share this
		// fragment as their click listener.
		button.setVisibility(text == null ? View.GONE : View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View button)
	{
		// Any view but the VIP button, which here means the done button, just finishes the tour.
		if (button.getId() == R.id.quick_tour_vip)
		{
			listener.finishActivityAndStartPayGate();
		}
		else
		{
			listener.finishActivity();
		}
	}
}
