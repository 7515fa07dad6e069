package io.dalralor.skeleton.viewmodel;

import io.dalralor.skeleton.data.ObservableValue;
import io.dalralor.skeleton.datacontroller.BaseDataController;
import io.dalralor.skeleton.util.error.Error;
import io.reactivex.Observable;

public abstract class BaseViewModel {
    protected BaseDataController dataController;
    protected ObservableValue<Error> error = null;

    /**
     * init your error handler
     */
    public void initErrorHandler() {
        error = setErrorHandler();
    }

    /**
     * get Error from given created error handler
     */
    public Observable<Error> getError() {
        // Stays null until initErrorHandler() has run with a subclass that overrides
        // setErrorHandler().
        return error == null ? null : error.getObservable();
    }

    /**
     * common error handler and log
     */
    public void handleError(Throwable throwable) {
        // The third argument is passed as 0 in every overload; only the code or log text differs.
        dataController.handleError(throwable, error, 0, 0, getClass().getName());
    }

    /**
     * common error handler and log
     *
     * @param errorCode you can give your default value for error handling
     */
    public void handleError(Throwable throwable, int errorCode) {
        dataController.handleError(throwable, error, 0, errorCode, getClass().getName());
    }

    /**
     * common error handler and log
     *
     * @param logText you can give your default log text when handle an error
     */
    public void handleError(Throwable throwable, String logText) {
        dataController.handleError(throwable, error, 0, logText, getClass().getName());
    }

    /**
     * should create ObservableValue<Error> error
     * example: error = new ObservableValue<Error>();
     *
     * @return ObservableValue<Error>
     */
    public ObservableValue<Error> setErrorHandler() {
        // Returns null by default, so getError() yields null unless a subclass overrides this.
        return null;
    }
}
