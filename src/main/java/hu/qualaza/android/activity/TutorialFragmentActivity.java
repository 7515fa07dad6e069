/*
 * Shows the tour as a swipeable ViewPager with a dot indicator. Each page is a TutorialFragment
 * told its 1-based page number, and the close button finishes the activity.
 */
package hu.qualaza.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import hu.qualaza.android.R;
import hu.qualaza.android.fragment.TutorialFragment;
import hu.qualaza.android.widget.ButtonPlus;

/**
 * The app tour shown on first start and from the settings: one TutorialFragment page per feature;
 * closing it returns to the screen that opened it.
 */
public class TutorialFragmentActivity extends FragmentActivity {

    public static final String FRAGMENT_TAG = "activity.TutorialFragmentActivity";

    public static final String SOURCE_TAG = "activity.TutorialFragmentActivity";

    /**
     * The dictionary holds TUTORIAL_TITLE_1..9 and TUTORIAL_DESC_1..9, one pair per page.
     */
    private static final int PAGE_COUNT = 9;

    @BindView(R.id.tutorialCloseBtn)
    ButtonPlus tutorialCloseBtn;
    @BindView(R.id.tutorialPagerIndicator)
    CirclePageIndicator tutorialPagerIndicator;
    @BindView(R.id.tutorialPager)
    ViewPager tutorialPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Binding must follow setContentView, since the annotated views are looked up in the
        // layout just set.
        ButterKnife.bind(this);

        tutorialPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The indicator is attached after the adapter is set, because it needs the pager's adapter
        // to count its dots.
        tutorialPagerIndicator.setViewPager(tutorialPager);
        tutorialCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity. FragmentPagerAdapter keeps the pages it
     * created in the fragment manager and calls getItem only for a position that has none yet.
     */
    public static class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            TutorialFragment frag = TutorialFragment.newInstance();
            // Pages are numbered from 1, so position 0 becomes page 1.
            frag.setCount(position + 1);
            return frag;
        }
    }
}
