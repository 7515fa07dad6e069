/*
 * Dagger factory for ErrorHandler: each get() call builds a new handler around the activity its
 * provider returns at that moment, and create() is the static entry point that wraps a provider.
 */
package io.dalralor.skeleton.util.error;

import android.support.v7.app.AppCompatActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ErrorHandler_Factory implements Factory<ErrorHandler> {
    private final Provider<AppCompatActivity> activityProvider;

    public ErrorHandler_Factory(Provider<AppCompatActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public ErrorHandler get() {
        return new ErrorHandler(activityProvider.get());
    }

    public static Factory<ErrorHandler> create(Provider<AppCompatActivity> activityProvider) {
        return new ErrorHandler_Factory(activityProvider);
    }
}
