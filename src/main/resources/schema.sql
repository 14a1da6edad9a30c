-- The admin panel's tables. Applied at every start, so each statement may run again.
CREATE TABLE IF NOT EXISTS public.espasuser (
    email varchar(255) PRIMARY KEY,
    password varchar(64) NOT NULL,
    name varchar(255) NOT NULL,
    country varchar(255),
    activated boolean NOT NULL DEFAULT false,
    roles text[] NOT NULL DEFAULT '{}',
    pendingdataprovider boolean NOT NULL DEFAULT false,
    registrationdate timestamp NOT NULL DEFAULT now(),
    intendeduse varchar(255)
);
CREATE TABLE IF NOT EXISTS loginhistory (
    id serial PRIMARY KEY,
    email varchar(255),
    date timestamp NOT NULL DEFAULT now()
);
CREATE TABLE IF NOT EXISTS public.dataprovider (
    namespace varchar(255) PRIMARY KEY,
    name varchar(255) NOT NULL,
    shortname varchar(255) NOT NULL,
    wrapperurl varchar(1024),
    sosserviceurl varchar(1024),
    latitude double precision,
    longitude double precision,
    terms text,
    administratoremails text[] NOT NULL DEFAULT '{}'
);
-- One row per entry of a data provider; type is the entry type, such as observation or platform.
CREATE TABLE IF NOT EXISTS identifier (
    id serial PRIMARY KEY,
    namespace varchar(255) NOT NULL,
    type varchar(64) NOT NULL
);
CREATE TABLE IF NOT EXISTS public.observation (
    id serial PRIMARY KEY
);
CREATE SCHEMA IF NOT EXISTS download;
CREATE TABLE IF NOT EXISTS download.providerjob (
    id serial PRIMARY KEY,
    providerid varchar(255)
);
CREATE TABLE IF NOT EXISTS download.downloadjob (
    id serial PRIMARY KEY,
    status varchar(64)
);
CREATE SCHEMA IF NOT EXISTS sos_requests;
CREATE TABLE IF NOT EXISTS sos_requests.sos_providerrequest (
    id serial PRIMARY KEY,
    providerid varchar(255)
);
CREATE TABLE IF NOT EXISTS sos_requests.sos_request (
    id serial PRIMARY KEY,
    status varchar(64)
);
-- questionorder is 'weight' or 'hitCount'
CREATE TABLE IF NOT EXISTS faqtopic (
    id serial PRIMARY KEY,
    name varchar(255) NOT NULL,
    description text,
    weight real NOT NULL DEFAULT 0,
    questionorder varchar(16) NOT NULL DEFAULT 'weight',
    date timestamp NOT NULL DEFAULT now()
);
CREATE TABLE IF NOT EXISTS faqquestion (
    id serial PRIMARY KEY,
    topicid integer NOT NULL REFERENCES faqtopic (id) ON DELETE CASCADE,
    question text NOT NULL,
    answer text NOT NULL,
    weight real NOT NULL DEFAULT 0,
    hitcount integer NOT NULL DEFAULT 0,
    active boolean NOT NULL DEFAULT false,
    date timestamp NOT NULL DEFAULT now()
);
CREATE TABLE IF NOT EXISTS message (
    id serial PRIMARY KEY,
    dateinserted timestamp NOT NULL DEFAULT now(),
    validfrom timestamp NOT NULL,
    validto timestamp NOT NULL,
    messagetext text NOT NULL
);
