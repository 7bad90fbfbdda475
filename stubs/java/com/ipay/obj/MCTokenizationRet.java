// Stand-in for the iPay88 SDK's card tokenization result (payment stand-in never completes a payment, so none is produced).
package com.ipay.obj;

import java.io.Serializable;

public class MCTokenizationRet implements Serializable {
    private String tokenId;
    private String ccNo;

    public String getTokenId() {
        return tokenId;
    }

    public String getCcNo() {
        return ccNo;
    }
}
