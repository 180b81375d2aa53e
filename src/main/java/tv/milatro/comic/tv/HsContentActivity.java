/*
 * Hosts a single content screen for a recommendation card, an episode or a plain integer tag,
 * inside the hs_main_tv_content container. The static start methods pack their arguments into a
 * Bundle under "BUNDLE". onCreate unpacks it, works out a ContentType, decides whether VIP is
 * required, reports the action, and sets the background. It then adds a bind fragment, an H5 page
 * loaded asynchronously, or the fragment chosen by showFragment. Remote keys go to the media
 * controller when one is present; back first closes an open H5 cover, and other keys are throttled
 * to one per 500 ms through keyBusy.
 */
package tv.milatro.comic.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import java.io.Serializable;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.base.CrashHandler;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.basecore.uicore.videoview.HsMediaController;
import tv.milatro.comic.tv.app.BindingBaseActivity;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.fragment.ContentAgeFragment;
import tv.milatro.comic.tv.fragment.FavorHistoryFragment;
import tv.milatro.comic.tv.fragment.H5Fragment;
import tv.milatro.comic.tv.fragment.HsBabyBindFragment;
import tv.milatro.comic.tv.fragment.HsBabyCenterFragment;
import tv.milatro.comic.tv.fragment.HsTvBuilderFragment;
import tv.milatro.comic.tv.fragment.HsVideoDetailFragment;
import tv.milatro.comic.tv.fragment.PlayVideoFragment;
import tv.milatro.comic.tv.model.HomeModel;
import tv.milatro.comic.tv.util.CardUtils;
import tv.milatro.comic.tv.util.GsonHolder;

/**
 * 对应推荐卡片点击，打开H5页面或者视频播放或者栏目推荐界面
 */
public class HsContentActivity extends BindingBaseActivity {
    private static final String TAG = HsContentActivity.class.getSimpleName();

    /**
     * Set by onCreate or showFragment, and read again by onKeyDown to decide whether back should
     * first try to close an H5 cover.
     */
    private Fragment currentFragment = null;

    private HsCard card = null;
    private HsEpisode episode = null;

    /**
     * Computed once in onCreate from the card type, the episode flag or the tag type, and used
     * there only to pick between the bind fragment, the member H5 page and the normal fragment.
     */
    private boolean requiresVip = false;
    /**
     * True from a handled non-back key until the 500 ms runnable posted in onKeyDown clears it.
     */
    public boolean keyBusy = false;

