-- STAND-IN, not Greenplum: makes this PostgreSQL database answer version() with a Greenplum banner
-- around the real PostgreSQL version, as the driver expects of a Greenplum server.
CREATE OR REPLACE FUNCTION public.version() RETURNS text LANGUAGE sql STABLE AS $$
  SELECT regexp_replace(pg_catalog.version(), '^(PostgreSQL \S+)( \([^)]*\))? on ',
                        '\1 (Greenplum Database 7.0.0 build stand-in) on ')
$$;
ALTER DATABASE :"db" SET search_path = public, pg_catalog;
CREATE EXTENSION IF NOT EXISTS citext;
