/*
 * Holds a timestamp received as text bytes and turns it on demand into a JDBC Date, Time,
 * Timestamp or String. Each date-time getter returns null when isNull is set. Otherwise it calls
 * parseFields, which reads the numeric fields into year through nanos and marks the value decoded.
 * The Calendar-based getters share one lazily created calendar per value, while getString copies
 * the raw bytes directly.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.BaseConnection;
import com.seltera.jdbc.greenplumbase.BaseExceptions;
import com.seltera.jdbc.greenplumbase.BaseData;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class TimestampValue extends AbstractBinaryValue{
    private static String footprint= "$Revision$";
    
    public TimestampValue(GreenplumImplConnection connection, int dataLength)
    {
        super(connection.baseConnection, 160, dataLength);
    }
    
    /**
     * Allocates a buffer of the other value's capacity and copies only its used bytes, its length
     * and its null flag; the parsed fields and the cached calendar are not carried over.
     */
    public TimestampValue(TimestampValue other)
    {
        super(other.connection, 160, other.data.length);
        dataLength=other.dataLength;
        if(dataLength>0)
            System.arraycopy(other.data, 0, data, 0, other.dataLength);
        isNull=other.isNull;
    }
    
    public BaseData createValueCopy()
        throws SQLException
    {
        return new TimestampValue(this);
    }
    
    /**
     * Created on first use by createCalendar and reused by every later getter on this value; each
     * getter clears it first, so fields and creation-time milliseconds from earlier use do not
     * leak into the result.
     */
    Calendar getCalendar()
    {
        if(calendar==null)
            calendar=createCalendar();
        return calendar;
    }
    
    // parses "yyyy-MM-dd HH:mm:ss[.fraction]" from the raw bytes
    void parseFields()
    {
        if(decoded)
            return;
        int pos=0;
        int j=0;
        // Each loop adds decimal digits until its separator byte, subtracting 48 ('0') per step,
        // so "07" gives 0 and then 7.
        for(j=0;data[pos]!=45;pos++)
            j=(j*10+data[pos])-48;
        
        year=j;
        pos++;
        for(j=0;data[pos]!=45;pos++)
            j=(j*10+data[pos])-48;
        
        month=j;
        pos++;
        for(j=0;data[pos]!=32;pos++)
            j=(j*10+data[pos])-48;
        
        day=j;
        pos++;
        for(j=0;data[pos]!=58;pos++)
            j=(j*10+data[pos])-48;
        
        hour=j;
        pos++;
        for(j=0;data[pos]!=58;pos++)
            j=(j*10+data[pos])-48;
        
        minute=j;
        pos++;
        for(j=0;pos<dataLength&&data[pos]!=46;pos++)
            j=(j*10+data[pos])-48;
        
        second=j;
        int fraction=0;
        if(pos<dataLength&&data[pos]==46)
        {
            pos++;
            // i counts the fraction digits up to dataLength, and the value is then scaled to nine
            // digits, so ".5" gives 5 times ten to the eighth, 500000000 nanoseconds.
            int i=dataLength-pos;
            for(int k=1;k<=i;k++)
                fraction=(fraction*10+data[pos++])-48;
            
            nanos=fraction;
            for(int l=9;l>i;l--)
                nanos*=10;
            
        } else
        {
            nanos=0;
        }
        decoded=true;
    }
    
    Calendar createCalendar()
    {
        return Calendar.getInstance();
    }
    
    public String getString(int maxLength, BaseExceptions exceptions)
        throws SQLException
    {
        if(isNull)
            return null;
        // Clearing the sign bit turns a negative maxLength into a large limit. The result is at most
        // dataLength characters, one per byte, with no charset decoding.
        int j=maxLength&0x7fffffff;
        int i=j<dataLength?j:dataLength;
        char chars[]=new char[i];
        for(int k=0;k<chars.length;k++)
            chars[k]=(char)data[k];
        
        return new String(chars,0,i);
    }
    
    public Date getDate(int scale, BaseExceptions exceptions)
        throws SQLException
    {
        if(isNull)
        {
            return null;
        } else
        {
            parseFields();
            // The Date constructor used here takes years since 1900 and a zero-based month, hence
            // the offsets; the time-of-day fields are not passed, so the result is local midnight
            // of that day.
            return new Date(year-1900,month-1,day);
        }
    }
    
    public Time getTime(int scale, BaseExceptions exceptions)
        throws SQLException
    {
        if(isNull)
        {
            return null;
        } else
        {
            parseFields();
            Calendar cal=getCalendar();
            cal.clear();
            cal.set(year,month-1,day,hour,minute,second);
            // Nanos 123456000 becomes 123 ms. The Time still carries
            // the parsed date in its millisecond value.
            cal.set(Calendar.MILLISECOND,nanos/1000000);
            return new Time(cal.getTimeInMillis());
        }
    }
    
    public Timestamp getTimestampValue(BaseExceptions exceptions)
    {
        if(isNull)
        {
            return null;
        } else
        {
            parseFields();
            Calendar cal=getCalendar();
            cal.clear();
            cal.set(year,month-1,day,hour,minute,second);
            Timestamp timestamp=new Timestamp(cal.getTimeInMillis());
            // The calendar gives whole seconds, and setNanos then sets the sub-second part from
            // the full nine-digit fraction.
            timestamp.setNanos(nanos);
            return timestamp;
        }
    }
    
    public Timestamp getTimestampValue(Calendar cal, BaseExceptions exceptions)
        throws SQLException
    {
        if(isNull)
        {
            return null;
        } else
        {
            parseFields();
            // The caller's calendar is cleared and overwritten, and its time zone decides which
            // instant the parsed wall-clock fields map to.
            cal.clear();
            cal.set(year,month-1,day,hour,minute,second);
            Timestamp timestamp=new Timestamp(cal.getTimeInMillis());
            timestamp.setNanos(nanos);
            return timestamp;
        }
    }
    
    public Object getObject(int scale, int i, int j, BaseConnection connection, BaseExceptions exceptions)
        throws SQLException
    {
        // Scale and the other arguments are ignored, so the result is always a Timestamp, or null
        // for a null value.
        return getTimestampValue(exceptions);
    }
    
    private Calendar calendar;
    int year;
    int month;
    int day;
    int hour;
    int minute;
    int second;
    int nanos;
}
