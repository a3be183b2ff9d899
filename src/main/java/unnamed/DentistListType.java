/*
 * Gson type token that keeps the generic type List<DentistListItem> at runtime for deserializing a
 * JSON array.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import renravik.cacheutils.bean.DentistListItem;

import java.util.List;

public final class DentistListType extends TypeToken<List<DentistListItem>> {
}
