/*
 * Connects the baby-center fragment's layout to its handlers. The constructor looks up seven views
 * in source, routes every click to babyCenterOnClick, and routes focus changes on six of them to
 * onFocusChangeBabyCenter. unbind detaches the listeners and releases each reference. The area
 * view receives clicks only, matching the fragment's focus annotation, which omits that id. A
 * missing id makes construction fail, and unbind may run only once.
 */
package tv.milatro.comic.tv.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.milatro.comic.R;
import tv.milatro.comic.tv.app.TvBaseFragment_ViewBinding;

public class HsBabyCenterFragment_ViewBinding extends TvBaseFragment_ViewBinding {
  /**
   * Fragment that receives the callbacks; unbind nulls it and checks it to detect a second call.
   */
  private HsBabyCenterFragment target;

  private View babyHeadView;

  private View babyNicknameView;

  private View babyGenderView;

  private View babyAreaView;

  private View babyReceiverView;

  private View babyReceiverMobileView;

  private View babyReceiverAddressView;

  @UiThread
  public HsBabyCenterFragment_ViewBinding(final HsBabyCenterFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description names both target methods, so a missing head view reports which bindings
    // could not be made.
    view = Utils.findRequiredView(source, R.id.iv_baby_head, "method 'babyCenterOnClick' and method 'onFocusChangeBabyCenter'");
    babyHeadView = view;
    // Debouncing suppresses rapid repeat clicks. All seven views share babyCenterOnClick, so any
    // per-field behaviour must branch on p0's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyCenterOnClick(p0);
      }
    });
    // Focus events go to onFocusChangeBabyCenter, which acts only when focus is gained and then
    // remembers the view as lastFocusedView.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeBabyCenter(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_nickname, "method 'babyCenterOnClick' and method 'onFocusChangeBabyCenter'");
    babyNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyCenterOnClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeBabyCenter(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_gender, "method 'babyCenterOnClick' and method 'onFocusChangeBabyCenter'");
    babyGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyCenterOnClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeBabyCenter(p0, p1);
      }
    });
    // The area view is still looked up and given a click listener although the fragment hides its
    // row, so the id must exist in the layout.
    view = Utils.findRequiredView(source, R.id.tv_baby_area, "method 'babyCenterOnClick'");
    babyAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyCenterOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_receiver, "method 'babyCenterOnClick' and method 'onFocusChangeBabyCenter'");
    babyReceiverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyCenterOnClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeBabyCenter(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_receiver_mobile, "method 'babyCenterOnClick' and method 'onFocusChangeBabyCenter'");
    babyReceiverMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyCenterOnClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeBabyCenter(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_receiver_address, "method 'babyCenterOnClick' and method 'onFocusChangeBabyCenter'");
    babyReceiverAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyCenterOnClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeBabyCenter(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag: nulling it first makes a second unbind throw here instead
    // of clearing listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each view loses its listeners before its field is nulled, so later input cannot reach the
    // fragment. The area view has only a click listener to clear.
    babyHeadView.setOnClickListener(null);
    babyHeadView.setOnFocusChangeListener(null);
    babyHeadView = null;
    babyNicknameView.setOnClickListener(null);
    babyNicknameView.setOnFocusChangeListener(null);
    babyNicknameView = null;
    babyGenderView.setOnClickListener(null);
    babyGenderView.setOnFocusChangeListener(null);
    babyGenderView = null;
    babyAreaView.setOnClickListener(null);
    babyAreaView = null;
    babyReceiverView.setOnClickListener(null);
    babyReceiverView.setOnFocusChangeListener(null);
    babyReceiverView = null;
    babyReceiverMobileView.setOnClickListener(null);
    babyReceiverMobileView.setOnFocusChangeListener(null);
    babyReceiverMobileView = null;
    babyReceiverAddressView.setOnClickListener(null);
    babyReceiverAddressView.setOnFocusChangeListener(null);
    babyReceiverAddressView = null;

    // Base-class bindings are released after this class's own views.
    super.unbind();
  }
}