    /**
     * onCreate turns PARAM_TAG back into a type with ContentType.fromOrdinal, so the value must be
     * a ContentType ordinal. With no HS_CARD in the bundle, the tag branch runs.
     */
    public static void startWithTag(Context context, int contentTag) {
        Intent intent = new Intent(context, HsContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_TAG", contentTag);
        intent.putExtra("BUNDLE", bundle);
        context.startActivity(intent);
    }

    /**
     * A null bundle starts nothing. Otherwise the same bundle later becomes the fragment's
     * arguments, unless the fragment already has some.
     */
    public static void startWithBundle(Context context, Bundle bundle) {
        if(bundle != null) {
            Intent intent = new Intent(context, HsContentActivity.class);
            intent.putExtra("BUNDLE", bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Only HsCard and HsEpisode values are recognised by onCreate. Any other object, or null,
     * falls through to the tag branch, which defaults to BABY.
     */
    public static void startWithCard(Context context, Serializable serializable){
        Intent intent = new Intent(context, HsContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("HS_CARD", serializable);
        intent.putExtra("BUNDLE", bundle);
        context.startActivity(intent);
    }

    /**
     * Same as startWithCard, plus the episodes as JSON under "HS_EPISODES" for the fragment that
     * receives the whole bundle.
     */
    public static void startWithCardEpisodes(Context context, Serializable serializable, String episodesJson){
        Intent intent = new Intent(context, HsContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("HS_CARD", serializable);
        bundle.putString("HS_EPISODES", episodesJson);
        intent.putExtra("BUNDLE", bundle);
        context.startActivity(intent);
    }

    /**
     * Only assigns currentFragment; onCreate attaches it. A null type, or a type with no case
     * here, leaves currentFragment as it was, which in onCreate is still null, so
     * HsTvBuilderFragment is used instead.
     */
    private void showFragment(final ContentType contentType) {
        if(null == contentType)
            return;
        switch (contentType) {
            case VIDEO:
                currentFragment = HsVideoDetailFragment.newInstance();
                break;
            case PLAY:
                currentFragment = PlayVideoFragment.newInstance();
                break;
            case HTML5:
                currentFragment = H5Fragment.newInstance();
                break;
            case AGE:
            case CONTENT:
                currentFragment = ContentAgeFragment.newInstance();
                break;
            // VIP, SPECIAL, ACTIVITY, EXPERT, MONOGRAPHIC, MALL, VIDEOAD and OTHER all reuse
            // H5Fragment, which reads what to show from the launching bundle it receives as
            // arguments.
            case VIP:
                currentFragment = H5Fragment.newInstance();
                break;
            case SPECIAL:
                currentFragment = H5Fragment.newInstance();
                break;
            case ACTIVITY:
                currentFragment = H5Fragment.newInstance();
                break;
            case EXPERT:
                currentFragment = H5Fragment.newInstance();
                break;
            case MONOGRAPHIC:
                currentFragment = H5Fragment.newInstance();
                break;
            case MALL:
                currentFragment = H5Fragment.newInstance();
                break;
            case FAVOR:
            case HISTORY:
                currentFragment = FavorHistoryFragment.newInstance();
                break;
            case BABY:
                currentFragment = HsBabyCenterFragment.newInstance();
                break;
            case VIDEOAD:
            case OTHER:
                currentFragment = H5Fragment.newInstance();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_hs_tv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Kept final so the loadTopCard callback can capture it; it is committed either at the end
        // of onCreate or inside that callback, never both.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        // Null when the activity was started with startWithTag or a bundle without HS_CARD;
        // neither instanceof test then matches.
        Serializable serializable = bundle.getSerializable("HS_CARD");

        ContentType type = null;
        StringBuilder actionUri = new StringBuilder();
        StringBuilder reportMessage = new StringBuilder();
        if (serializable instanceof HsCard)
            card = (HsCard) serializable;
        else if(serializable instanceof HsEpisode)
            episode = (HsEpisode) serializable;

        if (card != null) {
            AppLogger.debug(TAG, card.toString());
            actionUri.append(card.getLogServerUri());
            reportMessage.append(GsonHolder.getGson().toJson(card));
            // Falls back to the card's subtype when the card's main type does not map to a
            // ContentType.
            type = ContentType.fromCard(card);
            if(type == null)
                type = ContentType.fromCardSubType(card);
            // Taken before the link-URL override and the bind conversions below, so the VIP
            // decision follows the card's own type even when it is then shown as HTML5 or PLAY.
            requiresVip = CardUtils.isSpecialContentType(type);

            // A non-empty link URL overrides the card type, so the card opens as an H5 page.
            if(!CardUtils.isEmptyOrNull(card.getLinkUrl())) {
                type = ContentType.HTML5;
            }

            // 卡片语义化，有些类型分布在多个大类下面，进行转换，假如进入播放状态，走播放器
            if(type == ContentType.SWITCH_STREAM_TO_BIND)
                type = ContentType.PLAY;
            if(type == ContentType.PLAY_TO_BIND)
                type = ContentType.PLAY;
            if(type == ContentType.BUY_VIP)
                type = ContentType.PLAY;
        }else {
            if(episode == null){
                // Without PARAM_TAG, for example from startWithBundle, the type defaults to BABY.
                final int contentTag = bundle.getInt("PARAM_TAG", ContentType.BABY.ordinal());
                type = ContentType.fromOrdinal(contentTag);
                actionUri.append(type.toPath());
                reportMessage.append(type.toDescription());
            }else{
                actionUri.append(episode.getLogServerUri());
                reportMessage.append(GsonHolder.getGson().toJson(episode));
                type = ContentType.PLAY;
                // An episode always plays. If it is not marked VIP, the PLAY type is still checked
                // below with isSpecialContentType.
                requiresVip = episode.isVip();
            }

            if(!requiresVip) {
                requiresVip = CardUtils.isSpecialContentType(type);
            }
        }

        // Reports the log-server URI, or the type path, together with the JSON or description
        // built above; skipped when no CrashHandler instance exists.
        if(CrashHandler.getInstance() != null)
            CrashHandler.getInstance().reportNative(actionUri.toString(), reportMessage.toString());

        // Types not listed here keep the layout's own background.
        if(type == ContentType.VIDEO
                || type == ContentType.CONTENT
                || type == ContentType.AGE
                || type == ContentType.FAVOR
                || type == ContentType.HISTORY) {
            findViewById(R.id.fl_main_root).setBackgroundResource(R.mipmap.hs_tv_video_detail_bg);
        }
        else if(type == ContentType.PLAY) {
            findViewById(R.id.fl_main_root).setBackgroundResource(R.color.background_black);
        }
        else if(type == ContentType.BABY) {
            findViewById(R.id.fl_main_root).setBackgroundResource(R.mipmap.baby_center_bg);
        }

        // Routing order: a VIP item with no logged-in user goes to the bind fragment. Next, a VIP
        // PLAY item for a user who is not a member, or whose membership has expired, goes to the
        // top card's H5 page. Everything else goes to showFragment.
        HsTvUser user = UserManager.init(getApplication()).getUser();
        // 卡片要求VIP属性，且用户未登录
        if (requiresVip && UserManager.instance.isLoggedOut()) {
            currentFragment = HsBabyBindFragment.newInstance();
        }
        // 假如需要VIP，且用户不是会员或会员已经过期
        else if (type == ContentType.PLAY && requiresVip && !user.isMember() ||
                type == ContentType.PLAY && requiresVip && user.memberExpired()) {
            // Example: a VIP episode opened by a logged-in user whose membership has expired gives
            // type PLAY with requiresVip true, so the top card's H5 page is shown instead of the
            // player.
            currentFragment = H5Fragment.newInstance();
            HomeModel customModel = new HomeModel(getApplication());
            customModel.loadTopCard(new HomeModel.HomeCallback() {
                @Override
                public void onCardLoaded(HsCard card) {
                    // Without a usable link URL, the activity shows a data error and closes, and
                    // no fragment is ever added.
                    if (card == null || CardUtils.isEmptyOrNull(card.getLinkUrl())) {
                        showToast(getResources().getString(R.string.data_error));
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        // Marks the card as opened from playback before it is handed to H5Fragment
                        // as its only argument.
                        card.setFromPlay(true);
                        bundle.putSerializable("HS_CARD", card);
                        currentFragment.setArguments(bundle);
                        // The transaction from onCreate is committed here, once, when the card
                        // arrives. The return below skips the commit at the end, so it is never
                        // committed twice. The card may arrive after the screen was left and its
                        // state saved, so the commit allows state loss.
                        transaction.add(R.id.hs_main_tv_content, currentFragment).commitAllowingStateLoss();
                    }
                }
            });
            // Skips the shared arguments and commit below, because this path attaches its fragment
            // only when the card arrives.
            return;
        }else{
            showFragment(type);
        }

        // Fragments from showFragment and the bind fragment have no arguments yet, so each
        // receives the whole launching bundle (card, episodes JSON or tag).
        if(currentFragment != null) {
            if(currentFragment.getArguments() == null)
                currentFragment.setArguments(getIntent().getBundleExtra("BUNDLE"));
        }else
            currentFragment = HsTvBuilderFragment.newInstance();

        // A plain commit is enough here because it runs inside onCreate.
        transaction.add(R.id.hs_main_tv_content, currentFragment).commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On the play screen the player's controller takes the remote's keys; back only while it shows.
        HsMediaController controller = findViewById(R.id.niu_pl_media_controller);
        // Keys given to the controller return its result directly, skipping the activity's normal
        // dispatch, so onKeyDown's back handling and throttle never see them.
        if (controller != null && (event.getKeyCode() != KeyEvent.KEYCODE_BACK || controller.isShowing())) {
            return controller.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true when a key is dropped by the throttle, so the dropped key counts as consumed.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(currentFragment != null && (currentFragment instanceof H5Fragment)) {
                    H5Fragment h5Fragment = (H5Fragment) currentFragment;
                    // When a cover was open, closing it consumes back; only otherwise does the
                    // default back handling run.
                    boolean coverClosed = h5Fragment.closeCoverIfOpen();
                    if(!coverClosed)
                        ret = super.onKeyDown(keyCode, event);
                }else {
                    ret =  super.onKeyDown(keyCode, event);
                }
                break;

            default:
                // Example: a key at 0 ms is handled and sets keyBusy, a key at 300 ms is dropped,
                // and a key at 600 ms is handled again.
                if(this.keyBusy) return ret;

                this.keyBusy = true;

                View mainLayout = findViewById(R.id.hs_main_tv_content);
                // Posted on the content view's queue, so the reset runs on the UI thread that
                // reads keyBusy.
                mainLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HsContentActivity.this.keyBusy = false;
                    }
                }, 500);

                ret =  super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

}
