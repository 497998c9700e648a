/*
 * Builds a table from normalized mobile number to contact name out of the device's contact
 * providers and uses it to turn numbers back into display names. Below API level 5 it reads the
 * legacy People provider and then several SIM and phone provider URIs. Otherwise it reads
 * ContactsContract, whose column names and URIs are looked up by reflection, and stores each name
 * prefixed with its spelling and an underscore. initContactsList loads the static contactTable
 * under a lock when the config flag is 1. The static lookup methods later read that table and
 * strip the prefix. Two comparators order TTContactInfo objects by name with a US or a China
 * collator.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.LetterParser;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.lang.reflect.Field;
import java.text.Collator;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Locale;

public class TTContactManager {

	/**
	 * Keyed by formatted number. Values are "spelling_name" from the newer path and plain names
	 * from the legacy paths. The static lookups read the table without taking the lock.
	 */
	public static Hashtable<String, String> contactTable = null;
	public static Boolean getContactFlag  = false;
	/**
	 * Built with new String so it is a distinct object rather than the shared interned literal.
	 */
	public static String lock = new String("lock");
	private String tag = "TTContactManager";
	private Context context;
	
	public TTContactManager(Context context)
	{
		this.context = context;
	}
	
	/**
	 * The same table is filled and returned. When several sources hold one number, the later
	 * source replaces the earlier entry.
	 */
	public Hashtable<String, String> getLocalContact(Hashtable<String, String> list)
	{
		
		LogManager.d("sdk version: " + Build.VERSION.SDK_INT);
		if(Build.VERSION.SDK_INT < 5)
		{
			getLocalContact16(list);
			GetSimContact16(list, "content://contacts/phones");
			GetSimContact16(list, "content://icc/adn");
			GetSimContact16(list, "content://sim/adn");
			GetSimContact16(list, "content://icc/fdn");
			GetSimContact16(list, "content://sim/fdn");
		}
		else 
		{
			getLocalContact20(list);
		}
		return list;
	}
	
	
	public Hashtable<String, String> getLocalContact20(Hashtable<String, String> list) 
	{
		LogManager.d(tag, "getLocalContact20");
		// These defaults remain if reflection fails partway, so any value already read by
		// reflection is kept alongside the defaults for the rest.
		Uri CONTENT_URI = Uri.parse("content://com.android.contacts/contacts");
		Uri PCONTENT_URI = Uri.parse("content://com.android.contacts/contacts");
		String DISPLAY_NAME = "display_name";
		String _ID = "_id";
		String CONTACT_ID = "contact_id";
		String NUMBER = "data1";
		
		Object object = new Object(); 
		
		// Look up the ContactsContract names by reflection; the defaults above stay on failure
		try 
		{		
			// All the fields read are static, so Field.get ignores the object passed to it.
			Class<?> clazz = Class.forName(
                    "android.provider.ContactsContract$PhoneLookup"); 
			Field field = clazz.getField("DISPLAY_NAME"); 
			DISPLAY_NAME = (String) field.get(object); 
			
			Log.i(tag, "display name:" + DISPLAY_NAME);
			
			Class<?> clazzContacts = Class.forName(
                    "android.provider.ContactsContract$Contacts"); 
			
			field = clazzContacts.getField("CONTENT_URI"); 
			CONTENT_URI = (Uri) field.get(object); 
			
			Log.i(tag, "Contacts CONTENT_URI:" + CONTENT_URI);
			
			field = clazzContacts.getField("_ID"); 
			_ID = (String) field.get(object); 
			
			Log.i(tag, "Contacts _ID:" + _ID);
			
			
			Class<?> clazzCommonDataKinds = Class.forName(
                    "android.provider.ContactsContract$CommonDataKinds$Phone"); 
			
			field = clazzCommonDataKinds.getField("CONTENT_URI"); 
			PCONTENT_URI = (Uri) field.get(object); 
			
			Log.i(tag, "Phone CONTENT_URI:" + PCONTENT_URI);
			
			field = clazzCommonDataKinds.getField("CONTACT_ID"); 
			CONTACT_ID = (String) field.get(object); 
			
			Log.i(tag, "CONTACT_ID:" + CONTACT_ID);
			
			field = clazzCommonDataKinds.getField("NUMBER"); 
			NUMBER = (String) field.get(object);
			
			Log.i(tag, "PhoneNumber:" + NUMBER);
			
		} catch (SecurityException e) { 
			LogManager.logEx(e);
			e.printStackTrace(); 
		} catch (IllegalArgumentException e) { 
			LogManager.logEx(e);
			e.printStackTrace(); 
		} catch (ClassNotFoundException e) { 
			LogManager.logEx(e);
			e.printStackTrace(); 
		} catch (NoSuchFieldException e) { 
			LogManager.logEx(e);
			e.printStackTrace(); 
		} catch (IllegalAccessException e) { 
			LogManager.logEx(e);
			e.printStackTrace(); 
		} 
		
		
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(CONTENT_URI, null, null, null, null);
		while(cursor.moveToNext())
		{
			TTContactInfo ci = new TTContactInfo();
			
			int nameFieldColumnIndex = cursor.getColumnIndex(DISPLAY_NAME);
			ci.contactName = cursor.getString(nameFieldColumnIndex);
			
			int id = cursor.getInt(cursor.getColumnIndex(_ID));
            // One extra query per contact, filtered on its contact id, collects that contact's
            // phone rows.
            Cursor phone = cr.query(PCONTENT_URI, null, 
                    CONTACT_ID+"=?", new String[]{Integer.toString(id)}, 
                    null);
            
            while(phone.moveToNext()) 
            {
                    // Extract phone number.
                    String strPhoneNumber = phone.getString(phone.getColumnIndex(NUMBER));
                    
                    // Each qualifying number of a contact becomes its own entry with the same
                    // name, although ci keeps only the last number.
                    ci.userNumber = getFormatedMsisdn(strPhoneNumber);
                    ci.isChecked = false;
                    if(ci.userNumber != null && ci.contactName != null && isMsisdn(ci.userNumber))
                    {
                    	// For example, a name is stored as its spelling, an underscore, and then
                    	// the name.
                    	list.put(ci.userNumber, addPinYin(ci.contactName));
                    }
            }
			
           phone.close(); 
		}
		cursor.close();
		return list;
	}


	
	private Hashtable<String, String> getLocalContact16(Hashtable<String, String> list)
	{
		Uri People_CONTENT_URI = Uri.parse("content://contacts/people");
		String People_NAME = "name";  
        String People_NUMBER = "number"; 
        try
        {
        	 Object object = new Object(); 
        	 
        	 Class<?> clazz = Class.forName("android.provider.Contacts$People");
        	 
        	 Field fPepleContentUri = clazz.getField("CONTENT_URI");
        	 Field fPepleNAME = clazz.getField("NAME");
        	 Field fPepleNUMBER = clazz.getField("NUMBER");
        	 
        	 People_CONTENT_URI = (Uri) fPepleContentUri.get(object); 
        	 Log.i(tag, "fPepleContentUri:" + People_CONTENT_URI);
        	 People_NAME = (String) fPepleNAME.get(object); 
        	 Log.i(tag, "fPepleNAME:" + People_NAME);
        	 People_NUMBER = (String) fPepleNUMBER.get(object); 
        	 Log.i(tag, "fPepleNUMBER:" + People_NUMBER);
        	
        } catch (SecurityException e) { 
			LogManager.logEx(e);
			e.printStackTrace(); 
		} catch (IllegalArgumentException e) { 
			LogManager.logEx(e);
			e.printStackTrace(); 
		} catch (ClassNotFoundException e) { 
			LogManager.logEx(e);
			e.printStackTrace(); 
		} catch (NoSuchFieldException e) { 
			LogManager.logEx(e);
			e.printStackTrace(); 
		} catch (IllegalAccessException e) { 
			LogManager.logEx(e);
			e.printStackTrace(); 
		} 
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(People_CONTENT_URI, null, null, null, null);
		while(cursor.moveToNext())
		{
			TTContactInfo cci = new TTContactInfo();
			
			int nameFieldColumnIndex = cursor.getColumnIndex(People_NAME);
			cci.contactName = cursor.getString(nameFieldColumnIndex);
			
			int numberFieldColumnIndex = cursor.getColumnIndex(People_NUMBER);
			cci.userNumber = cursor.getString(numberFieldColumnIndex);
			cci.userNumber = getFormatedMsisdn(cci.userNumber);
			
			cci.isChecked = false;
			if(StringUtil.IsUserNumber(cci.userNumber) && cci.userNumber != null && cci.contactName != null && isMsisdn(cci.userNumber))
			{
				list.put(cci.userNumber, cci.contactName);
			}
		}
		cursor.close();
		return list;
	}
	
	
	
	/**
	 * A cursor that comes back null is skipped, and any exception is logged. Either way the caller
	 * can move on to the next URI.
	 */
	public Hashtable<String, String> GetSimContact16(Hashtable<String, String> list, String uri)
	{ 
		try {
			Intent SIMIntent = new Intent(); 
			SIMIntent.setData(Uri.parse(uri));
			Uri SimContractUri = SIMIntent.getData(); 
			Cursor mCursor = context.getContentResolver().query(SimContractUri,null, null, null, null); 
			if (mCursor != null)
			{ 
				try {
				while (mCursor.moveToNext()) 
				{ 
					TTContactInfo ci = new TTContactInfo();
					int nameFieldColumnIndex = mCursor.getColumnIndex("name");
					ci.contactName = mCursor.getString(nameFieldColumnIndex);
					
					int phoneFieldColumnIndex = mCursor.getColumnIndex("number");
					ci.userNumber = mCursor.getString(phoneFieldColumnIndex);
					ci.userNumber = getFormatedMsisdn(ci.userNumber);
					
					ci.isChecked = false;
					if(ci.userNumber != null && ci.contactName != null && isMsisdn(ci.userNumber))
					{
						list.put(ci.userNumber, ci.contactName);
					}
				} 
				} finally {
					mCursor.close(); 
				}
			} 
		} 
		catch (Exception e) 
		{ 
			LogManager.logEx(e);
			e.printStackTrace(); 
		} 

		return list; 
	}
	
	
	public static boolean isMsisdn(String msisdn)
	{
		boolean ret = false;
		// The number must be at least 11 characters and start with "1". For example, "13800000000"
		// passes and "01012345678" fails. The callers here always pass the result of
		// getFormatedMsisdn, which is never null.
		if(msisdn.length() >= 11 && msisdn.startsWith("1"))
			ret = true;
		
		return ret;
	}
	
	/**
	 * Removes hyphens, then strips one leading country prefix. For example, "+86-138-0000-0000"
	 * becomes "+8613800000000" and then "13800000000". A null input gives "".
	 */
	public static String getFormatedMsisdn(String msisdn)
	{
		String ret = "";
		if(msisdn != null )
		{
			ret = msisdn.replaceAll("-", "");
			if(ret.startsWith("+86"))
				ret = ret.substring(3);
			else if(ret.startsWith("86"))
				ret = ret.substring(2);
			else if(ret.startsWith("86"))
				ret = ret.substring(2);		
		}
		return ret;
	}
	
	
	public void initContactsList(){
		LogManager.d(tag, "initContactsList");
		if(ClientConfig.GP_Show_NewMessage == 1)
		{
			synchronized (lock) {
				// The check sits inside the lock, so concurrent callers load only once. The table
				// is replaced only when it is missing or empty.
				if(contactTable == null || contactTable.isEmpty())
				{
					LogManager.d(tag, "contact is empty, get contact");
					contactTable = new Hashtable<String, String>();
					try {
						contactTable = getLocalContact(contactTable);
					} catch (Exception e) {
						LogManager.logEx(e);
						e.printStackTrace();
					}
				}
				else {
					LogManager.d(tag, "contact has value");
				}
			}
		}
	}
	
	
	/**
	 * Produces the spelling, an underscore and then the text. Null input gives "".
	 */
	private String addPinYin(String cotent) {
		String reslut = "";
		if(cotent != null){
			reslut = LetterParser.getSpell(cotent, true)+"_"+cotent;
		}
		return reslut;
	}
	
	/**
	 * Returns the text after the first underscore. For "spell_Name" that gives "Name". A legacy
	 * value with no underscore gives indexOf -1 + 1 = 0, which is the whole value. A missing entry
	 * returns the number itself, and a null or empty number returns the fixed default label.
	 */
	public static String getContactNameFromMsisdn(String userNumber) {
		String userName = "";
		
		if(contactTable != null && !contactTable.isEmpty() && userNumber != null){
			userName = contactTable.get(userNumber);
		}
		if(userName != null && !"".equals(userName)){
			userName = userName.substring(userName.indexOf("_")+1);
		}else{
			if(userNumber == null || "".equals(userNumber)){
				userName = "F3用户";
			}else{
				userName = userNumber;
			}
		}
		
		return userName;
	}
	/**
	 * Splits on commas and joins the looked-up names with commas, so "a,b" becomes "nameA,nameB".
	 * An empty piece such as the middle of "a,,b" yields the default label.
	 */
	public static String getContactNamesFromMsisdns(String Msisdns)
	{
		String  names = "";
		if(Msisdns !=null && !Msisdns.equalsIgnoreCase(""))
		{
			if(Msisdns.indexOf(",")>-1)
			{
				String[] arrMsisdn = Msisdns.split(",");
				for(int i=0;i<arrMsisdn.length;i++)
				{
					if(! names.equalsIgnoreCase(""))
						names += ",";
					String name = getContactNameFromMsisdn(arrMsisdn[i]);
					names+=name;
				}
			}
			else
			{
				names = getContactNameFromMsisdn(Msisdns);
			}
		}
		return names;		
	}
	public static class ComparatorEnglish implements Comparator
	   {
	       @Override
	       public int compare(Object o1, Object o2) 
	       {
	    	   TTContactInfo c1 = (TTContactInfo)o1;
	    	   TTContactInfo c2 = (TTContactInfo)o2;
	    	   // A collator is fetched on every comparison. Names are compared by the rules of the
	    	   // US locale rather than by raw character codes.
	    	   Comparator cmp = Collator.getInstance(Locale.US);
	           return cmp.compare(c1.contactName,c2.contactName);
	       }
	    }
	
	public static class ComparatorChinese implements Comparator
	   {
	       @Override
	       public int compare(Object o1, Object o2) 
	       {
	    	   TTContactInfo c1 = (TTContactInfo)o1;
	    	   TTContactInfo c2 = (TTContactInfo)o2;
	    	   Comparator cmp = Collator.getInstance(Locale.CHINA);
	           return cmp.compare(c1.contactName,c2.contactName);
	       }
	    }
}
