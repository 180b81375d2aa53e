/*
 * One page of episode titles laid out in a ten-column grid, with D-pad handling that moves focus
 * inside the page and asks the owner to turn the page at its edges. setEpisodes stores the
 * episodes and click listener, then builds the adapter and layout manager. The adapter's selection
 * listener keeps selectedPosition in step with the focused item, and the key callback reads that
 * position. setPageCallback has to be called before key events arrive, because the edge cases call
 * pageCallback without a null check. Only the page whose index is 0 requests focus after loading.
 */
package tv.milatro.comic.tv.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.uicore.BiCallback;
import tv.milatro.comic.basecore.uicore.BouncingDotsDrawable;
import tv.milatro.comic.basecore.uicore.OnIndexChangedListener;
import tv.milatro.comic.basecore.uicore.tvWidget.views.TvVerticalGridView;
import tv.milatro.comic.tv.adapter.EpisodeAdapter;

/**
 * @desc: 集数列表
 */

public class EpisodeListView extends LinearLayout {
    private static final String TAG = EpisodeListView.class.getSimpleName();
    private TvVerticalGridView gridView;
    private ArrayList<HsEpisode> episodes;
    /**
     * Index within this page of the item the adapter last reported as selected; it starts at -1
     * before any selection.
     */
    private int selectedPosition = -1;
    /**
     * Position of this page in the dialog's pager; it decides whether this page takes focus after
     * setEpisodes.
     */
    private int pageIndex;
    private OnIndexChangedListener pageCallback;
    private EpisodeAdapter adapter;
    private EpisodeAdapter.OnEpisodeClickListener episodeClickListener;

    public EpisodeListView(Context context,int pageIndex) {
        super(context);
        this.pageIndex=pageIndex;
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_epiisodes, this);
        gridView =findViewById(R.id.tv_rv_video_episodes);
        float spacing = gridView.getContext().getResources().getDimension(R.dimen.spacing_px_25);
        BouncingDotsDrawable dotsDrawable=new BouncingDotsDrawable(getContext(),spacing);
        gridView.addItemDecoration(dotsDrawable);
        gridView.setConsumeLeftRightKeyDown(true);
        // The callback receives the key action and key code, and it acts only on key-down events.
        gridView.setKeyCallback(new BiCallback<Integer, Integer>() {
            @Override
            public void accept(Integer action, Integer keyCode) {
                switch (action){
                    case KeyEvent.ACTION_DOWN:
                            if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                                // Focus moves to the next item only if that item's view is
                                // currently laid out. Otherwise, for example on the last item of
                                // the page, the owner is asked to show the next page with
                                // direction 1.
                                if(gridView.getLayoutManager().findViewByPosition(selectedPosition+1)!=null){
                                    gridView.getLayoutManager().findViewByPosition(selectedPosition+1).requestFocus();
                                }else{
                                    // pageCallback must be set through setPageCallback before key
                                    // events arrive.
                                    pageCallback.onIndexChanged(1);
                                }
                            }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                                // This mirrors the right-key case: when there is no laid-out item
                                // before the current one, the owner is asked for the previous page
                                // with direction -1.
                                if(gridView.getLayoutManager().findViewByPosition(selectedPosition-1)!=null){
                                    gridView.getLayoutManager().findViewByPosition(selectedPosition-1).requestFocus();
                                }else{
                                    pageCallback.onIndexChanged(-1);
                                }
                            }else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
                                // Enter and D-pad center both report the currently selected
                                // episode of this page to the listener passed to setEpisodes.
                                if(episodeClickListener!=null){
                                    episodeClickListener.onEpisodeClick(episodes.get(selectedPosition));
                                }
                            }
                        break;
                }

            }
        });
    }

    private void focusView(View v){
        v.requestFocus();
    }

    public void setEpisodes(ArrayList<HsEpisode> episodes, EpisodeAdapter.OnEpisodeClickListener listener) {
        this.episodeClickListener =listener;
        this.episodes=episodes;
        adapter =new EpisodeAdapter(gridView.getContext(),episodes,null);
        // The adapter reports focus changes here, which keeps selectedPosition current for the key
        // callback.
        adapter.setSelectionListener(new OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int currentIndex) {
                selectedPosition =currentIndex;
            }
        });
        // Ten columns per row; with the 40 episodes per page used by EpisodesDialog, a full page
        // has four rows.
        gridView.setLayoutManager(new GridLayoutManager(gridView.getContext(),10));
        gridView.setAdapter(adapter);
        // Focus is requested after a 100 ms delay rather than at once. Only the page with index 0
        // asks for it, so pages built later by the pager don't take focus on load.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(pageIndex==0){
                    focusView(gridView);
                }
            }
        },100);
    }

    public void setPageCallback(OnIndexChangedListener pageCallback) {
        this.pageCallback=pageCallback;
    }
}
