/*
 * Holds shared static state: two mutable contact lists that every caller sees as the same
 * instances, and one ContactEntity built from "所有人", null, "all" and an empty string.
 */
package com.evdazo.f3.android.module.snsc.indexablelistview;

import com.evdazo.f3.android.module.snsc.atlist.ContactEntity;

import java.util.ArrayList;
import java.util.List;

public class NowContackList {
    public static List<ContactEntity> mSelectContact = new ArrayList<>();
    public static List<ContactEntity> mNowSelectContact = new ArrayList<>();
    public static ContactEntity sAtAll =  new ContactEntity("所有人", null, "all","");
}
