/*
 * Reply holding a response code, a response message and a model with up to nine uploaded-file
 * results. Each result, from _file1 to _file9, carries a file id, a read key and a URL, all as
 * public Strings with no annotations or methods.
 */
package com.zendalia.qhzc.bean;

public class UpLoadModel {

    public String responseCode;
    public String responseMsg;
    public ModelBean model;

    public static class ModelBean {
        public UpLoadRetsBean upLoadRets;

        /**
         * Offers exactly nine slots. A result past the ninth has no field to land in, and any slot
         * the reply leaves out stays null.
         */
        public static class UpLoadRetsBean {
            public File1Bean _file1;
            public File2Bean _file2;
            public File3Bean _file3;
            public File4Bean _file4;
            public File5Bean _file5;
            public File6Bean _file6;
            public File7Bean _file7;
            public File8Bean _file8;
            public File9Bean _file9;

            public static class File1Bean {
                public String fileId;
                public String readKey;
                public String internetUrl;
            }

            public static class File2Bean {
                public String fileId;
                public String readKey;
                public String internetUrl;
            }

            public static class File3Bean {
                public String fileId;
                public String readKey;
                public String internetUrl;
            }

            public static class File4Bean {
                public String fileId;
                public String readKey;
                public String internetUrl;
            }

            public static class File5Bean {
                public String fileId;
                public String readKey;
                public String internetUrl;
            }

            public static class File6Bean {
                public String fileId;
                public String readKey;
                public String internetUrl;
            }

            public static class File7Bean {
                public String fileId;
                public String readKey;
                public String internetUrl;
            }

            public static class File8Bean {
                public String fileId;
                public String readKey;
                public String internetUrl;
            }

            public static class File9Bean {
                public String fileId;
                public String readKey;
                public String internetUrl;
            }
        }
    }
}
