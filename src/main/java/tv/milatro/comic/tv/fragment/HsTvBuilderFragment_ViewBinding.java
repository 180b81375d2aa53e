/*
 * Assigns the WebView with id wv_hs_builder to the fragment's mWebView and sets it back to null on
 * unbind, which the fragment's null checks rely on. A missing id or a view of the wrong type fails
 * at construction.
 */
package tv.milatro.comic.tv.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import tv.milatro.comic.R;
import tv.milatro.comic.tv.app.TvBaseFragment_ViewBinding;

public class HsTvBuilderFragment_ViewBinding extends TvBaseFragment_ViewBinding {
  private HsTvBuilderFragment target;

  @UiThread
  public HsTvBuilderFragment_ViewBinding(HsTvBuilderFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_hs_builder, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    // target is copied to a local so the field can be nulled before the view reference is cleared;
    // a second unbind throws.
    HsTvBuilderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;

    super.unbind();
  }
}
