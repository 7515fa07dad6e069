package hu.qualaza.android.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import hu.qualaza.android.util.DialogUtil;
import hu.qualaza.android.util.managers.PreferencesManager;

import io.dalralor.skeleton.activity.SkeletonActivity;

public abstract class BasisActivity extends SkeletonActivity {

    public DialogUtil dialogUtil;
    protected PreferencesManager preferencesManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        dialogUtil = new DialogUtil(this);
        preferencesManager = new PreferencesManager(getApplicationContext());

        // The parent's onCreate is called last, so both helpers already exist when anything it
        // triggers runs.
        super.onCreate(savedInstanceState);
    }
}
