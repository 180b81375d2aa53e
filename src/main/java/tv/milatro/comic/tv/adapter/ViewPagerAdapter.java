/*
 * Serves a fixed list of ready-made Views and titles to a ViewPager. instantiateItem adds the
 * page's view to the container and returns that view as the page key, isViewFromObject compares by
 * identity, and destroyItem removes it again. getCount uses views only, so titles needs an entry
 * for every view index.
 */
package tv.milatro.comic.tv.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;
    private ArrayList<String> titles;

    public ViewPagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page as changed on notifyDataSetChanged, so the pager removes
        // and re-creates all of them.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works because the key returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return addPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached from the container and stays in the list, so it can be added
        // again later.
        container.removeView((View) object);
    }

    public View addPage(ViewGroup container, int position) {
        View view = views.get(position);
        // addView throws IllegalStateException if the view still has a parent, so a page must be
        // destroyed before it is instantiated again.
        container.addView(view);
        return view;    //必须返回
    }
}
