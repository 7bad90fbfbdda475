package com.talbefen.meglive;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.talbefen.meglive.entity.MegliveResponse;

/**
 * Reads and writes the liveness service's JSON as MegliveResponse; keys it does not model are
 * skipped.
 */
public final class Converter {
    public static ObjectReader reader;
    public static ObjectWriter writer;

    private Converter() {
    }

    public static void instantiateMapper() {
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        reader = mapper.readerFor(MegliveResponse.class);
        writer = mapper.writerFor(MegliveResponse.class);
    }
}
