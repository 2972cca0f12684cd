/*
 * Holds a read-only list of provisions, each carrying just its id string; the getter returns the
 * stored list.
 */
package com.zendalia.qhzc.model;

import java.util.List;

public class ProvisionListResp {
    private List<Provision> provisionList;

    public List<Provision> getProvisionList() {
        return provisionList;
    }

    public static class Provision {
        private String id;

        public String getId() {
            return id;
        }
    }
}
