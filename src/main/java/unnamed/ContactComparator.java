/*
 * Orders contacts so that every entry whose initial is "#" comes after all others, and entries on
 * the same side are compared by their uppercase firstSpell strings; e.g. "ZS" sorts before any "#"
 * entry, and "LS" before "ZS".
 */
package unnamed;

import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;

import java.util.Comparator;

/**
 * Comparator to sort the list by Alphabet and "#" at last 
 *
 */
final class ContactComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		return compareContacts((ContactBaseResponse)o1, (ContactBaseResponse)o2);
	}

	public int compareContacts( ContactBaseResponse response1,ContactBaseResponse response2 ){
		int compare;
		
		if("#".equals(response1.getInitial())){
			compare =  "#".equals(response2.getInitial())?
					response1.getFirstSpell().compareTo(response2.getFirstSpell()):1;
		}else {
			compare =  "#".equals(response2.getInitial())?
					-1:response1.getFirstSpell().compareTo(response2.getFirstSpell());
		}
		
		return compare;
	}
}
