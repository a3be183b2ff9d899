/*
 * Checks plain app rules without a server. Patients are grouped and sorted by pinyin initial, with
 * a letter index. Phone numbers must be exactly eleven digits. Chat times read as today,
 * yesterday, this year or with the year. Month lengths follow leap years, and a day is compared
 * with today. Expected values are computed from the current clock where dates matter, so the tests
 * hold on any run day.
 */
package com.talvolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;
import com.torvenex.developtools.tools.TextTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import renravik.cacheutils.bean.Patient;
import unnamed.ContactListUtils;
import unnamed.DateUtils;

/** The rules under the contact list, the login form and the chat and calendar screens. */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    /**
     * Only the nickname is set, since grouping and sorting go by it.
     */
    private static Patient patient(String name) {
        Patient p = new Patient();
        p.setNickName(name);
        return p;
    }

    @Test
    public void patientsAreSortedByPinyinWithTheOthersLastAndIndexedByLetter() {
        // The inputs mix Chinese names, a Latin name, an empty name and one starting with a digit.
        List<ContactBaseResponse> contacts = ContactListUtils.toPatientContacts(
                Arrays.asList(patient("张三"), patient("2号"), patient("李四"), patient("Amy"), patient(""), patient("刘备")));
        List<String> order = new ArrayList<>();
        for (ContactBaseResponse c : contacts) {
            order.add(c.getInitial() + ":" + c.getPatient().getNickName());
        }
        // Names with a letter initial come first in letter order. The empty name and the digit-led
        // name both fall under "#" after all letters. The expected list fixes the exact order,
        // ties under one letter included.
        assertEquals(Arrays.asList("A:Amy", "L:刘备", "L:李四", "Z:张三", "#:", "#:2号"), order);
        // The index maps each letter to the position of its first contact: A at 0, L at 1, Z at 3,
        // # at 4.
        Map<String, Integer> index = ContactListUtils.buildLetterIndex(contacts);
        assertEquals(Integer.valueOf(1), index.get("L"));
        assertEquals(Integer.valueOf(3), index.get("Z"));
        assertEquals(Integer.valueOf(4), index.get("#"));
    }

    @Test
    public void onlyElevenDigitsPassAsAPhoneNumber() {
        // Only the eleven-digit string passes; ten digits, a letter, an empty string and null are
        // all refused.
        assertTrue(TextTools.isPhone("13800000000"));
        assertFalse(TextTools.isPhone("1380000000"));
        assertFalse(TextTools.isPhone("1380000000a"));
        assertFalse(TextTools.isPhone(""));
        assertFalse(TextTools.isPhone(null));
    }

    @Test
    public void chatTimesReadAsTodayYesterdayThisYearOrWithTheYear() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 9);
        time.set(Calendar.MINUTE, 5);
        // Today's time shows as hours and minutes only.
        assertEquals("09:05", DateUtils.formatChatTime(time.getTime()));
        time.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("昨天 09:05", DateUtils.formatChatTime(time.getTime()));
        // Going back a year and setting March 4 makes the day neither today, yesterday nor in this
        // year, so the full date with the year is expected.
        time.add(Calendar.YEAR, -1);
        time.set(Calendar.MONTH, Calendar.MARCH);
        time.set(Calendar.DAY_OF_MONTH, 4);
        assertEquals(time.get(Calendar.YEAR) + "年3月4日 09:05", DateUtils.formatChatTime(time.getTime()));
    }

    @Test
    public void calendarDaysKnowLeapYearsAndPastDays() {
        // The month argument is a 0-based Calendar constant; 2024 is a leap year and 2023 is not.
        assertEquals(29, DateUtils.getDaysInMonth(2024, Calendar.FEBRUARY));
        assertEquals(28, DateUtils.getDaysInMonth(2023, Calendar.FEBRUARY));
        Calendar today = Calendar.getInstance();
        // isAfterToday is false for today itself and true for the same day a year earlier: true
        // means today is past the given day.
        assertFalse(DateUtils.isAfterToday(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)));
        assertTrue(DateUtils.isAfterToday(today.get(Calendar.YEAR) - 1, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)));
    }
}
