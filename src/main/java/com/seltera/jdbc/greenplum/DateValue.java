/*
 * Holds a date column value as its text bytes in the form year-month-day and converts it to a
 * string, raw bytes, a java.sql.Date or a Timestamp. The date and timestamp getters first call
 * parseFields to split the text into year, month and day. They then set these on a cleared
 * Calendar, with the month lowered by one because Calendar months start at zero, and take its
 * milliseconds. Getters without a Calendar argument reuse one default Calendar per value, created
 * when first needed; getters with one clear and overwrite the caller's Calendar.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.greenplumutil.Transliterator;
import com.seltera.jdbc.greenplumbase.BaseData;
import com.seltera.jdbc.greenplumbase.BaseExceptions;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class DateValue extends
        AbstractBinaryValue {

    public DateValue(GreenplumImplConnection connection, int length)
    {
        super(connection.baseConnection, 157, length);
    }

    public DateValue(DateValue datevalue)
    {
        // Allocates the source's full capacity but copies only the dataLength bytes in use; the
        // cached Calendar is not carried over.
        super(datevalue.connection, 157, datevalue.data.length);
        dataLength = datevalue.dataLength;
        if (dataLength > 0)
            System.arraycopy(datevalue.data, 0, data, 0, datevalue.dataLength);
        isNull = datevalue.isNull;
    }

    @Override
    public BaseData createValueCopy()
    		throws SQLException {
        return new DateValue(this);
    }

    /**
     * Creates the default Calendar on first use, so later conversions on this value reuse the same
     * instance.
     */
    Calendar getCalendar()
    {
        if (calendar == null)
            calendar = createCalendar();
        return calendar;
    }

    Calendar createCalendar()
    {
        return Calendar.getInstance();
    }

    // Parses the text form "year-month-day" into the numeric fields, once per value.
    void parseFields() {
        // The decoded flag makes parsing happen once; later calls reuse year, month and day.
        if (decoded)
            return;
        // The digits before the first '-' (byte 45) build the year; for example, "123" builds 1,
        // then 12, then 123. The year and month loops stop only at a '-', so the data must contain
        // both separators.
        int i = 0;
        year = 0;
        do {
            if (data[i] == 45)
                break;
            year = year * 10 + (data[i++] - 48);
        } while (true);
        // Skips the '-' before parsing the month, just as the increment further down skips the one
        // before the day.
        i++;
        month = 0;
        do {
            if (data[i] == 45)
                break;
            month = month * 10 + (data[i++] - 48);
        } while (true);
        i++;
        day = 0;
        // The day has no closing separator, so it runs until dataLength.
        do {
            if (i >= dataLength)
                break;
            day = day * 10 + (data[i++] - 48);
        } while (true);
        decoded = true;
    }

    @Override
    public String getString(int maxLength, BaseExceptions baseexceptions)
    		throws SQLException {
        if (isNull)
            return null;
        // Masking the sign bit turns -1 into Integer.MAX_VALUE, which copies the whole text;
        // maxLength 4 returns only the first four characters.
        int j = maxLength & 0x7fffffff;
        int k = j >= dataLength ? dataLength : j;
        char chars[] = new char[k];
        for (int l = 0; l < k; l++) {
            chars[l] = (char) data[l];
        }
        return new String(chars, 0, k);
    }

    @Override
    public byte[] getBytes(int maxLength, Transliterator charsetconverter, BaseExceptions baseexceptions)
    		throws SQLException {
        if (isNull)
            return null;
        try {
            // -1 means no limit; otherwise at most maxLength bytes are returned.
            int j = maxLength != -1 && dataLength > maxLength ? maxLength : dataLength;
            byte bytes[] = new byte[j];
            System.arraycopy(data, 0, bytes, 0, j);
            return bytes;
        } catch (Exception exception) {
            // A copy failure becomes SQLException code 6024, with the original exception attached
            // as its cause.
            SQLException sqlexception = baseexceptions.createException(6024);
            sqlexception.initCause(exception);
            throw sqlexception;
        }
    }

    @Override
    public Date getDate(int i, BaseExceptions baseexceptions)
    		throws SQLException {
        if (isNull)
            return null;
        parseFields();
        Calendar cal = getCalendar();
        // clear() unsets every field, including the time of day, so the result is midnight of that
        // date in the time zone of the default Calendar.
        cal.clear();
        cal.set(year, month - 1, day);
        return new Date(cal.getTimeInMillis());
    }

    @Override
    public Date getDate(int i, Calendar cal, BaseExceptions baseexceptions)
    		throws SQLException {
        if (isNull)
            return null;
        parseFields();
        // The caller's Calendar is cleared and overwritten, so its time zone decides which instant
        // is returned.
        cal.clear();
        cal.set(year, month - 1, day);
        return new Date(cal.getTimeInMillis());
    }

    @Override
    public Timestamp getTimestampValue(BaseExceptions baseexceptions)
    {
        if (isNull)
            return null;
        parseFields();
        Calendar cal = getCalendar();
        cal.clear();
        cal.set(year, month - 1, day);
        return new Timestamp(cal.getTimeInMillis());
    }

    @Override
    public Timestamp getTimestampValue(Calendar cal, BaseExceptions baseexceptions)
    		throws SQLException {
        if (isNull)
            return null;
        parseFields();
        cal.clear();
        cal.set(year, month - 1, day);
        return new Timestamp(cal.getTimeInMillis());
    }

    int year;
    int month;
    int day;
    private Calendar calendar;
    private static String footprint = "$Revision$";

}
