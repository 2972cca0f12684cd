/*
 * Write-only request for supplying car owner data: owner id, contact name and phone, license and
 * tax id. Each is set by its own setter, and there are no getters to read them back.
 */
package qhzc.zendalia.com.model;

public class SupplyTpcCarOwnerDataReq {
  private String carOwnerId;
  private String contacts;
  private String contactsPhone;
  private String license;
  private String taxId;

  public void setCarOwnerId(String carOwnerId) {
    this.carOwnerId = carOwnerId;
  }

  public void setContacts(String contacts) {
    this.contacts = contacts;
  }

  public void setContactsPhone(String contactsPhone) {
    this.contactsPhone = contactsPhone;
  }

  public void setTaxId(String taxId) {
    this.taxId = taxId;
  }

  public void setLicense(String license) {
    this.license = license;
  }
}
