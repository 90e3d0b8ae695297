/*
 * Holds date and time fields without a zone and converts them to and from java.util dates and
 * text. fromDate reads the fields through a default-zone Calendar. parse scans text with a cursor
 * that it shares with number and expect through a one-element array. millis rebuilds an instant in
 * a caller's Calendar zone for toTimestamp, toDate and toTime. Years use astronomical numbering: 0
 * is 1 BC and -1 is 2 BC. toString prints them back as an era year with a " BC" suffix.
 */
package com.seltera.jdbc.greenplumbase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date and time fields without a zone: full year, zero-based month, day, hours, minutes,
 * seconds and nanoseconds. toString gives the literal yyyy-mm-dd hh:mm:ss[.f].
 */
public class BaseTimestamp {
	int year;
	/**
	 * Zero-based: 0 is January.
	 */
	int month;
	int date;
	int hours;
	int minutes;
	int seconds;
	/**
	 * Fraction of the second in nanoseconds, 0 to 999999999.
	 */
	int nanos;

	public BaseTimestamp(int year, int month0, int day, int hour, int minute, int second, int nanos) {
		this.year = year;
		this.month = month0;
		this.date = day;
		this.hours = hour;
		this.minutes = minute;
		this.seconds = second;
		this.nanos = nanos;
	}

	/** The wall-clock fields of a Date, Time or Timestamp in the default time zone. */
	public static BaseTimestamp fromDate(java.util.Date paramDate) {
		if (paramDate == null)
			return null;
		Calendar localCalendar = Calendar.getInstance();
		localCalendar.setTime(paramDate);
		// A Timestamp carries precision below the millisecond; other dates give milliseconds
		// scaled up, e.g. 250 ms gives 250000000.
		int nanos = (paramDate instanceof Timestamp) ? ((Timestamp) paramDate).getNanos()
				: localCalendar.get(Calendar.MILLISECOND) * 1000000;
		int year = localCalendar.get(Calendar.YEAR);
		// Calendar gives the era year, so 1 BC becomes 0 and 2 BC becomes -1.
		if (localCalendar.get(Calendar.ERA) == GregorianCalendar.BC)
			year = 1 - year;
		return new BaseTimestamp(year, localCalendar.get(Calendar.MONTH), localCalendar.get(Calendar.DAY_OF_MONTH),
				localCalendar.get(Calendar.HOUR_OF_DAY), localCalendar.get(Calendar.MINUTE),
				localCalendar.get(Calendar.SECOND), nanos);
	}

	/**
	 * Strict parse of yyyy-mm-dd[( |T)hh:mm[:ss[.f]]] or hh:mm:ss[.f] (on 1970-01-01); a
	 * trailing zone offset is skipped. Malformed text raises IllegalArgumentException.
	 */
	public static BaseTimestamp parse(String paramString) throws SQLException {
		String s = paramString.trim();
		int[] pos = new int[1];
		// The defaults give time-only text the date 1970-01-01 and date-only text midnight.
		int y = 1970, mo = 1, d = 1, h = 0, mi = 0, se = 0, na = 0;
		// A date is assumed only if a '-' appears after the first character and before any ':'.
		// For example, "12:30:00-08" has its '-' after the ':', so it parses as a time with an
		// offset.
		boolean hasDate = s.indexOf('-', 1) > 0 && (s.indexOf(':') < 0 || s.indexOf('-', 1) < s.indexOf(':'));
		if (hasDate) {
			// The year may take up to nine digits.
			y = number(s, pos, 1, 9);
			expect(s, pos, '-');
			mo = number(s, pos, 1, 2);
			expect(s, pos, '-');
			d = number(s, pos, 1, 2);
			// Date and time are separated by a space or 'T', and any extra spaces after it are
			// skipped.
			if (pos[0] < s.length() && (s.charAt(pos[0]) == ' ' || s.charAt(pos[0]) == 'T')) {
				pos[0]++;
				while (pos[0] < s.length() && s.charAt(pos[0]) == ' ')
					pos[0]++;
			}
		}
		// The time part is optional; it is parsed only if a digit follows.
		if (pos[0] < s.length() && Character.isDigit(s.charAt(pos[0]))) {
			h = number(s, pos, 1, 2);
			expect(s, pos, ':');
			mi = number(s, pos, 1, 2);
			if (pos[0] < s.length() && s.charAt(pos[0]) == ':') {
				pos[0]++;
				se = number(s, pos, 1, 2);
				if (pos[0] < s.length() && s.charAt(pos[0]) == '.') {
					pos[0]++;
					int start = pos[0];
					int f = 0;
					while (pos[0] < s.length() && Character.isDigit(s.charAt(pos[0]))) {
						// Only the first nine fraction digits count; the rest are consumed and
						// dropped, so ".1234567891" keeps 123456789.
						if (pos[0] - start < 9)
							f = f * 10 + (s.charAt(pos[0]) - '0');
						pos[0]++;
					}
					int digits = pos[0] - start;
					if (digits == 0)
						throw new IllegalArgumentException(s);
					// Scales the fraction to nanoseconds: ".5" reads 5, then gains eight zeros to
					// give 500000000.
					for (int k = digits; k < 9; k++)
						f *= 10;
					na = f;
				}
			}
		}
		// Any leftover text may be a "BC" suffix and a zone offset such as Z, +05 or -08:00. The
		// offset is only checked, never applied to the fields.
		if (pos[0] < s.length()) {
			String rest = s.substring(pos[0]).trim();
			boolean bc = false;
			// "BC" is stripped before the offset check, so "2000-01-01 BC" sets y to 1 - 2000 =
			// -1999.
			if (rest.endsWith("BC")) {
				bc = true;
				rest = rest.substring(0, rest.length() - 2).trim();
			}
			if (rest.length() > 0 && !rest.matches("(Z|[+-]\\d{1,2}(:?\\d{2}(:?\\d{2})?)?)"))
				throw new IllegalArgumentException(s);
			if (bc)
				y = 1 - y;
		}
		// The ranges let hour 24 and second 60 through; the day is checked only against 1 to 31,
		// and the year is not checked.
		if (mo < 1 || mo > 12 || d < 1 || d > 31 || h > 24 || mi > 59 || se > 60)
			throw new IllegalArgumentException(s);
		return new BaseTimestamp(y, mo - 1, d, h, mi, se, na);
	}

