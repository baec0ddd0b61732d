/*
 * Pager adapter over the tutorial fragment's prebuilt page views. Each page is added to the pager
 * when instantiated and removed when destroyed, and the page view itself serves as the page key.
 */
package com.zendato.email.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class TutorialPagerAdapter extends PagerAdapter
{
    final MailTutorialFragment tutorialFragment;

    private TutorialPagerAdapter(MailTutorialFragment fragment)
    {
        tutorialFragment = fragment;
    }

    TutorialPagerAdapter(MailTutorialFragment fragment, byte byte0)
    {
        this(fragment);
    }

    public final int getCount()
    {
        return tutorialFragment.pages.size();
    }

    public final boolean isViewFromObject(View view, Object obj)
    {
        return view == (View)obj;
    }

    public final Object instantiateItem(View view, int i)
    {
        // Pages are built in advance, so destroyItem must remove a page before it is instantiated
        // again; adding a view that still has a parent throws.
        View view1 = (View)tutorialFragment.pages.get(i);
        ((ViewPager)view).addView(view1);
        return view1;
    }

    public final void destroyItem(View view, int i, Object obj)
    {
        ((ViewPager)view).removeView((View)obj);
    }
}
