/*
 * Base fragment for screens hosted by SkeletonActivity. onViewCreated binds views, picks a toolbar
 * manager, finds the state layout, creates fragment controllers and a CompositeDisposable,
 * registers the fragment as a back press handler when onBackPressed is overridden, and calls init.
 * Each onResume shows loading until setDataLoaded is called and runs onDoSubscribe, where
 * subclasses add subscriptions. onPause disposes those subscriptions and saves the RecyclerView
 * position, which setDataLoaded restores. Errors reach the state layout through showError.
 */
package io.dalralor.skeleton.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.dalralor.skeleton.R;
import io.dalralor.skeleton.activity.SkeletonActivity;
import io.dalralor.skeleton.adapter.DefaultRecyclerViewAdapter;
import io.dalralor.skeleton.adapter.ListItem;
import io.dalralor.skeleton.data.DataResult;
import io.dalralor.skeleton.util.InitializeHandler;
import io.dalralor.skeleton.util.MethodUtil;
import io.dalralor.skeleton.util.error.Error;
import io.dalralor.skeleton.util.image.ImageLoader;
import io.dalralor.skeleton.util.navigation.BackPressHandler;
import io.dalralor.skeleton.util.navigation.FragmentController;
import io.dalralor.skeleton.util.navigation.NavigationController;
import io.dalralor.skeleton.util.toolbar.DefaultToolbarManager;
import io.dalralor.skeleton.util.toolbar.NonToolbarManager;
import io.dalralor.skeleton.util.toolbar.ToolbarManager;
import io.dalralor.skeleton.util.toolbar.ToolbarUpdater;
import io.dalralor.statelayoutlib.StateLayout;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public abstract class SkeletonFragment extends Fragment implements BackPressHandler, ToolbarUpdater, InitializeHandler {

    protected Toolbar toolbar;

    /**
     * Stays true once setDataLoaded runs, so later resumes skip the loading state.
     */
    protected boolean dataLoaded = false;

    private Unbinder unbinder;

    // compositeDisposable data
    public CompositeDisposable compositeDisposable;

    public ToolbarManager toolbarManager;
    private FragmentController mainFragmentController;
    private FragmentController childFragmentController;
    public StateLayout stateLayout;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Position saved in onPause and restored by setDataLoaded when data is shown.
     */
    private Parcelable layoutManagerState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        toolbar = view.findViewById(R.id.skeleton_toolbar);

        // If the view has no view with the id skeleton_toolbar, a NonToolbarManager is used.
        toolbarManager = (toolbar == null ? new NonToolbarManager() : new DefaultToolbarManager());
        // The activity's drawer layout may be null, which is the default in SkeletonActivity.
        toolbarManager.init(this, getParentActivity().getDrawerLayout(), toolbar);

        stateLayout = view.findViewById(R.id.state_layout);
        mainFragmentController = new FragmentController(getParentActivity(), getContext());
        // Works on the child fragment manager, unlike mainFragmentController, which is built from
        // the activity.
        childFragmentController = new FragmentController(getChildFragmentManager(), getContext());

        // onDoSubscribe replaces this again in onResume, before subscriptions are added.
        compositeDisposable = new CompositeDisposable();

        // The fragment joins the navigation controller's handlers only when MethodUtil reports an
        // onBackPressed override; onDestroyView removes it under the same check.
        if (isHandleBackPress()) {
            getNavigationController().addBackPressHandler(this);
        }

        // Called last, after the toolbar, state layout, controllers and disposable exist.
        init(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbarManager.refresh();

        if (!dataLoaded) {
            // Loading is shown on the state layout returned by getStateLayout, which may belong to
            // a parent fragment.
            if (getStateLayout() != null) getStateLayout().showLoading();
        }

        // Subscriptions are rebuilt on every resume, since onPause disposes them.
        onDoSubscribe();
    }

    @Override
    public void onPause() {
        super.onPause();

        // unsubscribe
        compositeDisposable.dispose();
        // A disposed CompositeDisposable disposes anything added to it later, so onDoSubscribe
        // must create a new one before subscriptions are added again.
        compositeDisposable.clear();

        // Scroll state is saved only for a layout manager passed to setLayoutManager.
        if (layoutManager != null) {
            // save the recyclerview state
            layoutManagerState = layoutManager.onSaveInstanceState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (isHandleBackPress()) {
            // Mirrors the registration in onViewCreated, so the handler is removed when the view
            // goes away.
            getNavigationController().popBackPressHandler(this);
        }
    }


    /*
     * Return fragmentController from base Activity.
     */
    public FragmentController getFragmentController() {
        return mainFragmentController;
    }

    /*
     * Return fragmentController for child fragments.
     */
    public FragmentController getChildFragmentController() {
        return childFragmentController;
    }

    /*
     * Force close this fragment.
     */
    public boolean close() {
        if (isAvailable()) {
            // Removes the fragment directly through the activity's fragment manager, without
            // adding a back stack entry.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            return true;
        }
        return false;
    }

    /*
     * Popup this fragment.
     */
    public boolean back() {
        if (isAvailable()) {
            // Pops the most recent back stack entry of this fragment's manager.
            getFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    /*
     * Return availability of fragment
     */
    public boolean isAvailable() {
        // Returns false when detached, before the fragment is added, or while a removal is under
        // way; close and back then do nothing.
        return (this.getActivity() != null && this.isAdded() && !this.isRemoving());
    }

    /*
     * Return imageLoader
     */
    public ImageLoader getImageLoader() {
        // Comes from the parent activity, so all fragments of that activity share one loader.
        return getParentActivity().getImageLoader();
    }

    private boolean isHandleBackPress() {
        return MethodUtil.isMethodOverrided(this.getClass(), "onBackPressed");
    }

    /*
     * Call when there is resubscribe data.
     * Want to load data then you should override this method and call super method first.
     */
    public void onDoSubscribe() {
        // Any subscription added to the previous instance is no longer tracked once it is replaced
        // here.
        compositeDisposable = new CompositeDisposable();
    }

    /*
     * Observe the source on the main thread and deliver non-null results; errors are ignored.
     */
    public <D> void addSubscribe(@NonNull Observable<D> observable, @NonNull DataResult<D> dataResult) {
        // Emissions move to the main thread before setResult, so results can touch views.
        compositeDisposable.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (D data) -> {
                            if (data != null) {
                                dataResult.setResult(data);
                            }
                        },
                        (Throwable throwable) -> {
                        }
                )
        );
    }

    /*
     * Observe the source on the main thread and deliver non-null results; errors are ignored.
     */
    public <D> void addSubscribe(@NonNull Maybe<D> maybe, @NonNull DataResult<D> dataResult) {
        // A Maybe that completes empty never calls setResult.
        compositeDisposable.add(maybe
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (D data) -> {
                            if (data != null) {
                                dataResult.setResult(data);
                            }
                        },
                        (Throwable throwable) -> {
                        }
                )
        );
    }

    /*
     * Observe the source on the main thread and deliver non-null results; errors are ignored.
     */
    public <D> void addSubscribe(@NonNull Single<D> single, @NonNull DataResult<D> dataResult) {
        // The two-argument form gets a null value on error, so the null check alone keeps failures
        // from reaching setResult.
        compositeDisposable.add(single
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (D data, Throwable throwable) -> {
                            if (data != null) {
                                dataResult.setResult(data);
                            }
                        }
                )
        );
    }

    /*
     * Forward item clicks of the adapter to onListItemClick, which must be overridden.
     */
    public void addListItemClickListener(DefaultRecyclerViewAdapter adapter) {
        // The override check runs at call time, so a fragment without onListItemClick fails as
        // soon as it wires up an adapter.
        if (MethodUtil.isMethodOverrided(this.getClass(), "onListItemClick", ListItem.class)) {
            // This subscription is not added to compositeDisposable, so onPause does not dispose
            // it.
            adapter.onItemClick().subscribe(listItem -> {
                onListItemClick(listItem);
            });
        } else {
            throw new RuntimeException("\n\n Please override the 'onListItemClick(ListItem item)' method in " + this.getClass().getSimpleName() + " class!\n\n");
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /*
     * Return NavigationController
     */
    private NavigationController getNavigationController() {
        // Casts the host; a fragment hosted by any other activity type throws ClassCastException
        // here.
        return ((SkeletonActivity) getActivity()).getNavigationController();
    }

    /*
     * Refresh state, icon, background of toolbar.
     */
    @Override
    public void onRefreshToolbar(Toolbar toolbar, ActionBar actionBar) {
        // Default toolbar: no icon and both colors transparent, unless the color getters are
        // overridden.
        toolbarManager.hideIcon();
        toolbarManager.setBackgroundColor(getToolbarBackgroundColor());
        toolbarManager.setForegroundColor(getToolbarForegroundColor());
    }

    /*
     * Return parent Activity
     */
    @Override
    public SkeletonActivity getParentActivity() {
        return (SkeletonActivity) getActivity();
    }

    /*
     * Called when a list item is clicked
     */
    public void onListItemClick(ListItem item) {
    }

    /*
     * Return state layout of this fragment
     */
    public StateLayout getStateLayout() {
        // A nested fragment uses its parent's state layout when the parent is a SkeletonFragment
        // that has one.
        if (this.getParentFragment() instanceof SkeletonFragment && ((SkeletonFragment) this.getParentFragment()).getStateLayout() != null) {
            // Because the parent is asked recursively, the outermost fragment in an unbroken chain
            // of SkeletonFragment parents that has a layout wins. For example, a grandchild uses
            // the top fragment's layout when every level has one.
            return ((SkeletonFragment) getParentFragment()).getStateLayout();
        }
        return stateLayout;
    }

    /*
     * Set data status depend on having data.
     */
    public void setDataLoaded(boolean hasData) {
        // Set even when hasData is false, so an empty result also stops later resumes from showing
        // loading.
        dataLoaded = true;
        if (getStateLayout() != null) {
            getStateLayout().hideLoading();
            if (hasData) {
                // Scroll state is restored only when content is shown and both a layout manager
                // and saved state exist.
                if (layoutManager != null && layoutManagerState != null) {
                    // restore the recyclerview state
                    layoutManager.onRestoreInstanceState(layoutManagerState);
                }

                getStateLayout().showContent();
            } else {
                getStateLayout().showEmpty();
            }
        }
    }

    /*
     * Call this method to show error when remote call fail
     */
    public void showError(Error error) {
        if (getStateLayout() != null) {
            // 0 is not a valid resource id, so in that case the plain message string is shown.
            if (error.getMessageResId() != 0) {
                getStateLayout().showError(error.getMessageResId());
            } else {
                getStateLayout().showError(error.getMessage());
            }
        }
    }

    /*
     * Background color of toolbar
     */
    @Override
    public int getToolbarBackgroundColor() {
        // Returns a color resource id, not a color value; transparent unless overridden.
        return android.R.color.transparent;
    }

    /*
     * Foreground color of toolbar
     */
    @Override
    public int getToolbarForegroundColor() {
        return android.R.color.transparent;
    }

    /*
     * Back press handler
     */
    @Override
    public boolean onBackPressed() {
        // Returning false does not consume the press; overriding this method is what makes
        // onViewCreated register the fragment as a handler.
        return false;
    }
}
