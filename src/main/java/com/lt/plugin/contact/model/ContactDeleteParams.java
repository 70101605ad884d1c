/*
 * Carries the one contact id that a delete request names, filled from JSON.
 */
package com.lt.plugin.contact.model;

public class ContactDeleteParams {
    public String contactId;
}
