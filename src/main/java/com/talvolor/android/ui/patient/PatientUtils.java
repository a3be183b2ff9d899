/*
 * Works out a display age from a birthday string by subtracting its year from the current year and
 * adding the "岁" suffix.
 */
package com.talvolor.android.ui.patient;

import com.torvenex.developtools.utils.TextUtils;

import java.util.Calendar;

public class PatientUtils {



    /**
     * Only the text before the first "-" is used as the year, so month and day never change the
     * result.
     */
    public static String getAge(String birthday) {
        String age = "";
        if (TextUtils.isEmpty(birthday)) {
            return age;
        } else {
            try {
                String currentYearStr = Calendar.getInstance().get(Calendar.YEAR) + "";
                String birthYearStr = birthday.split("-")[0];
                int currentYear = Integer.parseInt(currentYearStr);
                int birthYear = Integer.parseInt(birthYearStr);
                age = (currentYear - birthYear) + "岁";
                // An age of zero is shown as empty.
                if ("0岁".equals(age)) {
                    age = "";
                }
            } catch (Exception e) {
                age = "";
            }
        }
        return age;
    }
}
