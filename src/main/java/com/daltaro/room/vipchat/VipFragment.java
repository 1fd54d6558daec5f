/*
 * Shows one VIP chat room: setRoom stores the room in the fragment arguments, and onCreateView
 * reads it back, finds the chat, composer and stage child fragments, and builds a socket presenter
 * only when the screen's network layer source has the websocket name. The stage controller and the
 * scroll callback are wired to each other, so touches and keyboard openings can collapse the
 * stage. Lifecycle callbacks and visibility hints reconnect, pause or disconnect the socket
 * presenter and report state to VipPresenter. Three nested helpers reach the fragment through weak
 * references: a keyboard detector based on layout heights, a dialog listener, and a touch-routing
 * layout.
 */
package com.daltaro.room.vipchat;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.activities.CollapsibleStageController;
import com.daltaro.activities.ScrollCallback;
import com.daltaro.image.ImageLoader;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.composer.ComposerFragment;
import com.daltaro.config.FeatureFlags;
import com.daltaro.AppUtils;
import com.daltaro.fragments.StageFragment;
import com.daltaro.DialogHelper;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.EndVipButton;
import com.daltaro.model.festival.ErrorToast;
import com.daltaro.model.room.VipChatRoom;
import com.daltaro.room.RoomView;
import com.daltaro.utils.ForumChatPresenter;
import com.daltaro.utils.StageCollapseController;
import com.daltaro.utils.TouchScrollHandler;

import java.lang.ref.WeakReference;

/**
 * The UI for a VIP chat room.
 */
public class VipFragment extends Fragment implements RoomView<VipChatRoom>, VipView {
    /**
     * Bundle key under which setRoom serializes the room and onCreateView reads it back.
     */
    private static final String ROOM_KEY = "ROOM_KEY";
    private ScrollCallback chatScrollCallback;
    private Model model = Model.getInstance();
    private Screen.ForumScreen forumScreen;
    private SimpleDraweeView vipBackground;
    private VipFeedLayout vipFeedLayout;
    private TextView errorView;
    private TextView screenTitle;
    private Toolbar toolbar;
    private ForumChatFragment forumChatFragment;
    private ComposerFragment composerFragment;
    private StageFragment stageFragment;

    private View rootView;
    /**
     * Last value given to setUserVisibleHint; it stays false until a hint arrives, and onResume
     * forwards it to the presenter.
     */
    private boolean isVisibleToUser;
    private VipPresenter vipPresenter;
    /**
     * Stays null unless setLiveChat sees the websocket network layer name, which is why the
     * lifecycle methods check it before use.
     */
    private ForumChatPresenter socketForumManager;
    private TouchScrollHandler verticalTouchListenerHelper;
    /**
     * Drawable of the top swipe indicator; onResume starts its animation and onPause stops it.
     */
    private Animatable swipeDrawable;
    private View vipChatTint;
    private SimpleDraweeView vipLiveIcon;
    private KeyboardVisibilityListener keyboardListener;

    @Override
    public void setRoom(VipChatRoom room) {
        // The room travels in the arguments Bundle rather than a field, so onCreateView can read
        // it from there later.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ROOM_KEY, room);
        this.setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vip_chat, container, false);
        keyboardListener = new KeyboardVisibilityListener(this);
        // Each layout pass of the tree now reaches KeyboardVisibilityListener; onDestroyView
        // removes it again.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

        // initViews fills the view and child-fragment fields that every later step in this method
        // uses.
        initViews();
        vipFeedLayout.setFragment(this);

        forumScreen = ComponentFacade.getVipForumScreen();
        VipChatRoom room = null;
        Object roomKey;
        Bundle bundle = getArguments();
        // The assignment inside the condition reads the argument once, from the Bundle that
        // setRoom wrote.
        if (bundle != null && (roomKey = bundle.get(ROOM_KEY)) != null) {
            room = (VipChatRoom) roomKey;
        }

        // setLiveChat creates socketForumManager, so it has to run before the presenter is handed
        // to the chat fragment below.
        setLiveChat(room.getId());

        forumScreen.getBackground().stylizeViewBackground(vipBackground);
        stylizeScreenTitle();
        stylizeErrorView();
        setToolBar();

