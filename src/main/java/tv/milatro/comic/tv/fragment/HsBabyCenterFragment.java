/*
 * Shows the logged-in baby's profile on a TV screen. onViewCreated gets the TvUserModelView, fills
 * the hint map and dialog placeholders, looks up the display views and subscribes to the model's
 * user data, so each non-null user pushed there is rendered by showUser. loadData asks the model
 * to refresh the user, and onDestroy tells it to clear its data. Focus handling records the most
 * recently focused field in lastFocusedView, which the dismiss listener passes back to
 * handleViewAction. The area row and three main tabs are hidden.
 */
package tv.milatro.comic.tv.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;
import butterknife.OnFocusChange;

import java.util.HashMap;
import java.util.Map;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.basecore.netcore.VoidCallback;
import tv.milatro.comic.tv.app.TvBaseFragment;
import tv.milatro.comic.tv.modelandview.TvUserModelView;
import tv.milatro.comic.tv.util.CardUtils;
import tv.milatro.comic.tv.widget.ViewMarker;

// 宝贝中心
public class HsBabyCenterFragment extends TvBaseFragment {

  private static final String TAG = HsBabyCenterFragment.class.getSimpleName();
  private TextView nicknameView;
  private ImageView headView;
  private TextView mobileView;
  private TextView genderView;
  private TextView receiverView;
  private TextView receiverMobileView;
  private TextView receiverAddressView;
  private TvUserModelView userModel;
  /**
   * The user last rendered by showUser; it stays null until the first non-null update arrives.
   */
  private HsTvUser user;
  private ViewMarker nicknameDialog;
  private ViewMarker genderDialog;
  private DialogInterface.OnDismissListener dismissListener;
  /**
   * Set only when a field gains focus, so it is null until some field has been focused.
   */
  private View lastFocusedView;
  /**
   * Maps view ids to input prompts; initHints fills it once, before the views are bound.
   */
  private Map<Integer, String> hints = new HashMap<>();

  //设置用户信息
  private void showUser(HsTvUser user) {
    this.user = user;
    String miniProgramHint = "小程序可编辑";
    // The head image changes only when gender is present: exactly "male" selects the boy head, and
    // any other non-empty value selects the girl head. With no gender, the layout's image stays.
    if (!CardUtils.isEmptyOrNull(user.getGender())) {
      int headId = "male".equals(user.getGender()) ? R.mipmap.head_boy : R.mipmap.head_girl;
      headView.setImageResource(headId);
    }
    // Each field falls back to the same mini-program-editable hint when its value is null or
    // empty. For example, a user with no mobile number shows that hint in mobileView.
    mobileView.setText(CardUtils.isEmptyOrNull(user.getMobile()) ? "小程序可编辑" : user.getMobile());
    nicknameView.setText(CardUtils.isEmptyOrNull(user.getNickName()) ? "小程序可编辑" : user.getNickName());
    // "male" in any letter case gives 男, any other non-empty value gives 女, and a null or empty
    // gender shows the hint.
    String genderText = !CardUtils.isEmptyOrNull(user.getGender()) ? (user.getGender().equalsIgnoreCase("male") ? "男" : "女") : "小程序可编辑";
    genderView.setText(genderText);
    receiverView.setText(CardUtils.isEmptyOrNull(user.getReceiver()) ? "小程序可编辑" : user.getReceiver());
    receiverMobileView.setText(CardUtils.isEmptyOrNull(user.getReceiverMobile()) ? "小程序可编辑" : user.getReceiverMobile());
    receiverAddressView.setText(!CardUtils.isEmptyOrNull(user.getReceiverAddress()) ? user.getReceiverAddress() : miniProgramHint);
  }

  //处理界面相关操作
  private void handleViewAction(View view) {
    if (view.getId() == R.id.et_user_info_value) {
    } else if (view.getId() == R.id.tv_baby_receiver_address) {
    }
  }

  public static HsBabyCenterFragment newInstance() {
    return new HsBabyCenterFragment();
  }

