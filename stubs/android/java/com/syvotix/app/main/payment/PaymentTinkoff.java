package com.syvotix.app.main.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.syvotix.app.ui.activities.main.profile.AddBalanceActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Plain stand-in for the Tinkoff payment SDK: a billing service that is not rebuilt. No payment
 * screen opens and nothing is charged; the screen's answer reaches AddBalanceActivity's
 * onActivityResult for request 888 on the main looper, as a finished payment screen's result would.
 * The answer is unpaid (RESULT_CANCELED). Only a test's own call to payNextPayment makes the next
 * answer paid; nothing in the app calls it.
 */
public class PaymentTinkoff {

    /** The request code AddBalanceActivity reads the payment screen's result under. */
    private static final int REQUEST_PAYMENT = 888;

    private static Long nextPaymentId;

    private final AddBalanceActivity activity;

    /**
     * testMode is the SDK's terminal mode flag; with no terminal here it changes nothing.
     */
    public PaymentTinkoff(AddBalanceActivity activity, boolean testMode) {
        this.activity = activity;
    }

    /**
     * Test hook: the next openPaymentScreen answers paid (RESULT_OK) with this payment id in the
     * extra "extra_payment_id". Later ones answer unpaid again.
     */
    public static synchronized void payNextPayment(long paymentId) {
        nextPaymentId = paymentId;
    }

    private static synchronized Long takeNextPaymentId() {
        Long paymentId = nextPaymentId;
        nextPaymentId = null;
        return paymentId;
    }

    /**
     * The order is not sent anywhere: the answer is unpaid unless a test has called
     * payNextPayment.
     */
    public void openPaymentScreen(String orderId, int amount, String title, String description, String customerKey, String email) {
        Long paymentId = takeNextPaymentId();
        Intent data = null;
        int resultCode = Activity.RESULT_CANCELED;
        if (paymentId != null) {
            data = new Intent().putExtra("extra_payment_id", paymentId.longValue());
            resultCode = Activity.RESULT_OK;
        }
        Intent result = data;
        int code = resultCode;
        new Handler(Looper.getMainLooper()).post(() -> deliverResult(code, result));
    }

    /**
     * onActivityResult is protected, so it is reached the way the framework reaches it, through
     * Activity's declaration; the activity's own override runs. A finished activity gets nothing.
     */
    private void deliverResult(int resultCode, Intent data) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, REQUEST_PAYMENT, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
