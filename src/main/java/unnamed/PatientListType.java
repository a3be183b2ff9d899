/*
 * Gson type token that keeps the generic type List<Patient> at runtime for deserializing a JSON
 * array.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import renravik.cacheutils.bean.Patient;

import java.util.List;

public final class PatientListType extends TypeToken<List<Patient>> {
}
