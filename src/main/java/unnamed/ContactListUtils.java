/*
 * Turns patients, dentists, transfer patients or phone-book contacts into ContactBaseResponse
 * entries carrying an uppercase pinyin spelling and an index initial. It sorts them with
 * ContactComparator so "#" entries end the list, and offers helpers for the letter sidebar and for
 * keyword filtering. buildLetterIndex must get a list already sorted this way, because it records
 * where each initial's run begins. The three to*Contacts methods share one static letter list
 * through getIndexLetters, and all three return null for a blank input list.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;
import com.torvenex.developtools.tools.CollectionUtils;

import renravik.cacheutils.bean.DentistListItem;
import renravik.cacheutils.bean.Patient;
import renravik.cacheutils.bean.TransferPatientResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListUtils {
	/**
	 * 26个拼音字母与#号
	 */
	private static final String[] indexLetters = new String[] {
			"A","B","C","D","E","F","G","H",
			"I","J","K","L","M","N","O","P",
			"Q","R","S","T","U","V","W","X",
			"Y","Z","#"
		};
	/**
	 * Shared by every caller of getIndexLetters and refilled on each call, so the same instance is
	 * handed out each time.
	 */
	private static List<String> cachedLetters;
	
	public static List<ContactBaseResponse> toPatientContacts(List<Patient> patients){
		if( CollectionUtils.isNotBlank(patients) ){
			List<ContactBaseResponse> contacts = new ArrayList<ContactBaseResponse>();
			List<String> indexLetters = getIndexLetters();
			
			for( int i=0;i<patients.size();i++ ){
				Patient patient = patients.get(i);
				if( patient!=null ){
					//就简单就拼音
					String firstSpell;
					// An empty nickname gets "#" as its spelling, which puts it in the trailing
					// group.
					if( TextUtils.isEmpty(patient.getNickName()) ){
						firstSpell = "#";
					}else{
						firstSpell = PinyinUtils.toPinyin(patient.getNickName()).toUpperCase();
					}
					
					String initial;
					// toPinyin strips non-word characters, so a name made only of symbols yields
					// an empty spelling and falls back to "#".
					if( TextUtils.isEmpty(firstSpell) ){
						initial = "#";
					}else{
						initial = firstSpell.substring(0,1);
					}
					
					ContactBaseResponse response = new ContactBaseResponse();
					response.setPatient(patient);
					response.setFirstSpell(firstSpell);
					// Initials outside A to Z become "#", e.g. a spelling "1ABC" has initial "1"
					// and is filed under "#".
					response.setInitial(indexLetters.contains(initial)?initial:"#");
					contacts.add( response );
				}
			}
			
			return sortContacts(contacts);
		}else{
			return null;
		}
	}
	
	/**
	 * 列表排序
	 */
	private static List<ContactBaseResponse> sortContacts(List<ContactBaseResponse> contacts){
		// Sorts in place and returns the same list instance.
		Collections.sort(contacts, new ContactComparator());
		return contacts;
	}
	
	/**
	 * 将有序列表的索引都记录下来
	 */
	public static Map<String,Integer> buildLetterIndex( List<ContactBaseResponse> contacts ){
		Map<String,Integer> letterIndex = new HashMap<String,Integer>();
		
		// Because the list is sorted, each initial forms one contiguous run, so the first index
		// seen is the group start; e.g. initials A, A, B, # give {A=0, B=2, #=3}.
		if( CollectionUtils.isNotBlank(contacts) ){
			String lastInitial = null;
			for( int i=0;i<contacts.size();i++ ){
				ContactBaseResponse contact = contacts.get(i);
				//当首字母发生变化时
				if( !contact.getInitial().equals(lastInitial) ){
					//首字母
					lastInitial = contact.getInitial();
					//记录此索引字母对应的index位置
					letterIndex.put(lastInitial, i);
				}
			}
		}
		
		return letterIndex;
	}
	
	/**
	 * 将数据包装为医生列表
	 */
	public static List<ContactBaseResponse> toDentistContacts( List<DentistListItem> dentists ){
		if( CollectionUtils.isNotBlank(dentists) ){
			List<ContactBaseResponse> contacts = new ArrayList<ContactBaseResponse>();
			List<String> indexLetters = getIndexLetters();
			
			for( int i=0;i<dentists.size();i++ ){
				DentistListItem dentist = dentists.get(i);
				if( dentist!=null ){
					//就简单就拼音
					String firstSpell;
					// Same derivation as for patients, keyed on username.
					if( TextUtils.isEmpty(dentist.username) ){
						firstSpell = "#";
					}else{
						firstSpell = PinyinUtils.toPinyin(dentist.username).toUpperCase();
					}
					
					String initial;
					if( TextUtils.isEmpty(firstSpell) ){
						initial = "#";
					}else{
						initial = firstSpell.substring(0,1);
					}
					
					ContactBaseResponse response = new ContactBaseResponse();
					response.setDentist(dentist);
					response.setFirstSpell(firstSpell);
					response.setInitial(indexLetters.contains(initial)?initial:"#");
					contacts.add( response );
				}
			}
			
			return sortContacts(contacts);
		}else{
			return null;
		}
	}

	/**
	 * 获取索引字母集合
	 */
	private static List<String> getIndexLetters(){
		// Clearing before addAll keeps the list at exactly 27 entries however often this is
		// called.
		if( cachedLetters==null ){
			cachedLetters = new ArrayList<String>();
		}else{
			cachedLetters.clear();
		}
		
		Collections.addAll(cachedLetters,indexLetters);
		
		return cachedLetters;
	}
	
	public static String getIndexLetter(int index){
		// Valid slots are 0 to 26; anything else returns an empty string, which buildLetterIndex
		// never stores as a key.
		if( index>=0 && index<indexLetters.length ){
			return indexLetters[index];
		}else{
			return "";
		}
	}
	
	/**
	 * 加载手机通讯录中的患者
	 */
	public static List<ContactBaseResponse> loadPhoneContacts( Activity activity ){
		List<Patient> patients = new ArrayList<Patient>();
		ContentResolver contentResolver = activity.getContentResolver();  
		// Reads every contact from the system contacts provider; a null cursor returns an empty
		// list rather than null.
		Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cursor == null) {  
		    return new ArrayList<ContactBaseResponse>();
		} else { 
			int idIndex=0,nameIndex=0;
			// Column indexes are looked up only when rows exist; with no rows the loop below never
			// runs.
			if( cursor.getCount()>0 ){
				idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);  
				nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			}
			
			Patient patient;
			String number;
			Cursor phones;
			while (cursor.moveToNext()) {  
				// An exception while reading one contact drops that contact, and the loop
				// continues with the next.
				try{
					String contactId = cursor.getString(idIndex);  
					//取得电话号码  
					ContentResolver cr = getAppContentResolver();
					// Phone rows are fetched per contact by filtering on CONTACT_ID, through the
					// application's resolver rather than the activity's.
					phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);  
					// Contacts without any phone row are left out; for the rest only the first
					// number is kept, with dashes removed, e.g. "138-0000-0000" becomes
					// "13800000000".
					if (phones!=null && phones.getCount()>0) { 
						patient = new Patient(); 
						int phoneIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						patient.setNickName(cursor.getString(nameIndex));
						if (phones.moveToNext()) {  
							number = phones.getString(phoneIndex);
							patient.setMobile(number.replace("-", ""));//手机号
						}   
						//存入患者列表
						patients.add(patient);
					}  
					if( phones!=null ) phones.close();
				}catch(Exception e ){
					
				}
			}
			//关闭游标
			cursor.close(); 
			
			// Passing through toPatientContacts gives phone contacts the same spelling, initial
			// and sort order as other patients.
			return toPatientContacts(patients);
		}
	}
	private static ContentResolver getAppContentResolver(){
		return CoreApplication.getInstance().getContentResolver();
	}
	
	
	/**
	 * 将数据包装为患者列表
	 */
	public static List<ContactBaseResponse> toTransferContacts(List<TransferPatientResponse> transferPatientLists){
		// Same derivation as for patients, keyed on getUserName, with the transfer record
		// attached.
		if( CollectionUtils.isNotBlank(transferPatientLists) ){
			List<ContactBaseResponse> contacts = new ArrayList<ContactBaseResponse>();
			List<String> indexLetters = getIndexLetters();
			
			for( int i=0;i<transferPatientLists.size();i++ ){
				TransferPatientResponse transferPatientList = transferPatientLists.get(i);
				if( transferPatientList!=null ){
					//就简单就拼音
					String firstSpell;
					if( TextUtils.isEmpty(transferPatientList.getUserName()) ){
						firstSpell = "#";
					}else{
						firstSpell = PinyinUtils.toPinyin(transferPatientList.getUserName()).toUpperCase();
					}
					
					String initial;
					if( TextUtils.isEmpty(firstSpell) ){
						initial = "#";
					}else{
						initial = firstSpell.substring(0,1);
					}
					
					ContactBaseResponse response = new ContactBaseResponse();
					response.setTransferPatientList(transferPatientList);
					response.setFirstSpell(firstSpell);
					response.setInitial(indexLetters.contains(initial)?initial:"#");
					contacts.add( response );
				}
			}
			
			return sortContacts(contacts);
		}else{
			return null;
		}
	}
	
	/**
	 * 搜索匹配的患者
	 */
	public static List<Patient> filterPatients( List<ContactBaseResponse> contacts,String keyword ){
		List<Patient> patients;
		if( CollectionUtils.isNotBlank(contacts) ){
			patients = new ArrayList<Patient>();
			for( int i=0;i<contacts.size();i++ ){
				ContactBaseResponse contact = contacts.get(i);
				Patient patient = contact.getPatient();
				boolean find = true;
				// Every character of the keyword must occur somewhere in the nickname, in any
				// order: "ab" matches "bca" but not "acd"; an empty keyword keeps every patient,
				// and a null nickname fails any non-empty keyword.
				for( int k=0;k<keyword.length();k++ ){
					find = patient.getNickName()!=null && patient.getNickName().contains(keyword.substring(k, k+1));
					if( !find ){
						break;//有一个字符不匹配，直接抛弃
					}
				}
				
				if( find ){
					patients.add(patient);
				}
			}
		}else{
			// A blank contact list returns null rather than an empty list.
			patients = null;
		}
		return patients;
	}
	
	/**
	 * 搜索匹配的医生
	 */
	public static List<DentistListItem> filterDentists( List<ContactBaseResponse> contacts,String keyword ){
		List<DentistListItem> dentists;
		if( CollectionUtils.isNotBlank(contacts) ){
			dentists = new ArrayList<DentistListItem>();
			for( int i=0;i<contacts.size();i++ ){
				ContactBaseResponse contact = contacts.get(i);
				DentistListItem dentist = contact.getDentist();
				boolean find = true;
				// Same per-character rule as filterPatients, applied to the dentist's username.
				for( int k=0;k<keyword.length();k++ ){
					find = dentist.username!=null && dentist.username.contains(keyword.substring(k, k+1));
					if( !find ){
						break;//有一个字符不匹配，直接抛弃
					}
				}
				
				if( find ){
					dentists.add(dentist);
				}
			}
		}else{
			dentists = null;
		}
		return dentists;
	}
}
