/*
 * Card tile for a video: a rounded cover image whose height follows its width by aspectRatio, plus
 * optional type, member, price, title and watch-progress overlays, all filled in by setHsCard. A
 * click opens the content. For a card that shows progress, it first fetches play info for the
 * current episode through EpisodeModel and opens that episode at the card's progress; otherwise it
 * opens the card directly. Clicks do nothing until setHsCard has stored a card with an id. The
 * title that setHsCard stores is the text setTitleMarquee later scrolls.
 */
package tv.milatro.comic.tv.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.network.NetworkUtils;
import tv.milatro.comic.basecore.uicore.FloatableTextView;
import tv.milatro.comic.basecore.uicore.NetImageView;
import tv.milatro.comic.tv.HsContentActivity;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.content.TagType;
import tv.milatro.comic.tv.model.EpisodeModel;

public class HsSimpleVideoView extends FrameLayout implements View.OnClickListener{
    private static final String logTag = HsSimpleVideoView.class.getSimpleName();

    private NetImageView coverImage;
    private ImageView typeIcon;
    private ImageView memberIcon;
    private TextView priceText;
    private RelativeLayout titleContainer;
    private FloatableTextView titleText;
    private TextView percentText;

    /**
     * Height-to-width ratio applied in onMeasure; 0.56 gives roughly a 16:9 tile.
     */
    private float aspectRatio = 0.56F;
    private HsCard card;
    private String cardId;
    private String title;
    private ContentType contentType;
    private ContentType coverPlaceholder;
    private String linkUrl;

    public HsSimpleVideoView(@NonNull Context context) {
        this(context, null);
    }

