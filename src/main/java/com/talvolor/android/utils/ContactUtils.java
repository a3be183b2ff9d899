/*
 * Turns lists of patients, dentists, transfer and referral records, and the device phone book into
 * Contact entries grouped by a capital initial. Each deal method derives a spelling from a name
 * through PinyinUtils and keeps its first character as the initial when it is one of A to Z or #,
 * otherwise filing it under #. It then sorts the entries with sortContact. getInitialMap gives the
 * first position of each initial in such a sorted list, and getInitial maps a position to its
 * letter. The deal methods all share one static letter list, rebuilt on each call.
 */
package com.talvolor.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.talvolor.android.model.Contact;
import com.talvolor.android.model.DentistListItem;
import com.talvolor.android.model.Patient;
import com.talvolor.android.model.ReferralPatientResponse;
import renravik.cacheutils.bean.TransferPatientResponse;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.utils.TextUtils;

import com.talvolor.android.CoreApplication;
import core.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactUtils {
	
	/**
	 * Shared list of the 27 allowed initials; getInitialList refills it on every call and hands
	 * back this same object.
	 */
	private static List<String> initialList;

	/**
	 * Returns null when CollectionUtils.isNotBlank rejects the input, and skips null patients. A
	 * patient with no nickname gets the spelling #. If PinyinUtils gives zs for a name, the
	 * spelling is ZS and the initial is Z; a spelling starting with a digit such as 3 has its
	 * initial replaced by #.
	 */
	public static List<Contact> dealPatients(List<Patient> patientList) {
		if (CollectionUtils.isNotBlank(patientList)) {
			List<Contact> contactList = new ArrayList<Contact>();
			List<String> letterList = getInitialList();
			for (int i = 0; i < patientList.size(); i++) {
				Patient patient = patientList.get(i);
				if (patient == null) {
					continue;
				}
				String firstSpell;
				if (TextUtils.isEmpty(patient.getNickName())) {
					firstSpell = "#";
				} else {
					firstSpell = PinyinUtils.firstSpell(
							patient.getNickName()).toUpperCase();
				}
				String initial;
				// Guards the substring call against an empty spelling coming back from
				// PinyinUtils.
				if (TextUtils.isEmpty(firstSpell)) {
					initial = "#";
				} else {
					initial = firstSpell.substring(0, 1);
				}
				Contact contact = new Contact();
				contact.setPatient(patient);
				contact.setFirstSpell(firstSpell);
				// Anything outside A to Z and # falls back to #, so every initial is one of
				// initialArray's entries.
				if (letterList.contains(initial)) {
					contact.setInitial(initial);
				} else {
					contact.setInitial("#");
				}
				contactList.add(contact);
			}
			return sortContact(contactList);
		}
		return null;
	}

	/** 排序 */
	private static List<Contact> sortContact(List<Contact> contactList) {
		// Sorts in place: contacts under # go after all lettered ones, and within each of those
		// two groups the order follows the spelling's natural String order. Because the initial is
		// the spelling's first character, equal initials end up adjacent, which getInitialMap
		// relies on. Example: spellings ZS, #, LI sort to LI, ZS, #.
		Collections.sort(contactList, new Comparator<Contact>() {
			@Override
			public int compare(Contact lhs, Contact rhs) {
				if ("#".equals(lhs.getInitial())) {
					if ("#".equals(rhs.getInitial())) {
						return lhs.getFirstSpell().compareTo(
								rhs.getFirstSpell());
					} else {
						return 1;
					}
				}
				if ("#".equals(rhs.getInitial())) {
					return -1;
				}
				return lhs.getFirstSpell().compareTo(
						rhs.getFirstSpell());
			}
		});
		return contactList;
	}

	/** 获取首字母在联系人列表中 第一次位置的map */
	public static Map<String, Integer> getInitialMap(
			List<Contact> contactList) {
		// Records the index where each run of equal initials starts, so the list must already be
		// grouped as sortContact leaves it; in an ungrouped list a repeated initial would
		// overwrite the earlier index. Example: initials A, A, B, # give A to 0, B to 2 and # to
		// 3. An empty or rejected list gives an empty map.
		Map<String, Integer> initialMap = new HashMap<String, Integer>();
		if (CollectionUtils.isNotBlank(contactList)) {
			// Starts as null so the first contact always opens a run.
			String initial = null;
			for (int i = 0; i < contactList.size(); i++) {
				Contact carInfo = contactList.get(i);
				if (!carInfo.getInitial().equals(initial)) {
					initial = carInfo.getInitial();
					initialMap.put(initial, i);
				}
			}
		}
		return initialMap;
	}
	
	/** 处理牙医联系人 */
	public static List<Contact> dealDentistContacts(List<DentistListItem> dentistListItemList) {
		// Same steps as dealPatients, but the spelling comes from the dentist's username field and
		// the item is stored with setDentist.
		if (CollectionUtils.isNotBlank(dentistListItemList)) {
			List<Contact> contactList = new ArrayList<Contact>();
			List<String> letterList = getInitialList();
			for (int i = 0; i < dentistListItemList.size(); i++) {
				DentistListItem dentistListItem = dentistListItemList.get(i);
				if (dentistListItem == null) {
					continue;
				}
				String firstSpell;
				if (TextUtils.isEmpty(dentistListItem.username)) {
					firstSpell = "#";
				} else {
					firstSpell = PinyinUtils.firstSpell(
							dentistListItem.username).toUpperCase();
				}
				String initial;
				if (TextUtils.isEmpty(firstSpell)) {
					initial = "#";
				} else {
					initial = firstSpell.substring(0, 1);
				}
				Contact contact = new Contact();
				contact.setDentist(dentistListItem);
				contact.setFirstSpell(firstSpell);
				if (letterList.contains(initial)) {
					contact.setInitial(initial);
				} else {
					contact.setInitial("#");
				}
				contactList.add(contact);
			}
			return sortContact(contactList);
		}
		return null;
	}
	
	/**
	 * Index order matters because getInitial returns the entry at a position: 0 is A, 25 is Z and
	 * 26 is #.
	 */
	private static String[] initialArray = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
		"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	
	/**
	 * Clears and refills the one static list instead of making a new one, so every caller gets the
	 * same object, which the next call rebuilds.
	 */
	private static List<String> getInitialList() {
		if (initialList == null) {
			initialList = new ArrayList<String>();
		} else {
			initialList.clear();
		}
		for (int i = 0; i < initialArray.length; i++) {
			String letter = initialArray[i];
			initialList.add(letter);
		}
		return initialList;
	}
	
	/**
	 * Positions outside 0 to 26 return an empty string instead of throwing.
	 */
	public static String getInitial(int pos) {
		if (pos < 0 || pos >= initialArray.length)
			return "";
		return initialArray[pos];
	}
	
	/**
	 * Reads every device contact and looks up its phone rows by contact id. It builds one Patient
	 * from the display name and the first number, with hyphens removed; contacts with no phone
	 * rows are left out. The result goes through dealPatients, which returns null for a list
	 * CollectionUtils.isNotBlank rejects, whereas a null contacts cursor yields an empty list.
	 */
	public static List<Contact> getPhoneContact(Activity activity) {
		List<Patient> patientList = new ArrayList<Patient>();

		// 取得电话本中开始一项的光标 
		Cursor cursor = activity
				.getContentResolver()
				.query(ContactsContract.Contacts.CONTENT_URI, // Uri
						null, null, null, null);
		if (cursor == null) {
			return new ArrayList<Contact>();
		}
		int contactIdIndex = 0;
		int nameIndex = 0;
		
		// Column indexes are only looked up when there are rows; with none, the loop below never
		// runs.
		if (cursor.getCount() > 0) {
			contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		}
		while (cursor.moveToNext()) {
			// Any exception while reading one contact is caught and ignored, so that contact is
			// dropped and the loop goes on with the next one.
			try {
				// 取得联系人id 
				String contactId = cursor.getString(contactIdIndex);
				// The phone query filters on CONTACT_ID equal to this contact's id and runs
				// through the application's ContentResolver rather than the activity's.
				Cursor phones = getContentResolver()
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
								null,
								null);
	
				if (phones.getCount() > 0) {
					// 取得电话号码(可能存在多个号码) 
					int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					Patient patient = new Patient();
					patient.setNickName(cursor.getString(nameIndex));
					// The break keeps only the first phone row's number, even when a contact has
					// several.
					while (phones.moveToNext()) {
						String strPhoneNumber = phones.getString(typeindex);
						patient.setMobile(strPhoneNumber.replace("-", ""));
						break;
					}
					patientList.add(patient);
				}
				phones.close();
			} catch (Exception e) {
			}
		}
		// Closes the outer cursor only after every contact has been read.
		cursor.close();
		return dealPatients(patientList);
	}
	
	/**
	 * Resolves through CoreApplication's application object rather than an Activity.
	 */
	private static ContentResolver getContentResolver() {
		return CoreApplication.getApplication().getContentResolver();
	}

	
	/**处理有助手的患者*/
	public static List<Contact> dealPatientsWithAssis(List<Patient> patientList) {
		// Like dealPatients, but also skips any patient whose getDefautDid value is blank.
		if (CollectionUtils.isNotBlank(patientList)) {
			List<Contact> contactList = new ArrayList<Contact>();
			List<String> letterList = getInitialList();
			for (int i = 0; i < patientList.size(); i++) {
				Patient patient = patientList.get(i);
				if (patient == null || !TextUtils.isNotBlank(patient.getDefautDid())) {
					continue;
				}
				String firstSpell;
				if (TextUtils.isEmpty(patient.getNickName())) {
					firstSpell = "#";
				} else {
					firstSpell = PinyinUtils.firstSpell(
							patient.getNickName()).toUpperCase();
				}
				String initial;
				if (TextUtils.isEmpty(firstSpell)) {
					initial = "#";
				} else {
					initial = firstSpell.substring(0, 1);
				}
				Contact contact = new Contact();
				contact.setPatient(patient);
				contact.setFirstSpell(firstSpell);
				if (letterList.contains(initial)) {
					contact.setInitial(initial);
				} else {
					contact.setInitial("#");
				}
				contactList.add(contact);
			}
			return sortContact(contactList);
		}
		return null;
	}
	
	/**处理转移的患者*/
	public static List<Contact> dealTransferPatientContacts(List<TransferPatientResponse> transferPatientResponseList) {
		// Like dealPatients, but the spelling comes from getUserName and the item is stored with
		// setTransferPatientList.
		if (CollectionUtils.isNotBlank(transferPatientResponseList)) {
			List<Contact> contactList = new ArrayList<Contact>();
			List<String> letterList = getInitialList();
			for (int i = 0; i < transferPatientResponseList.size(); i++) {
				TransferPatientResponse patient = transferPatientResponseList.get(i);
				if (patient == null) {
					continue;
				}
				String firstSpell;
				if (TextUtils.isEmpty(patient.getUserName())) {
					firstSpell = "#";
				} else {
					firstSpell = PinyinUtils.firstSpell(
								patient.getUserName()).toUpperCase();
				}
				String initial;
				if (TextUtils.isEmpty(firstSpell)) {
					initial = "#";
				} else {
					initial = firstSpell.substring(0, 1);
				}
				Contact contact = new Contact();
					contact.setTransferPatientList(patient);
				contact.setFirstSpell(firstSpell);
				if (letterList.contains(initial)) {
					contact.setInitial(initial);
				} else {
					contact.setInitial("#");
				}
				contactList.add(contact);
			}
			return sortContact(contactList);
		}
		return null;
	}
	
	/**转诊患者处理*/
	public static List<Contact> dealTrferralPatientsWithAssis(List<ReferralPatientResponse> referralPatientResponseList) {
		// Like dealPatients, but patients with a blank ykuserName are skipped up front and the
		// item is stored with setReferralPatient.
		if (CollectionUtils.isNotBlank(referralPatientResponseList)) {
			List<Contact> contactList = new ArrayList<Contact>();
			List<String> letterList = getInitialList();
			for (int i = 0; i < referralPatientResponseList.size(); i++) {
				ReferralPatientResponse patient = referralPatientResponseList.get(i);
				if (patient == null || !TextUtils.isNotBlank(patient.ykuserName)) {
					continue;
				}
				String firstSpell;
				if (TextUtils.isEmpty(patient.ykuserName)) {
					firstSpell = "#";
				} else {
					firstSpell = PinyinUtils.firstSpell(
							patient.ykuserName).toUpperCase();
				}
				String initial;
				if (TextUtils.isEmpty(firstSpell)) {
					initial = "#";
				} else {
					initial = firstSpell.substring(0, 1);
				}
				Contact contact = new Contact();
				contact.setReferralPatient(patient);
				contact.setFirstSpell(firstSpell);
				if (letterList.contains(initial)) {
					contact.setInitial(initial);
				} else {
					contact.setInitial("#");
				}
				contactList.add(contact);
			}
			return sortContact(contactList);
		}
		return null;
	}
}
