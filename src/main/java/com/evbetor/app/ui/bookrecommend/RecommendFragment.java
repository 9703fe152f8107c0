/*
 * Recommendation tab page that inflates its layout once, binds a TabLayout to a ViewPager fed by
 * BookRecommendPagerAdapter, and returns that same root view whenever the host asks for a view
 * again. It reports page start and page end to analytics on resume and pause, so each visible
 * period is paired.
 */
package com.evbetor.app.ui.bookrecommend;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 推荐Fragment
 */
public class RecommendFragment extends Fragment implements MainActivity.TabPage {

    private View rootView;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    public static Fragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call; later calls return the cached root, so the
        // pager and its child pages are not rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bookrecommend_frag, container, false);
            ButterKnife.bind(this, rootView);
            setupViewPager();
        }

        return rootView;
    }

    private void setupViewPager() {
        // Tabs can be wired before the adapter is set because the true flag makes TabLayout follow
        // adapter changes and fill its tabs once setAdapter runs.
        mTabLayout.setupWithViewPager(mViewPager, true);
        BookRecommendPagerAdapter adapter = new BookRecommendPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive instead of the default
        // single page.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root must leave its old parent here, or adding it to a new container in the
        // next onCreateView would throw, since a view can have only one parent.
        ViewParent viewParent = rootView.getParent();
        if (viewParent != null)
            ((ViewGroup) viewParent).removeView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("jingxuan");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("jingxuan");
    }
}