        forumChatFragment.setForumManager(socketForumManager);

        // The controller and callback refer to each other: the controller wraps the stage, the
        // callback wraps the controller and is then set back on it.
        CollapsibleStageController stageController = new StageCollapseController(stageFragment);
        chatScrollCallback = new ScrollCallback(stageController);
        stageController.setScrollCallback(chatScrollCallback);
        stageFragment.setCollapsibleStageController(stageController);
        // The same callback also drives touch scrolling, so drags in the feed and keyboard
        // openings both reach the stage controller.
        verticalTouchListenerHelper = new TouchScrollHandler(chatScrollCallback);
        // Created last; onResume and setUserVisibleHint rely on this presenter existing.
        vipPresenter = new VipPresenter(forumScreen, room);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isResumed() is true at this point; the stored hint says whether the page is the visible
        // one.
        vipPresenter.onStateChanged(isResumed(), isVisibleToUser);
        // Reconnects only for a visible page while no paygate is shown.
        if (socketForumManager != null && getUserVisibleHint() && !FeatureFlags.shouldShowPaygate()) {
            socketForumManager.reconnect();
        }

        swipeDrawable.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (socketForumManager != null) {
            // Pausing only pauses the session; the full disconnect waits for onStop.
            socketForumManager.pauseSession();
        }

