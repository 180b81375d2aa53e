/*
 * Connects the fragment's three navigation views to its handlers. The constructor finds each
 * required view and gives it a debounced click listener that forwards to navigationOnClick and a
 * focus listener that forwards to onNavigationFocusChange. unbind clears those listeners and
 * references. ButterKnife.bind in the fragment's initView creates this binding, and the fragment's
 * release calls unbind.
 */
package tv.milatro.comic.tv.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.milatro.comic.R;

public class TvBaseFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    private TvBaseFragment target;


    private View babyView;
    private View historyView;
    private View favorView;

    @UiThread
    public TvBaseFragment_ViewBinding(final TvBaseFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the id is missing, and the text here
        // names the methods that needed the view.
        view = Utils.findRequiredView(source,
                R.id.iv_main_baby, "method 'navigationOnClick' and method " +
                        "'onNavigationFocusChange'");
        babyView = view;
        // The debouncing listener ignores repeat clicks that arrive before the previous one has
        // been handled, so one press starts the content activity only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigationOnClick(v);
            }
        });
        // Focus changes are forwarded as they happen, without debouncing.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onNavigationFocusChange(v, hasFocus);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.iv_main_history, "method 'navigationOnClick' " +
                        "and method 'onNavigationFocusChange'");
        historyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigationOnClick(v);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onNavigationFocusChange(v, hasFocus);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.iv_main_favor, "method 'navigationOnClick' " +
                        "and method 'onNavigationFocusChange'");
        favorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigationOnClick(v);
            }
        });

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onNavigationFocusChange(v, hasFocus);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Clearing the listeners drops the anonymous classes that still hold the fragment, so the
        // views no longer keep it reachable.
        babyView.setOnClickListener(null);
        babyView.setOnFocusChangeListener(null);
        babyView = null;
        historyView.setOnClickListener(null);
        historyView.setOnFocusChangeListener(null);
        historyView = null;
        favorView.setOnClickListener(null);
        favorView.setOnFocusChangeListener(null);
        favorView = null;
    }
}
