// Stand-in for the StateLayout library: a layout that shows either its content (its own children), a loading, an empty or an error view.
package io.dalralor.statelayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StateLayout extends FrameLayout {

    private final ProgressBar loadingView;
    private final TextView emptyView;
    private final TextView errorView;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = addStateView(new ProgressBar(context));
        emptyView = addStateView(new TextView(context));
        errorView = addStateView(new TextView(context));
    }

    private <V extends View> V addStateView(V view) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError(int messageResId) {
        errorView.setText(messageResId);
        show(errorView);
    }

    public void showError(String message) {
        errorView.setText(message);
        show(errorView);
    }

    /** Shows the given state view alone, or the content when it is null. */
    private void show(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingView && child != emptyView && child != errorView) {
                child.setVisibility(stateView == null ? VISIBLE : GONE);
            }
        }
        loadingView.setVisibility(stateView == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(stateView == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(stateView == errorView ? VISIBLE : GONE);
    }
}
