/*
 * Marks values that fill themselves from a protocol message buffer, and holds the numeric type
 * codes that value classes pass to their base constructors.
 */
package com.seltera.jdbc.greenplum;

import com.seltera.jdbc.greenplum.wire.MessageBuffer;

import java.sql.SQLException;

// A value that reads itself from a protocol message buffer
public interface StreamValue
{
	String footprint = "$Revision$";
	int TYPE_CODE_151 = 151;
	int TYPE_CODE_152 = 152;
	int TYPE_CODE_153 = 153;
	int TYPE_CODE_154 = 154;
	int TYPE_CODE_155 = 155;
	int TYPE_CODE_156 = 156;
    int TYPE_CODE_157 = 157;
	int TYPE_CODE_158 = 158;
    int TYPE_CODE_159 = 159;
    int TYPE_CODE_160 = 160;
    int TYPE_CODE_161 = 161;
	int TYPE_CODE_162 = 162;
	int TYPE_CODE_163 = 163;
	int TYPE_CODE_164 = 164;
	int TYPE_CODE_165 = 165;
	int TYPE_CODE_166 = 166;
	int TYPE_CODE_167 = 167;
	int TYPE_CODE_168 = 168;
	int TYPE_CODE_169 = 169;
	int TYPE_CODE_170 = 170;
	int TYPE_CODE_171 = 171;
	int TYPE_CODE_172 = 172;
	int TYPE_CODE_173 = 173;
	int TYPE_CODE_174 = 174;

	/**
	 * In the implementations shown, readValue first reads a four-byte length; a negative length
	 * sets the value null, and only a positive one reads data.
	 */
	void readValue( MessageBuffer buf ) throws SQLException;

}
