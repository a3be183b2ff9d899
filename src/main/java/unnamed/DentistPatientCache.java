/*
 * Caches dentist and patient profiles in the local Db by id. A save turns the bean into a Db
 * record holding its id and its text, and a load finds the record by id and parses the text back
 * with fastjson. A load returns null for an id that has no record.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.ui.chat.bean.cache.DbDentist;
import com.talvolor.android.ui.chat.bean.cache.DbPatient;
import com.talvolor.android.ui.chat.cache.Db;

import renravik.cacheutils.bean.DentistResponse;
import renravik.cacheutils.bean.Patient;

/**
 * Dentist and patient records are stored as their toString text and parsed back from JSON. Loading
 * therefore depends on toString producing JSON.
 */
public class DentistPatientCache {


    /**
     * 根据医生ID获取医生信息
     */
    public static DentistResponse loadDentist(String id) {
        // A miss leaves info null, so the method returns null without parsing anything.
        DbDentist info = Db.findById(DbDentist.class, id);
        DentistResponse dentistResponse = null;
        if (info != null) {
            dentistResponse = JSON.parseObject(info.getDentist(), DentistResponse.class);
        }
        return dentistResponse;
    }


    /**
     * A null dentist passes null to saveOrUpdate.
     */
    public static void saveDentist(DentistResponse dentist) {
        Db.saveOrUpdate(toDbDentist(dentist));
    }

    private static DbDentist toDbDentist(DentistResponse dentist) {
        if (dentist == null) {
            return null;
        } else {
            DbDentist dbDentist = new DbDentist();
            // The record id is the dentist's own id, the same key that loadDentist looks up.
            dbDentist.setId(dentist.getId());
            dbDentist.setDentist(dentist.toString());
            return dbDentist;
        }
    }

    /**
     * Returns null when no patient is cached for id.
     */
    public static Patient loadPatient(String id) {
        DbPatient info = Db.findById(DbPatient.class, id);
        Patient patient =  null;
        if (info != null) {
            patient = JSON.parseObject(info.getPatient(), Patient.class);
        }
        return patient;
    }

    /**
     * A null patient passes null to saveOrUpdate.
     */
    public static void savePatient(Patient patient) {
        Db.saveOrUpdate(toDbPatient(patient));
    }

    private static DbPatient toDbPatient(Patient patient) {
        if (patient == null) {
            return null;
        } else {
            DbPatient dbPatient = new DbPatient();
            // Keyed by patient id, the same id that loadPatient passes to Db.findById.
            dbPatient.setId(patient.getId());
            dbPatient.setPatient(patient.toString());
            return dbPatient;
        }
    }

}
