/*
 * Builds an ApiException from an InMessage's responseCode and responseMsg and keeps the whole
 * InMessage in a public field for callers.
 */
package com.zendalia.qhzc.network.exception;

import com.zendalia.qhzc.model.InMessage;

public class InvalidRespCodeException extends ApiException {

    public final InMessage inMessage;

    public InvalidRespCodeException(InMessage inMessage) {
        super(inMessage.responseCode, inMessage.responseMsg);
        this.inMessage = inMessage;
    }
}
