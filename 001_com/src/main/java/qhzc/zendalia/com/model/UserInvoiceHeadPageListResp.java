/*
 * Read-only page holding a list of InvoiceHeadModel entries.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class UserInvoiceHeadPageListResp {
    private List<InvoiceHeadModel> list;

    public List<InvoiceHeadModel> getList() {
        return list;
    }
}
