/*
 * Binds HsVideoDetailFragment to its layout with Butter Knife. The constructor finds five required
 * views by id and routes each view's debounced clicks to playOnClick and its focus changes to
 * onFocusChangeVideo. The views are kept in fields so unbind can remove the listeners. All five
 * share the same handlers, which receive the view to tell them apart.
 */
package tv.milatro.comic.tv.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.milatro.comic.R;
import tv.milatro.comic.tv.app.TvBaseFragment_ViewBinding;

public class HsVideoDetailFragment_ViewBinding extends TvBaseFragment_ViewBinding {
  private HsVideoDetailFragment target;

  private View synopsisView;

  private View playView;

  private View episodeView;

  private View favorView;

  private View adView;

  @UiThread
  public HsVideoDetailFragment_ViewBinding(final HsVideoDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails if the id is not in the layout; the string names the bound methods
    // for that error message.
    view = Utils.findRequiredView(source, R.id.tv_video_detail_synopsis, "method 'playOnClick' and method 'onFocusChangeVideo'");
    synopsisView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one press starts playOnClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playOnClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChangeVideo(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_play, "method 'playOnClick' and method 'onFocusChangeVideo'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playOnClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChangeVideo(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_episode, "method 'playOnClick' and method 'onFocusChangeVideo'");
    episodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playOnClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChangeVideo(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_favor, "method 'playOnClick' and method 'onFocusChangeVideo'");
    favorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playOnClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChangeVideo(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.hsvv_video_ad, "method 'playOnClick' and method 'onFocusChangeVideo'");
    adView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playOnClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChangeVideo(v, hasFocus);
      }
    });
  }

  /**
   * Removes every listener and reference so the views no longer hold the fragment.
   */
  @Override
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    synopsisView.setOnClickListener(null);
    synopsisView.setOnFocusChangeListener(null);
    synopsisView = null;
    playView.setOnClickListener(null);
    playView.setOnFocusChangeListener(null);
    playView = null;
    episodeView.setOnClickListener(null);
    episodeView.setOnFocusChangeListener(null);
    episodeView = null;
    favorView.setOnClickListener(null);
    favorView.setOnFocusChangeListener(null);
    favorView = null;
    adView.setOnClickListener(null);
    adView.setOnFocusChangeListener(null);
    adView = null;

    // The base binding is cleared only after this class has released its own views.
    super.unbind();
  }
}
