package com.mol.payment;

import android.os.Bundle;

/* Stand-in for the MOL payment SDK's result listener (see MOLPayment). */
public interface PaymentListener {
    void onBack(int action, Bundle out);
}
