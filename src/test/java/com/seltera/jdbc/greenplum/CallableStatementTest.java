/*
 * Calls SQL functions through JDBC call escape syntax with a CallableStatement: return values, OUT
 * and INOUT parameters, calls without OUT parameters, parameter metadata, and arguments bound by
 * function argument name. A BeforeAll step creates the functions once, and each test opens its own
 * connection. Literal arguments, named binding and metadata are checked under two connection
 * settings, both before and after execution.
 */
package com.seltera.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CallableStatementTest {
    /**
     * create or replace lets the class rerun on a database that already has the functions; cs_over
     * gets two overloads for the ambiguity check.
     */
    @BeforeAll
    static void functions() throws Exception {
        try (Connection con = StandIn.connect(); Statement st = con.createStatement()) {
            st.execute("create or replace function cs_add(a int, b int) returns int as $$ select a + b $$ language sql");
            st.execute("create or replace function cs_out(a int, out x int, out y text)"
                    + " as $$ select a * 2, 'v' || a $$ language sql");
            st.execute("create or replace function cs_inout(inout a int, b int) as $$ select a + b $$ language sql");
            st.execute("create or replace function cs_lit(a int, b text) returns int as $$ select a + length(b) $$ language sql");
            st.execute("create or replace function cs_over(a int) returns int as $$ select a $$ language sql");
            st.execute("create or replace function cs_over(a text) returns int as $$ select 1 $$ language sql");
        }
    }

    @Test
    void returnValueOfAFunctionCall() throws Exception {
        try (Connection con = StandIn.connect(); CallableStatement cs = con.prepareCall("{? = call cs_add(?, ?)}")) {
            // In {? = call ...} the first marker is the return value, so the function's arguments
            // are markers 2 and 3; 3 + 4 gives 7.
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setInt(2, 3);
            cs.setInt(3, 4);
            cs.execute();
            assertEquals(7, cs.getInt(1));
            assertFalse(cs.wasNull());
            // Only marker 2 changes, marker 3 keeps 4 from before, so the second run gives 10 + 4
            // = 14, read back as an Integer.
            cs.setInt(2, 10);
            cs.execute();
            assertEquals(14, cs.getObject(1));
        }
    }

    @Test
    void outAndInOutParameters() throws Exception {
        try (Connection con = StandIn.connect()) {
            try (CallableStatement cs = con.prepareCall("{call cs_out(?, ?, ?)}")) {
                cs.setInt(1, 21);
                cs.registerOutParameter(2, Types.INTEGER);
                cs.registerOutParameter(3, Types.VARCHAR);
                cs.execute();
                // The OUT parameters are markers 2 and 3: 21 * 2 = 42 and 'v' || 21.
                assertEquals(42, cs.getInt(2));
                assertEquals("v21", cs.getString(3));
            }
            try (CallableStatement cs = con.prepareCall("{call cs_inout(?, ?)}")) {
                cs.setInt(1, 5);
                // Marker 1 is both set and registered, so it carries 5 in and 5 + 6 = 11 out.
                cs.registerOutParameter(1, Types.INTEGER);
                cs.setInt(2, 6);
                cs.execute();
                assertEquals(11, cs.getInt(1));
            }
        }
    }

    @Test
    void callWithoutOutParametersReturnsRows() throws Exception {
        try (Connection con = StandIn.connect(); CallableStatement cs = con.prepareCall("{call cs_add(?, ?)}")) {
            cs.setInt(1, 1);
            cs.setInt(2, 2);
            // With no OUT registered, the function's result comes back as a one-row result set.
            try (ResultSet rs = cs.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void parameterMetaDataDescribesTheFunctionAndOverloadsAreAmbiguous() throws Exception {
        try (Connection con = StandIn.connect()) {
            try (CallableStatement cs = con.prepareCall("{call cs_out(?, ?, ?)}")) {
                ParameterMetaData md = cs.getParameterMetaData();
                // OUT parameters count as markers, so cs_out reports all three.
                assertEquals(3, md.getParameterCount());
                assertEquals(Types.INTEGER, md.getParameterType(1));
                assertEquals(ParameterMetaData.parameterModeIn, md.getParameterMode(1));
                assertEquals(Types.INTEGER, md.getParameterType(2));
                assertEquals(ParameterMetaData.parameterModeOut, md.getParameterMode(2));
            }
            try (CallableStatement cs = con.prepareCall("{call cs_inout(?, ?)}")) {
                assertEquals(ParameterMetaData.parameterModeInOut, cs.getParameterMetaData().getParameterMode(1));
            }
            try (CallableStatement cs = con.prepareCall("{? = call cs_over(?)}")) {
                // With two cs_over overloads and an unbound marker the function cannot be
                // resolved, giving error 7002 with the function name in the message.
                SQLException e = assertThrows(SQLException.class, cs::getParameterMetaData);
                assertEquals(7002, e.getErrorCode());
                assertTrue(e.getMessage().contains("cs_over"), e.getMessage());
            }
        }
    }

    @Test
    void namesLiteralArgumentsAndTheDescriptionBeforeAndAfterExecution() throws Exception {
        // The same checks run with default settings and with prepareThreshold=3.
        for (String extra : new String[] {"", ";prepareThreshold=3"}) {
            try (Connection con = StandIn.connect(extra)) {
                try (CallableStatement cs = con.prepareCall("{? = call cs_lit(5, ?)}")) {
                    // Marker 1 is the return value and the literal 5 is no marker, so marker 2 is
                    // argument b, described as TEXT.
                    assertEquals("TEXT", cs.getParameterMetaData().getParameterTypeName(2));
                    cs.registerOutParameter(1, Types.INTEGER);
                    cs.setString("b", "abc");
                    cs.execute();
                    // The call sees 5 + length('abc') = 8; binding a name the function lacks gives
                    // 6322.
                    assertEquals(8, cs.getInt(1));
                    assertEquals(6322, assertThrows(SQLException.class, () -> cs.setInt("nope", 1)).getErrorCode());
                }
                try (CallableStatement cs = con.prepareCall("{call cs_inout(?, ?)}")) {
                    cs.setInt("a", 5);
                    cs.registerOutParameter("a", Types.INTEGER);
                    cs.setInt("b", 6);
                    cs.execute();
                    assertEquals(11, cs.getInt("a"));
                    // The metadata read after execution must still report parameter a as INOUT
                    // INTEGER.
                    ParameterMetaData md = cs.getParameterMetaData();
                    assertEquals(ParameterMetaData.parameterModeInOut, md.getParameterMode(1));
                    assertEquals("INTEGER", md.getParameterTypeName(1));
                }
            }
        }
    }
}
