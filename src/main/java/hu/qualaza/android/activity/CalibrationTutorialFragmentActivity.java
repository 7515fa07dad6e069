/*
 * Shows a three-page swipeable calibration tutorial with a circle page indicator. The Close button
 * opens SettingsCalibrateFragmentActivity and finishes the tutorial. The views come from
 * ButterKnife through the binding class CalibrationTutorialFragmentActivity_ViewBinding.
 */
package hu.qualaza.android.activity;

import android.content.Intent;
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
import hu.qualaza.android.fragment.CalibrationTutorialFragment;
import hu.qualaza.android.widget.ButtonPlus;

public class CalibrationTutorialFragmentActivity extends FragmentActivity{
    
    public static final String FRAGMENT_TAG = "activity.CalibrationTutorialFragmentActivity";
    
    public static final String SOURCE_TAG = "activity.CalibrationTutorialFragmentActivity";
    
    @BindView(R.id.calibrationTutorialCloseBtn)
    ButtonPlus calibrationTutorialCloseBtn;
    @BindView(R.id.calibrationTutorialPagerIndicator)
    CirclePageIndicator calibrationTutorialPagerIndicator;
    @BindView(R.id.calibrationTutorialPager)
    ViewPager calibrationTutorialPager;
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibrationtutorial);
        // The binding looks up views in the inflated layout, so it must run after setContentView;
        // until then the fields are null.
        ButterKnife.bind(this);

        CalibrationTutorialFragmentActivity.MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        calibrationTutorialPager.setAdapter(myAdapter);
        // setViewPager needs the pager to already have its adapter, which is why setAdapter is
        // called first.
        calibrationTutorialPagerIndicator.setViewPager(calibrationTutorialPager);
        calibrationTutorialCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalibrationTutorialFragmentActivity.this, SettingsCalibrateFragmentActivity.class);
                startActivity(intent);
                // Finishing removes the tutorial from the back stack, so Back from the calibration
                // screen does not return here.
                finish();
            }
        });
        
        ButterKnife.bind(this);
    }
    
    /**
     * Always three pages. Each page gets a new fragment whose count is the position plus one:
     * position 0 gets 1 and position 2 gets 3. FragmentPagerAdapter keeps created fragments in the
     * FragmentManager and calls getItem only for pages that do not exist yet.
     */
    public static class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            CalibrationTutorialFragment frag = new CalibrationTutorialFragment();
            frag.setCount(position+1);
            return frag;
        }

    }

}
