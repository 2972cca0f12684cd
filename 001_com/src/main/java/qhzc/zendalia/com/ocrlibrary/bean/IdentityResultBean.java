package qhzc.zendalia.com.ocrlibrary.bean;

/** The server's answer to an identity statistics entry; the app reads no field of it. */
public class IdentityResultBean {
}
