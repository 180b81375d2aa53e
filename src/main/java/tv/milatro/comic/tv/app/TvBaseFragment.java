/*
 * Base for TV fragments that share a navigation row of three buttons. Data is loaded once through
 * the subclass's loadData. That is triggered either by onResume when the network is up or by a
 * connectivity receiver registered in onViewCreated. The fragment also builds two FocusBorder
 * helpers and a ViewStateListener that enlarges focused items, and it shows or dismisses a loading
 * dialog. It hides the navigation buttons when the user is logged out or user info has been marked
 * stale, checking on view creation and on each EventBus UpdateUserInfoEvent. After a navigation
 * click it remembers the button so it can redraw the focus border on return. ButterKnife binds in
 * initView and unbinds in release.
 */
package tv.milatro.comic.tv.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.basecore.netcore.network.NetworkUtils;
import tv.milatro.comic.basecore.netcore.network.NetworkReceiver;
import tv.milatro.comic.basecore.uicore.BaseFragment;
import tv.milatro.comic.basecore.uicore.ViewStateListener;
import tv.milatro.comic.basecore.uicore.focus.FocusBorder;
import tv.milatro.comic.tv.HsContentActivity;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.event.UpdateUserInfoEvent;
import tv.milatro.comic.tv.util.CardUtils;
import tv.milatro.comic.tv.widget.LoadingDialog;
import tv.milatro.comic.tv.widget.TitleImageButton;

public abstract class TvBaseFragment extends BaseFragment {
    private static final String TAG = TvBaseFragment.class.getSimpleName();
    private Unbinder unbinder;

    /**
     * Set after the first loadData call and never cleared in this class, so resuming or
     * reconnecting does not load again.
     */
    protected boolean dataLoaded = false;
    /**
     * Only ever set to true here, so once it is set every later UpdateUserInfoEvent hides the
     * navigation buttons.
     */
    private boolean userInfoStale = false;

    private LoadingDialog loadingDialog;
    private NetworkReceiver networkReceiver;
    /**
     * onNavigationFocusChange draws the border on navigation buttons only while this is true,
     * which is after focusView or setNavigationFocused(true).
     */
    private boolean navigationFocused;
    /**
     * Set by navigationOnClick together with lastNavigationView, and cleared by the runnable
     * posted in onResume.
     */
    private boolean pendingFocusRestore;
    private View lastNavigationView;
    /**
     * Created once in initFocusHelpers and used as the focus callback for card items.
     */
    protected ViewStateListener focusAnimator;
    protected FocusBorder primaryFocusHelper;
    protected FocusBorder secondaryFocusHelper;
    /**
     * Read from resources in onViewCreated; it is 0 until then.
     */
    protected float itemRadius;
    protected float itemShadowRadius;

    private void handleScrollState(int newState) {
    }

    private void logFirstVisible(RecyclerView rv) {
        int visibleItemCount = rv.getChildCount();
        // Reports 0 both for an empty list and when item 0 is first. getChildAdapterPosition can
        // also return NO_POSITION while the adapter is changing.
        int firstVisibleItemPosition = visibleItemCount != 0 ? rv.getChildAdapterPosition(rv.getChildAt(0)) : 0;
        AppLogger.debug(TAG, "First: " + firstVisibleItemPosition + "Count: " + visibleItemCount);
    }

    /**
     * Scroll-state changes go to handleScrollState, and each scroll step logs the first visible
     * position and the child count.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            handleScrollState(newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            logFirstVisible(recyclerView);
        }
    };

    /**
     * The flag is set only after loadData returns, so an exception leaves it false and the next
     * resume or reconnect tries again. Work that loadData starts asynchronously still counts as
     * loaded.
     */
    private void loadOnce() {
        if (!dataLoaded) {
            loadData();
            dataLoaded = true;
        }
    }


    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    /**
     * Does nothing until initFocusHelpers has run. The same scale is used for both axes, and
     * borderDimen is passed as the third option.
     */
    protected void applyPrimaryFocus(View view, float scale, float borderDimen) {
        if (primaryFocusHelper != null) {
            FocusBorder.Options config = FocusBorder.OptionsFactory.get(scale, scale, borderDimen);
            primaryFocusHelper.onFocus(view, config);
        }
    }
    /**
     * hasFocus only sets the border's visibility; the view is always made focusable and asked for
     * focus. primaryFocusHelper is used without a null check, which relies on onAttach having
     * built it.
     */
    protected void focusView(View view, boolean hasFocus) {
        if (view != null) {
            primaryFocusHelper.setVisible(hasFocus);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            navigationFocused = true;
        }
    }

