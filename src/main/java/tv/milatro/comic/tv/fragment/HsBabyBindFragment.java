/*
 * Lets a TV user bind an account either by scanning a QR code or by entering a mobile number and
 * an SMS code, then reopens the content screen when needed and finishes the activity. All timed
 * work runs through one Handler built in onViewCreated: loadData fetches the QR login info,
 * showQrLogin draws the code and starts pollQrLogin, and the poll callbacks either schedule the
 * next check or reload the QR through delayed messages. The SMS path runs onSendCodeClick, which
 * starts a 60 second resend countdown on the same handler, then onConfirmClick and submitBind.
 * modelView, args, loadingDialog and handler are set in onViewCreated before bindViews runs, and
 * onDestroy drops pending messages and posts UpdateUserInfoEvent once a bind has succeeded.
 */
package tv.milatro.comic.tv.fragment;

import android.animation.Animator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;
import butterknife.OnFocusChange;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsQrLoginInfo;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.network.NetworkUtils;
import tv.milatro.comic.basecore.uicore.image.ImageLoader;
import tv.milatro.comic.tv.HsContentActivity;
import tv.milatro.comic.tv.app.TvBaseFragment;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.event.UpdateUserInfoEvent;
import tv.milatro.comic.tv.modelandview.TvUserBindModelView;
import tv.milatro.comic.tv.util.CardUtils;
import tv.milatro.comic.tv.util.QrCodeGenerator;
import tv.milatro.comic.tv.widget.LoadingDialog;

public class HsBabyBindFragment extends TvBaseFragment {

    private static final String TAG = HsBabyBindFragment.class.getSimpleName();

    /**
     * Message codes handled by the Handler built in onViewCreated; onDestroy removes each of them.
     */
    private static final int MESSAGE_UPDATE_QR_IMAGE = 10;
    private static final int MESSAGE_UPDATE_CODE_TIME = 11;
    private static final int MESSAGE_RETRY_LOAD_DATA = 12;
    private static final int MESSAGE_CHECK_LOGIN = 13;

    private RelativeLayout mobileLoginLayout;
    private TextView switchToQrView;
    private LinearLayout qrLoginLayout;
    private TextView switchToMobileView;
    private TextView qrNoteView;
    private ImageView qrRightsImage;
    private TextView qrStreamRightsNote;
    private TextView qrHistoryRightsNote;
    private TextView qrFavorRightsNote;
    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private ImageView qrImageView;

    private Handler handler;
    private TvUserBindModelView modelView;
    private Bundle args;
    private LoadingDialog loadingDialog;

    /**
     * Seconds left on the SMS resend countdown; the value 60 means no countdown is running, which
     * onSendCodeClick checks before sending.
     */
    private int countdownSeconds = 60;
    private long codeIntervalMillis = 1000;
    private long qrRetryDelayMillis = 2000;
    /**
     * Delay between QR login polls; pollQrLogin adds it in whole seconds (4) to qrElapsedSeconds.
     */
    private long qrPollIntervalMillis = 4000;
    private String qrToken;
    private boolean sendingCode = false;
    private int qrRetryCount = 0;
    private int qrErrorCount = 0;
    /**
     * Upper bound on the server's QR lifetime: showQrLogin keeps a qrExpire of 300 as is but
     * clamps 600 down to 500.
     */
    private final int qrMaxExpireSeconds = 500;
    private int qrExpireSeconds = 600;
    /**
     * Seconds of polling on the current QR code; once it reaches qrExpireSeconds,
     * schedulePollCheck reloads the code.
     */
    private int qrElapsedSeconds = 0;
    /**
     * Written on the image loader's thread and read by fadeInQrImage on the handler's thread.
     */
    private Bitmap qrBitmap;

    /**
     * Set by both bind paths; onDestroy posts UpdateUserInfoEvent only when it is true.
     */
    private boolean bindSucceeded = false;

    public HsBabyBindFragment() {
    }

