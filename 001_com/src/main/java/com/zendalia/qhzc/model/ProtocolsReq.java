/*
 * Request that lists protocols by id, each wrapped in a nested Protocol object, together with an
 * order number.
 */
package com.zendalia.qhzc.model;

import java.util.List;

public class ProtocolsReq {
    public List<Protocol> protocols;
    public String orderNo;

    public static class Protocol {
        public String protocolId;
    }
}
