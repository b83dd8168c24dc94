/*
 * Keeps a process-wide map from event name to a serialized publish subject and subscribes
 * callbacks to it. Each instance collects its own subscriptions, so clear() cancels only those,
 * while the subjects stay in the map for reuse.
 */
package com.ixrolio.part.time.onlinenew.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * RxJava 订阅管理：send 按事件名订阅应用内的事件，clear 取消本页全部订阅
 */
public class RxManager {

    /** 应用内事件：事件名对应一个 Subject */
    private static final Map<String, Subject<String, String>> EVENTS = new ConcurrentHashMap<>();

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * 订阅事件
     *
     * @param eventName 事件名
     * @param action    收到事件时执行
     */
    public void send(String eventName, Action1<String> action) {
        Subject<String, String> subject = EVENTS.get(eventName);
        if (subject == null) {
            // SerializedSubject makes emissions from several threads reach subscribers one at a
            // time.
            subject = new SerializedSubject<>(PublishSubject.<String>create());
            EVENTS.put(eventName, subject);
        }
        mSubscriptions.add(subject.subscribe(action));
    }

    /** 取消本页的全部订阅 */
    public void clear() {
        mSubscriptions.clear();
    }
}
