/*
 * Runs a vertically paged tour whose dot count comes from ComponentFacade.getQuickTours(). Tour
 * pages get a QuickTourListener that can end the tour or open the VIP pay gate. A
 * PageChangeListener broadcasts each selected page index and moves the dot indicator. Both
 * listeners reach the activity through weak references. The tour ends through back or a page
 * request, and it continues into the app only when the launching intent set
 * "load_from_login_screen".
 */
package com.daltaro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.creator.fitnessblender.R;
import com.daltaro.AppUtils;
import com.daltaro.AssetSelector;
import com.daltaro.adapters.QuickTourPagerAdapter;
import com.daltaro.animation.VerticalPageTransformer;
import com.daltaro.fragments.QuickTourFragment;
import com.daltaro.model.ComponentFacade;
import com.daltaro.paygate.PayGateTracker;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.thirdparty.verticalviewpager.VerticalViewPager;
import com.daltaro.utils.DotsIndicator;

import java.lang.ref.WeakReference;

public class QuickTourActivity extends BaseActivity {

    private boolean loadFromLoginScreen;
    private DotsIndicator dotsIndicator;
    /**
     * Initialised with the field, so the listener already exists when createPage hands it to the
     * pager adapter.
     */
    private QuickTourFragment.QuickTourActivityListener quickTourListener = new QuickTourListener(this);

    @Override
    protected void createPage(Bundle savedInstanceState) {
        setContentView(R.layout.sub_flow_activity);
        VerticalViewPager verticalViewPager = findViewById(R.id.sub_flow_pager);
        // OVER_SCROLL_NEVER disables the edge glow.
        verticalViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        verticalViewPager.setPageTransformer(true, new VerticalPageTransformer(this));
        LinearLayout linearLayout = findViewById(R.id.dots_container);

        QuickTourPagerAdapter quickTourPagerAdapter = new QuickTourPagerAdapter(getSupportFragmentManager(), quickTourListener);
        PageChangeListener pageChangeListener = new PageChangeListener(this);

        verticalViewPager.setAdapter(quickTourPagerAdapter);
        verticalViewPager.setOnPageChangeListener(pageChangeListener);

        // The 20dp dot margin is converted to pixels for the current display density.
        int dotMargin = AssetSelector.dpToPx(getResources().getDisplayMetrics(), 20);
        // The dot count is taken from the quick-tour list size, and onPageSelected passes the
        // pager position to setSelected as an index into these dots.
        dotsIndicator = new DotsIndicator(linearLayout, ComponentFacade.getQuickTours().size(), dotMargin);
        // The flag defaults to false when the extra is missing, in which case ending the tour just
        // finishes this activity.
        loadFromLoginScreen = getIntent().getBooleanExtra("load_from_login_screen", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is tracked on every resume, not only on first display.
        PayGateTracker.getInstance().trackScreen("quick_tour");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous page; it ends the tour in the same way a page's
        // finish request does.
        finishTour();
    }

    private void finishTour() {
        if (loadFromLoginScreen) {
            // The original launch intent is passed on, so its extras reach whatever continueToApp
            // starts.
            AppUtils.continueToApp(this, getIntent());
        }
        finish();
    }

    private void startPayGate() {
        // The flags are written onto this activity's own intent, which is forwarded, so the pay
        // gate knows both the origin and that the tutorial launched it. The tour ends here; a pay
        // gate opened from the login screen continues to the app when it closes.
        getIntent().putExtra("load_from_login_screen", loadFromLoginScreen);
        getIntent().putExtra("is_called_from_tutorial", true);
        // CLEAR_TOP is passed with the forwarded intent.
        AppUtils.launchActivity(this, VipPayGateActivity.class, getIntent(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }

    static class PageChangeListener implements ViewPager.OnPageChangeListener {

        private final WeakReference<QuickTourActivity> activityRef;

        private PageChangeListener(QuickTourActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            QuickTourActivity activity = activityRef.get();
            if (activity != null) {
                // Receivers must match these literal action and extra strings. The extra holds the
                // 0-based page position.
                Intent subFlowIntent = new Intent("sub flow action");
                subFlowIntent.putExtra("sub flow component id", position);
                activity.sendBroadcast(subFlowIntent);
                // The dots are updated only while the activity is still reachable through the weak
                // reference.
                activity.dotsIndicator.setSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private static class QuickTourListener implements QuickTourFragment.QuickTourActivityListener {

        private WeakReference<QuickTourActivity> activityRef;

        private QuickTourListener(QuickTourActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void finishActivity() {
            QuickTourActivity activity = activityRef.get();
            if (activity != null) {
                activity.finishTour();
            }
        }

        @Override
        public void finishActivityAndStartPayGate() {
            QuickTourActivity activity = activityRef.get();
            if (activity != null) {
                activity.startPayGate();
            }
        }
    }
}
