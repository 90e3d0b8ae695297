/*
 * Holds a time-of-day column as ASCII text and converts it to java.sql Time and Timestamp values.
 * parseFields decodes hours, minutes, seconds and nanoseconds once and sets decoded, so later
 * getters reuse the fields. Each getter then lays those fields on 1 January 1970 in a Calendar,
 * either the caller's or a default one created lazily and kept per instance. getTimestamp instead
 * builds a BaseTimestamp directly and turns hour 24 into midnight of 2 January. validateTimeFields
 * is a separate static range check that reports failures with a message text stored by the
 * constructor.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.BaseData;
import com.seltera.jdbc.greenplumbase.BaseTimestamp;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class TimeValue extends AbstractBinaryValue {
    private static String footprint = "$Revision$";

    /**
     * Static, so each constructor call overwrites it for all instances; validateTimeFields throws
     * with whichever text was stored last.
     */
    private static String errorMessage;

    /**
     * Created on first use by getCalendar and then reused; the getters clear it before setting
     * fields, so no earlier value carries into the next result.
     */
    private Calendar calendar;

    int hours;

    int minutes;

    int seconds;

    int nanos;

    public TimeValue(GreenplumImplConnection gpconn, int dataLength) {
        super(gpconn.baseConnection, 158, dataLength);
        errorMessage = gpconn.baseConnection.getExceptions().getMessageText(6187);
    }

    /**
     * The copy takes only the bytes and the null flag; the parsed fields and the calendar are not
     * copied.
     */
    public TimeValue(TimeValue source) {
        super(source.connection, 158, source.data.length);
        this.dataLength = source.dataLength;
        if (this.dataLength > 0)
            System.arraycopy(source.data, 0, this.data, 0, source.dataLength);
        this.isNull = source.isNull;
    }

    @Override
    public BaseData createValueCopy() throws SQLException {
        return new TimeValue(this);
    }

    Calendar getCalendar() {
        if (this.calendar == null)
            this.calendar = createCalendar();
        return this.calendar;
    }

    /**
     * Calendar.getInstance uses the default time zone and locale, so the getters without a
     * calendar argument depend on the JVM's default zone.
     */
    Calendar createCalendar() {
        return Calendar.getInstance();
    }

    // Parses "hh:mm:ss[.fraction]" from the text bytes; the fraction is rounded to nanoseconds
    void parseFields() {
        // Once decoded is set, repeated getter calls reuse the parsed fields instead of scanning
        // the bytes again.
        if (this.decoded)
            return;
        int splIndex = 0;
        this.hours = 0;
        // Hours and minutes each run up to the next ':' (58), with 48 as '0', so the text needs
        // two colons before its end.
        for (; this.data[splIndex] != 58; splIndex++)
            this.hours = this.hours * 10 + this.data[splIndex] - 48;
        splIndex++;
        this.minutes = 0;
        for (; this.data[splIndex] != 58; splIndex++)
            this.minutes = this.minutes * 10 + this.data[splIndex] - 48;
        splIndex++;
        this.seconds = 0;
        // Seconds stop at the end of the text or at '.' (46).
        for (; splIndex < this.dataLength &&
          this.data[splIndex] != 46; splIndex++)
            this.seconds = this.seconds * 10 + this.data[splIndex] - 48;
        this.nanos = 0;
        if (splIndex < this.dataLength && this.data[splIndex] == 46) {
            splIndex++;
            int fraction = 0, inc = 0;
            boolean truncated = false;
            // Stops at '-' (45) or '+' (43) and keeps at most nine digits; on reaching a tenth it
            // sets truncated and leaves splIndex on that digit.
            for (; splIndex < this.dataLength && this.data[splIndex] != 45 &&
              this.data[splIndex] != 43; splIndex++) {
                if (inc == 9) {
                    truncated = true;
                    break;
                }
                fraction = fraction * 10 + this.data[splIndex] - 48;
                inc++;
            }
            this.nanos = fraction;
            // A tenth digit of '5' (53) or more rounds up: ".1234567895" gives 123456790, and
            // ".9999999995" passes 999999999, so seconds goes up by one and nanos becomes 0.
            if (truncated &&
              this.data[splIndex] >= 53 && ++fraction > 999999999) {
                this.seconds++;
                this.nanos = 0;
            } else
                this.nanos = fraction;
            // Scales the digits to nanoseconds by how many were read: ".5" has inc 1 and gives
            // 500000000, ".25" gives 250000000, and nine digits stay as they are.
            int[] scaling = {0, 100000000, 10000000, 1000000, 100000, 10000, 1000, 100, 10, 1};
            if (this.nanos > 0)
                this.nanos *= scaling[inc];
        }
        this.decoded = true;
    }

    @Override
    public String getString(int maxLength, BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return null;
        int maxlen = maxLength & Integer.MAX_VALUE;
        // -1 masks to Integer.MAX_VALUE, so the whole text is copied; a smaller limit copies that
        // many leading bytes.
        int inc = (maxlen < this.dataLength) ? maxlen : this.dataLength;
        char[] value = new char[inc];
        for (inc = 0; inc < value.length; inc++)
            value[inc] = (char)this.data[inc];
        return new String(value, 0, value.length);
    }

    @Override
    public Timestamp getTimestampValue(BaseExceptions msgs) {
        if (this.isNull)
            return null;
        parseFields();
        Calendar cal = getCalendar();
        cal.clear();
        // Calendar.clear left the milliseconds at 0, so the Timestamp holds whole seconds and
        // setNanos then supplies the full fraction.
        cal.set(1970, 0, 1, this.hours, this.minutes, this.seconds);
        Timestamp result = new Timestamp(cal.getTimeInMillis());
        result.setNanos(this.nanos);
        return result;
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
        return new Time(cal.getTimeInMillis());
    }

    @Override
    public Time getTime(int splIndex, Calendar cal, BaseExceptions msgs) throws SQLException {
        if (this.isNull) {
            return null;
        }
        parseFields();

        // Without a calendar, the deprecated Time(hours, minutes, seconds) constructor uses the
        // default zone and drops the fraction.
        if (cal == null) {
            return new Time(this.hours, this.minutes, this.seconds);
        }
        // Clearing resets the date fields, so the calendar's epoch defaults supply 1 January 1970;
        // the caller's calendar is left holding this time.
        cal.clear();
        cal.set(Calendar.HOUR_OF_DAY, this.hours);
        cal.set(Calendar.MINUTE, this.minutes);
        cal.set(Calendar.SECOND, this.seconds);
        cal.set(Calendar.MILLISECOND, this.nanos / 1000000);
        return new Time(cal.getTimeInMillis());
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
        // Month 0 is January, as in Calendar, so "24:00:00" becomes day 2 at hour 0.
        return new BaseTimestamp(1970, 0, dayval, hourval, this.minutes, this.seconds, this.nanos);
    }

    @Override
    public Timestamp getTimestampValue(Calendar cal, BaseExceptions msgs) throws SQLException {
        if (this.isNull)
            return null;
        parseFields();
        // cal must be non-null; the caller's calendar is cleared and overwritten.
        cal.clear();
        cal.set(1970, 0, 1, this.hours, this.minutes, this.seconds);
        Timestamp result = new Timestamp(cal.getTimeInMillis());
        result.setNanos(this.nanos);
        return result;
    }

    /**
     * Month is zero-based, 0 to 11. Hour 24 moves the day forward before the day check, so day 31
     * with hour 24 fails. Seconds stop at 59, and nanos have only a lower bound.
     */
    public static void validateTimeFields(int year, int month, int day, int hours, int minutes, int seconds, int nanos) throws SQLException {
        if (hours < 0 || hours > 24)
            throw new SQLException(errorMessage, "HY000");
        if (hours == 24)
            day++;
        if (minutes < 0 || minutes > 59)
            throw new SQLException(errorMessage, "HY000");
        if (seconds < 0 || seconds > 59)
            throw new SQLException(errorMessage, "HY000");
        if (nanos < 0)
            throw new SQLException(errorMessage, "HY000");
        if (year < 0)
            throw new SQLException(errorMessage, "HY000");
        if (month < 0 || month > 11)
            throw new SQLException(errorMessage, "HY000");
        if (day < 1 || day > 31)
            throw new SQLException(errorMessage, "HY000");
    }
}
