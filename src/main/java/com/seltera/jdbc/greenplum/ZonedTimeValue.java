/*
 * Holds a time-with-zone column as ASCII text and converts it to java.sql Date, Time and Timestamp
 * values. parseFields decodes the time fields and a signed zone offset once. The Time and
 * java.sql.Timestamp getters lay the time on 1 January 1970 in a Calendar and pass it through
 * zoned, which shifts the instant to the value's own offset. getDate and getTimestamp use the same
 * fields without the offset, and getTimestamp turns hour 24 into midnight of 2 January. The
 * calendar is either the caller's or one created lazily and reused by this instance.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.BaseData;
import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.BaseTimestamp;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class ZonedTimeValue extends TextValue {
    private static String footprint = "$Revision$";

    int hours;

    int minutes;

    int seconds;

    int nanos;

    int zoneHours;

    int zoneMinutes;

    /**
     * Created on first use by getCalendar and then reused; each getter clears it first.
     */
    private Calendar calendar;

    public ZonedTimeValue(GreenplumImplConnection gpconn, int stringlength) {
        super(gpconn, 159, stringlength);
    }

    public ZonedTimeValue(ZonedTimeValue source) {
        super(source);
    }

    // A copy keeps this class, so the zone-aware getters still apply to it.
    @Override
    public BaseData createValueCopy() throws SQLException {
        return new ZonedTimeValue(this);
    }

    Calendar getCalendar() {
        if (this.calendar == null) {
            this.calendar = createCalendar();
        }
        return this.calendar;
    }

    Calendar createCalendar() {
        return Calendar.getInstance();
    }

    // The time set in cal, moved from the calendar's zone to the value's own offset.
    long zoned(Calendar cal) {
        // getTimeInMillis plus ZONE_OFFSET and DST_OFFSET gives the wall-clock time read as UTC,
        // and subtracting the value's offset gives the instant. With a UTC calendar, "12:00:00+02"
        // gives 43200000 - 7200000 = 36000000, which is 10:00 UTC; "-05:30" subtracts -19800000
        // and so adds five and a half hours.
        return cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)
                - (this.zoneHours * 60 + this.zoneMinutes) * 60000L;
    }

    // Parses "hh:mm:ss[.fraction](+|-)zh[:zm]" from the text bytes
    void parseFields() {
        if (this.decoded)
            return;
        int splIndex = 0;
        this.hours = 0;
        // Hours and minutes run up to ':' (58), with 48 as '0'.
        for (; this.data[splIndex] != 58; splIndex++)
            this.hours = this.hours * 10 + this.data[splIndex] - 48;
        splIndex++;
        this.minutes = 0;
        for (; this.data[splIndex] != 58; splIndex++)
            this.minutes = this.minutes * 10 + this.data[splIndex] - 48;
        splIndex++;
        this.seconds = 0;
        // Seconds run up to '.', '-' or '+', so the text must carry a zone sign after the time.
        while (this.data[splIndex] != 46 &&
          this.data[splIndex] != 45 &&
          this.data[splIndex] != 43)
            this.seconds = this.seconds * 10 + this.data[splIndex++] - 48;
        this.nanos = 0;
        if (this.data[splIndex] == 46) {
            splIndex++;
            int fraction = 0, inc = 0;
            // Digits run up to the zone sign. The first nine accumulate, a tenth of '5' (53) or
            // more rounds up, and later digits only raise inc; ".9999999995" carries into seconds
            // and leaves the fraction at 0.
            for (; this.data[splIndex] != 45 && this.data[splIndex] != 43; splIndex++) {
                if (inc < 9) {
                    fraction = fraction * 10 + this.data[splIndex] - 48;
                } else if (inc == 9 &&
                  this.data[splIndex] >= 53 && ++fraction > 999999999) {
                    this.seconds++;
                    fraction = 0;
                }
                inc++;
            }
            this.nanos = fraction;
            // Pads to nine digits: ".25" has inc 2, so 25 is multiplied by ten seven times to
            // 250000000; nine or more digits are not scaled.
            for (int scale = 9; scale > inc; scale--)
                this.nanos *= 10;
        }
        // 45 is '-'. The sign applies to the zone hours and minutes: "-05:30" gives zoneHours -5
        // and zoneMinutes -30.
        boolean neg = (this.data[splIndex] == 45);
        splIndex++;
        this.zoneHours = 0;
        // The zone hours run to ':' or the end of the text, so "+05" gives zoneHours 5 and
        // zoneMinutes 0.
        for (; splIndex < this.dataLength && this.data[splIndex] != 58; splIndex++)
            this.zoneHours = this.zoneHours * 10 + this.data[splIndex] - 48;
        if (neg)
            this.zoneHours = -this.zoneHours;
        this.zoneMinutes = 0;
        if (splIndex < this.dataLength && this.data[splIndex] == 58) {
            splIndex++;
            for (; splIndex < this.dataLength; splIndex++)
                this.zoneMinutes = this.zoneMinutes * 10 + this.data[splIndex] - 48;
        }
        if (neg)
            this.zoneMinutes = -this.zoneMinutes;
        this.decoded = true;
    }

    @Override
    public String getString(int maxLength, BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return null;
        // A negative maxLength masks to Integer.MAX_VALUE and returns every byte; a smaller limit
        // keeps only that many leading bytes.
        int maxlen = maxLength & Integer.MAX_VALUE;
        int inc = (maxlen < this.dataLength) ? maxlen : this.dataLength;
        char[] cs = new char[inc];
        for (inc = 0; inc < cs.length; inc++)
            cs[inc] = (char)this.data[inc];
        return new String(cs, 0, cs.length);
    }

    @Override
    public Date getDate(int splIndex, BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return null;
        parseFields();
        Calendar cal = getCalendar();
        cal.clear();
        // The date getters build a Date from the wall-clock time on 1970-01-01 without the zone
        // offset, unlike the Time getters.
        cal.set(1970, 0, 1, this.hours, this.minutes, this.seconds);
        return new Date(cal.getTimeInMillis());
    }

    @Override
    public Date getDate(int splIndex, Calendar cal, BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return null;
        parseFields();
        // cal must be non-null; the caller's calendar is cleared and overwritten.
        cal.clear();
        cal.set(1970, 0, 1, this.hours, this.minutes, this.seconds);
        return new Date(cal.getTimeInMillis());
    }

    @Override
    public Time getTime(int splIndex, BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return null;
        parseFields();
        Calendar cal = getCalendar();
        cal.clear();
        cal.set(1970, 0, 1, this.hours, this.minutes, this.seconds);
        // The nanoseconds are truncated to milliseconds.
        cal.set(Calendar.MILLISECOND, this.nanos / 1000000);
        return new Time(zoned(cal));
    }

    @Override
    public Time getTime(int splIndex, Calendar cal, BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return null;
        parseFields();
        cal.clear();
        cal.set(1970, 0, 1, this.hours, this.minutes, this.seconds);
        cal.set(Calendar.MILLISECOND, this.nanos / 1000000);
        return new Time(zoned(cal));
    }

    @Override
    public Timestamp getTimestampValue(BaseExceptions msgs) {
        if (this.isNull)
            return null;
        parseFields();
        Calendar cal = getCalendar();
        cal.clear();
        cal.set(1970, 0, 1, this.hours, this.minutes, this.seconds);
        // The millis from zoned hold whole seconds, and setNanos then supplies the full fraction.
        Timestamp result = new Timestamp(zoned(cal));
        result.setNanos(this.nanos);
        return result;
    }

    @Override
    public Timestamp getTimestampValue(Calendar cal, BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return null;
        parseFields();
        cal.clear();
        cal.set(1970, 0, 1, this.hours, this.minutes, this.seconds);
        Timestamp result = new Timestamp(zoned(cal));
        result.setNanos(this.nanos);
        return result;
    }

    @Override
    public BaseTimestamp getTimestamp(int splIndex, BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return null;
        parseFields();
        int dayval = 1;
        int hourval = this.hours;
        // 24:00:00 is midnight of the following day
        if (24 == hourval) {
            hourval = 0;
            dayval++;
        }
        // Like the date getters, this keeps the wall-clock fields and does not use zoneHours or
        // zoneMinutes.
        return new BaseTimestamp(1970, 0, dayval, hourval, this.minutes, this.seconds, this.nanos);
    }
}