	/** Parses with the connection's error on malformed text. */
	public static BaseTimestamp parse(String paramString, BaseConnection paramBaseConnection) throws SQLException {
		try {
			return parse(paramString);
		} catch (SQLException localSQLException) {
			throw localSQLException;
		} catch (Exception localException) {
			SQLException localSQLException;
			if ((paramBaseConnection != null) && (paramBaseConnection.exceptions != null))
				localSQLException = paramBaseConnection.exceptions.createException(6024);
			else
				localSQLException = new SQLException("Invalid date/time value: " + paramString, "22007");
			localSQLException.initCause(localException);
			throw localSQLException;
		}
	}

	private static int number(String s, int[] pos, int min, int max) {
		int start = pos[0];
		int v = 0;
		// Stops after max digits, so in "2024-123" the month reads "12" and expect then fails on
		// '3'.
		while (pos[0] < s.length() && Character.isDigit(s.charAt(pos[0])) && pos[0] - start < max) {
			v = v * 10 + (s.charAt(pos[0]) - '0');
			pos[0]++;
		}
		if (pos[0] - start < min)
			throw new IllegalArgumentException(s);
		return v;
	}

	private static void expect(String s, int[] pos, char c) {
		if (pos[0] >= s.length() || s.charAt(pos[0]) != c)
			throw new IllegalArgumentException(s);
		pos[0]++;
	}

	public int getYear() {
		return this.year;
	}

	public int getMonth() {
		return this.month;
	}

	public int getDate() {
		return this.date;
	}

	public int getHours() {
		return this.hours;
	}

	public int getMinutes() {
		return this.minutes;
	}

	public int getSeconds() {
		return this.seconds;
	}

	public int getNanos() {
		return this.nanos;
	}

	private long millis(Calendar paramCalendar, boolean withDate, boolean withTime) {
		// The caller's calendar is cloned so it is left untouched; its zone decides the instant,
		// and a null calendar means the default zone.
		Calendar localCalendar = (paramCalendar == null) ? Calendar.getInstance() : (Calendar) paramCalendar.clone();
		// Clearing makes unset fields, such as milliseconds, zero instead of the current time.
		localCalendar.clear();
		if (withDate) {
			// Reverses fromDate: year 0 becomes era BC year 1, and -1 becomes BC year 2.
			if (this.year <= 0) {
				localCalendar.set(Calendar.ERA, GregorianCalendar.BC);
				localCalendar.set(Calendar.YEAR, 1 - this.year);
			} else {
				localCalendar.set(Calendar.YEAR, this.year);
			}
			localCalendar.set(Calendar.MONTH, this.month);
			localCalendar.set(Calendar.DAY_OF_MONTH, this.date);
		} else {
			// A time alone is placed on 1970-01-01 in the calendar's zone.
			localCalendar.set(1970, Calendar.JANUARY, 1);
		}
		if (withTime) {
			localCalendar.set(Calendar.HOUR_OF_DAY, this.hours);
			localCalendar.set(Calendar.MINUTE, this.minutes);
			localCalendar.set(Calendar.SECOND, this.seconds);
		}
		// The result has no milliseconds; callers add the nanoseconds themselves where they need
		// them.
		return localCalendar.getTimeInMillis();
	}

	public Timestamp toTimestamp(Calendar paramCalendar) {
		Timestamp localTimestamp = new Timestamp(millis(paramCalendar, true, true));
		localTimestamp.setNanos(this.nanos);
		return localTimestamp;
	}

	public Date toDate(Calendar paramCalendar) {
		return new Date(millis(paramCalendar, true, false));
	}

	public Time toTime(Calendar paramCalendar) {
		// Integer division truncates, e.g. 123456789 ns adds 123 ms.
		return new Time(millis(paramCalendar, false, true) + this.nanos / 1000000);
	}

	private static void pad(StringBuilder b, int v, int width) {
		String s = String.valueOf(v);
		for (int i = s.length(); i < width; i++)
			b.append('0');
		b.append(s);
	}

	public String toString() {
		StringBuilder b = new StringBuilder(29);
		// Non-positive years print as the era year, so year 0 prints as 0001 with " BC" appended
		// below.
		pad(b, this.year <= 0 ? 1 - this.year : this.year, 4);
		b.append('-');
		pad(b, this.month + 1, 2);
		b.append('-');
		pad(b, this.date, 2);
		b.append(' ');
		pad(b, this.hours, 2);
		b.append(':');
		pad(b, this.minutes, 2);
		b.append(':');
		pad(b, this.seconds, 2);
		b.append('.');
		// A zero fraction prints as ".0", the same as Timestamp.toString.
		if (this.nanos == 0) {
			b.append('0');
		} else {
			StringBuilder f = new StringBuilder();
			pad(f, this.nanos, 9);
			int n = f.length();
			// Trailing zeros are trimmed, so 500000000 prints "5" and 120000000 prints "12".
			while (n > 1 && f.charAt(n - 1) == '0')
				n--;
			b.append(f, 0, n);
		}
		if (this.year <= 0)
			b.append(" BC");
		return b.toString();
	}
}
