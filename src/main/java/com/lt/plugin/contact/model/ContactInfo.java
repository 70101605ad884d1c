/*
 * Holds one contact as the page receives it: its id, full and split names, and its phone and email
 * lists.
 */
package com.lt.plugin.contact.model;

import java.util.List;

/**
 * 联系人
 */
public class ContactInfo {
    public String contactId;
    public String name;
    public String familyName;
    public String middleName;
    public String givenName;
    public List<String> phones;
    public List<String> emails;
}
