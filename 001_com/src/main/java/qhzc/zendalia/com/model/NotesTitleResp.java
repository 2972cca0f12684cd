/*
 * Response holding a list of title entries. Each entry is a flat record of name, taxpayer number,
 * contact, bank and id strings, read through getters. Two nested types share the simple name Bean:
 * NotesTitleResp.Bean backs the top-level model list, while ModelBean.Bean backs ModelBean's own
 * list. ModelBean wraps a list of the same shape one level down, so the outer response and a
 * ModelBean each expose getModel, but with different element types.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class NotesTitleResp {
    /**
     * getModel hands out this same list reference. With no initializer, it stays null until
     * assigned.
     */
    private List<Bean> model;

    public List<Bean> getModel() {
        return model;
    }

    public static class Bean {
        private String headType;
        private String name;
        private String taxpayerNo;
        private String email;
        private String remark;
        private String companyPhone;
        private String companyAddress;
        private String bankName;
        private String bankNo;
        private String id;

        public String getHeadType() {
            return headType;
        }

        public String getName() {
            return name;
        }

        public String getTaxpayerNo() {
            return taxpayerNo;
        }

        public String getEmail() {
            return email;
        }

        public String getRemark() {
            return remark;
        }

        public String getCompanyPhone() {
            return companyPhone;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankNo() {
            return bankNo;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Inside ModelBean, the name Bean resolves to ModelBean.Bean. That type adds a type field and
     * has no email or remark.
     */
    public static class ModelBean {
        private List<Bean> model;

        public List<Bean> getModel() {
            return model;
        }

        public static class Bean {
            private String name;
            private String taxpayerNo;
            private String companyAddress;
            private String companyPhone;
            private String bankName;
            private String bankNo;
            private String type;
            private String headType;
            private String id;

            public String getName() {
                return name;
            }

            public String getTaxpayerNo() {
                return taxpayerNo;
            }

            public String getCompanyAddress() {
                return companyAddress;
            }

            public String getCompanyPhone() {
                return companyPhone;
            }

            public String getBankName() {
                return bankName;
            }

            public String getBankNo() {
                return bankNo;
            }

            public String getType() {
                return type;
            }

            public String getHeadType() {
                return headType;
            }

            public String getId() {
                return id;
            }
        }
    }
}
