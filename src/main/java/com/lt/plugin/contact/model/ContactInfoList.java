package com.lt.plugin.contact.model;

import java.util.ArrayList;

/**
 * 联系人列表，写成 JSON 数组
 */
public class ContactInfoList extends ArrayList<ContactInfo> {
}
