package com.alipay.sdk.app;

/** Test-only switch of the Alipay stand-in: true makes PayTask.pay complete the payment. */
public final class PayTaskPaid {
    private PayTaskPaid() {
    }

    public static void set(boolean paid) {
        PayTask.paid = paid;
    }
}