  //初始化hint
  private void initHints() {
    hints.put(R.id.tv_baby_nickname, "请输入宝贝昵称");
    hints.put(R.id.iv_baby_head, "请选择宝贝头像");
    hints.put(R.id.tv_baby_gender, "请选择宝贝性别");
    hints.put(R.id.tv_baby_nickname, "请输入宝贝昵称");
    hints.put(R.id.tv_baby_area, "请输入所在地区");
    hints.put(R.id.tv_baby_receiver, "请输入收件人姓名");
    hints.put(R.id.tv_baby_receiver_mobile, "请输入收件人电话");
    hints.put(R.id.tv_baby_receiver_address, "请输入收件人地址");
    nicknameDialog = new ViewMarker() {
    };
    genderDialog = new ViewMarker() {
    };
    // When a dialog is dismissed, handleViewAction runs for whichever field was focused last,
    // tying dismissal back to focus tracking.
    dismissListener = new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        handleViewAction(lastFocusedView);
      }
    };
  }

  private void bindViews() {
    // getView() returns the inflated layout here because bindViews runs from onViewCreated, after
    // super.onViewCreated.
    headView = getView().findViewById(R.id.iv_baby_head);
    nicknameView = getView().findViewById(R.id.tv_baby_nickname);
    mobileView = getView().findViewById(R.id.tv_baby_mobile);
    genderView = getView().findViewById(R.id.tv_baby_gender);
    receiverView = getView().findViewById(R.id.tv_baby_receiver);
    receiverMobileView = getView().findViewById(R.id.tv_baby_receiver_mobile);
    receiverAddressView = getView().findViewById(R.id.tv_baby_receiver_address);
    // observeForever is not tied to the fragment's lifecycle, so updates arrive even while the
    // fragment is stopped. Null values are skipped, which leaves the current display in place
    // rather than clearing it.
    userModel.getUser().observeForever(new Observer<HsTvUser>() {
      @Override
      public void onChanged(@Nullable HsTvUser user) {
        if (user != null) {
          showUser(user);
        }
      }
    });
    headView.post(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_baby_center_hs_tv;
  }

  @OnClick({
      R.id.iv_baby_head, R.id.tv_baby_nickname, R.id.tv_baby_gender,
      R.id.tv_baby_area, R.id.tv_baby_receiver, R.id.tv_baby_receiver_mobile, R.id.tv_baby_receiver_address
  })
  public void babyCenterOnClick(View view) {
  }

  @Override
  protected void loadData() {
    // The display is refreshed only by the observer registered in bindViews. This callback's
    // onComplete just shows the login-exception toast.
    userModel.refreshUser(new VoidCallback() {
      @Override
      public void onComplete() {
        showToast(getString(R.string.use_login_exception));
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    userModel.clearData();
  }

  @OnFocusChange({
      R.id.iv_baby_head, R.id.tv_baby_nickname, R.id.tv_baby_gender,
      R.id.tv_baby_receiver, R.id.tv_baby_receiver_mobile, R.id.tv_baby_receiver_address
  })
  public void onFocusChangeBabyCenter(View view, boolean hasFocus) {
    // Losing focus is ignored; only gaining focus runs handleViewAction and updates
    // lastFocusedView.
    if (view == null) return;
    if (hasFocus) {
      handleViewAction(view);
      lastFocusedView = view;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // 不显示地区区域
    view.findViewById(R.id.ll_baby_area).setVisibility(View.GONE);
    // 在Fragment中以如下形式获取ViewModel
    userModel = ViewModelProviders.of(this).get(TvUserModelView.class);
    // userModel must be assigned before bindViews, which subscribes to userModel.getUser().
    // Swapping these calls would dereference a null model.
    initHints();
    bindViews();
    markUserInfoChanged();
    // 隐藏三个tab
    view.findViewById(R.id.iv_main_baby).setVisibility(View.GONE);
    view.findViewById(R.id.iv_main_history).setVisibility(View.GONE);
    view.findViewById(R.id.iv_main_favor).setVisibility(View.GONE);
  }
}
