/*
 * Posts go to one serialized publish subject shared through the process-wide instance, so any
 * thread may post and each subscriber gets only the events posted after it subscribed.
 */
package com.dalsavo.yhh.aramis;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件分发器（观察者模式）：
 * 分发事件给所有的可观察者（接口返回值的实现类）
 * <p>
 * 统一返回{@link rx.Observable}类型
 * <p>
 * <p>
 * {post}之后的对象，由调用(订阅的地方)进行处理
 */
public class EventDispatcher
{
	//单例
	private static volatile EventDispatcher instance;

	//subject：充当中间人，首先充当观察者，然后充当可被观察者
	private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

	//私有方式禁止new
	private EventDispatcher()
	{
	}

	/**
	 * 获取全局单例
	 */
	public static EventDispatcher getInstance()
	{
		//利用两次的检测，减少手动同步的次数
		if (instance == null)
		{
			synchronized (EventDispatcher.class)
			{
				// Checked again under the lock because another thread may have created the
				// instance meanwhile; volatile makes that write visible to other threads.
				if (instance == null)
				{
					instance = new EventDispatcher();
				}
			}
		}
		return instance;
	}

	/**
	 * 返回只发出指定类型事件的rx.Observable
	 */
	public <T> Observable<T> toObservable(final Class<T> type)
	{
		return subject.filter(new Func1<Object, Boolean>()
		{
			@Override
			public Boolean call(Object o)
			{
				// isInstance also lets subclasses of type through, and the cast then narrows the
				// stream to that type.
				return type.isInstance(o);
			}
		}).cast(type);
	}

	/**
	 * 发送事件给所有调用{toObservable}方法返回的Observable并且处理事件类型与返回的相同方法的订阅者
	 */
	public void post(Object object)
	{
		subject.onNext(object);
	}
}
