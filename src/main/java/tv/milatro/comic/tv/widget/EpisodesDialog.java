/*
 * Episode picker dialog that splits a list of episodes into pages of 40. Each page is shown by an
 * EpisodeListView inside a ViewPager, with a tab strip labelled by episode range. Each page sends
 * edge-of-page key presses back here to move the pager. It also sends a chosen episode to a
 * handler that starts playback, notifies the caller's listener and closes the dialog. The window
 * is built in the constructor, and setEpisodes fills it; setEpisodes does nothing for a null or
 * empty list.
 */
package tv.milatro.comic.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.uicore.OnIndexChangedListener;
import tv.milatro.comic.tv.HsContentActivity;
import tv.milatro.comic.tv.adapter.EpisodeAdapter;
import tv.milatro.comic.tv.adapter.ViewPagerAdapter;
import tv.milatro.comic.tv.util.GsonHolder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * @desc: 选集
 */
public class EpisodesDialog extends Dialog {

    private final static String logTag = SynopsisDialog.class.getSimpleName();
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;


    public EpisodesDialog(@NonNull Context context) {
        this(context, R.style.VideoEpisodesDialogTheme);
    }

    public EpisodesDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
        // The theme id is also used as the window animation style.
        getWindow().setWindowAnimations(themeId);
        init();
    }

    private void init() {

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // This must come before setContentView, because Android requires window features to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_episodes_hs_tv);
        viewPager=findViewById(R.id.viewPager);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window wraps its content, whereas the loading, splash and synopsis dialogs fill the
        // screen.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    public void setEpisodes(List<HsEpisode> episodes, EpisodesDialog.OnEpisodeSelectListener listener) {
        if(episodes==null|| episodes.isEmpty()){
            return;
        }
        ArrayList<View> pageViews =new ArrayList<View>();
        ArrayList<String> titles=new ArrayList<>();
        // The page count rounds up. For example, 85 episodes give ceil(2.125) = 3 pages holding
        // 40, 40 and 5.
        int pageCount= (int) Math.ceil(episodes.size()/40f);
        for (int i = 0; i <pageCount; i++) {
            EpisodeListView listView=new EpisodeListView(getContext(),i);
            // Page callback: -1 moves the pager back one page when one exists, and any other value
            // moves it forward one page.
            listView.setPageCallback(new OnIndexChangedListener() {
                @Override
                public void onIndexChanged(int direction) {
                    if(direction==-1){
                        if(viewPager.getCurrentItem()-1>=0){
                            viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
                        }
                    }else{
                        if(viewPager.getCurrentItem()+1<=viewPager.getAdapter().getCount()){
                            viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                        }
                    }
                }
            });
            listView.setClipChildren(false);
            listView.setClipToPadding(false);
            ArrayList<HsEpisode> pageEpisodes;
            // Every page but the last takes a full 40, and the last takes the rest. With 85
            // episodes, page 2 covers indices 80–84 and its tab reads "81-85". Each subList is
            // copied, so the page holds its own list rather than a view into episodes.
            if(i+1<pageCount){
                pageEpisodes =new ArrayList<>(episodes.subList(i*40,i*40+40));
                titles.add(i*40+1+"-"+(i*40+40));
            }else{
                pageEpisodes =new ArrayList<>(episodes.subList(i*40,episodes.size()));
                titles.add(i*40+1+"-"+episodes.size());
            }
            listView.setEpisodes(pageEpisodes, new EpisodeAdapter.OnEpisodeClickListener() {
                @Override
                public void onEpisodeClick(HsEpisode episode) {
                    // With more than one episode, the whole list (not just this page) is
                    // serialized to JSON and passed with the chosen episode. A single episode
                    // starts playback with only itself.
                    if(episodes.size()>1){
                        String listEpisodes= GsonHolder.getGson().toJson(episodes);
                        HsContentActivity.startWithCardEpisodes(getContext(),episode,listEpisodes);
                    }else{
                        HsContentActivity.startWithCard(getContext(),episode);
                    }
                    // The caller is notified after playback has been started, and then the dialog
                    // closes.
                    listener.onEpisodeSelected(episode);
                    dismiss();
                }
            });
            pageViews.add(listView);
        }
        // Pages and titles were added in the same order, so tab i labels page i.
        pagerAdapter=new ViewPagerAdapter(pageViews,titles);
        viewPager.setAdapter(pagerAdapter);
        SmartTabLayout tabLayout=findViewById(R.id.smartTagLayout);
        // The tab strip is bound only after the adapter is set, so the tabs are built from these
        // pages and titles.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Receives the episode the user picked, after playback has been started and before the dialog
     * is dismissed.
     */
    public interface OnEpisodeSelectListener {
        void onEpisodeSelected(HsEpisode episode);
    }
}
