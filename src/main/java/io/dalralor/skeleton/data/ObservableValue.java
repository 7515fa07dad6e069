/*
 * Wraps an RxJava PublishSubject made thread-safe with toSerialized. setValue may therefore be
 * called from several threads while each subscriber still receives values one at a time.
 */
package io.dalralor.skeleton.data;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * A value holder that publishes every value set on it to the subscribers of its observable. Only
 * values set after subscribing are delivered, so an old value is not replayed to a new subscriber.
 */
public class ObservableValue<T> {

    private final Subject<T> subject = PublishSubject.<T>create().toSerialized();

    /**
     * A null value is not published, since a reactive stream cannot carry null.
     */
    public void setValue(T value) {
        if (value != null) {
            subject.onNext(value);
        }
    }

    public Observable<T> getObservable() {
        // The subject is returned typed as Observable, so callers see only the subscribing side.
        return subject;
    }
}
