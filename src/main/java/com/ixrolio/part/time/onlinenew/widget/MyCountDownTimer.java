/*
 * Forwards each tick's remaining milliseconds and the finish of an Android CountDownTimer to an
 * optional listener; with no listener set, both are ignored.
 */
package com.ixrolio.part.time.onlinenew.widget;

import android.os.CountDownTimer;

/**
 * 短信验证码倒计时
 */
public class MyCountDownTimer extends CountDownTimer {

    private CountListener countListener;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setCountListener(CountListener listener) {
        this.countListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (countListener != null) {
            // The long is boxed to Long to fit the listener's signature.
            countListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (countListener != null) {
            countListener.onFinish();
        }
    }

    public interface CountListener {
        void onTick(Long millisUntilFinished);

        void onFinish();
    }
}
