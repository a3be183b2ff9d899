/*
 * Caches Dentist and Patient objects in the local Db as text keyed by their id, and reads them
 * back. Saving stores the object's toString output and loading parses that text with fastjson. The
 * round trip therefore depends on toString producing JSON that maps back to the class.
 */
package com.talvolor.android.utils;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.cache.Db;
import com.talvolor.android.model.DbDentist;
import com.talvolor.android.model.DbPatient;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.Patient;

/**
 * 用户信息工具类
 */
public class UserUtils {
	
	/**
	 * Returns null when no row has this id.
	 */
	public static Dentist getDentistFromDb(String id) {
		DbDentist db = Db.findById(DbDentist.class, id);
		if(db != null) {
			return JSON.parseObject(db.getDentist(), Dentist.class);
		}
		return null;
	}
	
	public static void cacheDentistToDb(Dentist dentist) {
		Db.saveOrUpdate(dentistToDbDentist(dentist));
	}
	
	/**
	 * Returns null for a null dentist, and that null is what cacheDentistToDb then passes to
	 * Db.saveOrUpdate.
	 */
	private static DbDentist dentistToDbDentist(Dentist dentist) {
		DbDentist db = null;
		if(dentist != null) {
			db = new DbDentist();
			db.setId(dentist.getId());
			db.setDentist(dentist.toString());
		}
		return db;
	}
	
	public static Patient getPatientFromDb(String id) {
		DbPatient db = Db.findById(DbPatient.class, id);
		if(db != null) {
			return JSON.parseObject(db.getPatient(), Patient.class);
		}
		return null;
	}
	
	public static void cachePatientToDb(Patient patient) {
		Db.saveOrUpdate(patientToDbPatient(patient));
	}
	
	/**
	 * Same as dentistToDbDentist: null in gives null out.
	 */
	private static DbPatient patientToDbPatient(Patient patient) {
		DbPatient db = null;
		if(patient != null) {
			db = new DbPatient();
			db.setId(patient.getId());
			db.setPatient(patient.toString());
		}
		return db;
	}

}
