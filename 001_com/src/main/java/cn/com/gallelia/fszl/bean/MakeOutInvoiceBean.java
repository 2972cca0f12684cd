/*
 * Holds the fpdm, fphm, fpqqlsh, jym, kprq, pdfurl and spurl strings as public fields.
 */
package cn.com.gallelia.fszl.bean;

public class MakeOutInvoiceBean {
    public String fpdm;
    public String fphm;
    public String fpqqlsh;
    public String jym;
    public String kprq;
    public String pdfurl;
    public String spurl;
}
