// Stand-in for the RxVolley library (own code, called members only).
package com.kymjs.rxvolley.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** Event bus: take(type) emits every posted object of that type. */
public class RxBus {

    private static final RxBus sDefault = new RxBus();
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        return sDefault;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> take(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
