package com.zenmetro.doctor.c1x.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilsTest {

    @Test
    public void missingKeysAndNullHoldersGiveEmptyValues() throws Exception {
        JSONObject o = new JSONObject("{\"a\":null,\"list\":[{\"k\":\"v\"}]}");
        assertEquals("", JsonUtils.getString(o, "a"));
        assertEquals("", JsonUtils.getString(o, "missing"));
        assertEquals(0, JsonUtils.getInt(o, "missing"));
        assertNull(JsonUtils.getJSONObject(o, "missing"));
        assertNull(JsonUtils.getJSONArray(o, "missing"));
        assertEquals("v", JsonUtils.getString(JsonUtils.getJSONArray(o, "list"), 0, "k"));
        assertEquals("", JsonUtils.getString((JSONArray) null, 0, "k"));
        assertEquals(0, JsonUtils.getInt(null, "a"));
        assertNull(JsonUtils.getJSONObject((JSONObject) null, "a"));
        assertFalse(JsonUtils.has(null, "a"));
    }

    @Test
    public void numbersAndTextConvert() throws Exception {
        JSONObject o = new JSONObject("{\"n\":\"42\",\"t\":\"1457000000\",\"id\":7}");
        assertEquals(42, JsonUtils.getInt(o, "n"));
        assertEquals(1457000000L, JsonUtils.getLong(o, "t"));
        assertEquals("7", JsonUtils.getString(o, "id"));
    }
}
