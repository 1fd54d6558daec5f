/*
 * Shows one statement image and sends a view-tracking ping when the activity is created. It
 * extends the plain Activity and is not driven by a presenter. Each step is skipped silently when
 * its configuration or tracking data is absent.
 */
package com.daltaro.activities;

import android.app.Activity;
import android.os.Bundle;

import com.creator.fitnessblender.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppSettings;
import com.daltaro.AssetSelector;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.DormantStatementImageList;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.Asset;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;

public class DormantActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dormant_activity);
		loadDormantImage();
		sendDormantTracking();
	}
	
	private void loadDormantImage() {
		DormantStatementImageList statementImageList = AppSettings.getInstance().getDormantStatementImageList();
		if(statementImageList != null) {
		    // AssetSelector picks one asset from the image set; a null result leaves the image
		    // view empty.
		    Asset asset = AssetSelector.selectAsset(statementImageList.getImageSet());
		    if(asset != null) {
		        SimpleDraweeView imageView = findViewById(R.id.dormant_image);
		        ImageLoader.load(asset.getImageUrl(), imageView);
		    }
		}
	}
	
	private void sendDormantTracking() {
		Tracking dormantTracking = ComponentFacade.getDormantTracking();
		if(dormantTracking != null) {
			// The ping goes out on each onCreate, so a recreated activity, such as one recreated
			// after rotation, sends it again.
			Requests.sendTrackingPing(
					new TrackingBuilder().prepareTrackingUrls(
							dormantTracking.getComponentViewTrackingUrls()));
		}
	}
}
