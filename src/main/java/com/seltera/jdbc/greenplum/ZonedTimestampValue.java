/*
 * Holds a timestamp with a zone offset received as text bytes and converts it on demand to a JDBC
 * Date, Time, Timestamp or String. parseFields reads the date, the time, an optional fraction
 * rounded to nine digits and a signed offset into fields, and then marks the value decoded. Each
 * getter returns null for a null value. Otherwise it sets the parsed wall-clock fields on a lazily
 * created shared calendar or on the caller's calendar. Only those wall-clock fields are set, so
 * the calendar's own zone decides the instant.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplumbase.BaseConnection;
import com.seltera.jdbc.greenplumbase.BaseData;
import com.seltera.jdbc.greenplumbase.BaseExceptions;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class ZonedTimestampValue extends TextValue{
    private static String footprint= "$Revision$";
    
    public ZonedTimestampValue(GreenplumImplConnection connection, int dataLength)
    {
        super(connection, 161, dataLength);
    }
    
    public ZonedTimestampValue(ZonedTimestampValue other)
    {
        super(other);
    }
    
    // A copy keeps this class, so the timestamp getters still apply to it.
    public BaseData createValueCopy()
        throws SQLException
    {
        return new ZonedTimestampValue(this);
    }
    
    Calendar getCalendar()
    {
        if(calendar==null)
            calendar=createCalendar();
        return calendar;
    }
    
    Calendar createCalendar()
    {
        return Calendar.getInstance();
    }
    
    // parses "yyyy-MM-dd HH:mm:ss[.fraction](+|-)hh[:mm]" from the raw bytes
    void parseFields()
    {
        if(decoded)
            return;
        int pos=0;
        int j=0;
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
        // Seconds end at a '.', '-' or '+' byte (46, 45, 43), because the fraction is optional and
        // the offset sign follows the seconds directly.
        for(j=0;data[pos]!=46&&data[pos]!=45&&data[pos]!=43;pos++)
            j=(j*10+data[pos])-48;
        
        second=j;
        if(data[pos]==46)
        {
            pos++;
            int l;
            j=0;
            // keeps nine digits and rounds on the tenth
            for(l=0;data[pos]!=45&&data[pos]!=43;pos++,l++)
                if(l<9)
                {
                    j=(j*10+data[pos])-48;
                } else
                {
                    // Digits past the tenth are only counted. With ".9999999995" the first nine
                    // digits give 999999999, and the tenth digit '5' (53) lifts the value past
                    // 999999999, so second goes up by one and the fraction becomes 0.
                    if(l==9&&data[pos]>=53&&++j>999999999)
                    {
                        second++;
                        j=0;
                    }
                }
            
            int fraction=j;
            // l holds the number of fraction digits read, and shorter fractions are scaled up, so
            // ".25" gives 25 times ten to the seventh, 250000000 nanoseconds; ten or more digits
            // need no scaling.
            for(int n=9;n>l;n--)
                fraction*=10;
            
            nanos=fraction;
        } else
        {
            nanos=0;
        }
        // The sign byte is '-' or '+' here; after it is skipped, the hour digits run to ':' or to
        // the end of the data.
        boolean negative=data[pos]==45;
        pos++;
        for(j=0;pos<dataLength&&data[pos]!=58;pos++)
            j=(j*10+data[pos])-48;
        
        // The sign is applied to the hours only, so "-05:30" yields tzHours -5 and tzMinutes 30.
        if(negative)
            j=-j;
        tzHours=j;
        j=0;
        if(pos<dataLength&&data[pos]==58)
        {
            for(pos++;;pos++)
            {
                if(pos>=dataLength)
                    break;
                j=(j*10+data[pos])-48;
            }
        }
        tzMinutes=j;
        decoded=true;
    }
    
    public String getString(int maxLength, BaseExceptions exceptions)
        throws SQLException
    {
        if(isNull)
            return null;
        int j=maxLength&0x7fffffff;
        // maxLength 5 against a 25-byte value gives i of 5, so only the first five bytes become
        // characters, one per byte.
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
            Calendar cal=getCalendar();
            cal.clear();
            cal.set(year,month-1,day,hour,minute,second);
            // The date is built through the calendar with the time of day set, so the Date's
            // millisecond value still carries the hour, minute and second.
            return new Date(cal.getTimeInMillis());
        }
    }
    
    public Date getDate(int scale, Calendar cal, BaseExceptions exceptions)
        throws SQLException
    {
        if(isNull)
        {
            return null;
        } else
        {
            parseFields();
            // The caller's calendar is cleared and overwritten, and its time zone decides the
            // instant.
            cal.clear();
            cal.set(year,month-1,day,hour,minute,second);
            return new Date(cal.getTimeInMillis());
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
            cal.set(Calendar.MILLISECOND,nanos/1000000);
            return new Time(cal.getTimeInMillis());
        }
    }
    
    public Time getTime(int scale, Calendar cal, BaseExceptions exceptions)
        throws SQLException
    {
        if(isNull)
        {
            return null;
        } else
        {
            parseFields();
            cal.clear();
            cal.set(year,month-1,day,hour,minute,second);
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
            // setNanos sets the sub-second part, so the full nine-digit fraction is kept where the
            // calendar held only whole seconds.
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
            cal.clear();
            cal.set(year,month-1,day,hour,minute,second);
            cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND));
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
    int tzHours;
    int tzMinutes;
}
