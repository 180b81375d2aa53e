/*
 * Binds the views of the main TV fragment's layout to fields of an HsTvMainFragment, forwards
 * focus changes on its video tiles back to that fragment, and later undoes all of it. The
 * constructor finds each view by id in the source view, casts it and stores it on the target. For
 * the eight HsSimpleVideoView tiles it also keeps its own reference and installs a focus listener
 * that calls target.onFocusChange. unbind may only run once, after the constructor: it clears the
 * target's fields, detaches the listeners through the kept references, and then lets the base
 * class release its own bindings.
 */
package tv.milatro.comic.tv.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import tv.milatro.comic.R;
import tv.milatro.comic.tv.app.TvBaseFragment_ViewBinding;
import tv.milatro.comic.tv.widget.HsSimpleVideoView;

public class HsTvMainFragment_ViewBinding extends TvBaseFragment_ViewBinding {
  /**
   * The fragment being bound; it stays set until unbind, and null afterwards marks the bindings as
   * cleared.
   */
  private HsTvMainFragment target;

  /**
   * These eight references are the same objects as the tiles stored on the target; they are kept
   * here only so unbind can still reach them after the target's fields are nulled.
   */
  private View vipView;
  private View mallView;
  private View promotionView;
  private View expertView;
  private View select11View;
  private View select12View;
  private View new11View;
  private View new12View;

  @UiThread
  public HsTvMainFragment_ViewBinding(final HsTvMainFragment target, View source) {
    // The base class binds its own views first, so the superclass part of the fragment is ready
    // before this class fills in the main-screen fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with an exception that includes this description if the layout has no
    // view with this id, so a missing tile is reported at bind time.
    view = Utils.findRequiredView(source, R.id.iv_main_vip, "field 'mHSVVVip' and method 'onFocusChange'");
    // castView checks that the found view is an HsSimpleVideoView and names the field in its error
    // if the type does not match.
    target.mHSVVVip = Utils.castView(view, R.id.iv_main_vip, "field 'mHSVVVip'", HsSimpleVideoView.class);
    vipView = view;
    // Every tile forwards both arguments unchanged to the same target method, so onFocusChange
    // must tell the tiles apart by the view it receives.
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_mall, "field 'mHSVVMall' and method 'onFocusChange'");
    target.mHSVVMall = Utils.castView(view, R.id.iv_main_mall, "field 'mHSVVMall'", HsSimpleVideoView.class);
    mallView = view;
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_promotion, "field 'mHSVVMainAct' and method 'onFocusChange'");
    target.mHSVVMainAct = Utils.castView(view, R.id.iv_main_promotion, "field 'mHSVVMainAct'", HsSimpleVideoView.class);
    promotionView = view;
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_expert, "field 'mHSVVExpert' and method 'onFocusChange'");
    target.mHSVVExpert = Utils.castView(view, R.id.iv_main_expert, "field 'mHSVVExpert'", HsSimpleVideoView.class);
    expertView = view;
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // The RecyclerViews get no listener, so only the target field is set and no extra reference is
    // kept for unbind.
    target.mRVFeatured = Utils.findRequiredViewAsType(source, R.id.rv_main_featured, "field 'mRVFeatured'", RecyclerView.class);
    target.mRVContents = Utils.findRequiredViewAsType(source, R.id.rv_main_contents, "field 'mRVContents'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_main_selected_1_1, "field 'mHSVVSelect11' and method 'onFocusChange'");
    target.mHSVVSelect11 = Utils.castView(view, R.id.iv_main_selected_1_1, "field 'mHSVVSelect11'", HsSimpleVideoView.class);
    select11View = view;
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_selected_1_2, "field 'mHSVVSelect12' and method 'onFocusChange'");
    target.mHSVVSelect12 = Utils.castView(view, R.id.iv_main_selected_1_2, "field 'mHSVVSelect12'", HsSimpleVideoView.class);
    select12View = view;
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    target.mRVSelected = Utils.findRequiredViewAsType(source, R.id.rv_main_selected, "field 'mRVSelected'", RecyclerView.class);
    target.mRVAges = Utils.findRequiredViewAsType(source, R.id.rv_main_ages, "field 'mRVAges'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_main_new_1_1, "field 'mHSVVNew11' and method 'onFocusChange'");
    target.mHSVVNew11 = Utils.castView(view, R.id.iv_main_new_1_1, "field 'mHSVVNew11'", HsSimpleVideoView.class);
    new11View = view;
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_new_1_2, "field 'mHSVVNew12' and method 'onFocusChange'");
    target.mHSVVNew12 = Utils.castView(view, R.id.iv_main_new_1_2, "field 'mHSVVNew12'", HsSimpleVideoView.class);
    new12View = view;
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    target.mRVNew = Utils.findRequiredViewAsType(source, R.id.rv_main_new, "field 'mRVNew'", RecyclerView.class);
    target.mRVHot1 = Utils.findRequiredViewAsType(source, R.id.rv_main_hot_1, "field 'mRVHot1'", RecyclerView.class);
    target.mRVHot2 = Utils.findRequiredViewAsType(source, R.id.rv_main_hot_2, "field 'mRVHot2'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HsTvMainFragment target = this.target;
    // A second call to unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the other steps means any later unbind call hits the check above.
    this.target = null;

    target.mHSVVVip = null;
    target.mHSVVMall = null;
    target.mHSVVMainAct = null;
    target.mHSVVExpert = null;
    target.mRVFeatured = null;
    target.mRVContents = null;
    target.mHSVVSelect11 = null;
    target.mHSVVSelect12 = null;
    target.mRVSelected = null;
    target.mRVAges = null;
    target.mHSVVNew11 = null;
    target.mHSVVNew12 = null;
    target.mRVNew = null;
    target.mRVHot1 = null;
    target.mRVHot2 = null;

    // Listeners are removed through this class's own references, since the target's fields were
    // already nulled above.
    vipView.setOnFocusChangeListener(null);
    vipView = null;
    mallView.setOnFocusChangeListener(null);
    mallView = null;
    promotionView.setOnFocusChangeListener(null);
    promotionView = null;
    expertView.setOnFocusChangeListener(null);
    expertView = null;
    select11View.setOnFocusChangeListener(null);
    select11View = null;
    select12View.setOnFocusChangeListener(null);
    select12View = null;
    new11View.setOnFocusChangeListener(null);
    new11View = null;
    new12View.setOnFocusChangeListener(null);
    new12View = null;

    // The superclass is released last, after this class has dropped everything it added.
    super.unbind();
  }
}
