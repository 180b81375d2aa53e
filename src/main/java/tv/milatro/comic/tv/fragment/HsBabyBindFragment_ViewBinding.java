/*
 * Connects the baby-bind fragment's layout to its handlers. The constructor looks up six views in
 * source and forwards their clicks to babyBindOnClick and their focus changes to
 * onFocusChangeBabyBind. unbind detaches those listeners and drops every view reference. Four
 * views get both listeners: send code, confirm code, and the two switches between mobile and QR
 * binding. The mobile and code entry fields get a focus listener only. The binding needs the
 * inflated layout, and it may be unbound only once, because a second unbind throws.
 */
package tv.milatro.comic.tv.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.milatro.comic.R;
import tv.milatro.comic.tv.app.TvBaseFragment_ViewBinding;

// 宝贝绑定
public class HsBabyBindFragment_ViewBinding extends TvBaseFragment_ViewBinding {
  /**
   * Fragment that receives the callbacks. unbind sets it to null, and that null value is also how
   * unbind detects it has already run.
   */
  private HsBabyBindFragment target;

  private View sendCodeView;

  private View switchToQrBindView;

  private View confirmCodeView;

  private View switchToMobileBindView;

  private View userMobileView;

  private View userCodeView;

  @UiThread
  public HsBabyBindFragment_ViewBinding(final HsBabyBindFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with an error quoting this description string when the id is absent
    // from source, so a layout missing any of these six ids cannot be bound.
    view = Utils.findRequiredView(source, R.id.tv_user_send_code, "method 'babyBindOnClick' and method 'onFocusChangeBabyBind'");
    sendCodeView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double
    // press sends one babyBindOnClick. All four buttons share this handler, which must tell them
    // apart by p0's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyBindOnClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeBabyBind(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_confirm_code, "method 'babyBindOnClick' and method 'onFocusChangeBabyBind'");
    confirmCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyBindOnClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeBabyBind(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_switch_to_qr_bind, "method 'babyBindOnClick' and method 'onFocusChangeBabyBind'");
    switchToQrBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyBindOnClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeBabyBind(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_switch_to_mobile_bind, "method 'babyBindOnClick' and method 'onFocusChangeBabyBind'");
    switchToMobileBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyBindOnClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeBabyBind(p0, p1);
      }
    });
    // The entry fields report focus changes only; clicks on them keep the view's own behaviour.
    view = Utils.findRequiredView(source, R.id.et_user_mobile, "method 'onFocusChangeBabyBind'");
    userMobileView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeBabyBind(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_user_code, "method 'onFocusChangeBabyBind'");
    userCodeView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeBabyBind(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    // Because target is nulled right after this check, a second call to unbind reaches the check
    // and throws instead of clearing listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each view's listeners are cleared before its field is nulled, so views that outlive this
    // binding stop calling into the fragment.
    sendCodeView.setOnClickListener(null);
    sendCodeView.setOnFocusChangeListener(null);
    sendCodeView = null;
    confirmCodeView.setOnClickListener(null);
    confirmCodeView.setOnFocusChangeListener(null);
    confirmCodeView = null;
    switchToQrBindView.setOnClickListener(null);
    switchToQrBindView.setOnFocusChangeListener(null);
    switchToQrBindView = null;
    switchToMobileBindView.setOnClickListener(null);
    switchToMobileBindView.setOnFocusChangeListener(null);
    switchToMobileBindView = null;
    userMobileView.setOnFocusChangeListener(null);
    userMobileView = null;
    userCodeView.setOnFocusChangeListener(null);
    userCodeView = null;

    // The base binding is released last, after this class's own views.
    super.unbind();
  }
}
