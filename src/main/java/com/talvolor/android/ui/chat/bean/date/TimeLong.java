/*
 * Holds one stored duration (a value, a unit flag and a dentist id) as a row in the xUtils table
 * time_long, and converts it to whole minutes through getMinute. Equality and hashing look only at
 * the value and the unit flag, so two rows with different ids or dentists compare equal.
 */
package com.talvolor.android.ui.chat.bean.date;

import com.talvolor.android.base.BaseResponse;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "time_long")
public class TimeLong extends BaseResponse {
    /**
     * Generated by xUtils on insert, so a newly built object keeps the int default 0 until it is
     * saved.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "time")
    private double time;
    @Column(name = "is_hour")
    private int isHour;// 1是小时，0是分钟
    @Column(name = "dentist_id")
    private String dentistId;

    public TimeLong() {
    }

    public TimeLong(double time, int isHour, String dentistId) {
        this.time = time;
        this.isHour = isHour;
        this.dentistId = dentistId;
    }

    public String getDentistId() {
        return dentistId;
    }

    public void setDentistId(String dentistId) {
        this.dentistId = dentistId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public int getIsHour() {
        return isHour;
    }

    public void setIsHour(int isHour) {
        this.isHour = isHour;
    }

    /**
     * Mixes only isHour and the bit pattern of time, matching equals so that equal objects always
     * hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + isHour;
        long temp;
        temp = Double.doubleToLongBits(time);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof TimeLong))
            return false;
        TimeLong other = (TimeLong) obj;
        // Compares time by its long bits rather than with ==, so NaN equals NaN while 0.0 and -0.0
        // differ; id and dentistId are ignored.
        if (isHour != other.isHour)
            return false;
        else if (Double.doubleToLongBits(time) != Double
                .doubleToLongBits(other.time))
            return false;
        return true;
    }

    /**
     * 获取分钟
     */
    public static int getMinute(TimeLong time) {
        // Casting truncates toward zero, and the hour case multiplies by 60 before truncating: 1.5
        // with isHour 1 gives 90, while 1.5 with isHour 0 gives 1.
        int timespace = (int) time.getTime();
        if (time.getIsHour() == 1) {
            timespace = (int) (time.getTime() * 60);
        }
        return timespace;
    }
}
