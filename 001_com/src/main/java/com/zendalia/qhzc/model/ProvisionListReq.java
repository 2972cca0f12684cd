/*
 * Request carrying a list of provision names in a public field.
 */
package com.zendalia.qhzc.model;

import java.util.List;

public class ProvisionListReq{

        public List<String> provisionNameList;

}
