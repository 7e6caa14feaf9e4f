/* Stand-in for the GoodGames wallet SDK's coin payment listener (see GGWallet.GGWallet). */
package com.tdp.callbackGG;

public interface CallbackGGCoinListener {
    void SuccessPaybyGoodGamesCoin(String json);

    void FailurePaybyGoodGamesCoin(String message);
}
