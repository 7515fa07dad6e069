/*
 * Shows PoolOutFragment, created with newInstance(false), in the mainFragmentContainer of its
 * layout.
 */
package hu.qualaza.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import hu.qualaza.android.R;
import hu.qualaza.android.fragment.PoolOutFragment;

public class PoolActivity extends FragmentActivity
{
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pool);

		// Only on first creation. After recreation the fragment manager restores the fragment, and
		// adding it again would stack a duplicate.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.mainFragmentContainer, PoolOutFragment.newInstance(false), "fragment.PoolOutFragment")
					.commit();
		}
	}
}