    public void setNavigationFocused(boolean isFocused) {
        this.navigationFocused = isFocused;
    }

    @Override
    protected void release() {
        // Null when initView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 请求菜单即导航部分(选中)焦点
     */
    protected void requestNavigationFocus(View view) {
        focusView(view, true);
    }


    protected void applySecondaryFocus(View view, float scale, float borderDimen) {
        if (secondaryFocusHelper != null) {
            FocusBorder.Options config = FocusBorder.OptionsFactory.get(scale, scale, borderDimen);
            secondaryFocusHelper.onFocus(view, config);
        }
    }

    public void showLoadingMessage(String msg) {
        // The dialog is made in onViewCreated, so calls before that do nothing.
        if (loadingDialog != null) {

            // A null or empty message keeps the dialog's previous text.
            if (!CardUtils.isEmptyOrNull(msg)) {
                loadingDialog.setMessage(msg);
            }

            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

        }
    }

    protected void initFocusHelpers() {
        // The null checks let both onAttach and onViewCreated call this without rebuilding the
        // helpers; getActivity is non-null from onAttach onward.
        if (primaryFocusHelper == null) {
            primaryFocusHelper = new FocusBorder.Builder()
                    .asColor()
                    .borderColor(getResources().getColor(R.color.curr_border))
                    .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 3.2f)
                    .shadowColor(getResources().getColor(R.color.curr_shadow))
                    .shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 18.2f)
                    .build(getActivity());
        }