    public HsSimpleVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HsSimpleVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HsSimpleVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflates the child layout into this view; every findViewById below depends on it.
        inflate(getContext(), R.layout.hs_simple_video_view, this);
        coverImage = findViewById(R.id.niv_hs_simple_video_view);
        coverImage.setCornerRadius(context.getResources().getDimension(R.dimen.video_and_type_radius));
        typeIcon = findViewById(R.id.iv_hs_simple_video_view_type);
        memberIcon = findViewById(R.id.iv_hs_simple_video_view_member);
        priceText = findViewById(R.id.tv_hs_simple_video_view_price);
        titleContainer = findViewById(R.id.rl_hs_simple_video_view_title);
        titleText = findViewById(R.id.tv_hs_simple_video_view_title);
        percentText = findViewById(R.id.tv_video_percent);
        // The whole tile is the click target, handled by onClick below.
        setOnClickListener(this);
    }

    private void setTypeResource(int typeResId) {
        // A resource id of 0 or less hides the icon. setHsCard passes 0 when the card's type maps
        // to no TagType.
        if (typeResId > 0) {
            typeIcon.setImageResource(typeResId);
            typeIcon.setVisibility(View.VISIBLE);
        } else {
            typeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until setHsCard has stored a usable title. Both branches reset the text at the
     * view's current width. The marquee branch then starts scrolling, while the other branch stops
     * scrolling first.
     */
    public void setTitleMarquee(boolean isMarquee) {
        if (title != null) {
            if (isMarquee) {
                titleText.setScrollText(title, 0.9F, titleText.getWidth());
                titleText.updateScrolling();
            } else {
                titleText.stopScrolling();
                titleText.setScrollText(title, 0.9F, titleText.getWidth());
            }
        }
    }

    public HsCard getHsCard() {
        return card;
    }

    @Override
    public void onClick(View v) {
        // Without a network connection, the click only shows a toast.
        if(!NetworkUtils.isNetworkAvailable()){
            Toast.makeText(getContext(), R.string.please_check_net, Toast.LENGTH_LONG).show();
            return;
        }
        if (card != null && card.getId() != null) {
            // Progress cards resume a specific episode. Play info for the card's current episode
            // is fetched asynchronously, and a failure shows a toast and logs the message.
            if(card.isShowPercent()){
                EpisodeModel episodeModel = new EpisodeModel(UserManager.instance.getApplication());
                episodeModel.fetchPlayInfo(card.getId(), card.getCurrEpisode(), new ResultCallback<HsEpisode>() {
                    @Override
                    public void onError(int code, String msg) {
                        String result = getContext().getResources().getString(R.string.request_play_failure);
                        Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
                        AppLogger.logInfo(logTag, "requestEpisode failure " + msg);
                    }
                    @Override
                    public void onSuccess(int code, String msg, HsEpisode episode) {
                        // A successful response with no episode opens nothing. Otherwise the
                        // card's id and progress are copied onto the episode before it is opened.
                        if(episode != null){
                            episode.setId(HsSimpleVideoView.this.card.getId());
                            episode.setProgress(HsSimpleVideoView.this.card.getProgress());
                            HsContentActivity.startWithCard(getContext(),episode);
                        }
                    }
                });
            }else{
                HsContentActivity.startWithCard(getContext(),card);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken as given and the height is forced to width × aspectRatio. For
        // example, a 400 px wide tile with 0.56 becomes 224 px tall.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * aspectRatio);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float aspectRatio) {
        // An unchanged ratio skips the relayout.
        if (aspectRatio == this.aspectRatio) {
            return;
        }

        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setHsCard(HsCard card) {
        // A null card leaves the previous content and card in place.
        if (card == null) {
            return;
        }
        this.card = card;
        this.cardId = card.getId();
        TagType tag = TagType.fromKey(this.card.getType());
        setTypeResource(tag != null ? tag.getIconRes() : 0);

        contentType = ContentType.fromCard(this.card);
        coverPlaceholder = ContentType.fromCardSubType(this.card);

        // Without a cover URL, the placeholder for the card's subtype is shown only while the
        // image has no tag. Once a URL or placeholder has set the tag, the image already there is
        // kept.
        if (TextUtils.isEmpty(this.card.getCoverUrl())) {
            if (coverImage.getTag() == null && coverPlaceholder != null) {
                coverImage.setImageResource(coverPlaceholder.getIconRes());
                coverImage.setTag(coverPlaceholder.getIconRes());
            }
        } else {
            coverImage.setImageURI(Uri.parse(this.card.getCoverUrl()));
            // The tag records what was loaded, and the placeholder branch above checks it.
            coverImage.setTag(Uri.parse(this.card.getCoverUrl()));
        }

        // When isShowTitle is false, the title field and its container are left as they were.
        if(card.isShowTitle()){
            title = card.getTitle();
            // Blank titles and the literal text "null" hide the title container and clear title,
            // which turns setTitleMarquee into a no-op.
            if (!TextUtils.isEmpty(title) && !"null".equalsIgnoreCase(title)) {
                titleText.setScrollText(title,0.9F, 140);
                titleContainer.setVisibility(VISIBLE);
            } else {
                title = null;
                titleContainer.setVisibility(GONE);
            }
        }

        memberIcon.setVisibility(card.isMember() ? VISIBLE : GONE);
        // An empty price clears and hides the price text, so a recycled view shows no stale price.
        if (TextUtils.isEmpty(card.getPrice())) {
            priceText.setText("");
            priceText.setVisibility(GONE);
        } else {
            priceText.setText(card.getPrice());
            priceText.setVisibility(VISIBLE);
        }

        linkUrl = card.getLinkUrl();

        if(card.isShowPercent()){
            percentText.setVisibility(View.VISIBLE);
            // Episode numbers below 10 get a leading zero. For example, episode 3 at 45% reads
            // "第03集  观看至45%", and 100% shows "已看完" in place of a percentage.
            String episodeText = "第"+(card.getCurrEpisode()<10?"0":"")+card.getCurrEpisode()+"集  ";
            String progress = card.getPercentage()==100?"已看完":"观看至"+card.getPercentage()+"%";
            percentText.setText(episodeText+progress);
        } else {
            percentText.setVisibility(View.GONE);
        }
    }
}
