/*
 * Fragment base that creates a view model and its error handler before the base view setup; on
 * each subscribe pass it routes the view model's errors to showError.
 */
package io.dalralor.skeleton.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import io.dalralor.skeleton.viewmodel.BaseViewModel;

public abstract class BaseViewModelFragment<VM extends BaseViewModel> extends SkeletonFragment {
    public VM viewModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This happens before super.onViewCreated, which calls init, so init can already use
        // viewModel.
        viewModel = createViewModel();
        viewModel.initErrorHandler();
        super.onViewCreated(view, savedInstanceState);
    }

    /*
     * Create a new viewModel.
     */
    protected abstract VM createViewModel();

    @Override
    public void onDoSubscribe() {
        super.onDoSubscribe();

        // super runs first, so the error subscription goes into the fresh CompositeDisposable.
        if (viewModel.getError() != null) {
            addSubscribe(viewModel.getError(), (error -> {
                showError(error);
            }));
        }
    }
}