        swipeDrawable.stop();
    }

    /**
     * The window's observer keeps the keyboard listener past this view, so it is removed here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (socketForumManager != null) {
            socketForumManager.disconnect();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // Hints can arrive before the view exists, so the presenter is told only while resumed,
        // after onCreateView has created it.
        if (isResumed()) {
            vipPresenter.onStateChanged(isResumed(), isVisibleToUser);
            vipPresenter.onVisibilityChanged(isVisibleToUser);
            if (!isVisibleToUser) {
                // A page leaving view drops the soft keyboard so it does not stay over the next
                // page.
                AppUtils.hideKeyboard(getActivity());
            }
        }

        if (socketForumManager != null) {
            // With the paygate shown the socket disconnects even for a visible page.
            if (isVisibleToUser && !FeatureFlags.shouldShowPaygate()) {
                socketForumManager.reconnect();
            } else {
                socketForumManager.disconnect();
            }
        }
    }

    @Override
    public void setErrorToastVisibility(final boolean visible) {
        // Returns early when the view already matches: visible=true with VISIBLE, or false with
        // GONE. An INVISIBLE view never matches, so it is always changed.
        if (errorView.getVisibility() == (visible ? View.VISIBLE : View.GONE)) {
            return;
        }
        // Visibility changes must happen on the main thread; from other threads the change is
        // posted to the activity, and it is dropped if no activity is attached.
        if (AppUtils.isMainThread()) {
            errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void closeVipScreen() {
        // Leaving the VIP screen goes through the host activity's back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void setCloseVipButton() {
        Menu menu = toolbar.getMenu();
        // Reveals the close item in the toolbar menu, then sets up the button that the layout
        // holds for that action.
        menu.findItem(R.id.item_close_vip_session).setVisible(true);

        Button closeButton = rootView.findViewById(R.id.action_close_vip_session);
        closeButton.setText(forumScreen.getEndVipButton().getTextTitle());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click goes through the socket presenter rather than straight to the dialog.
                socketForumManager.showCloseVipDialog();
            }
        });
    }

    @Override
    public void showCloseVipDialog() {
        EndVipButton endVipButton = forumScreen.getEndVipButton();
        // Title, body and confirm text all come from the EndVipButton config; ConfirmCloseListener
        // acts on the choice.
        DialogHelper.showConfirmDialog(getActivity(), endVipButton.getTextTitle(), endVipButton.getGetTextConfirmationBody(),
                endVipButton.getTextConfirmationTitle(), new ConfirmCloseListener(this));
    }

    @Override
    public void startAnimation(boolean show, Animation.AnimationListener listener) {
        // show=true plays the untint animation and show=false plays the tint; the caller's
        // listener gets the start and end callbacks.
        Animation animationVip = getTintingAnimation(show ? R.anim.vip_chat_untint : R.anim.vip_chat_tint);
        animationVip.setAnimationListener(listener);
        vipChatTint.startAnimation(animationVip);
    }

    @Override
    public void hideChat() {
        // The overlay is made clickable so it takes touches meant for the hidden chat below it.
        vipChatTint.setVisibility(View.VISIBLE);
        vipChatTint.setClickable(true);
    }

    @Override
    public void showChat() {
        vipChatTint.setVisibility(View.GONE);
        vipChatTint.setClickable(false);
    }

    private void initViews() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Child fragments are looked up by id in the layout just inflated, so they exist by the
        // time this runs.
        forumChatFragment = (ForumChatFragment) childFragmentManager.findFragmentById(R.id.livechat_fragment);
        composerFragment = (ComposerFragment) childFragmentManager.findFragmentById(R.id.composer_fragment);
        stageFragment = (StageFragment) childFragmentManager.findFragmentById(R.id.vip_stage);

        vipBackground = rootView.findViewById(R.id.vip_background);
        vipFeedLayout = rootView.findViewById(R.id.vip_content);
        toolbar = rootView.findViewById(R.id.toolbar);
        screenTitle = rootView.findViewById(R.id.screen_title);
        errorView = rootView.findViewById(R.id.connection_progress_view);

        vipChatTint = rootView.findViewById(R.id.vip_chat_tint);
        vipLiveIcon = rootView.findViewById(R.id.vip_live_icon);
        // The cast requires the swipe indicator's drawable to implement Animatable.
        swipeDrawable = (Animatable) ((ImageView) rootView.findViewById(R.id.swipe_indicator_top)).getDrawable();
        View chatAndComposerContainer = rootView.findViewById(R.id.chat_and_composer_container);
        // The stage fragment receives the chat-and-composer container as its touch delegator view.
        stageFragment.setTouchDelegatorView(chatAndComposerContainer);
    }

    private void stylizeErrorView() {
        // Error styling comes from the global init data, not from the VIP forum screen.
        ErrorToast errorToast = Model.getInstance().getInitData().getErrorToast();
        DialogHelper.stylizeText(errorView, errorToast.getFontTitle(), errorToast.getColorTitle());
        errorToast.getBackground().stylizeTextViewBackground(errorView);
    }

    private void stylizeScreenTitle() {
        DialogHelper.stylizeText(screenTitle, forumScreen.getFontTitleVip(), forumScreen.getColorTitleVip());
        screenTitle.setText(forumScreen.getVipTitle());
    }

    @Override
    public void setToolBar() {
        toolbar.inflateMenu(R.menu.menu_vip_screen);
        if (forumScreen.getCloseButton() != null) {
            // The close navigation icon appears only when the screen config defines a close
            // button.
            toolbar.setNavigationIcon(R.drawable.subscription_icon_close);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VipFragment.this.getActivity().onBackPressed();
                }
            });
        }
        // The toolbar background comes from the navigation bar appearance of a freshly fetched VIP
        // screen.
        ComponentFacade.getVipForumScreen().getNavigationBarAppearance().getBackground()
                .stylizeViewBackground(toolbar.findViewById(R.id.toolbar_background));

        // DialogHelper.pickImage chooses one image from the set, and ImageLoader shows it in the
        // live icon.
        ImageLoader.loadImage(DialogHelper.pickImage(forumScreen.getVipLiveIndicatorIcon().getImageSet()), vipLiveIcon);
    }

    private void onKeyboardOpened() {
        chatScrollCallback.onKeyboardOpened();
    }

    private void closeKeyboard() {
        AppUtils.hideKeyboard(getActivity());
    }

    private static class ConfirmCloseListener implements DialogInterface.OnClickListener {
        /**
         * A weak reference lets the dialog outlive the fragment without keeping it alive; a click
         * after collection does nothing.
         */
        private WeakReference<VipFragment> fragmentRef;

        private ConfirmCloseListener(VipFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            VipFragment vipFragment = fragmentRef.get();
            if (vipFragment == null) {
                return;
            }
            switch (which) {
                // Only the positive button ends the VIP event; every other button just dismisses
                // the dialog.
                case DialogInterface.BUTTON_POSITIVE:
                    vipFragment.socketForumManager.closeVipEvent();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                default:
                    dialogInterface.dismiss();
                    break;
            }
        }
    }

    private static class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private int heightDiff;
        private int viewHeight;
        /**
         * -1 means no baseline yet, so the first layout pass only records the gap and never
         * reports an open keyboard.
         */
        private int previousHeightDiff = -1;
        private WeakReference<VipFragment> fragmentRef;

        private KeyboardVisibilityListener(VipFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            VipFragment vipFragment = fragmentRef.get();
            if (vipFragment == null) {
                return;
            }
            View fragmentRoot = vipFragment.rootView;
            viewHeight = fragmentRoot.getHeight();
            // Gap between the window's root height and this view's height. Example: root 1920 and
            // view 1800 give 120; with the keyboard up the view shrinks to 1000, the gap grows to
            // 920 > 120, and onKeyboardOpened fires. Closing gives 120 < 920, which only resets
            // the baseline.
            heightDiff = fragmentRoot.getRootView().getHeight() - viewHeight;
            if (previousHeightDiff < 0) {
                previousHeightDiff = heightDiff;
            }
            // a growing gap between the root view and this view means the soft keyboard opened
            if (heightDiff > previousHeightDiff) {
                vipFragment.onKeyboardOpened();
                previousHeightDiff = heightDiff;
            } else if (heightDiff < previousHeightDiff) {
                previousHeightDiff = heightDiff;
            }

            // Every layout pass gives the composer the view height, toolbar height and collapsed
            // stage height so it can bound its scroll view.
            vipFragment.composerFragment.setMaxScrollViewHeight(viewHeight, vipFragment.toolbar.getLayoutParams().height,
                    vipFragment.stageFragment.getCollapsedStageHeight());
        }
    }

    public static class VipFeedLayout extends FrameLayout {
        /**
         * Set by setFragment from onCreateView.
         */
        private WeakReference<VipFragment> fragmentRef;

        public VipFeedLayout(Context context) {
            super(context);
        }

        public VipFeedLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setFragment(VipFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            VipFragment vipFragment = fragmentRef.get();
            if (vipFragment == null) {
                return super.dispatchTouchEvent(ev);
            }

            // Every touch first goes to the scroll handler that drives stage collapse, then to
            // normal dispatch.
            vipFragment.verticalTouchListenerHelper.onTouch(ev);
            ComposerFragment composerFragment = vipFragment.composerFragment;
            View view = composerFragment.getView();
            if (view != null) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                // Compares the screen Y of the touch with the top of the composer's visible rect.
                // Example: composer top 1500 and a touch at 800 close the keyboard and composer
                // plugins; a touch at 1600 leaves them open.
                if ((int) ev.getRawY() < outRect.top) {
                    vipFragment.closeKeyboard();
                    composerFragment.tryCloseComposerPlugins();
                }
            }
            // The event is always passed on, so child views still receive it.
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // On each intercept check this asks its ancestors not to intercept, so they cannot
            // steal the gesture from this layout.
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onInterceptTouchEvent(ev);
        }
    }

    private void setLiveChat(String roomId) {
        // Clears old messages before a new presenter starts filling the adapter.
        forumChatFragment.getMessagesAdapter().clear();
        // Only this network layer name creates a presenter; any other name leaves
        // socketForumManager null.
        if ("webSocket.networkLayer".equals(forumScreen.getNetworkLayerSource().getName())) {
            socketForumManager = ForumChatPresenter.create(forumChatFragment, composerFragment, stageFragment,
                    AppUtils.getNetworkClient(getContext().getApplicationContext()),
                    roomId, forumScreen.getNetworkResources(), model.getUserLogin(), this);
        }
        // The composer is configured whether or not a socket presenter was created.
        composerFragment.setComposerScreen(forumScreen.getComposer(), forumScreen.getNetworkResources(), true);
    }

    private Animation getTintingAnimation(int animationResource) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), animationResource);
        // fillAfter keeps the overlay in its final tinted or untinted state once the animation
        // ends.
        animation.setFillAfter(true);
        return animation;
    }

}