    private void showQrLogin(HsQrLoginInfo loginInfo) {

        // Missing info, a QR url that is not http, or an empty token counts as a failed load and
        // goes through the same retry limit as a request error.
        if (loginInfo == null
                || !CardUtils.isHttpUrl(loginInfo.getQrUrl())
                || CardUtils.isEmptyOrNull(loginInfo.getToken())) {
            scheduleQrRetry();
            return;
        }

        this.qrToken = loginInfo.getToken();
        this.qrExpireSeconds = (loginInfo.getQrExpire() <= qrMaxExpireSeconds) ? loginInfo.getQrExpire() : qrMaxExpireSeconds;

        // The QR bitmap is rendered from the url at the width_px_500 dimension, truncated to whole
        // pixels.
        float qrImageSize = getResources().getDimension(R.dimen.width_px_500);
        qrImageView.setImageBitmap(QrCodeGenerator.createQrCode(loginInfo.getQrUrl(), (int) qrImageSize));
        qrImageView.setAlpha(1f);
        // Server texts replace the layout's default texts only when they are non-empty.
        if (!CardUtils.isEmptyOrNull(loginInfo.getQrPrompt())) qrNoteView.setText(loginInfo.getQrPrompt());
        if (!CardUtils.isEmptyOrNull(loginInfo.getQrStreamRight())) qrStreamRightsNote.setText(loginInfo.getQrStreamRight());
        if (!CardUtils.isEmptyOrNull(loginInfo.getQrHistoryRight())) qrHistoryRightsNote.setText(loginInfo.getQrHistoryRight());
        if (!CardUtils.isEmptyOrNull(loginInfo.getQrFavorRight())) qrFavorRightsNote.setText(loginInfo.getQrFavorRight());
        // The rights image loads in the background and fades in later through
        // MESSAGE_UPDATE_QR_IMAGE.
        if (CardUtils.isHttpUrl(loginInfo.getQrImgUrl())) loadQrImage(loginInfo.getQrImgUrl());

        // Polling starts at once; the retry counter is reset only after a usable QR is shown, so
        // each new run of failures gets a fresh limit of five loads.
        pollQrLogin();
        qrRetryCount = 0;

    }

    private void onUserBound(HsTvUser user) {

        // A success callback with no user id is treated as not yet scanned, so polling continues.
        if (user == null || CardUtils.isEmptyOrNull(user.getId())) {
            schedulePollCheck();
            return;
        }
        // The user is stored in UserManager and through modelView before the screen closes.
        bindSucceeded = true;
        UserManager.instance.setUser(user);
        modelView.saveUser(user, 1);
        showToast("绑定用户成功");
        // The card the caller put under HS_CARD decides where to go next; a missing card, or one
        // that is not an HsCard, leaves type null, so the content screen is reopened with the same
        // args.
        Serializable card = args.getSerializable("HS_CARD");
        ContentType type = null;
        if (card instanceof HsCard) type = ContentType.fromCardSubType((HsCard) card);
        if (type != ContentType.SWITCH_STREAM_TO_BIND && type != ContentType.PLAY_TO_BIND && type != ContentType.BUY_VIP) {
            HsContentActivity.startWithBundle(getContext(), args);
        }
        // The activity finishes on every success, which also destroys this fragment.
        getActivity().finish();

    }

    /**
     * SMS path. As on the QR path, the content screen is not reopened for the three redirects.
     */
    private void onBindResult(boolean success, String message) {

        if (success) {
            // Same flag as on the QR path, so onDestroy broadcasts the user change.
            bindSucceeded = true;
            showToast("绑定用户成功");
            Serializable card = args.getSerializable("HS_CARD");
            ContentType type = null;
            if (card instanceof HsCard) type = ContentType.fromCardSubType((HsCard) card);
            if (type != ContentType.SWITCH_STREAM_TO_BIND && type != ContentType.PLAY_TO_BIND && type != ContentType.BUY_VIP) {
                HsContentActivity.startWithBundle(getContext(), args);
            }
            getActivity().finish();
        } else showToast("绑定用户失败,稍后重试!");

    }

    /**
     * Cross-fades the two layouts over 300 ms and moves focus: true fades the mobile layout in,
     * makes the code field, send button and switch-to-QR link focusable and focuses mobileEdit,
     * while false shows the QR layout and leaves only switchToMobileView focusable among these
     * views.
     */
    private void switchLoginMode(boolean isQrMode) {
        mobileLoginLayout.animate().alpha(isQrMode ? 1 : 0).setDuration(300).start();
        qrLoginLayout.animate().alpha(!isQrMode ? 1 : 0).setDuration(300).start();
        codeEdit.setFocusable(isQrMode);
        codeEdit.setFocusableInTouchMode(isQrMode);
        sendCodeView.setFocusable(isQrMode);
        sendCodeView.setFocusableInTouchMode(isQrMode);
        switchToMobileView.setFocusable(!isQrMode);
        switchToMobileView.setFocusableInTouchMode(!isQrMode);
        switchToQrView.setFocusable(isQrMode);
        switchToQrView.setFocusableInTouchMode(isQrMode);
        requestNavigationFocus(isQrMode ? mobileEdit : switchToMobileView);
    }

