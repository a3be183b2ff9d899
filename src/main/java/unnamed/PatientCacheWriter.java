package unnamed;

import com.talvolor.android.ui.chat.bean.MsgUser;
import com.talvolor.android.ui.chat.cache.Cache;
import com.torvenex.developtools.tools.CollectionUtils;

import renravik.cacheutils.bean.Patient;

import java.util.Collection;
import java.util.List;

/**
 * Copies patient profiles into the chat user cache.
 */
public final class PatientCacheWriter {
    public static final PatientCacheWriter instance = new PatientCacheWriter();

    private PatientCacheWriter() {

    }

    /**
     * The loop relies on the list being non-empty, which isNotBlank guarantees. With 3 patients it
     * processes indices 0, 1 and 2, then stops at i == size - 1.
     */
    public final void cachePatients(List<? extends Patient> patients) {
        if (CollectionUtils.isNotBlank((Collection) patients)) {
            int size = patients.size();
            int i = 0;

            while (true) {
                Patient patient = patients.get(i);
                this.cachePatient(patient);
                if (i == size - 1) {
                    break;
                }

                ++i;
            }
        }

    }

    private final void cachePatient(Patient patient) {
        Cache.cacheMsgUser(this.toMsgUser(patient));
    }

    /**
     * A null patient maps to null, which is passed to cacheMsgUser as is.
     */
    private final MsgUser toMsgUser(Patient patient) {
        if (patient == null) {
            return null;
        } else {
            MsgUser msgUser = new MsgUser();
            msgUser.setId(patient.getId());
            msgUser.setImgUrl(patient.getHeadimgurl());
            msgUser.setNickName(patient.getNickName());
            // Every cached entry from this path is marked with user type 1.
            msgUser.setUserType(1);
            return msgUser;
        }
    }
}