        if (secondaryFocusHelper == null) {
            // Differs from the primary helper in border color, a zero animation duration and no
            // shimmer.
            secondaryFocusHelper = new FocusBorder.Builder()
                    .asColor()
                    .borderColor(getResources().getColor(R.color.hstv_shadow_border))
                    .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 3.2f)
                    .shadowColor(getResources().getColor(R.color.curr_shadow))
                    .shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 18.2f)
                    .animDuration(0L)
                    .noShimmer()
                    .build(getActivity());
        }

        if (focusAnimator == null) {
            // onViewShown resets to scale 1.0 with 0, and onViewHidden enlarges to 1.14 with
            // itemRadius. itemRadius is read at call time, so the value from onViewCreated
            // applies.
            focusAnimator = new ViewStateListener() {
                @Override
                public void onViewShown(View v) {
                    applyPrimaryFocus(v, 1.0f, 0);
                }

                @Override
                public void onViewHidden(View v) {
                    applyPrimaryFocus(v, 1.14f, itemRadius);
                }
            };
        }

    }

    public FocusBorder getPrimaryFocusHelper() {
        return primaryFocusHelper;
    }

    public FocusBorder getSecondaryFocusHelper() {
        return secondaryFocusHelper;
    }

    public void showLoading() {
        showLoadingMessage(null);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected abstract void loadData();

    /**
     * One-way: the buttons are hidden at the next UpdateUserInfoEvent rather than now.
     */
    public void markUserInfoChanged() {

        userInfoStale = true;
    }

    @OnClick({R.id.iv_main_baby, R.id.iv_main_history, R.id.iv_main_favor})
    public void navigationOnClick(View v) {
        // While offline the click only shows a toast; nothing is started and the remembered button
        // stays as it was.
        if (!NetworkUtils.isNetworkAvailable()) {
            this.showToast(getResources().getString(R.string.please_check_net));
        } else {

            if (null == v) {
                return;
            }


            lastNavigationView = v;
            // Recorded before the activity starts, so onResume redraws the border on this button
            // after the user comes back.
            pendingFocusRestore = true;

            AppLogger.info(TAG, "onMessageEvent : hashCode = " + this.hashCode());
            switch (v.getId()) {
                case R.id.iv_main_baby:
                    // The tag is the ContentType ordinal, so it depends on the order of the enum
                    // constants.
                    HsContentActivity.startWithTag(getContext(), ContentType.BABY.ordinal());
                    break;
                case R.id.iv_main_favor:
                    HsContentActivity.startWithTag(getContext(), ContentType.FAVOR.ordinal());
                    break;
                case R.id.iv_main_history:
                    HsContentActivity.startWithTag(getContext(), ContentType.HISTORY.ordinal());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initFocusHelpers();
    }

    @Override
    public void onDestroy() {
        // onViewCreated registers on every view creation, after first unregistering, so a single
        // unregister here matches.
        EventBus.getDefault().unregister(this);
        if (getContext() != null) {
            getContext().unregisterReceiver(networkReceiver);
        }

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateUserInfoEvent event) {
        AppLogger.debug(TAG, "onMessageEvent aaaaa ");
        int visible = View.VISIBLE;
        // INVISIBLE keeps the buttons' layout space, unlike GONE.
        if (userInfoStale || UserManager.instance.isLoggedOut()) {
            visible = View.INVISIBLE;
        }
        // Without a view (kept while its view is gone) there is nothing to update; a new view
        // takes the login state in onViewCreated.
        if (getView() == null) {
            // onViewCreated sets visibility from the logged-out state only; it does not check
            // userInfoStale.
            return;
        }
        getView().findViewById(R.id.iv_main_baby).setVisibility(visible);
        getView().findViewById(R.id.iv_main_favor).setVisibility(visible);
        getView().findViewById(R.id.iv_main_history).setVisibility(visible);
        View userView = getView().findViewById(R.id.iv_main_baby);
        // The user center is refreshed only when the baby button is a TitleImageButton.
        if (userView != null && userView instanceof TitleImageButton) {
            TitleImageButton titleImageButton = (TitleImageButton) userView;
            titleImageButton.refreshUserCenter();
        }
    }

    @OnFocusChange({R.id.iv_main_history, R.id.iv_main_favor, R.id.iv_main_baby})
    public void onNavigationFocusChange(View view, boolean hasFocus) {
        if (view == null) {
            return;
        }
        // Losing focus does nothing here; the border is drawn only when focus is gained while
        // navigationFocused is true.
        if (hasFocus && this.navigationFocused) {
            applyPrimaryFocus(view, 1.14f, itemRadius);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While offline the fragment only shows a toast; the receiver from onViewCreated loads the
        // data once the network returns.
        if (NetworkUtils.isNetworkAvailable()) {
            loadOnce();
        } else {
            this.showToast(getResources().getString(R.string.please_check_net));
        }

        if (pendingFocusRestore && lastNavigationView != null) {
            // Posting runs the redraw on a later turn of the view's message loop, after resume
            // work that has already been queued. The flag is cleared inside the runnable, so a
            // second onResume before it runs posts it again.
            lastNavigationView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            applyPrimaryFocus(lastNavigationView, 1.14f, itemRadius);
                                            pendingFocusRestore = false;
                                        }
                                    }
            );
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reconnecting triggers loadOnce, so a fragment resumed while offline still loads its
        // data. A view made again for the same fragment drops the receiver of the earlier one.
        if (networkReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(networkReceiver);
        }
        // Each view creation builds a new receiver whose callbacks call into this fragment.
        networkReceiver = NetworkUtils.createReceiver(new NetworkUtils.NetworkListener() {
            @Override
            public void onNetworkAvailable() {
                loadOnce();
            }

            @Override
            public void onNetworkLost() {
                showToast(getResources().getString(R.string.please_check_net));
            }
        });

        if (getContext() != null) {
            getContext().registerReceiver(networkReceiver, NetworkUtils.getConnectivityIntentFilter());
        }

        initFocusHelpers();
        // Both radii come from dimension resources and are pixel values.
        itemRadius = getResources().getDimension(R.dimen.video_and_type_radius);
        itemShadowRadius = getResources().getDimension(R.dimen.video_and_type_shadow_radius);
        // A new dialog is made for each created view and replaces the earlier reference.
        loadingDialog = new LoadingDialog(getContext(), R.style.TvCommonLoadingDialogTheme);

        // EventBus throws if a subscriber registers twice, so any earlier registration from a
        // previous view is dropped first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);

        int visible = View.VISIBLE;
        // Only the logged-out state is checked here; a stale-user flag takes effect through
        // onMessageEvent.
        if (UserManager.instance.isLoggedOut()) {
            visible = View.INVISIBLE;
        }
        view.findViewById(R.id.iv_main_baby).setVisibility(visible);
        view.findViewById(R.id.iv_main_favor).setVisibility(visible);
        view.findViewById(R.id.iv_main_history).setVisibility(visible);
    }


}