    /**
     * Loading runs on a new thread and the bitmap is handed back through handler, so the ImageView
     * is only touched on the handler's thread; a null bitmap is dropped.
     */
    private void loadQrImage(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.loadBitmap(url, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            qrBitmap = bitmap;
                            handler.sendEmptyMessage(MESSAGE_UPDATE_QR_IMAGE);
                        }
                    }
                });
            }
        }).start();
    }

    public static HsBabyBindFragment newInstance() {
        return new HsBabyBindFragment();
    }

    /**
     * Fades the rights image to transparent, swaps in qrBitmap when that animation ends, then
     * fades it back in.
     */
    private void fadeInQrImage() {

        if (qrBitmap == null) return;
        // animate() returns the view's single animator, so the duration and interpolator set here
        // also apply to the fade-out below.
        qrRightsImage.animate()
                .setDuration(250)
                .setInterpolator(new AccelerateInterpolator());
        qrRightsImage.animate().alpha(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                qrRightsImage.setImageBitmap(qrBitmap);
                // The listener is cleared first so the end of the fade-in does not swap the bitmap
                // and start another fade.
                qrRightsImage.animate().setListener(null).alpha(1).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();

    }

    private void onSendCodeClick() {

        // Any value other than 60 means the countdown is running, and the toast repeats the
        // button's current "Ns后重试" text.
        if (countdownSeconds != 60) {
            showToast(sendCodeView.getText().toString());
            return;
        }
        // Blocks a second request while one is in flight; the callback clears the flag whatever
        // the result.
        if (sendingCode) {
            showToast("验证码已请求发送,请注意查看您的手机!");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getResources().getString(R.string.please_check_net));
            return;
        }
        String mobile = mobileEdit.getText().toString();
        if (CardUtils.isPhoneNumber(mobile)) {
            sendingCode = true;
            // Focus moves to the code field before the reply arrives and goes back to the send
            // button on failure.
            requestNavigationFocus(codeEdit);
            modelView.requestCheckCode(mobile, new TvUserBindModelView.BindResultListener() {
                @Override
                public void onBindResult(boolean result, String requestChecked) {
                    // Sending counts as successful only with a true result and a true-string
                    // reply; only then does MESSAGE_UPDATE_CODE_TIME start the countdown.
                    if (!result || !CardUtils.isTrueString(requestChecked)) {
                        showToast("验证码发送失败,请稍后重试!");
                        requestNavigationFocus(sendCodeView);
                    } else {
                        showToast("验证码发送成功");
                        handler.sendEmptyMessage(MESSAGE_UPDATE_CODE_TIME);
                    }
                    sendingCode = false;
                }
            });
        } else {
            showToast("请输入正确的手机号码");
            requestNavigationFocus(mobileEdit);
        }

    }

    private void onConfirmClick() {

        // Checks run in order (empty mobile, malformed mobile, empty code, code shorter than four
        // characters, so "123" fails and "1234" passes), each refocusing the field at fault.
        String mobile = mobileEdit.getText().toString();
        if (CardUtils.isEmptyOrNull(mobile)) {
            showToast("手机号码不能为空");
            requestNavigationFocus(mobileEdit);
        } else if (!CardUtils.isPhoneNumber(mobile)) {
            showToast("请输入正确的手机号码");
            requestNavigationFocus(mobileEdit);
        } else {
            String codeKey = codeEdit.getText().toString();
            if (CardUtils.isEmptyOrNull(codeKey)) {
                showToast("验证码不能为空");
                requestNavigationFocus(codeEdit);
            } else if (codeKey.length() < 4) {
                showToast("验证码错误");
                requestNavigationFocus(codeEdit);
            } else {
                submitBind();
            }
        }

    }

    private void submitBind() {

        // Offline returns before the dialog is touched; otherwise the callback dismisses it after
        // onBindResult has handled the result.
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getResources().getString(R.string.please_check_net));
            return;
        }
        loadingDialog.setMessage("请稍后...");
        modelView.bindAccount(mobileEdit.getText().toString(), codeEdit.getText()
                .toString(), new TvUserBindModelView.BindResultListener() {
            @Override
            public void onBindResult(boolean result, String requestChecked) {
                HsBabyBindFragment.this.onBindResult(result, requestChecked);
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * loadData increments qrRetryCount before each request, so loads 1 to 4 that fail are retried
     * 2 s later and a failure of the fifth finishes the activity.
     */
    private void scheduleQrRetry() {
        if (qrRetryCount < 5) handler.sendEmptyMessageDelayed(MESSAGE_RETRY_LOAD_DATA, qrRetryDelayMillis);
        else {
            showToast("请求二维码失败,请稍后重试!");
            getActivity().finish();
        }
    }

    /**
     * Each poll sends qrToken: code 405 or more than five expiries finishes, 201 shows the server
     * message and loads a new QR, 403 schedules the next poll, and success passes the user to
     * onUserBound.
     */
    private void pollQrLogin() {
        modelView.loginByTicket(qrToken, new ResultCallback<HsTvUser>() {
            @Override
            public void onError(int code, String message) {
                if (code == 405 || qrErrorCount > 5) {
                    showToast("扫码登录失败!");
                    getActivity().finish();
                } else if (code == 201) {
                    showToast(message);
                    cancelPollCheck();
                } else if (code == 403) {
                    schedulePollCheck();
                }

            }

            @Override
            public void onSuccess(int code, String message, HsTvUser user) {
                onUserBound(user);
            }
        });
        // Elapsed time is counted when the poll is sent, not when it answers; with a 500 s limit
        // the 125th poll brings it to 500 and the next schedulePollCheck reloads the QR.
        qrElapsedSeconds += qrPollIntervalMillis / 1000;
    }

    private void schedulePollCheck() {
        // The sixth expiry of a QR code ends the QR login.
        if (qrErrorCount > 5) {
            showToast("扫码登录失败!");
            getActivity().finish();
            return;
        }
        if (qrElapsedSeconds < qrExpireSeconds)
            handler.sendEmptyMessageDelayed(MESSAGE_CHECK_LOGIN, qrPollIntervalMillis);
        else {
            // On expiry a new QR is loaded after 2 s, one more expiry is counted, and elapsed time
            // restarts for the new code.
            handler.sendEmptyMessageDelayed(MESSAGE_RETRY_LOAD_DATA, qrRetryDelayMillis);
            qrErrorCount += 1;
            qrElapsedSeconds = 0;
        }
    }

    private void cancelPollCheck() {
        // The pending poll is removed so the old token is no longer checked while a new QR loads.
        handler.removeMessages(MESSAGE_CHECK_LOGIN);
        handler.sendEmptyMessageDelayed(MESSAGE_RETRY_LOAD_DATA, qrRetryDelayMillis);
        qrElapsedSeconds = 0;
    }

    private void bindViews() {

        // getView is only available after the view exists, so this runs from onViewCreated.
        mobileLoginLayout = getView().findViewById(R.id.rl_baby_center_mobile_login);
        switchToQrView = getView().findViewById(R.id.tv_switch_to_qr_bind);
        qrLoginLayout = getView().findViewById(R.id.ll_baby_center_qr_login);
        switchToMobileView = getView().findViewById(R.id.tv_switch_to_mobile_bind);
        qrNoteView = getView().findViewById(R.id.tv_baby_login_qr_note);
        qrRightsImage = getView().findViewById(R.id.iv_baby_login_qr_rights_interests);
        qrStreamRightsNote = getView().findViewById(R.id.tv_baby_login_qr_note_rights_interests_stream);
        qrHistoryRightsNote = getView().findViewById(R.id.tv_baby_login_qr_note_rights_interests_history);
        qrFavorRightsNote = getView().findViewById(R.id.tv_baby_login_qr_note_rights_interests_favor);
        mobileEdit = getView().findViewById(R.id.et_user_mobile);
        codeEdit = getView().findViewById(R.id.et_user_code);
        sendCodeView = getView().findViewById(R.id.tv_user_send_code);
        qrImageView = getView().findViewById(R.id.iv_baby_login_qr);

        mobileEdit.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        codeEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        // The screen opens on the QR layout with focus on switchToMobileView.
        switchLoginMode(false);
        // observeForever is not tied to the fragment's lifecycle; each user change copies the
        // mobile number into the field, and a null user is ignored.
        modelView.getUser().observeForever(new Observer<HsTvUser>() {
            @Override
            public void onChanged(@Nullable HsTvUser user) {
                fillMobileFromUser(user);
            }

            public void fillMobileFromUser(@Nullable HsTvUser user) {
                if (user != null) {
                    mobileEdit.setText(user.getMobile());
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_bind_hs_tv;
    }

    @OnFocusChange({R.id.et_user_mobile, R.id.et_user_code, R.id.iv_user_confirm_code, R.id.tv_user_send_code, R.id.tv_switch_to_qr_bind, R.id.tv_switch_to_mobile_bind})
    public void onFocusChangeBabyBind(View v, boolean hasFocus) {

        if (v != null) {
            // The mobile field and the confirm button grow by 2.5 percent and the other views by 1
            // percent; losing focus makes no call here.
            float focusScale = (v.getId() == R.id.et_user_mobile || v.getId() == R.id.iv_user_confirm_code) ? 1.025f : 1.01f;
            if (hasFocus) applyPrimaryFocus(v, focusScale, itemRadius);
        }

    }

    @OnClick({R.id.tv_switch_to_qr_bind, R.id.tv_switch_to_mobile_bind, R.id.tv_user_send_code, R.id.iv_user_confirm_code})
    public void babyBindOnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_user_send_code:
                onSendCodeClick();
                break;
            case R.id.iv_user_confirm_code:
                onConfirmClick();
                break;
            // switchLoginMode(false) shows the QR layout and true shows the mobile layout,
            // matching the two switch links.
            case R.id.tv_switch_to_qr_bind:
                switchLoginMode(false);
                break;
            case R.id.tv_switch_to_mobile_bind:
                switchLoginMode(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        showLoading();
        // Counting before the request lets scheduleQrRetry see the attempt just made.
        qrRetryCount += 1;
        modelView.loadQrLogin(new ResultCallback<HsQrLoginInfo>() {
            @Override
            public void onError(int code, String message) {
                dismissLoading();
                // Request errors and unusable payloads (through showQrLogin) share the same retry
                // limit.
                scheduleQrRetry();
            }

            @Override
            public void onSuccess(int code, String message, HsQrLoginInfo bean) {
                dismissLoading();
                showQrLogin(bean);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        modelView.clearData();
        // Removing every message type stops delayed loads, polls, countdown ticks and image
        // updates from reaching views after destruction.
        if (handler != null) {
            handler.removeMessages(MESSAGE_UPDATE_CODE_TIME);
            handler.removeMessages(MESSAGE_RETRY_LOAD_DATA);
            handler.removeMessages(MESSAGE_CHECK_LOGIN);
            handler.removeMessages(MESSAGE_UPDATE_QR_IMAGE);
        }
        if (bindSucceeded) EventBus.getDefault().post(new UpdateUserInfoEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // modelView must exist before bindViews, which observes its user.
        modelView = ViewModelProviders.of(this).get(TvUserBindModelView.class);
        args = getArguments();
        loadingDialog = new LoadingDialog(getContext());
        // A Handler built with no arguments uses the looper of the calling thread, here the main
        // thread, so all message work touches views on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_UPDATE_QR_IMAGE:
                        fadeInQrImage();
                        break;
                    case MESSAGE_CHECK_LOGIN:
                        pollQrLogin();
                        break;
                    case MESSAGE_RETRY_LOAD_DATA:
                        loadData();
                        break;
                    case MESSAGE_UPDATE_CODE_TIME:
                        // Each tick shows the current value and then decrements it, so 60 shows
                        // "60s后重试" and 1 shows "1s后重试"; at 0 the label and the 60 sentinel are
                        // restored, which takes 61 ticks one second apart.
                        if (countdownSeconds > 0) {
                            handler.sendEmptyMessageDelayed(MESSAGE_UPDATE_CODE_TIME, codeIntervalMillis);
                            sendCodeView.setText(countdownSeconds + "s后重试");
                            countdownSeconds -= 1;
                        } else {
                            sendCodeView.setText("发送验证码");
                            countdownSeconds = 60;
                        }
                        break;
                }
            }
        };

        bindViews();

    }

}
